/*
 * Adapts a JedisCluster client to the IRedisCache contract by sending each call to the matching
 * Redis command. The generic put, get and remove methods accept either String or byte[] keys and
 * choose the text or binary command by the key's type. Any other key type sends nothing and yields
 * false or null. Status replies become booleans by comparing them with "OK" or by counting the
 * entries affected.
 */
package com.ai.ipu.cache.redis.impl;

import com.ai.ipu.cache.redis.IRedisCache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import redis.clients.jedis.JedisCluster;

public class JedisClusterCache implements IRedisCache {

    /**
     * The caller supplies this cluster client, and no code here closes it.
     */
    private JedisCluster redisCache;

    public JedisClusterCache(JedisCluster jedisCluster) {
        this.redisCache = jedisCluster;
    }

    @Override
    public boolean put(Object key, Object value) throws Exception {
        String result = "";
        if (key instanceof String) {
            // The value is cast to the key's type, so a String key with a byte[] value throws
            // ClassCastException.
            result = redisCache.set((String) key, (String) value);
        } else if (key instanceof byte[]) {
            result = redisCache.set((byte[]) key, (byte[]) value);
        }

        // The result stays empty when the key is neither String nor byte[], so the method returns
        // false without contacting Redis.
        if ("OK".equalsIgnoreCase(result)) {
            return true;
        }

        return false;
    }

    @Override
    public Object get(Object key) throws Exception {
        if (key instanceof String) {
            return redisCache.get((String) key);
        } else if (key instanceof byte[]) {
            return redisCache.get((byte[]) key);
        }

        return null;
    }

    @Override
    public boolean remove(Object key) throws Exception {
        long result = -1;
        if (key instanceof String) {
            result = redisCache.del((String) key);
        } else if (key instanceof byte[]) {
            result = redisCache.del((byte[]) key);
        }

        // DEL counts the keys it removed: 1 means the key existed, 0 means it was already absent,
        // and -1 means the key type was unsupported.
        return result == 1 ? true : false;
    }

    @Override
    public void clear() throws Exception {
        redisCache.flushDB();

    }

    @Override
    public boolean keyExists(String cacheKey) {

        return redisCache.exists(cacheKey);
    }

    @Override
    public Long incr(String key) {
        return redisCache.incr(key);
    }

    @Override
    public Long incrBy(String key, long step) {
        return redisCache.incrBy(key, step);
    }

    @Override
    public Long expire(String key, int timeoutSeconds) {
        return redisCache.expire(key, timeoutSeconds);
    }

    @Override
    public Long expireAt(String key, long millisSeconds) {
        return redisCache.pexpireAt(key, millisSeconds);
    }

    @Override
    public boolean put(Object key, Object value, int timeoutSeconds) throws Exception {
        String result = "";
        if (key instanceof String) {
            result = redisCache.setex((String) key, timeoutSeconds, (String) value);
        } else if (key instanceof byte[]) {
            result = redisCache.setex((byte[]) key, timeoutSeconds, (byte[]) value);
        }

        if ("OK".equalsIgnoreCase(result)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean putMap(String key, Map<String, String> map) {
        String result = redisCache.hmset(key, map);

        if ("OK".equalsIgnoreCase(result)) {
            return true;
        }
        return false;
    }

    @Override
    public List<String> takeList(String key, String... fields) {

        // This check returns an empty list for a missing key instead of one null per field, at the
        // cost of an extra EXISTS round trip.
        if (this.keyExists(key)) {
            return redisCache.hmget(key, fields);
        }
        return new ArrayList<String>();
    }

    @Override
    public long getMapLens(String key) {
        return redisCache.hlen(key);
    }

    @Override
    public Set<String> getMapKeys(String key) {
        // The reversed comparator sorts fields in descending order; for example, fields a, c and b
        // come back as c, b, a.
        Set<String> result = new TreeSet<String>(new DescendingComparator());
        result.addAll(redisCache.hkeys(key));
        return result;
    }

    @Override
    public List<String> getMapVals(String key) {
        return redisCache.hvals(key);
    }

    @Override
    public boolean delMapElement(String key, String... elements) {
        long result = redisCache.hdel(key, elements);
        // True only when every field named was deleted.
        return (result == elements.length) ? true : false;
    }

    @Override
    public boolean putMapElement(String key, String element, String value) {
        long result = redisCache.hset(key, element, value);
        // HSET returns 1 for a new field and 0 for an overwritten one; both mean the value was
        // written.
        return (result >= 0) ? true : false;
    }

    /* 按倒序排列 */
    class DescendingComparator implements Comparator<String> {

        /**
         * Swapping the operands of compareTo makes "b" sort before "a".
         */
        public int compare(String o1, String o2) {
            return o2.compareTo(o1);
        }

    }
}
