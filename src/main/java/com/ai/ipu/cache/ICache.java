package com.ai.ipu.cache;

/**
 * Basic cache operations; IRedisCache extends it with Redis-specific ones.
 */
public interface ICache {

    public boolean put(Object key, Object value) throws Exception;

    public Object get(Object key) throws Exception;

    public boolean remove(Object key) throws Exception;

    public void clear() throws Exception;

    /**
     * Takes only a String key and, unlike the rest, throws no checked exception.
     */
    public boolean keyExists(String cacheKey);

}
