/* Stand-in for the platform's system parameter service: custom parameters kept in memory. */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.CustomParam;

public class SystemParamServiceHelper {
    private static final Map<String, String> CUSTOM_PARAMS = new ConcurrentHashMap<>();

    /** The values of the searched keys that are set. */
    public static Map<String, String> loadCustomParameterFromCache(CustomParam param) {
        Map<String, String> values = new HashMap<>();
        for (String key : param.getSearchKeySet()) {
            if (CUSTOM_PARAMS.containsKey(key)) {
                values.put(key, CUSTOM_PARAMS.get(key));
            }
        }
        return values;
    }

    /** Sets a custom parameter (the host's configuration); null removes it. */
    public static void saveCustomParameter(String key, String value) {
        if (value == null) {
            CUSTOM_PARAMS.remove(key);
        } else {
            CUSTOM_PARAMS.put(key, value);
        }
    }
}
