/*
 * Writes and reads a string, a hash and a counter through JedisClusterCache against a Redis
 * cluster, printing what each call returns.
 */
import com.ai.ipu.cache.redis.impl.JedisClusterCache;

import java.util.HashMap;
import java.util.Map;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;

/** Puts and reads a few values through JedisClusterCache; argument: a cluster node, host:port. */
public class Example {

    public static void main(String[] args) throws Exception {
        // One reachable node is enough for JedisCluster to find the rest of the cluster; with no
        // argument the local port 7000 is used.
        HostAndPort node = HostAndPort.from(args.length > 0 ? args[0] : "127.0.0.1:7000");
        // Try-with-resources closes the cluster's connections when main ends, including when a
        // cache call throws.
        try (JedisCluster cluster = new JedisCluster(node)) {
            JedisClusterCache cache = new JedisClusterCache(cluster);
            System.out.println("put(greeting, hello) -> " + cache.put("greeting", "hello"));
            System.out.println("get(greeting) -> " + cache.get("greeting"));
            Map<String, String> user = new HashMap<String, String>();
            user.put("name", "Li");
            user.put("city", "Nanjing");
            System.out.println("putMap(user, " + user + ") -> " + cache.putMap("user", user));
            System.out.println("getMapKeys(user) -> " + cache.getMapKeys("user"));
            System.out.println("incr(visits) -> " + cache.incr("visits"));
        }
    }
}
