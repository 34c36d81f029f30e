/* Stand-in for the platform's data mutex: in-process locks of data objects, one holder per entity, mutex group and object. */
package kd.bos.mutex;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;

public class DataMutex implements Closeable {
    private static final Map<String, Map<String, String>> LOCKS = new ConcurrentHashMap<>();

    public static DataMutex create() {
        return new DataMutex();
    }

    /** The holder of the lock (opkey, userid, time), or null when the object is free in the group. */
    public Map<String, String> getLockInfo(String pkId, String groupId, String entity) {
        Map<String, String> info = LOCKS.get(entity + "|" + groupId + "|" + pkId);
        return info == null ? null : new HashMap<>(info);
    }

    /** Locks the object for the operation; false with the holder's info when it is locked already. */
    public boolean require(String entity, String groupId, String pkId, String opKey, StringBuilder lockerInfo) {
        Map<String, String> info = new HashMap<>();
        info.put("opkey", opKey);
        info.put("userid", RequestContext.get().getUserId());
        info.put("time", String.valueOf(System.currentTimeMillis()));
        Map<String, String> holder = LOCKS.putIfAbsent(entity + "|" + groupId + "|" + pkId, info);
        if (holder != null) {
            lockerInfo.append(holder);
        }
        return holder == null;
    }

    /** Frees the object when the operation holds it. */
    public boolean release(String entity, String groupId, String pkId, String opKey) {
        Map<String, String> holder = LOCKS.get(entity + "|" + groupId + "|" + pkId);
        return holder != null && opKey.equals(holder.get("opkey"))
            && LOCKS.remove(entity + "|" + groupId + "|" + pkId, holder);
    }

    @Override
    public void close() throws IOException {
    }
}
