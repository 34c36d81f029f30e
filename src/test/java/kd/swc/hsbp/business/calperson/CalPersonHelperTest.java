/*
 * Tests CalPersonHelper's choice of salary files a payroll task may add, its id lookups, its
 * per-group lock and its progress forms and keys. setUp runs as user 7, registered as a super
 * user, and seeds a January 2024 period. It also seeds a scene whose groupcontent JSON admits
 * files of calc style S1 outright, and files of style S2 only when they have business data for one
 * item. Four files cover the cases: f1 (S1, two versions split at 2024-01-15), f2 (S2 with audited
 * one-off data dated 2024-01-10), f3 (S2 with no data) and f4 (S1, already an on-hold person of
 * the task). Element 0 of each file array is the file id passed to person(), and the later
 * elements are the versions, one per date range given.
 */
package kd.swc.hsbp.business.calperson;

import static kd.swc.hsbp.business.PayrollRows.d;
import static kd.swc.hsbp.business.PayrollRows.file;
import static kd.swc.hsbp.business.PayrollRows.person;
import static kd.swc.hsbp.business.PayrollRows.task;
import static kd.swc.hsbp.business.TestRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.DataStore;
import kd.bos.permission.PermStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.swc.hsbp.business.addperson.entity.CalGetCouldAddPersonProgressInfo;
import kd.swc.hsbp.business.calperson.entity.CalPersonLockInfo;
import kd.swc.hsbp.common.cache.ISWCAppCache;
import kd.swc.hsbp.common.cache.SWCAppCache;
import kd.swc.hsbp.common.enums.CalPersonLockEnum;

public class CalPersonHelperTest {
    /**
     * Made a super user in setUp; tests switch to user 8, which has no permission, to see results
     * vanish.
     */
    private static final long USER = 7L;
    private Object styleOnly;
    private Object bizStyle;
    private Object item;
    private Object group;
    private Object scene;
    private Object period;
    private Long task;
    private long[] f1;
    private long[] f2;
    private long[] f3;
    private long[] f4;

    @Before
    public void setUp() {
        DataStore.clear();
        PermStore.clear();
        RequestContext.get().setCurrUserId(USER);
        PermStore.addSuperUser(USER);
        styleOnly = save("hsbs_salarycalcstyle", "name", "S1");
        bizStyle = save("hsbs_salarycalcstyle", "name", "S2");
        item = save("hsbs_bizitem", "oneoffconsume", "1");
        group = save("hsas_payrollgrp", "name", "G");
        period = save("hsbs_calperiod", "startdate", d("2024-01-01"), "enddate", d("2024-01-31"));
        scene = save("hsas_payrollscene", "groupcontent", groups(null));
        task = task(group, scene, period);
        f1 = file(styleOnly, save("hrpi_person"), "2023-01-01/2024-01-14", "2024-01-15/2999-12-31");
        f2 = file(bizStyle, save("hrpi_person"), "2023-01-01/2999-12-31");
        save("hsas_nonrecurbizdata", "salaryfile", f2[0], "bizitem", item, "usagecount", 0, "bsed", d("2024-01-10"),
            "auditstatus", "C");
        f3 = file(bizStyle, save("hrpi_person"), "2023-01-01/2999-12-31");
        f4 = file(styleOnly, save("hrpi_person"), "2023-01-01/2999-12-31");
        person(task, f4[0], "onholdstatus", "1");
    }

    /**
     * Builds the scene's groupcontent by string concatenation, so a null rule id becomes the
     * literal null. For example, with style ids 1 and 2 and item 3, groups(null) gives
     * [{"calListRuleId":null,"calcStyleIds":[1],"bizCalcStyleItems":{"2":[3]}}].
     */
    private String groups(Object ruleId) {
        return "[{\"calListRuleId\":" + ruleId + ",\"calcStyleIds\":[" + styleOnly + "],\"bizCalcStyleItems\":{\""
            + bizStyle + "\":[" + item + "]}}]";
    }

    /**
     * Loads the saved scene, changes one field and saves it back, so that later helper calls read
     * the new value from the store.
     */
    private void updateScene(String field, Object value) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle(scene, "hsas_payrollscene");
        row.set(field, value);
        SaveServiceHelper.save(new DynamicObject[] {row});
    }

    @Test
    public void couldAddFilesAreTheLatestValidVersionOfNewFilesWithStyleOrBizData() {
        // f1 qualifies by style and f2 by its business data inside the period. f3 has the business
        // style but no data, and f4 is already in the task. For f1, the version from the second
        // range is returned.
        assertEquals(Arrays.asList(f1[2], f2[1]), CalPersonHelper.getCouldAddPersonList(task));
    }

    @Test
    public void listRuleLimitAddAndPermissionNarrowTheFiles() {
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("hsas_callistrule");
        DynamicObject condition = rule.getDynamicObjectCollection("conditionentry").addNew();
        condition.set("fieldname", "salarycalcstyle.id");
        condition.set("compareop", "=");
        condition.set("value", String.valueOf(styleOnly));
        // The list rule's one condition keeps only files whose calc style equals S1, so f2 drops
        // out.
        SaveServiceHelper.save(new DynamicObject[] {rule});
        updateScene("groupcontent", groups(rule.getPkValue()));
        assertEquals(Collections.singletonList(f1[2]), CalPersonHelper.getCouldAddPersonList(task));
        // A rule id with no saved rule leaves nothing addable.
        updateScene("groupcontent", groups(999L));
        assertTrue(CalPersonHelper.getCouldAddPersonList(task).isEmpty());

        updateScene("groupcontent", groups(null));
        // A task with tasktype "2" that already holds f2 as a person offers only f1.
        Long special = task(group, scene, period, "tasktype", "2", "islimitadd", true);
        person(special, f2[0]);
        assertEquals(Collections.singletonList(f1[2]), CalPersonHelper.getCouldAddPersonList(special));
        Long limited = task(group, scene, period, "islimitadd", true);
        // f1 is placed in a third task of the same group, scene and period. The limited task then
        // loses f1, while the ordinary task, without islimitadd, still offers both files.
        person(task(group, scene, period), f1[0]);
        assertEquals(Collections.singletonList(f2[1]), CalPersonHelper.getCouldAddPersonList(limited));
        assertEquals(Arrays.asList(f1[2], f2[1]), CalPersonHelper.getCouldAddPersonList(task));

        // User 8 lacks the super-user permission, so both task kinds return nothing.
        assertTrue(CalPersonHelper.getCouldAddPersonList(task, 8L).isEmpty());
        assertTrue(CalPersonHelper.getCouldAddPersonList(limited, 8L).isEmpty());
    }

    @Test
    public void bizDataComesFromAttendanceOrFromLinksOfTheTask() {
        // f3 has no business data of its own, so it is not offered.
        assertTrue(CalPersonHelper.getSalaryFileHis(task, new HashSet<>(Arrays.asList(f3[0]))).isEmpty());
        // This task carries an attendance window, and the scene is switched to use attendance.
        Long attTask = task(group, scene, period, "attstartdate", d("2023-12-21"), "attenddate", d("2024-01-20"));
        updateScene("isenableatt", true);
        DynamicObject f3Version = BusinessDataServiceHelper.loadSingle(f3[1], "hsas_salaryfile");
        // An audited attendance row for f3's person, with the same item and window as the task, is
        // enough to make f3 addable.
        save("hsas_attbizdatadetail", "person", f3Version.get("person_id"), "attbizitem", item,
            "attstartdate", d("2023-12-21"), "attenddate", d("2024-01-20"), "auditstatus", "C");
        assertTrue(CalPersonHelper.getCouldAddPersonList(attTask).contains(f3[1]));

        Long cp = person(task, f3[0]);
        // This data row has usagecount 1, unlike the 0 on f2's row. It counts here because
        // hsas_calnonbizdatarel links it to the task's own person cp, even with attendance
        // switched off again.
        Object used = save("hsas_nonrecurbizdata", "salaryfile", f3[0], "bizitem", item, "usagecount", 1,
            "bsed", d("2024-01-12"), "auditstatus", "C");
        save("hsas_calnonbizdatarel", "calpersonid", cp, "bizitem", item, "payrolldate", d("2024-01-31"),
            "bizdataid", used);
        updateScene("isenableatt", false);
        assertEquals(Collections.singletonList(f3[1]),
            CalPersonHelper.getSalaryFileHis(task, new HashSet<>(Arrays.asList(f3[0]))));
    }

    @Test
    public void givenFilesAreNarrowedAndRefreshedWithOnHoldExceptions() {
        // On refresh only f4, the on-hold person already in the task, is returned.
        assertEquals(Collections.singletonList(f4[1]), CalPersonHelper.getCouldAddPersonListForRefresh(task));
        // The unknown id 1L is dropped, and each file maps to its in-period version.
        assertEquals(Arrays.asList(f1[2], f2[1]), CalPersonHelper.getSalaryFileHis(task, Arrays.asList(f1[0], f2[0], 1L)));
        // Through the rule check, f3 is dropped for lack of business data.
        assertEquals(Arrays.asList(f1[2], f2[1]),
            CalPersonHelper.getSalaryFileHisByRule(task, new HashSet<>(Arrays.asList(f1[0], f2[0], f3[0]))));
        // Of f1 and f4, only the on-hold f4 counts as an exception.
        assertEquals(Collections.singletonList(f4[1]), CalPersonHelper.getExceptionForRefresh(task, Arrays.asList(f1[0], f4[0])));
        RequestContext.get().setCurrUserId(8L);
        assertTrue(CalPersonHelper.getExceptionForRefresh(task, Arrays.asList(f1[0], f4[0])).isEmpty());
    }

    @Test
    public void idLookupsOfATasksPersonsAndFiles() {
        Long cp1 = person(task, f1[0]);
        Long other = task(group, scene, period);
        person(other, f2[0]);
        person(task(group, scene, period, "tasktype", "2"), f3[0]);
        // Two persons: f4 from setUp and f1 added here.
        assertEquals(2, CalPersonHelper.getCalPersonIdsByTask(task).size());
        // File ids come in the order the persons were added.
        assertEquals(Arrays.asList(f4[0], f1[0]), CalPersonHelper.getFileIdsByTask(task));
        assertEquals(Collections.singletonList(f1[0]), CalPersonHelper.getFileIdsByTask(task, Arrays.asList(f1[0], f2[0])));
        // The persons of task and other are in the result; f3, held by a task with tasktype "2" in
        // the same period, is left out.
        assertEquals(Arrays.asList(f4[0], f1[0], f2[0]), CalPersonHelper.getSamePeriodFileIdsByTask(other));
        assertEquals(Collections.singletonList(f1[0]), CalPersonHelper.getFileIdsByCalPersonIds(Arrays.asList(cp1)));
        // A null id list gives an empty result.
        assertTrue(CalPersonHelper.getFileIdsByCalPersonIds(null).isEmpty());
    }

    @Test
    public void personOperationsShareOneLockPerGroupScenePeriod() {
        Long other = task(group, scene, period);
        assertNull(CalPersonHelper.tryLock(task, CalPersonLockEnum.ADD));
        assertEquals("add", CalPersonHelper.checkLock(other));
        // The fixed message returned when a delete is tried while an add holds the lock.
        assertEquals("核算任务正在添加人员中，不能进行删除人员操作。", CalPersonHelper.tryLock(task, CalPersonLockEnum.DELETE));
        assertEquals(CalPersonLockEnum.getDesc("add"), CalPersonHelper.tryLock(other, CalPersonLockEnum.UPDATE));
        // The second argument must match the operation that took the lock, "addcalperson" for ADD
        // and "delcalperson" for DELETE.
        CalPersonHelper.releaseLock(task, "addcalperson");
        assertNull(CalPersonHelper.checkLock(task));
        assertNull(CalPersonHelper.tryLock(other, CalPersonLockEnum.DELETE));
        CalPersonHelper.releaseLock(other, "delcalperson");

        CalPersonLockInfo stale = new CalPersonLockInfo();
        stale.setOp("update");
        // 2 * 3600_000 ms is two hours, so this entry is written straight under the
        // group&scene&period key as an old lock. Both checkLock and tryLock disregard it.
        stale.setStartTime(new Date(System.currentTimeMillis() - 2 * 3600_000L));
        SWCAppCache.get("hsas").put(group + "&" + scene + "&" + period, stale);
        assertNull(CalPersonHelper.checkLock(task));
        assertNull(CalPersonHelper.tryLock(task, CalPersonLockEnum.ADD));
        CalPersonHelper.releaseLock(task, "addcalperson");
        // Called with an id that has no task row; the test only needs this not to throw.
        CalPersonHelper.releaseLock(-1L);
    }

    @Test
    public void progressFormsAndTheAsyncLookupOfFiles() throws InterruptedException {
        FormView view = new FormView(new FormShowParameter());
        // The two booleans become the form's custom parameters: true is stored as isAuto, while
        // false leaves isExc unset, hence the null below.
        CalPersonHelper.showAddPersonProgress(task, "T", view, true, false);
        CalPersonHelper.showDelPersonProgress(task, view);
        // Forms are shown in call order: the add-progress form is at index 0 and the
        // delete-progress form at index 1.
        FormShowParameter add = view.getShownForms().get(0);
        assertEquals("hsas_addpersonprogress", add.getFormId());
        assertEquals(ShowType.Modal, add.getOpenStyle().getShowType());
        assertEquals(Boolean.TRUE, add.getCustomParam("isAuto"));
        assertNull(add.getCustomParam("isExc"));
        assertEquals(task, view.getShownForms().get(1).getCustomParam("taskId"));
        assertEquals("hsas_delcalpersonprogress", view.getShownForms().get(1).getFormId());
        // Both keys end with the task id and then the current user id, 42 then 7.
        assertEquals("cache_getperson_key_42_7", CalPersonHelper.getPersonProgresKey(42L));
        assertEquals("CAL_PERSON_DEL_CACHE_KEY_42_7", CalPersonHelper.getDelPersonProgresKey(42L));

        // The lookup runs in the background and writes its progress to the cache under the key for
        // this task and user.
        CalPersonHelper.asyncGetCouldAddFileVids(task);
        ISWCAppCache cache = SWCAppCache.get("cache_getperson_key_%s");
        CalGetCouldAddPersonProgressInfo progress = null;
        // Polls every 20 ms for at most 200 rounds, about four seconds, until an entry reports 100
        // percent.
        for (int i = 0; i < 200 && (progress == null || progress.getPercent() < 100); i++) {
            Thread.sleep(20);
            progress = cache.get(CalPersonHelper.getPersonProgresKey(task), CalGetCouldAddPersonProgressInfo.class);
        }
        // The async result lists the same versions as the synchronous getCouldAddPersonList.
        assertEquals(Arrays.asList(f1[2], f2[1]), progress.getFileIds());
        CalPersonHelper.setGetFileVidsProgress(task, 50, null);
        // The progress object already read still reports 100 after the later call.
        assertEquals(100, progress.getPercent());
        CalPersonHelper.setGetFileVidsProgress(-1L, 50, null);
        // No entry is written for a task id without a task row.
        assertNull(cache.get(CalPersonHelper.getPersonProgresKey(-1L), CalGetCouldAddPersonProgressInfo.class));
    }
}
