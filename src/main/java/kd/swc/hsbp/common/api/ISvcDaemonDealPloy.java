package kd.swc.hsbp.common.api;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * A policy for the rows of a business entity whose reference to a heartbeat row is left dangling.
 */
public interface ISvcDaemonDealPloy {
    String DEAL_PLOY_PACKAGE = "kd.swc.hsbp.business.svcdaemon.dealploy.";

    void dealData(String bizEntity, String relProp);

    /**
     * The policy named by the string saved with registerDaemonObject: a class name, full or simple
     * (then in the policy package). Empty or unknown gives null.
     */
    static ISvcDaemonDealPloy genSvcDaemonDealPloy(String dealPloy) {
        if (dealPloy == null || dealPloy.trim().isEmpty()) {
            return null;
        }
        String name = dealPloy.trim();
        try {
            Class<?> cls = Class.forName(name.indexOf('.') < 0 ? DEAL_PLOY_PACKAGE + name : name);
            if (ISvcDaemonDealPloy.class.isAssignableFrom(cls)) {
                return (ISvcDaemonDealPloy) cls.getDeclaredConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            Log log = LogFactory.getLog(ISvcDaemonDealPloy.class);
            log.error("unknown svc daemon deal ploy {}", dealPloy);
        }
        return null;
    }
}
