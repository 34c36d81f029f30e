/*
 * Tests RetroCalHelper on an in-memory DataStore that setUp clears and reseeds with one payroll
 * group, scene and calculation period, so every task the tests create shares those three ids. The
 * first test calls generateRetroTaskRecord twice with the same source record: the first call
 * creates one record per retro task, and the second reuses that record and raises its counts. The
 * second test links a current task to a retro task and hangs proration events and proration
 * records on the retro persons. It then checks that deleting a person through the current task
 * also removes the matching retro person and releases only the proration rows that are no longer
 * shared.
 */
package kd.swc.hsbp.business.cal.helper;

import static kd.swc.hsbp.business.PayrollRows.file;
import static kd.swc.hsbp.business.PayrollRows.person;
import static kd.swc.hsbp.business.PayrollRows.task;
import static kd.swc.hsbp.business.TestRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.Pair;

public class RetroCalHelperTest {
    private Object group;
    private Object scene;
    private Object period;

    @Before
    public void setUp() {
        // Clearing first matters because later queries have no filter, such as the query on
        // hsas_calperson that expects exactly two ids.
        DataStore.clear();
        group = save("hsas_payrollgrp");
        scene = save("hsas_payrollscene");
        period = save("hsbs_calperiod");
    }

    private static DynamicObject record(Long id) {
        return BusinessDataServiceHelper.loadSingle(id, "hsas_calrecord");
    }

    @Test
    public void retroRecordsAreCreatedOnceThenCountedUp() {
        // The rule gets two item entries, and the created record's salaryitemcount is asserted to
        // be 2 below.
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("hsas_calrule");
        rule.getDynamicObjectCollection("calruleitementry").addNew();
        rule.getDynamicObjectCollection("calruleitementry").addNew();
        SaveServiceHelper.save(new DynamicObject[] {rule});
        // Only retroA carries a calversionno, "3", and the created record is expected to copy it;
        // retroB gets no persons on the first call.
        Long retroA = task(group, scene, period, "calrulev", rule, "calversionno", "3");
        Long retroB = task(group, scene, period, "calrulev", rule);
        // The source record's own totalcount of 9 is not carried over: the created record counts
        // the two persons passed for retroA.
        String source = String.valueOf(save("hsas_calrecord", "totalcount", 9));
        Map<Long, List<Pair<Long, Long>>> persons = new HashMap<>();
        persons.put(retroA, Arrays.asList(new Pair<>(1L, 11L), new Pair<>(2L, 12L)));

        // The result maps each retro task id to the id of its hsas_calrecord row.
        Map<Long, Long> records = RetroCalHelper.generateRetroTaskRecord(source, persons);
        DynamicObject created = record(records.get(retroA));
        assertEquals(2, created.getInt("totalcount"));
        assertEquals(2, created.getInt("salaryitemcount"));
        assertEquals(retroA, created.get("caltask_id"));
        assertEquals("3", created.getString("calversionno"));
        assertEquals("1", created.getString("optype"));
        // Only the length of the generated report number is checked, not its content.
        assertEquals(14, created.getString("reportnum").length());
        // A ref row must tie the source record to the new retro record.
        assertTrue(QueryServiceHelper.exists("hsas_retrorecordref", new QFilter[] {
            new QFilter("calrecord", "=", source).and("retrorecord", "=", records.get(retroA))}));

        // Second call: retroA now gets one new pair and retroB gets a null list. The record for
        // retroA must be the same row, with totalcount 2 + 1 = 3, and retroB must still get a
        // record with totalcount 0.
        persons.put(retroA, Collections.singletonList(new Pair<>(3L, 13L)));
        persons.put(retroB, null);
        Map<Long, Long> again = RetroCalHelper.generateRetroTaskRecord(source, persons);
        assertEquals(records.get(retroA), again.get(retroA));
        assertEquals(3, record(again.get(retroA)).getInt("totalcount"));
        assertEquals(0, record(again.get(retroB)).getInt("totalcount"));
        // The unknown id 1L is dropped, so only ids of saved tasks become keys.
        assertEquals(Collections.singleton(retroA),
            RetroCalHelper.assembleTaskMap(new HashSet<>(Arrays.asList(retroA, 1L))).keySet());
    }

    @Test
    public void retroPersonsOfATaskGoWithTheirProration() {
        Long current = task(group, scene, period);
        Long retro = task(group, scene, period);
        // This ref row makes the first task the current task of the retro task.
        save("hsas_retrotaskref", "curtask", current, "retrotask", retro);
        long f1 = file(null, null)[0];
        long f2 = file(null, null)[0];
        Long mine = person(current, f1);
        Long retroMine = person(retro, f1);
        Long retroOther = person(retro, f2);
        // Both events start with referencestatus "0"; freed is used only by retroMine, while
        // shared is also used by retroOther.
        Object freed = save("hsas_prorationevent", "referencestatus", "0");
        Object shared = save("hsas_prorationevent", "referencestatus", "0");
        save("hsas_calprorationrel", "calpersonid", retroMine, "prorationevent", freed);
        save("hsas_calprorationrel", "calpersonid", retroMine, "prorationevent", shared);
        save("hsas_calprorationrel", "calpersonid", retroOther, "prorationevent", shared);
        save("hsas_slprorationrecord", "calpersonid", retroMine);
        save("hsas_slprorationrecord", "calpersonid", retroOther);
        // File ids come back in the order of the person ids given: mine maps to f1 and retroOther
        // to f2.
        assertEquals(Arrays.asList(f1, f2), RetroCalHelper.querySalaryFileIdList(Arrays.asList(mine, retroOther)));

        // No ref row names the retro task as a current task, and per the assertions below this
        // call removes nothing.
        RetroCalHelper.deleteRetroCalPerson(retro, Collections.singletonList(retroOther));
        // This call keeps mine itself but removes retroMine, the retro person on the same file f1.
        RetroCalHelper.deleteRetroCalPerson(current, Collections.singletonList(mine));

        // Only mine and retroOther remain, in insertion order.
        assertEquals(Arrays.asList(mine, retroOther), Arrays.asList(QueryServiceHelper.query("hsas_calperson", "id", null)
            .stream().map(row -> row.getLong("id")).toArray()));
        // freed lost its only user, retroMine, so its status changes to "1". shared is still used
        // by retroOther and stays "0".
        assertEquals("1", BusinessDataServiceHelper.loadSingle(freed, "hsas_prorationevent").getString("referencestatus"));
        assertEquals("0", BusinessDataServiceHelper.loadSingle(shared, "hsas_prorationevent").getString("referencestatus"));
        // Of the three relation rows, only retroOther's link to shared survives.
        assertEquals(1, QueryServiceHelper.query("hsas_calprorationrel", "id", null).size());
        assertFalse(QueryServiceHelper.exists("hsas_slprorationrecord",
            new QFilter[] {new QFilter("calpersonid", "=", retroMine)}));
        // retroOther's proration record is untouched.
        assertEquals(1, QueryServiceHelper.query("hsas_slprorationrecord", "id", null).size());
    }
}
