/*
 * Tests CostHelper against rows saved through the SavedRows helpers. The cost parameter JSON, the
 * payroll-group-to-org mappings and the per-type configuration rows are the only inputs. setUp
 * gives each test a cost type row for every configured type, two orgs and one adapter. Each test
 * then saves a parameter with param and builds configuration rows with cfg, which the helper reads
 * back. The helper's filters and duplicate reports must follow from those rows.
 */
package kd.swc.hsbp.business.cost;

import static kd.swc.hsbp.business.SavedRows.row;
import static kd.swc.hsbp.business.SavedRows.save;
import static kd.swc.hsbp.common.constants.SWCCostConstants.COST_TYPE_DEPT;
import static kd.swc.hsbp.common.constants.SWCCostConstants.COST_TYPE_EMP;
import static kd.swc.hsbp.common.constants.SWCCostConstants.COST_TYPE_ITEM;
import static kd.swc.hsbp.common.constants.SWCCostConstants.COST_TYPE_POST;
import static kd.swc.hsbp.common.constants.SWCCostConstants.COST_TYPE_SALARYFILE;
import static kd.swc.hsbp.common.constants.SWCCostConstants.COST_TYPE_SALARYFILEITEM;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsbp.business.SavedRows;
import kd.swc.hsbp.common.dto.salary.CostConfigRepeatDTO;

public class CostHelperTest {
    private long org1;
    private long org2;
    private long adapter;

    @Before
    public void setUp() {
        // Runs before every test on the entities the tests write to. pcs_costtype, bos_org and
        // pcs_costadapter are not in this list and are saved again below.
        SavedRows.clear("hsbs_salaryparam", "pcs_costadaptionmap", "pcs_costempcfg", "pcs_costitemcfg");
        // Saves one pcs_costtype row per key of the type map, with the key as its id and "type"
        // plus the key as its name. For a key of 5 that is id 5 and name "type5".
        for (Long type : CostHelper.getCostCfgTypeMap().keySet()) {
            save("pcs_costtype", "id", type, "name", "type" + type);
        }
        org1 = save("bos_org", "name", "org1");
        org2 = save("bos_org", "name", "org2");
        adapter = save("pcs_costadapter", "name", "adapter");
    }

    /**
     * Every call saves to the same id, CostHelper.COST_PARAM_ID. The first test shows that a later
     * call replaces what CostHelper reads: after the second call, enableCost turns true.
     */
    private void param(String json) {
        save("hsbs_salaryparam", "id", CostHelper.COST_PARAM_ID, "paramvalue", json);
    }

    /**
     * Builds an unsaved configuration row: a current version with status "C", the shared adapter,
     * and a source type taken from the entity name. Tests pass "1" or "0" as the enable flag and
     * save the row themselves when the query must see it.
     */
    private DynamicObject cfg(String entity, Object source, long org, String enable) {
        return row(entity, "sourcetype", typeOf(entity),
            "costadapter", adapter, "source", source, "createorg", org, "status", "C", "enable", enable,
            "iscurrentversion", true);
    }

    /**
     * Any entity not named here, such as pcs_costdeptcfg, falls through to COST_TYPE_DEPT.
     */
    private static Long typeOf(String entity) {
        return "pcs_costitemcfg".equals(entity) ? COST_TYPE_ITEM : "pcs_costempcfg".equals(entity) ? COST_TYPE_EMP
            : "pcs_costpostcfg".equals(entity) ? COST_TYPE_POST
            : "pcs_costsalaryfilecfg".equals(entity) ? COST_TYPE_SALARYFILE : COST_TYPE_DEPT;
    }

    @Test
    public void switchesAndOrgControlComeFromTheCostParameter() {
        // No parameter row exists yet, so all three switches read as false.
        assertFalse(CostHelper.isEnableCost());
        assertFalse(CostHelper.isSkipCalZeroDetail());
        assertFalse(CostHelper.isEnableCostOrgControl());
        // Comparing keySet().toArray() as a list checks the order as well, so the map must keep
        // these six types in this order.
        assertEquals(Arrays.asList(COST_TYPE_ITEM, COST_TYPE_DEPT, COST_TYPE_POST, COST_TYPE_EMP, COST_TYPE_SALARYFILE,
            COST_TYPE_SALARYFILEITEM), Arrays.asList(CostHelper.getCostOrgControlMap().keySet().toArray()));
        assertFalse(CostHelper.getCostOrgControlMap().containsValue(true));
        // A parameter with only costorgcontrol set does not turn cost on.
        param("{\"costorgcontrol\": true}");
        assertFalse(CostHelper.isEnableCost());

        param("{\"enableCost\": true, \"costorgcontrol\": true, \"costorgcontrolinfo\": {\"" + COST_TYPE_DEPT
            + "\": true}}");
        assertTrue(CostHelper.isEnableCost());
        // The JSON has no skip key, yet skipping zero details follows enableCost here.
        assertTrue(CostHelper.isSkipCalZeroDetail());
        assertTrue(CostHelper.isEnableCostOrgControl());
        assertTrue(CostHelper.getCostCfgBuCtrlByCostType(COST_TYPE_DEPT));
        // Types not listed in costorgcontrolinfo, such as the item type, are not controlled.
        assertFalse(CostHelper.getCostCfgBuCtrlByCostType(COST_TYPE_ITEM));
        assertTrue(CostHelper.getDefaultCostOrgControlMap(true).values().stream().allMatch(Boolean.TRUE::equals));
    }

    @Test
    public void controlledConfigurationsKeepOnlyThoseOfTheGroupsOrg() {
        // Payroll group 500 maps to org1 and org2, with org2 modified later. Group 501 has only a
        // status "A" mapping, and group 502 only a mapping with mapobj "2".
        save("pcs_costadaptionmap", "mapobj", "1", "source", 500L, "hrorg", org1, "status", "C",
            "modifytime", new Date(1000L));
        save("pcs_costadaptionmap", "mapobj", "1", "source", 500L, "hrorg", org2, "status", "C",
            "modifytime", new Date(2000L));
        save("pcs_costadaptionmap", "mapobj", "1", "source", 501L, "hrorg", org1, "status", "A",
            "modifytime", new Date(3000L));
        save("pcs_costadaptionmap", "mapobj", "2", "source", 502L, "hrorg", org1, "status", "C",
            "modifytime", new Date(3000L));
        DynamicObject deptOfOrg2 = cfg("pcs_costdeptcfg", null, org2, "1");
        DynamicObject deptOfOrg1 = cfg("pcs_costdeptcfg", null, org1, "1");
        DynamicObject itemOfOrg1 = cfg("pcs_costitemcfg", null, org1, "1");
        DynamicObject[] all = {deptOfOrg2, deptOfOrg1, itemOfOrg1};

        // While org control is off, the same array instance comes back unfiltered.
        assertSame(all, CostHelper.filterCostCfgByBuCtrl(500L, all));
        param("{\"costorgcontrol\": true, \"costorgcontrolinfo\": {\"" + COST_TYPE_DEPT + "\": true}}");
        // Of the two status-C mappings of group 500, the one with the later modifytime wins,
        // giving org2.
        assertEquals(org2, CostHelper.getOrgIdByPayrollGroupVId(500L));
        // Group 501's only mapping has status "A", so no org is found and the result is 0.
        assertEquals(0L, CostHelper.getOrgIdByPayrollGroupVId(501L));
        // Only the department type is controlled, so the org1 department configuration is dropped.
        // The item configuration of org1 stays, and the order is kept.
        assertArrayEquals(new DynamicObject[] {deptOfOrg2, itemOfOrg1}, CostHelper.filterCostCfgByBuCtrl(500L, all));
        Map<Long, Long> orgs = CostHelper.getOrgIdSetByPayrollGroupVIdSet(new HashSet<>(Arrays.asList(500L, 501L, 502L)));
        // Only group 500 appears. Group 501 has no status-C mapping, and group 502 has only the
        // mapobj "2" mapping.
        assertEquals(1, orgs.size());
        assertEquals(Long.valueOf(org2), orgs.get(500L));
    }

    @Test
    public void duplicateConfigurationsAreFoundAndNamed() {
        // Both employees belong to the same person. Names therefore come from the person, and
        // numbers from each employee's empnumber.
        long person = save("hrpi_person", "name", "Li Lei");
        long employee = save("hrpi_employee", "person", person, "empnumber", "E001");
        long other = save("hrpi_employee", "person", person, "empnumber", "E002");
        save(cfg("pcs_costempcfg", employee, org1, "1"));
        save(cfg("pcs_costempcfg", employee, org2, "1"));
        save(cfg("pcs_costempcfg", other, org1, "1"));
        // The second configuration of "other" is disabled, so "other" has only one enabled
        // configuration and is not a duplicate.
        save(cfg("pcs_costempcfg", other, org1, "0"));

        // Only "employee", enabled in both org1 and org2, is reported.
        Map<Long, List<CostConfigRepeatDTO>> repeats = CostHelper.getCostConfigRepeatData(COST_TYPE_EMP);
        assertEquals(1, repeats.get(COST_TYPE_EMP).size());
        // Fills the type name, adapter name and source name and number into the DTOs already in
        // the map.
        CostHelper.buildCostConfigRepeat(repeats);
        CostConfigRepeatDTO dto = repeats.get(COST_TYPE_EMP).get(0);
        assertEquals(Long.valueOf(employee), dto.getSourceId());
        assertEquals("员工成本分摊配置", dto.getSourceTypeName());
        assertEquals("adapter", dto.getCostAdapterName());
        assertEquals("Li Lei", dto.getSourceName());
        assertEquals("E001", dto.getSourceNumber());
    }

    @Test
    public void postAndSalaryFileDuplicatesAreNamedPerSource() {
        long post = save("hbpm_positionhr", "name", "clerk", "number", "P001");
        long file = save("hsas_salaryfile", "name", "Han Meimei", "number", "SF001");
        for (long org : new long[] {org1, org2}) {
            save(cfg("pcs_costpostcfg", post, org, "1"));
            save(cfg("pcs_costsalaryfilecfg", file, org, "1"));
        }
        // Sources 555 and 556 are configured once each, so neither is a duplicate.
        save(cfg("pcs_costpostcfg", 555L, org1, "1"));
        save(cfg("pcs_costpostcfg", 556L, org1, "1"));

        // Each type is queried and named on its own. The single repeat is the source configured in
        // both orgs.
        for (Long type : Arrays.asList(COST_TYPE_POST, COST_TYPE_SALARYFILE)) {
            Map<Long, List<CostConfigRepeatDTO>> repeats = CostHelper.getCostConfigRepeatData(type);
            assertEquals(1, repeats.get(type).size());
            CostHelper.buildCostConfigRepeat(repeats);
            CostConfigRepeatDTO dto = repeats.get(type).get(0);
            assertEquals(COST_TYPE_POST.equals(type) ? Arrays.asList(post, "clerk", "P001")
                : Arrays.asList(file, "Han Meimei", "SF001"),
                Arrays.asList(dto.getSourceId(), dto.getSourceName(), dto.getSourceNumber()));
        }
    }

    @Test
    public void itemDuplicatesOfOneOrgOrSeveralAreReportedOnce() {
        long item = save("hsbs_salaryitem", "name", "base pay", "number", "SI001");
        long single = save("hsbs_salaryitem", "name", "bonus", "number", "SI002");
        long org3 = save("bos_org", "name", "org3");
        // The same item configured in three orgs still yields one entry.
        for (long org : new long[] {org1, org2, org3}) {
            save(cfg("pcs_costitemcfg", item, org, "1"));
        }
        save(cfg("pcs_costitemcfg", single, org1, "1"));
        // Two configurations of one item in a single org also count as a duplicate.
        save(cfg("pcs_costitemcfg", single, org1, "1"));

        Map<Long, List<CostConfigRepeatDTO>> repeats = CostHelper.getCostConfigRepeatData(COST_TYPE_ITEM);
        assertEquals(2, repeats.get(COST_TYPE_ITEM).size());
        CostHelper.buildCostConfigRepeat(repeats);
        // Entries come back in source order: base pay first, then bonus.
        for (int i = 0; i < 2; i++) {
            CostConfigRepeatDTO dto = repeats.get(COST_TYPE_ITEM).get(i);
            assertEquals(i == 0 ? "base pay" : "bonus", dto.getSourceName());
            assertEquals(i == 0 ? "SI001" : "SI002", dto.getSourceNumber());
        }
        // For type id 1 the result is an empty map.
        assertTrue(CostHelper.getCostConfigRepeatData(1L).isEmpty());
        // A null map is accepted without throwing.
        CostHelper.buildCostConfigRepeat(null);
    }
}
