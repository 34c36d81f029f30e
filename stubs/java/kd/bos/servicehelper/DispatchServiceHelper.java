/*
 * Stand-in for the platform's service dispatch: calls a method, by name and argument count, of a
 * service that an app of a cloud offers. The remote hrcs, hbss and haos services are registered here.
 */
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;
import kd.hr.haos.service.HAOSAdminOrgServiceImpl;
import kd.hr.hbss.service.HBSSServiceImpl;
import kd.hr.hrcs.service.HRCSPermissionServiceImpl;

public class DispatchServiceHelper {
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        HRCSPermissionServiceImpl hrcs = new HRCSPermissionServiceImpl();
        register("hrmp", "hrcs", "IHRCSBizDataPermissionService", hrcs);
        register("hrmp", "hrcs", "IHRCSDataPermissionService", hrcs);
        register("hrmp", "hbss", "IHBSSService", new HBSSServiceImpl());
        HAOSAdminOrgServiceImpl haos = new HAOSAdminOrgServiceImpl();
        register("hrmp", "haos", "IHAOSBatchAdminOrgInfoQueryService", haos);
        register("hrmp", "haos", "IHAOSBatchAdminOrgStructQueryService", haos);
    }

    public static void register(String cloudId, String appId, String serviceName, Object service) {
        SERVICES.put(cloudId + "/" + appId + "/" + serviceName, service);
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
        Object... args) {
        Object service = SERVICES.get(cloudId + "/" + appId + "/" + serviceName);
        if (service == null) {
            throw new KDBizException("Service not found: " + appId + "." + serviceName);
        }
        int count = args == null ? 0 : args.length;
        // Here the call runs in process on the first public method matching name and argument
        // count, so overloads of equal arity are not told apart; the platform dispatches it to the
        // app's service.
        for (Method m : service.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.getParameterCount() == count) {
                try {
                    return m.invoke(service, args);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new KDBizException(String.valueOf(e.getCause()));
                } catch (IllegalAccessException e) {
                    throw new KDBizException(e.getMessage());
                }
            }
        }
        throw new KDBizException("Method not found: " + serviceName + "." + methodName);
    }
}
