/*
 * Tests AdminOrgHelper. Part of it covers long numbers, which are org numbers joined with "!" and
 * measured in levels. The rest covers sub-org lookups and org data maps built from the parentorg
 * hierarchy in the haos_adminorghr rows.
 */
package kd.swc.hsbp.business.report;

import static kd.swc.hsbp.business.TestRows.save;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.orm.DataStore;

public class AdminOrgHelperTest {
    @Test
    public void levelsOfALongNumber() {
        // The level is the number of "!"-separated segments, and a blank string gives 0.
        assertEquals(3, AdminOrgHelper.getAdminOrgLevel("A!B!C"));
        assertEquals(0, AdminOrgHelper.getAdminOrgLevel(" "));
        // Returns the first n segments. A level above the segment count returns the whole number,
        // and level 0 or a null number gives "".
        assertEquals("A!B", AdminOrgHelper.getAdminOrgNumberByLevel("A!B!C", 2));
        assertEquals("A!B!C", AdminOrgHelper.getAdminOrgNumberByLevel("A!B!C", 5));
        assertEquals("", AdminOrgHelper.getAdminOrgNumberByLevel("A!B!C", 0));
        assertEquals("", AdminOrgHelper.getAdminOrgNumberByLevel(null, 1));
    }

    /**
     * Collects ids in order, so the assertions also check the order of the results.
     */
    private static List<Object> ids(List<Map<String, Object>> orgs) {
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> org : orgs) {
            ids.add(org.get("id"));
        }
        return ids;
    }

    @Test
    public void subOrgsAndStructureComeFromTheHierarchy() {
        DataStore.clear();
        Object root = save("haos_adminorghr", "number", "R", "name", "Root");
        Object a = save("haos_adminorghr", "number", "A", "parentorg", root);
        Object b = save("haos_adminorghr", "number", "B", "name", "Bee", "parentorg", a);
        // Org C ended yesterday, so the lookups leave it out.
        save("haos_adminorghr", "number", "C", "parentorg", root, "bsled", new Date(System.currentTimeMillis() - 86400000L));
        // The subtree includes the starting org itself, and parents come before their children.
        assertEquals(Arrays.asList(root, a, b), ids(AdminOrgHelper.getAllSubAdminOrg((Long) root)));
        assertEquals(Arrays.asList(a, b), ids(AdminOrgHelper.getAllSubAdminOrg(Collections.singletonList((Long) a),
            new Date())));
        Map<String, Object> data = AdminOrgHelper.getAdminOrgDataMap((Long) b);
        assertEquals(b, data.get(AdminOrgHelper.KEY_ORGID));
        assertEquals("B", data.get(AdminOrgHelper.KEY_ORGNUMBER));
        assertEquals("Bee", data.get(AdminOrgHelper.KEY_ORGNAME));
        // The level is B's depth (3). The long number joins the org numbers from the root down,
        // and the structure long number joins the ids the same way.
        assertEquals(3, data.get(AdminOrgHelper.KEY_ORGLEVEL));
        assertEquals("R!A!B", data.get(AdminOrgHelper.KEY_ORGLONGNUMBER));
        assertEquals(root + "!" + a + "!" + b, data.get(AdminOrgHelper.KEY_STRUCTLONGNUMBER));
    }
}
