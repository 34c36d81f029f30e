/* Stand-in for the platform's service locator: one instance per interface, found through java.util.ServiceLoader. */
package kd.bos.service;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.computeIfAbsent(type, k -> {
            Iterator<T> found = ServiceLoader.load(type).iterator();
            if (!found.hasNext()) {
                throw new IllegalStateException("No service " + type.getName());
            }
            return found.next();
        }));
    }
}
