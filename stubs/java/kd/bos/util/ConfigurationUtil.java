/* Stand-in for the platform's configuration: values are system properties. */
package kd.bos.util;

public class ConfigurationUtil {
    public static String getString(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
