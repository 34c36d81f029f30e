/*
 * Tests the tax-calculation switches, read through an app cache from the taxservice_calculate
 * salary parameter: the global flag, per-country flags by id or number, and the per-task flag
 * taken from the task's calculation rule. Each test starts with no parameter rows and no cached
 * entry.
 */
package kd.swc.hsbp.business.taxservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCSalaryParameterServiceHelper;
import kd.swc.hsbp.common.cache.SWCAppCache;

public class TaxCalServiceHelperTest {
    private static final String CACHE = "hsbs_tax_cal_param";
    private final SWCDataServiceHelper params = new SWCDataServiceHelper("hsbs_salaryparam");

    @Before
    public void clean() {
        params.deleteByFilter(null);
        // Removing the cached entry makes the next read load the parameter again.
        SWCAppCache.get(CACHE).remove(CACHE);
    }

    private Object saveParam(String value) {
        DynamicObject param = params.generateEmptyDynamicObject();
        param.set("number", "taxservice_calculate");
        param.set("paramvalue", value);
        return params.saveOne(param);
    }

    @Test
    public void switchesComeFromTheCachedSalaryParameter() {
        assertFalse(TaxCalServiceHelper.getTaxCalEnableStatus());
        Object id = saveParam("{\"enableTaxCal\": true, \"countryInfo\": ["
            + "{\"countryId\": 7, \"countryNumber\": \"CN\", \"enableTaxCal\": true},"
            + "{\"countryId\": 8, \"countryNumber\": \"HK\", \"enableTaxCal\": false}]}");
        // the missing parameter was cached as an empty map
        assertFalse(TaxCalServiceHelper.getTaxCalEnableStatus());
        assertFalse(TaxCalServiceHelper.getTaxCalEnableStatusByCountryId(7L));
        // Saving alone changes nothing. After setTaxCalCacheMap reloads, the global flag is true,
        // HK (id 8) is false, and a country absent from the list is false.
        TaxCalServiceHelper.setTaxCalCacheMap();
        assertTrue(TaxCalServiceHelper.getTaxCalEnableStatus());
        assertFalse(TaxCalServiceHelper.getTaxCalEnableStatusByCountryId(8L));
        assertFalse(TaxCalServiceHelper.getTaxCalEnableStatusByCountryNumber("US"));

        // Dropping the cache entry lets the country-number and country-id reads reload it
        // themselves, and each then finds CN (id 7) enabled.
        SWCAppCache.get(CACHE).remove(CACHE);
        assertTrue(TaxCalServiceHelper.getTaxCalEnableStatusByCountryNumber("CN"));
        SWCAppCache.get(CACHE).remove(CACHE);
        assertTrue(TaxCalServiceHelper.getTaxCalEnableStatusByCountryId(7L));
        // The parameter reads the same by number as by its row id.
        assertEquals(SWCSalaryParameterServiceHelper.getSalaryParam("taxservice_calculate"),
            SWCSalaryParameterServiceHelper.getSalaryParam((Long) id));
    }

    @Test
    public void taskSwitchIsItsCalRuleFlag() {
        SWCDataServiceHelper rules = new SWCDataServiceHelper("hsas_calrule");
        SWCDataServiceHelper tasks = new SWCDataServiceHelper("hsas_calpayrolltask");
        Long[] taskIds = new Long[3];
        // Rules with opentaxcal 1, 0 and unset: only 1 enables its task, and a task id with no row
        // reads false.
        String[] flags = {"1", "0", null};
        for (int i = 0; i < flags.length; i++) {
            DynamicObject rule = rules.generateEmptyDynamicObject();
            rule.set("opentaxcal", flags[i]);
            DynamicObject task = tasks.generateEmptyDynamicObject();
            task.set("calrulev", rules.saveOne(rule));
            taskIds[i] = (Long) tasks.saveOne(task);
        }
        assertTrue(TaxCalServiceHelper.getTaxCalEnableStatusByTaskId(taskIds[0]));
        assertFalse(TaxCalServiceHelper.getTaxCalEnableStatusByTaskId(taskIds[1]));
        assertFalse(TaxCalServiceHelper.getTaxCalEnableStatusByTaskId(taskIds[2]));
        assertFalse(TaxCalServiceHelper.getTaxCalEnableStatusByTaskId(-1L));
    }
}
