/*
 * Stand-in for the platform's operation mutex helper. An entity's mutex groups come from
 * mutex/<entity>.json on the class path ({group: [opKey, ...]}); an operation in no group is a group
 * of its own.
 */
package kd.bos.form.operate;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.mutex.DataMutex;

public class MutexHelper {
    public static String getMutexGroupId(String entity, String opKey) {
        try (InputStream in = MutexHelper.class.getClassLoader().getResourceAsStream("mutex/" + entity + ".json")) {
            if (in != null) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                JSONObject groups = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                for (Map.Entry<String, Object> group : groups.entrySet()) {
                    if (groups.getJSONArray(group.getKey()).contains(opKey)) {
                        return group.getKey();
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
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
