package kd.swc.hsbp.common.cache;

/**
 * One region of the application cache.
 */
public interface ISWCAppCache {
    <T> T get(String key, Class<T> type);

    /** Keeps the value under the key; a null value removes the key. */
    void put(String key, Object value);

    void remove(String key);
}
