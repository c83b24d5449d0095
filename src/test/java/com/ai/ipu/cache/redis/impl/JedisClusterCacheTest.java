/*
 * Integration tests that drive JedisClusterCache against a live cluster and, where the cache's own
 * return values say too little, check the stored data through the raw JedisCluster. One connection
 * and one cache are shared by every test in the class, and each test starts from an emptied
 * cluster, so keys such as h and x can be reused between tests.
 */
package com.ai.ipu.cache.redis.impl;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;

/** Runs against the three-master cluster that redis-cluster.sh starts on 127.0.0.1:7000-7002. */
public class JedisClusterCacheTest {

    private static JedisCluster cluster;
    private static JedisClusterCache cache;

    @BeforeClass
    public static void connect() {
        cluster = new JedisCluster(new HostAndPort("127.0.0.1", 7000));
        cache = new JedisClusterCache(cluster);
    }

    @AfterClass
    public static void close() {
        cluster.close();
    }

    @Before
    public void emptyCluster() {
        // Without this wipe, leftovers would leak between tests, for example counters would find n
        // already set and incr would not return 1.
        cluster.flushAll();
    }

    @Test
    public void stringValues() throws Exception {
        assertTrue(cache.put("s", "v"));
        assertEquals("v", cache.get("s"));
        assertTrue(cache.remove("s"));
        assertNull(cache.get("s"));

        byte[] key = "b".getBytes(StandardCharsets.UTF_8);
        assertTrue(cache.put(key, new byte[] {1, 2}));
        // The cast shows that a byte[] key reads back a byte[] value, not a String.
        assertArrayEquals(new byte[] {1, 2}, (byte[]) cache.get(key));
        assertTrue(cache.remove(key));
        assertFalse(cache.remove(key));

        // A key that is neither String nor byte[] is expected to be refused: put returns false,
        // nothing is stored and get gives null.
        assertFalse(cache.put(1, "v"));
        assertNull(cache.get(1));
        assertFalse(cache.remove(1));
    }

    @Test
    public void putWithTimeout() throws Exception {
        assertTrue(cache.put("t", "v", 60));
        assertEquals("v", cache.get("t"));
        // The ttl is read straight from the cluster, so the check covers the timeout actually set;
        // it may already have ticked down, hence the range 1 to 60.
        long ttl = cluster.ttl("t");
        assertTrue(ttl > 0 && ttl <= 60);
    }

    @Test
    public void keyExists() throws Exception {
        cache.put("e", "v");
        assertTrue(cache.keyExists("e"));
        assertFalse(cache.keyExists("never"));
    }

    @Test
    public void counters() {
        assertEquals(Long.valueOf(1), cache.incr("n"));
        // incrBy adds to the 1 left by incr, so 1 + 5 = 6.
        assertEquals(Long.valueOf(6), cache.incrBy("n", 5));
    }

    @Test
    public void expire() throws Exception {
        cache.put("x", "v");
        assertEquals(Long.valueOf(1), cache.expire("x", 60));
        long ttl = cluster.ttl("x");
        assertTrue(ttl > 0 && ttl <= 60);
    }

    @Test
    public void expireAtTakesMilliseconds() throws Exception {
        cache.put("x", "v");
        // The argument is an absolute time in milliseconds, 60000 ms ahead; if it were taken as
        // seconds the key would expire far later and the ttl check would fail.
        cache.expireAt("x", System.currentTimeMillis() + 60000);
        long ttl = cluster.ttl("x");
        assertTrue(ttl > 0 && ttl <= 60);
    }

    @Test
    public void clearEmptiesEveryMaster() throws Exception {
        // a, b and c hash to slots 15495, 3300 and 7365: one on each master.
        for (String key : Arrays.asList("a", "b", "c")) {
            cache.put(key, "v");
        }
        // clear must reach each master, or some of the three keys would survive.
        cache.clear();
        for (String key : Arrays.asList("a", "b", "c")) {
            assertFalse(cache.keyExists(key));
        }
    }

    @Test
    public void hashes() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("a", "1");
        map.put("b", "2");
        assertTrue(cache.putMap("h", map));
        assertTrue(cache.putMapElement("h", "c", "3"));

        // Values come back in the order the fields were asked for; a missing hash gives an empty
        // list, not null.
        assertEquals(Arrays.asList("1", "3"), cache.takeList("h", "a", "c"));
        assertEquals(Collections.emptyList(), cache.takeList("none", "a"));
        assertEquals(3, cache.getMapLens("h"));
        // The key order c, b, a is asserted as returned, while the values below are sorted first
        // because their order is not checked.
        assertEquals(Arrays.asList("c", "b", "a"), new ArrayList<String>(cache.getMapKeys("h")));
        List<String> vals = new ArrayList<String>(cache.getMapVals("h"));
        Collections.sort(vals);
        assertEquals(Arrays.asList("1", "2", "3"), vals);

        assertTrue(cache.delMapElement("h", "a"));
        // Deleting a field that is already gone reports false.
        assertFalse(cache.delMapElement("h", "a"));
        assertEquals(2, cache.getMapLens("h"));
    }

    @Test
    public void putMapElementOverwrites() {
        cache.putMapElement("h", "f", "1");
        // Overwriting an existing field still reports true, and the raw hget confirms the new
        // value.
        assertTrue(cache.putMapElement("h", "f", "2"));
        assertEquals("2", cluster.hget("h", "f"));
    }

    @Test
    public void delMapElementOfSeveralFields() {
        cache.putMapElement("h", "a", "1");
        cache.putMapElement("h", "b", "2");
        // Both fields go in one call, leaving the hash with no fields, so its length is 0.
        assertTrue(cache.delMapElement("h", "a", "b"));
        assertEquals(0, cache.getMapLens("h"));
    }
}
