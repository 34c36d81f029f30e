/*
 * Stand-in for the platform's operation mutex helper. An entity's mutex groups come from
 * mutex/<entity>.json on the class path ({group: [opKey, ...]}); an operation in no group is a group
 * of its own.
 */
package kd.bos.form.operate;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.mutex.DataMutex;

public class MutexHelper {
    public static String getMutexGroupId(String entity, String opKey) {
        String text = EntityMetadataCache.readResource("mutex/" + entity + ".json");
        if (text != null) {
            JSONObject groups = JSON.parseObject(text);
            for (Map.Entry<String, Object> group : groups.entrySet()) {
                if (groups.getJSONArray(group.getKey()).contains(opKey)) {
                    return group.getKey();
                }
            }
        }
        return opKey;
    }

    /** Locks the object for the operation: true when nothing holds it in the operation's group. */
    public static boolean require(String entity, String pkId, String opKey, boolean strict, StringBuilder lockerInfo) {
        return DataMutex.create().require(entity, getMutexGroupId(entity, opKey), pkId, opKey, lockerInfo);
    }

    public static boolean release(String entity, String opKey, String pkId) {
        return DataMutex.create().release(entity, getMutexGroupId(entity, opKey), pkId, opKey);
    }
}
