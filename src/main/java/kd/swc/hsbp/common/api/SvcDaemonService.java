package kd.swc.hsbp.common.api;

/**
 * A service daemon: identifies the running instance by flag() and records which business
 * entities the daemon task cleans up, and how.
 */
public interface SvcDaemonService {
    String name();

    long flag();

    void registerDaemonObject(String bizEntity, String relProp, String dealPloy);

    int priority();
}
