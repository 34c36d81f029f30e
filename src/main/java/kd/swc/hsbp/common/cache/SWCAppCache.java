/*
 * Keeps each region as a singleton in a static concurrent map. Each region holds its values in its
 * own concurrent map, so entries live only in this process.
 */
package kd.swc.hsbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application cache of the salary system: one shared store per region, in this process.
 */
public class SWCAppCache implements ISWCAppCache {
    private static final Map<String, SWCAppCache> REGIONS = new ConcurrentHashMap<>();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static ISWCAppCache get(String region) {
        // computeIfAbsent gives two threads that ask for the same new region the same instance.
        return REGIONS.computeIfAbsent(region, key -> new SWCAppCache());
    }

    @Override
    public <T> T get(String key, Class<T> type) {
        // Throws ClassCastException when the stored value is of another type; a missing key gives
        // null.
        return type.cast(values.get(key));
    }

    @Override
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }
}
