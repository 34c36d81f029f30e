/*
 * Checks the TranItemService implementations for each item type: getItemInfo reads an item's
 * storage type, scale, length and id, and setItemData copies values from calculation-table entries
 * onto person objects. setUp empties the item and table stores, saves an org and builds by hand a
 * calculation task with that org and payroll date PERIOD. A "plain" type with a "property" field
 * and four slots p1 to p4 stands in for the target rows. item(), table() and cfg() build the item
 * rows, the per-person tables and the item-to-slot config that the services take.
 */
package kd.swc.hsbp.business.trans;

import static kd.swc.hsbp.business.SavedRows.fill;
import static kd.swc.hsbp.business.SavedRows.row;
import static kd.swc.hsbp.business.SavedRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.sdk.swc.hsas.service.spi.TranItemService;
import kd.swc.hsbp.business.SavedRows;

public class TransItemTest {
    /**
     * Fixed instant, so a table's belongperiod either equals the task's payroll date or, as with
     * new Date(0L), clearly does not.
     */
    private static final Date PERIOD = new Date(1700000000000L);
    private long org;
    private DynamicObject caltask;
    private final DynamicObjectType plain = new DynamicObjectType("plain");

    @Before
    public void setUp() {
        SavedRows.clear("hsas_caltable", "hsbs_salaryitem", "hsbs_bizitem", "hsbs_supportitem", "hsbs_fetchitem");
        org = save("bos_org", "name", "org");
        // The task type is built by hand with a reference "org" to bos_org and a date
        // "payrolldate"; fill then sets the saved org id and PERIOD.
        DynamicObjectType taskType = new DynamicObjectType("caltask");
        BasedataProp orgProp = new BasedataProp();
        orgProp.setName("org");
        orgProp.setBaseEntityId("bos_org");
        taskType.addProperty(orgProp);
        DateProp date = new DateProp();
        date.setName("payrolldate");
        taskType.addProperty(date);
        caltask = fill(new DynamicObject(taskType), "org", org, "payrolldate", PERIOD);
        // "property" names the target slot in a config row; p1 to p4 are the slots that values are
        // copied into.
        for (String name : new String[] {"property", "p1", "p2", "p3", "p4"}) {
            plain.addProperty(new DynamicProperty(name));
        }
    }

    /**
     * Saves an item whose datatype row carries the storage type; "more" holds extra name/value
     * pairs such as datalength. Every type except biz items also gets a precision row of scale 2.
     */
    private long item(String entity, String storagetype, Object... more) {
        DynamicObject item = row(entity, "datatype", save("hsbs_datatype", "storagetype", storagetype));
        // Biz items take their scale from "scalelimit" instead, and with none set, getItemInfo
        // gives no "scale" key at all.
        if (!"hsbs_bizitem".equals(entity)) {
            item.set("dataprecision", save("hsbs_dataprecision", "scale", 2));
        }
        return save(fill(item, more));
    }

    /**
     * Saves one calculation table for the person, org and period, adding one entry row per
     * name/value array to the collection named by entry.
     */
    private DynamicObject table(long person, Date period, String entry, Object[]... rows) {
        DynamicObject table = row("hsas_caltable", "calpersonid", person, "org", org, "belongperiod", period);
        for (Object[] one : rows) {
            fill(table.getDynamicObjectCollection(entry).addNew(), one);
        }
        save(table);
        return table;
    }

    /**
     * Arguments alternate item id and slot name: cfg(num, "p1", text, "p2") gives {num -> property
     * p1, text -> property p2}. Ids must be boxed Long or the cast fails.
     */
    private Map<Long, DynamicObject> cfg(Object... itemProps) {
        Map<Long, DynamicObject> items = new HashMap<>();
        for (int i = 0; i < itemProps.length; i += 2) {
            items.put((Long) itemProps[i], fill(new DynamicObject(plain), "property", itemProps[i + 1]));
        }
        return items;
    }

    @Test
    public void salaryItemValuesAreCopiedOntoTheCalPersons() {
        // Five items, one per storage type; only num is given datalength 10.
        long num = item("hsbs_salaryitem", "num", "datalength", 10);
        long text = item("hsbs_salaryitem", "text");
        long date = item("hsbs_salaryitem", "date");
        long amount = item("hsbs_salaryitem", "amount");
        long other = item("hsbs_salaryitem", "other");
        TranItemService service = TranItemService.getInstance("hsbs_salaryitem");
        // 1L is not a saved item, so only the five real ids come back.
        Map<Long, Map<String, Object>> info = service.getItemInfo(Arrays.asList(num, text, date, amount, other, 1L));
        assertEquals(5, info.size());
        assertEquals("num", info.get(num).get("storagetype"));
        // 2 comes from the precision row that item() adds.
        assertEquals(2, info.get(num).get("scale"));
        assertEquals(10, info.get(num).get("datalength"));
        assertEquals(num, info.get(num).get("id"));

        String e = "hsas_caltableentry";
        // Person 1's rows: a number, a text, a date, an amount stored in oriamountvalue, an
        // "other" item, and a second text row marked with slprorationindex 1.
        table(1L, PERIOD, e, new Object[] {"salaryitem", num, "numvalue", new BigDecimal("12.50")},
            new Object[] {"salaryitem", text, "textvalue", "abc"},
            new Object[] {"salaryitem", date, "datevalue", PERIOD},
            new Object[] {"salaryitem", amount, "oriamountvalue", new BigDecimal("7")},
            new Object[] {"salaryitem", other, "textvalue", "ignored"},
            new Object[] {"salaryitem", text, "textvalue", "prorated", "slprorationindex", 1});
        // Person 2's table is for another period, and person 3 is not in the persons map, so
        // neither may be filled or reported as found.
        table(2L, new Date(0L), e, new Object[] {"salaryitem", num, "numvalue", BigDecimal.ONE});
        table(3L, PERIOD, e, new Object[] {"salaryitem", num, "numvalue", BigDecimal.ONE});
        DynamicObject p1 = new DynamicObject(plain);
        // Preset so the assert below shows the "other" item's slot ends as null rather than
        // keeping "before".
        p1.set("p4", "before");
        DynamicObject p2 = new DynamicObject(plain);
        Map<Long, DynamicObject> persons = new HashMap<>();
        persons.put(1L, p1);
        persons.put(2L, p2);
        Set<Long> found = new HashSet<>();
        info.remove(date);
        service.setItemData(persons, cfg(num, "p1", text, "p2", amount, "p3", other, "p4"), caltask, info, found);

        assertEquals(new BigDecimal("12.50"), p1.getBigDecimal("p1"));
        // "abc", not "prorated": the row with slprorationindex 1 must not replace the plain text
        // row.
        assertEquals("abc", p1.getString("p2"));
        assertEquals(new BigDecimal("7"), p1.getBigDecimal("p3"));
        assertNull(p1.get("p4"));
        assertNull(p2.get("p1"));
        // Only person 1 had a table for the task's period among the persons asked for.
        assertEquals(new HashSet<>(Arrays.asList(1L)), found);
    }

    @Test
    public void eachItemTypeHasItsServiceAndEntry() {
        // An unknown item type gives no service.
        assertNull(TranItemService.getInstance("nosuchtype"));
        // scalelimit is saved as the string "3" but must come back as the integer 3.
        long biz = item("hsbs_bizitem", "amount", "scalelimit", "3", "datalength", 8);
        long bizNoScale = item("hsbs_bizitem", "date");
        Map<Long, Map<String, Object>> info = TranItemService.getInstance("hsbs_bizitem")
            .getItemInfo(Arrays.asList(biz, bizNoScale));
        assertEquals(3, info.get(biz).get("scale"));
        assertFalse(info.get(bizNoScale).containsKey("scale"));
        // Biz items are read from the hsas_calbsentry entry and its bscalamountvalue column.
        table(1L, PERIOD, "hsas_calbsentry", new Object[] {"bizitem", biz, "bscalamountvalue", BigDecimal.TEN});
        DynamicObject person = new DynamicObject(plain);
        Set<Long> found = new HashSet<>();
        TranItemService.getInstance("hsbs_bizitem").setItemData(map(1L, person), cfg(biz, "p1"), caltask, info,
            found);
        assertEquals(BigDecimal.TEN, person.getBigDecimal("p1"));

        long fetch = item("hsbs_fetchitem", "amount");
        TranItemService fetchService = TranItemService.getInstance("hsbs_fetchitem");
        info = fetchService.getItemInfo(Arrays.asList(fetch));
        // Fetch item info carries no datalength even though the item has a precision row.
        assertFalse(info.get(fetch).containsKey("datalength"));
        table(4L, PERIOD, "hsas_calbcentry", new Object[] {"fetchitem", fetch, "bcnumvalue", BigDecimal.ONE});
        // p1 is preset to "before" and must be null afterwards: an amount-type fetch item whose
        // only value sits in bcnumvalue clears the slot.
        person.set("p1", "before");
        fetchService.setItemData(map(4L, person), cfg(fetch, "p1"), caltask, info, found);
        assertNull(person.get("p1"));

        long support = item("hsbs_supportitem", "text");
        TranItemService supportService = TranItemService.getInstance("hsbs_supportitem");
        // Support items are read from hsas_calspentry and its sptextvalue column.
        table(5L, PERIOD, "hsas_calspentry", new Object[] {"supportitem", support, "sptextvalue", "sp"});
        supportService.setItemData(map(5L, person), cfg(support, "p2"), caltask,
            supportService.getItemInfo(Arrays.asList(support)), found);
        assertEquals("sp", person.getString("p2"));
        // found is the same set across all three services, so it gathers persons 1, 4 and 5.
        assertTrue(found.containsAll(Arrays.asList(1L, 4L, 5L)));
    }

    /**
     * Builds a one-entry map of person id to target object.
     */
    private static Map<Long, DynamicObject> map(Long id, DynamicObject obj) {
        Map<Long, DynamicObject> map = new HashMap<>();
        map.put(id, obj);
        return map;
    }
}
