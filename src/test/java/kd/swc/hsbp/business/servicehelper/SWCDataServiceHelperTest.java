/*
 * Tests SWCDataServiceHelper, a helper bound to one entity name that wraps saving, loading,
 * querying, counting and deleting records. Setup deletes every record, and each test builds bills
 * with record(), saves them, then checks what reads return. Entry rows and sub-entry rows are
 * built on the unsaved object and are expected to survive a save and reload under the same
 * parents.
 */
package kd.swc.hsbp.business.servicehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.Distinctable;
import kd.bos.orm.query.QFilter;

public class SWCDataServiceHelperTest {
    /**
     * Bound to "test_bill"; each call below uses this entity unless it names another.
     */
    private final SWCDataServiceHelper helper = new SWCDataServiceHelper("test_bill");

    @Before
    public void clean() {
        // A null filter deletes every test_bill row, so each test starts empty.
        helper.deleteByFilter(null);
    }

    /**
     * Builds an unsaved bill with status "C" and one entry row per given bizentity value.
     */
    private DynamicObject record(String number, String... bizEntities) {
        DynamicObject obj = helper.generateEmptyDynamicObject();
        obj.set("number", number);
        obj.set("status", "C");
        DynamicObjectCollection entries = helper.generateEmptyEntryCollection(obj, "entryentity");
        for (String bizEntity : bizEntities) {
            entries.addNew().set("bizentity", bizEntity);
        }
        return obj;
    }

    private static QFilter[] numberIn(String... numbers) {
        return new QFilter[] {new QFilter("number", "in", numbers)};
    }

    @Test
    public void savesAndLoadsTypedObjects() {
        DynamicObject a = record("a", "x", "y");
        // saveOne returns the new primary key and also sets it on the saved object.
        Object pk = helper.saveOne(a);
        assertEquals(pk, a.getPkValue());
        assertNotEquals(0L, pk);
        // The keys come back in input order: pks[0] belongs to "b" and pks[1] to "c".
        Object[] pks = helper.save(new DynamicObject[] {record("b"), record("c", "z")});

        DynamicObjectCollection entries = helper.queryOne(pk).getDynamicObjectCollection("entryentity");
        assertEquals("y", entries.get(1).getString("bizentity"));
        // With descending number order, the first of "a" and "c" is "c".
        assertEquals("c", helper.queryOne("number", numberIn("a", "c"), "number desc").getString("number"));
        assertEquals(pks[0], helper.queryOne(numberIn("b")).getPkValue());
        // Selects, filters, sorts by number ascending and limits the result to 2 rows.
        DynamicObject[] top = helper.query("number", new QFilter[] {new QFilter("status", "=", "C")}, "number", 2);
        assertEquals("a", top[0].getString("number"));
        assertEquals(2, top.length);
        // The unknown key 999 is skipped, so two of the three keys load.
        assertEquals(2, helper.query(new Object[] {pk, pks[1], 999L}).length);
        assertEquals(2, helper.loadDynamicObjectArray(numberIn("a", "c")).length);
        assertEquals("z", helper.loadSingle(pks[1]).getDynamicObjectCollection("entryentity").get(0)
            .getString("bizentity"));
        // An unknown entity gives null instead of a record.
        assertNull(new SWCDataServiceHelper("no_such_entity").queryOne(pk));

        a.set("number", "a2");
        helper.updateOne(a);
        assertEquals("a2", helper.generateDynamicObject(pk, "number").getString("number"));
        assertEquals("entryentity", helper.generateEmptyEntryDynamicObject("entryentity").getDataEntityType().getName());
    }

    @Test
    public void subEntryRowsBelongToTheirEntryRow() {
        DynamicObject bill = record("s", "x");
        DynamicObject entry = bill.getDynamicObjectCollection("entryentity").get(0);
        // The sub-entry collection hangs off a single entry row, and reloading keeps that parent
        // link.
        DynamicObject sub = helper.generateEmptySubEntryCollection(bill, entry, "subentryentity").addNew();
        sub.set("value", "v");
        assertEquals(entry, sub.getParent());
        DynamicObject loaded = helper.queryOne(helper.saveOne(bill)).getDynamicObjectCollection("entryentity").get(0);
        DynamicObject loadedSub = loaded.getDynamicObjectCollection("subentryentity").get(0);
        assertEquals("v", loadedSub.getString("value"));
        assertEquals(loaded, loadedSub.getParent());
    }

    @Test
    public void readsFlatRowsDataSetsAndCounts() {
        Object pk = helper.saveOne(record("a", "x", "y"));
        helper.saveOne(record("b", "x"));

        // Flat rows give one row per entry row: two for "a" and one for "b". Sorting by number,
        // then by bizentity descending, puts a/"y" first.
        DynamicObjectCollection rows = helper.queryColl("number,entryentity.bizentity as biz", null,
            "number,entryentity.bizentity desc");
        assertEquals(3, rows.size());
        assertEquals("y", rows.get(0).getString("biz"));
        assertEquals("a", helper.queryOriginalOne("number", pk).getString("number"));
        assertEquals(1, helper.queryOriginalArray("id", numberIn("b")).length);
        List<Object> bizEntities = new ArrayList<>();
        // The distinct query returns the bizentity values x and y, and try-with-resources closes
        // the DataSet.
        try (DataSet ds = helper.queryDataSet("entryentity.bizentity", null, "entryentity.bizentity",
            new Distinctable())) {
            for (Row row : ds) {
                bizEntities.add(row.get(0));
            }
        }
        assertEquals(2, bizEntities.size());
        // Plain counts are per bill (2), while the distinct count covers bizentity values (2).
        assertEquals(2, helper.count(null));
        assertEquals(2, helper.count("test_bill", "entryentity.bizentity", null, new Distinctable()));
        assertTrue(helper.isExists(pk));
        assertTrue(helper.isExists(numberIn("b")));
    }

    @Test
    public void deletesByPkPksAndFilter() {
        // Four bills are saved; one is deleted by key and two by a key array.
        Object[] pks = helper.save(new DynamicObject[] {record("a"), record("b"), record("c"), record("d")});
        helper.deleteOne(pks[0]);
        helper.delete(new Object[] {pks[1], pks[2]});
        assertFalse(helper.isExists(pks[0]));
        DynamicObject[] left = helper.query(new QFilter[0]);
        assertEquals(1, left.length);
        assertEquals(pks[3], left[0].getPkValue());
        // deleteByFilter returns the number of rows it deleted.
        assertEquals(1, helper.deleteByFilter(numberIn("d")));
        assertEquals(0, helper.count(null));
        // Saving an empty collection returns null.
        assertNull(helper.save(new DynamicObjectCollection()));
    }
}
