/*
 * Exercises the payroll task helper against rows saved into the store that setUp clears. It covers
 * task mutex locking per task or per user and task, and the task status and person count written
 * back from calculation persons. It checks how mixed person states map to one task state, and
 * removal of account relations. It also covers payslip publishing driven by group and scene
 * settings, rule versions before a date, and permission item names.
 */
package kd.swc.hsbp.business.cal.helper;

import static kd.swc.hsbp.business.PayrollRows.d;
import static kd.swc.hsbp.business.PayrollRows.person;
import static kd.swc.hsbp.business.PayrollRows.task;
import static kd.swc.hsbp.business.TestRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.google.common.collect.HashBasedTable;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.swc.hsbp.business.calperson.CalPersonHelper;
import kd.swc.hsbp.common.enums.CalPayrollTaskStateEnum;
import kd.swc.hsbp.common.enums.CalPersonOperationEnum;
import kd.swc.hsbp.common.enums.CalStateEnum;

public class PayrollTaskHelperTest {
    private static final String TASK = "hsas_calpayrolltask";
    private static final String MUTEX_TYPE = "HSAS_CALPERSONTMUTEX_TYPE";

    @Before
    public void setUp() {
        // Clears saved rows so ids and rows from one test cannot reach the next; user 7 becomes
        // the owner behind user-task lock keys such as pk + "@7".
        DataStore.clear();
        RequestContext.get().setCurrUserId(7L);
    }

    @After
    public void tearDown() {
        // Resets the mutex type that the lock test switches to "userTask", so the next test sees
        // the default "task" again.
        SystemParamServiceHelper.saveCustomParameter(MUTEX_TYPE, null);
    }

    private Long newTask(Object... values) {
        // Each call saves a fresh group, scene and period, so tasks made here never share them.
        return task(save("hsas_payrollgrp"), save("hsas_payrollscene"), save("hsbs_calperiod"), values);
    }

    /**
     * Builds a task with one main person (calmainid 0) per given state, plus one CALING person
     * whose calmainid is 5, then reads the task state; the expectations only hold if that CALING
     * row is left out.
     */
    private String state(CalStateEnum... states) {
        Long task = newTask();
        for (CalStateEnum state : states) {
            person(task, 1L, "calstatus", state.getCode());
        }
        person(task, 1L, "calstatus", CalStateEnum.CALING.getCode(), "calmainid", 5L);
        return PayrollTaskHelper.getPayRollTaskState(task);
    }

    @Test
    public void taskMutexIsHeldPerTaskOrPerUserAndTask() {
        // A fresh id as lock key keeps earlier locks from interfering.
        String pk = String.valueOf(DataStore.nextId());
        // tryLock is expected to return null when it takes the lock and the holder otherwise:
        // addcalperson takes it, so refresh sees OP_ADDCALPERSON.
        assertNull(PayrollTaskHelper.tryLock(TASK, pk, "addcalperson"));
        assertEquals(CalPersonOperationEnum.OP_ADDCALPERSON,
            PayrollTaskHelper.tryLock(TASK, pk, "refresh").getCalPersonOperationEnum());
        // Only the holding operation may release: refresh gets false, addcalperson true. A second
        // release of addcalperson after the lock is gone is still expected to return true.
        assertFalse(PayrollTaskHelper.release(TASK, pk, "refresh"));
        assertTrue(PayrollTaskHelper.release(TASK, pk, "addcalperson"));
        assertNull(PayrollTaskHelper.getExsitCalPayRollTaskMutex(TASK, pk, "delcalperson"));
        assertTrue(PayrollTaskHelper.release(TASK, pk, "addcalperson"));

        assertEquals("task", CalPersonHelper.getCalTaskMutexType());
        // In userTask mode the key gains "@" plus the current user id, so users 7 and 8 each lock
        // the same task without blocking each other.
        SystemParamServiceHelper.saveCustomParameter(MUTEX_TYPE, "userTask");
        assertEquals("userTask", CalPersonHelper.getCalTaskMutexType());
        assertTrue(CalPersonHelper.isUserTaskMutex());
        assertNull(PayrollTaskHelper.tryLock(TASK, pk, "addcalperson"));
        RequestContext.get().setCurrUserId(8L);
        assertNull(PayrollTaskHelper.tryLock(TASK, pk, "delcalperson"));
        assertEquals(CalPersonOperationEnum.OP_ADDCALPERSON,
            PayrollTaskHelper.getExsitCalPayRollTaskMutex(TASK, pk + "@7", "refresh").getCalPersonOperationEnum());
        // releaseForce takes the full suffixed key and frees user 7's lock while user 8 is
        // current; release with the bare pk then frees user 8's own lock.
        assertTrue(PayrollTaskHelper.releaseForce(TASK, pk + "@7", "addcalperson"));
        assertTrue(PayrollTaskHelper.release(TASK, pk, "delcalperson"));
        assertNull(PayrollTaskHelper.getExsitCalPayRollTaskMutex(TASK, pk + "@8", "refresh"));
    }

    @Test
    public void taskStateIsWrittenBackWithPersonCount() {
        // taxitemschemev 5 and taskstatus "x" are preset to show that the count update rewrites
        // the status and resets taxitemschemev to 0.
        Long task = newTask("taxitemschemev", 5L, "taskstatus", "x");
        assertEquals(CalPayrollTaskStateEnum.CREATE.getCode(), PayrollTaskHelper.getPayRollTaskState(task));
        person(task, 1L, "calstatus", CalStateEnum.UNCAL.getCode());
        person(task, 2L, "calstatus", CalStateEnum.UNCAL.getCode());
        // calmainid 9 marks a non-main person, so the count stays 2 and the state comes from the
        // two UNCAL rows.
        person(task, 3L, "calstatus", CalStateEnum.ALL_CALED.getCode(), "calmainid", 9L);
        PayrollTaskHelper.updateCalpayrollTaskPersonCount(task);
        DynamicObject row = BusinessDataServiceHelper.loadSingle(task, TASK);
        assertEquals(CalPayrollTaskStateEnum.UNCAL.getCode(), row.getString("taskstatus"));
        assertEquals(2, row.getInt("calpersoncount"));
        assertEquals(0L, row.getLong("taxitemschemev"));

        // Writes the status and the extra field values in one call; updateCalPayRollTaskStatus
        // then recomputes from persons, turning CALED back into UNCAL.
        PayrollTaskHelper.updateCalPayRollTaskData(task, CalPayrollTaskStateEnum.CALED.getCode(),
            Collections.singletonMap("calversionno", "v2"));
        row = BusinessDataServiceHelper.loadSingle(task, TASK);
        assertEquals(CalPayrollTaskStateEnum.CALED.getCode(), row.getString("taskstatus"));
        assertEquals("v2", row.getString("calversionno"));
        PayrollTaskHelper.updateCalPayRollTaskStatus(task);
        assertEquals(CalPayrollTaskStateEnum.UNCAL.getCode(),
            BusinessDataServiceHelper.loadSingle(task, TASK).getString("taskstatus"));
        // Ids 0 and -1 and a null id are expected to pass without an exception, the null id giving
        // an empty state.
        PayrollTaskHelper.updateCalPayRollTaskStatus(0L);
        PayrollTaskHelper.updateCalPayRollTaskStatus(-1L, "4");
        assertEquals("", PayrollTaskHelper.getPayRollTaskState(null));
    }

    @Test
    public void mixedPersonStatesGiveTheEarliestStage() {
        assertEquals(CalPayrollTaskStateEnum.CALED.getCode(), state(CalStateEnum.ALL_CALED, CalStateEnum.ALL_CALED));
        assertEquals(CalPayrollTaskStateEnum.AUDIT.getCode(), state(CalStateEnum.AUDIT));
        assertEquals(CalPayrollTaskStateEnum.APPROVALEDING.getCode(),
            state(CalStateEnum.WAIT_APPROVALED, CalStateEnum.APPROVALING));
        assertEquals(CalPayrollTaskStateEnum.APPROVALED.getCode(), state(CalStateEnum.APPROVALED, CalStateEnum.APPROVAL));
        assertEquals(CalPayrollTaskStateEnum.APPROVALED_NOT_PASS.getCode(), state(CalStateEnum.APPROVALED_NOT_PASS));
        // One ALL_CALED with one UNCAL gives CALPROCESSING, while ALL_CALED with AUDIT gives
        // CALED.
        assertEquals(CalPayrollTaskStateEnum.CALPROCESSING.getCode(), state(CalStateEnum.ALL_CALED, CalStateEnum.UNCAL));
        assertEquals(CalPayrollTaskStateEnum.CALED.getCode(), state(CalStateEnum.ALL_CALED, CalStateEnum.AUDIT));
        assertEquals(CalPayrollTaskStateEnum.APPROVALEDING.getCode(),
            state(CalStateEnum.APPROVAL, CalStateEnum.APPROVALED_NOT_PASS));
    }

    @Test
    public void accountRelationsGoOnlyWithAnUncalculatedTask() {
        Long uncal = newTask("taskstatus", CalPayrollTaskStateEnum.UNCAL.getCode());
        Long caled = newTask("taskstatus", CalPayrollTaskStateEnum.CALED.getCode());
        save("hsas_caltaskaccrel", "caltask", uncal);
        save("hsas_caltaskaccrel", "caltask", caled);
        // Only the UNCAL task's relation is expected to go; the CALED task keeps its row and id -1
        // changes nothing, leaving one row.
        PayrollTaskHelper.delTaskAndAccRef(uncal);
        PayrollTaskHelper.delTaskAndAccRef(caled);
        PayrollTaskHelper.delTaskAndAccRef(-1L);
        assertEquals(1, QueryServiceHelper.query("hsas_caltaskaccrel", "caltask", null).size());
        assertTrue(QueryServiceHelper.exists("hsas_caltaskaccrel", new QFilter[] {new QFilter("caltask", "=", caled)}));
    }

    @Test
    public void payslipsArePublishedUnlessTheGroupOrSceneSaysNo() {
        Object grp = save("hsas_payrollgrp");
        Object blocked = save("hsas_payrollscene");
        Object blank = save("hsas_payrollscene", "lssuepayslip", "0");
        Object allowed = save("hsas_payrollscene", "lssuepayslip", "0");
        // blocked has "0" on its schedule row, blank has " " on the row with "0" on the scene, and
        // allowed has "1" on the row despite "0" on the scene; the expected values below are
        // false, false, true.
        save("hsas_payrollgrpschis", "payrollgroupv", grp, "payrollscene", blocked, "lssuepayslip", "0");
        save("hsas_payrollgrpschis", "payrollgroupv", grp, "payrollscene", blank, "lssuepayslip", " ");
        save("hsas_payrollgrpschis", "payrollgroupv", grp, "payrollscene", allowed, "lssuepayslip", "1");
        Object period = save("hsbs_calperiod");
        // The fourth task's scene has no schedule row and the fifth uses group 0 with task type
        // "2"; both are expected to publish.
        DynamicObject[] tasks = BusinessDataServiceHelper.load(new Object[] {task(grp, blocked, period),
            task(grp, blank, period), task(grp, allowed, period), task(grp, save("hsas_payrollscene"), period),
            task(0L, blocked, period, "tasktype", "2")}, BusinessDataServiceHelper.newDynamicObject(TASK).getDataEntityType());
        Map<Long, Boolean> published = PayrollTaskHelper.isPublishPaySlip(Arrays.asList(tasks));
        Boolean[] expected = {false, false, true, true, true};
        for (int i = 0; i < tasks.length; i++) {
            assertEquals(expected[i], published.get(tasks[i].getLong("id")));
        }
        assertFalse(PayrollTaskHelper.isPublishPaySlip(tasks[0]));
        assertTrue(PayrollTaskHelper.markPublishedGroup(HashBasedTable.create()).isEmpty());
    }

    @Test
    public void ruleVersionsBeforeADateAndPermItemNames() {
        Long rule = DataStore.nextId();
        // All versions share boid rule. For 2024-06-30 only non-current rows with bsed on or
        // before that date and datastatus not "-1" are expected, newest first: v2 (2024-01-01),
        // then v1 (2023-01-01).
        save("hsas_calrule", "id", rule, "boid", rule, "iscurrentversion", true, "datastatus", "1", "bsed", d("2023-01-01"));
        Object v1 = save("hsas_calrule", "boid", rule, "iscurrentversion", false, "datastatus", "2", "bsed", d("2023-01-01"));
        Object v2 = save("hsas_calrule", "boid", rule, "iscurrentversion", false, "datastatus", "1", "bsed", d("2024-01-01"));
        save("hsas_calrule", "boid", rule, "iscurrentversion", false, "datastatus", "1", "bsed", d("2025-01-01"));
        save("hsas_calrule", "boid", rule, "iscurrentversion", false, "datastatus", "-1", "bsed", d("2023-06-01"));
        DynamicObject[] versions = PayrollTaskHelper.queryCalRuleVersionArr(rule, d("2024-06-30"));
        assertEquals(2, versions.length);
        assertEquals(v2, versions[0].getPkValue());
        assertEquals(v1, versions[1].getPkValue());

        // A permission item found by id gives its name; an unknown id comes back unchanged and an
        // empty id gives an empty string.
        save("perm_permitem", "id", "item1", "name", "查看");
        assertEquals("查看", PayrollTaskHelper.getPermItemName("item1"));
        assertEquals("item2", PayrollTaskHelper.getPermItemName("item2"));
        assertEquals("", PayrollTaskHelper.getPermItemName(""));
    }
}
