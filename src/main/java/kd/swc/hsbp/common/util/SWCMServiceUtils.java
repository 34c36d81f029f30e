package kd.swc.hsbp.common.util;

import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * Calls the services of the other HR apps (hrcs, hbss, haos ...) of the HR micro-service cloud.
 */
public class SWCMServiceUtils {

    private static final String HRMP_CLOUD = "hrmp";

    /**
     * Invokes a method of another HR app's service through the platform dispatch.
     *
     * @param appId app number, e.g. hrcs
     * @param serviceName service name, e.g. IHRCSBizDataPermissionService
     * @param methodName method name
     * @param args the method's arguments in order
     * @return the method's result, as returned
     */
    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        return DispatchServiceHelper.invokeBizService(HRMP_CLOUD, appId, serviceName, methodName, args);
    }
}
