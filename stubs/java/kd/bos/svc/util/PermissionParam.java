/* Stand-in for the platform's attachment permission parameters: kept per attachment id, cached under a token. */
package kd.bos.svc.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionParam {
    private static final Map<String, Map<String, Object>> PARAMS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> TOKENS = new ConcurrentHashMap<>();

    public static String genAttacId(String appId, String formId, String entityNum, long pkId, String fileKey) {
        Map<String, Object> param = new HashMap<>();
        param.put("appId", appId);
        param.put("formId", formId);
        param.put("entityNum", entityNum);
        param.put("pkId", pkId);
        param.put("fileKey", fileKey);
        String attachId = entityNum + "-" + pkId;
        PARAMS.put(attachId, param);
        return attachId;
    }

    public static List<Map<String, Object>> getPermissionParamList(String attachId) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (attachId != null && PARAMS.containsKey(attachId)) {
            list.add(PARAMS.get(attachId));
        }
        return list;
    }

    public static String cachePermissionParam(Map<String, Object> param) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, new HashMap<>(param));
        return token;
    }
}
