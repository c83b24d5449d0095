/*
 * Declares Redis-specific cache operations on top of the generic ICache contract. These cover
 * counters and expiry on single keys, a put with a time-to-live, and hash operations that treat
 * one Redis key as a map of string fields to string values.
 */
package com.ai.ipu.cache.redis;

import com.ai.ipu.cache.ICache;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IRedisCache extends ICache {

    /* key操作 */
    public Long incr(String key);

    public Long incrBy(String key, long step);

    /**
     * The timeout is relative and in seconds, unlike expireAt, which takes an absolute time in
     * milliseconds.
     */
    public Long expire(String key, int timeoutSeconds);

    /**
     * Expires the key at the given Unix time in milliseconds (PEXPIREAT).
     */
    public Long expireAt(String key, long millisSeconds);

    /* String 操作 */
    public boolean put(Object key, Object value, int timeoutSeconds) throws Exception;

    /* Map操作 */
    public boolean putMap(String key, Map<String, String> map);

    public boolean putMapElement(String key, String element, String value);

    public List<String> takeList(String key, String... fields);

    public long getMapLens(String key);

    public Set<String> getMapKeys(String key);

    public List<String> getMapVals(String key);

    public boolean delMapElement(String key, String... elements);

}
