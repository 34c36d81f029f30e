/*
 * The start: plays the host's part for the service daemon on the platform stand-in. It sets a
 * request context, loads the daemon service, registers hsas_paydetail for cleanup, saves a stale
 * heartbeat row with pay-detail rows that reference it and the live one, runs the daemon task and
 * prints the rows before and after. Policy from the first argument (default ClearFieldDealPloy).
 */
package kd.swc.hsbp.example;

import java.util.Date;
import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.swc.hsbp.business.svcdaemon.SwcSvcDaemonService;
import kd.swc.hsbp.business.svcdaemon.SwcSvcDaemonTask;
import kd.swc.hsbp.common.api.SvcDaemonService;

public class SvcDaemonExample {
    public static void main(String[] args) {
        RequestContext.get().setCurrUserId(1001L);
        String policy = args.length > 0 ? args[0] : "ClearFieldDealPloy";

        SvcDaemonService service = new SwcSvcDaemonService();
        System.out.println("live instance: " + service.flag());
        service.registerDaemonObject("hsas_paydetail", "svcdaemoninst", policy);

        HRBaseServiceHelper instances = new HRBaseServiceHelper("hsbs_svcdaemoninst");
        DynamicObject stale = instances.generateEmptyDynamicObject();
        stale.set("modifytime", new Date(System.currentTimeMillis() - 120_000L));
        instances.saveOne(stale);
        System.out.println("stale instance: " + stale.getPkValue());

        HRBaseServiceHelper details = new HRBaseServiceHelper("hsas_paydetail");
        for (Object instance : new Object[] {stale.getPkValue(), service.flag()}) {
            DynamicObject detail = details.generateEmptyDynamicObject();
            detail.set("svcdaemoninst", instance);
            detail.set("operate", "calc");
            detail.set("lockuuid", "lock-" + instance);
            details.saveOne(detail);
        }

        print("before");
        new SwcSvcDaemonTask().execute(RequestContext.get(), new HashMap<>());
        print("after " + policy);
    }

    private static void print(String title) {
        System.out.println("== " + title);
        System.out.println("hsbs_svcdaemoninst: "
            + QueryServiceHelper.query("hsbs_svcdaemoninst", "id,modifytime", null));
        System.out.println("hsas_paydetail: "
            + QueryServiceHelper.query("hsas_paydetail", "id,svcdaemoninst_id,operate,lockuuid", null));
    }
}
