/* Stand-in for the platform's super-user cache, over PermStore. */
package kd.bos.permission.cache;

import kd.bos.permission.PermStore;

public class SuperUserCache {
    public static boolean isSuperUser(long userId) {
        return PermStore.isSuperUser(userId);
    }
}
