/*
 * Keeps a heartbeat row for each loaded instance and records which business entities the daemon
 * task should process. Loading the class saves a new row in the instance entity, and that row's id
 * becomes flag(). It also starts a pooled background loop that re-saves the row's modifytime every
 * 20 seconds. SwcSvcDaemonTask deletes rows older than 60 seconds, so a row whose loop has stopped
 * is removed by the first task run more than 60 seconds after its last save. registerDaemonObject
 * maintains one configuration record whose entries map a business entity to a property and a
 * handling policy.
 */
package kd.swc.hsbp.business.svcdaemon;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.swc.hsbp.business.threadpool.SWCThreadPoolFactory;
import kd.swc.hsbp.common.api.SvcDaemonService;

public class SwcSvcDaemonService implements SvcDaemonService {
    private static final Log LOG = LogFactory.getLog(SwcSvcDaemonService.class);
    private static final String SVCDAEMON_ENTITY_NAME = "hsbs_svcdaemoninst";
    private static final long FLAG;

    static {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(SVCDAEMON_ENTITY_NAME);
        DynamicObject object = serviceHelper.generateEmptyDynamicObject();
        object.set("modifytime", new Date());
        serviceHelper.saveOne(object);
        FLAG = object.getLong("id");

        // The loop only exits on interrupt, after restoring the interrupt flag. It reuses the same
        // object, so each save updates the row created above.
        SWCThreadPoolFactory.getCommonAsyncThreadpool().execute(() -> {
            while (true) {
                try {
                    TimeUnit.SECONDS.sleep(20);
                } catch (InterruptedException ex) {
                    // 恢复中断状态
                    Thread.currentThread().interrupt();
                    break;
                }
                object.set("modifytime", new Date());
                // A failed save is logged and the next beat saves again, so the row does not go stale.
                try {
                    serviceHelper.saveOne(object);
                } catch (Exception ex) {
                    LOG.error("SwcSvcDaemonService heartbeat save error.", ex);
                }
            }
        });
    }

    @Override
    public String name() {
        return "SwcSvcDaemonService";
    }

    @Override
    public long flag() {
        return FLAG;
    }

    @Override
    public void registerDaemonObject(String bizEntity, String relProp, String dealPloy) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hsbs_svcdaemon");
        QFilter filter = new QFilter("number", QCP.equals, SVCDAEMON_ENTITY_NAME);

        // All callers share one lock name, so registrations run one at a time. If tryLock(30)
        // fails, the method returns without saving anything, and the finally block still closes
        // the lock.
        DLock lock = DLock.create("SvcDaemon.registerDaemonObject." + SVCDAEMON_ENTITY_NAME);
        try {
            if (lock.tryLock(30)) {
                DynamicObject object =
                    serviceHelper.queryOne("id,number,status,enable,bizentity,relprop,dealploy", filter);
                if (object != null) {
                    DynamicObjectCollection entry = object.getDynamicObjectCollection("entryentity");
                    boolean exists = false;

                    // Entries are matched by bizEntity alone. An identical triple returns before
                    // any save; a differing one has its first match overwritten; no match adds a
                    // new entry. A null bizEntity throws NullPointerException at equals.
                    for (DynamicObject item : entry) {
                        if (!bizEntity.equals(item.get("bizentity"))) {
                            continue;
                        }

                        exists = true;
                        if (relProp.equals(item.get("relprop")) && dealPloy.equals(item.get("dealploy"))) {
                            return;
                        }

                        item.set("relprop", relProp);
                        item.set("dealploy", dealPloy);
                        break;
                    }

                    if (!exists) {
                        DynamicObject item = entry.addNew();
                        item.set("bizentity", bizEntity);
                        item.set("relprop", relProp);
                        item.set("dealploy", dealPloy);
                    }

                } else {
                    object = serviceHelper.generateEmptyDynamicObject();
                    object.set("number", SVCDAEMON_ENTITY_NAME);
                    // Status C and enable 1 are exactly the values SwcSvcDaemonTask filters on, so
                    // a newly created record is picked up by the next run.
                    object.set("status", "C");
                    object.set("enable", "1");

                    DynamicObjectCollection entry = object.getDynamicObjectCollection("entryentity");
                    DynamicObject item = entry.addNew();
                    item.set("bizentity", bizEntity);
                    item.set("relprop", relProp);
                    item.set("dealploy", dealPloy);
                }

                serviceHelper.saveOne(object);
            }
        } finally {
            lock.close();
        }
    }

    @Override
    public int priority() {
        // 优先级
        return 1000;
    }
}
