/*
 * Answers whether tax calculation is enabled globally, per country, or per payroll task. The
 * global and country checks read the taxservice_calculate salary parameter map through an app
 * cache keyed hsbs_tax_cal_param. On a cache miss they load the map from
 * SWCSalaryParameterServiceHelper and write it back, and setTaxCalCacheMap refreshes that entry
 * eagerly. A missing parameter map is cached as an empty map, so later calls read the empty map
 * instead of reloading. The task-based checks bypass the cache and read the opentaxcal flag of the
 * task's calculation rule.
 */
package kd.swc.hsbp.business.taxservice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCSalaryParameterServiceHelper;
import kd.swc.hsbp.common.cache.ISWCAppCache;
import kd.swc.hsbp.common.cache.SWCAppCache;
import kd.swc.hsbp.common.util.SWCStringUtils;

@SdkDeprecated
public class TaxCalServiceHelper {

    /**
     * 税款计算插件配置参数Key
     */
    private static final String HSBS_TAX_CAL_PARAM = "hsbs_tax_cal_param";
    /**
     * 薪酬参数服务 参数key
     */
    private static final String TAXSERVICE_CALCULATE = "taxservice_calculate";

    /**
     * Overwrites the cached entry with whatever the load returns, null included.
     */
    public static void setTaxCalCacheMap() {
        Map<String, Object> paramMap = SWCSalaryParameterServiceHelper.getSalaryParam(TAXSERVICE_CALCULATE);
        ISWCAppCache appCache = SWCAppCache.get(HSBS_TAX_CAL_PARAM);
        appCache.put(HSBS_TAX_CAL_PARAM, paramMap);
    }

    public static Boolean getTaxCalEnableStatus() {
        //获取缓存
        ISWCAppCache appCache = SWCAppCache.get(HSBS_TAX_CAL_PARAM);
        Map parasMap = appCache.get(HSBS_TAX_CAL_PARAM, Map.class);
        //判空
        if (parasMap == null) {
            parasMap = SWCSalaryParameterServiceHelper.getSalaryParam(TAXSERVICE_CALCULATE);
            if (parasMap == null) {

                // With no parameter, an empty map is cached, so the next call takes the cached
                // branch and returns false for the absent enableTaxCal key.
                parasMap = new HashMap(16);
                appCache.put(HSBS_TAX_CAL_PARAM, parasMap);
                return false;
            } else {
                //放入缓存
                appCache.put(HSBS_TAX_CAL_PARAM, parasMap);
                Boolean enable = (Boolean) parasMap.get("enableTaxCal");
                return enable == null ? false : enable;
            }
        }
        // A missing or null enableTaxCal value counts as disabled.
        Boolean enableTaxCal = (Boolean) parasMap.get("enableTaxCal");
        if(null == enableTaxCal){
            enableTaxCal = false;
        }
        return enableTaxCal;
    }

    public static Boolean getTaxCalEnableStatusByCountryId(long countryId) {
        //获取缓存
        ISWCAppCache appCache = SWCAppCache.get(HSBS_TAX_CAL_PARAM);
        Map<String, Object> parasMap = (Map<String, Object>)appCache.get(HSBS_TAX_CAL_PARAM, Map.class);
        //判空
        if (parasMap == null ) {
            parasMap = SWCSalaryParameterServiceHelper.getSalaryParam(TAXSERVICE_CALCULATE);

            // An empty loaded map is handled like a missing one: it is replaced by an empty cached
            // map and the result is false.
            if (parasMap == null || parasMap.size() == 0) {
                parasMap = new HashMap<>(16);
                appCache.put(HSBS_TAX_CAL_PARAM, parasMap);
                return false;
            } else {
                //放入缓存
                appCache.put(HSBS_TAX_CAL_PARAM, parasMap);
            }
        }

        // countryInfo is read as a list of maps that hold countryId, countryNumber and
        // enableTaxCal; a missing or empty list means disabled.
        List<Map<String, Object>> countryList = (List<Map<String, Object>>)parasMap.get("countryInfo");
        if(countryList == null || countryList.size() == 0){
            return false;
        }else{
            for(Map<String, Object> countryMap : countryList){
                Object cacheCountryIdObj = countryMap.get("countryId");
                // countryId may be stored as a Long or an Integer, and any other type leaves 0, so
                // such an entry matches only a countryId of 0. Example: an Integer 7 becomes 7L
                // and matches a countryId of 7.
                long cacheCountryId = 0L;
                if(cacheCountryIdObj instanceof Long){
                    cacheCountryId = (Long)cacheCountryIdObj;
                }else if(cacheCountryIdObj instanceof Integer){
                    cacheCountryId = Long.parseLong(String.valueOf(cacheCountryIdObj));
                }

                if(countryId == cacheCountryId){
                    // The first matching entry decides, and a missing enableTaxCal counts as
                    // false.
                    Boolean enableTaxCal = (Boolean)countryMap.get("enableTaxCal");
                    return Boolean.TRUE.equals(enableTaxCal);
                }
            }

            //如果没有找到国家信息，返回false
            return false;

        }
    }

    @SdkDeprecated
    public static Boolean getTaxCalEnableStatusByTaskId(Long taskId) {
        // Loads only the rule's id and opentaxcal for the task with this id; an unknown task
        // reports disabled.
        DynamicObject taskObj = new SWCDataServiceHelper("hsas_calpayrolltask").queryOriginalOne("calrulev.id,calrulev.opentaxcal", taskId);
        if(taskObj == null){
            return false;
        }

        return getTaxCalEnableStatusByTask(taskObj);
    }

    public static Boolean getTaxCalEnableStatusByTask(DynamicObject taskObj){
        String openTaxCal = taskObj.getString("calrulev.opentaxcal");

        // An empty value or "0" means disabled, and any other value, such as "1", means enabled.
        if(SWCStringUtils.isEmpty(openTaxCal) || SWCStringUtils.equals("0", openTaxCal)){
            return false;
        }

        return true;
    }

    public static Boolean getTaxCalEnableStatusByCountryNumber(String countryNumber) {
        //获取缓存
        ISWCAppCache appCache = SWCAppCache.get(HSBS_TAX_CAL_PARAM);
        Map<String, Object> parasMap = (Map<String, Object>)appCache.get(HSBS_TAX_CAL_PARAM, Map.class);
        //判空
        if (parasMap == null ) {
            parasMap = SWCSalaryParameterServiceHelper.getSalaryParam(TAXSERVICE_CALCULATE);

            if (parasMap == null || parasMap.size() == 0) {
                parasMap = new HashMap<>(16);
                appCache.put(HSBS_TAX_CAL_PARAM, parasMap);
                return false;
            } else {
                //放入缓存
                appCache.put(HSBS_TAX_CAL_PARAM, parasMap);
            }
        }

        List<Map<String, Object>> countryList = (List<Map<String, Object>>)parasMap.get("countryInfo");
        if(countryList == null || countryList.size() == 0){
            return false;
        }else{
            for(Map<String, Object> countryMap : countryList){
                // Matches on country number with SWCStringUtils.equals; the first match decides,
                // and a missing enableTaxCal counts as false.
                String cacheCountryNumber = (String)countryMap.get("countryNumber");
                if(SWCStringUtils.equals(cacheCountryNumber, countryNumber)){
                    Boolean enableTaxCal = (Boolean)countryMap.get("enableTaxCal");
                    return Boolean.TRUE.equals(enableTaxCal);
                }
            }

            //如果没有找到国家信息，返回false
            return false;

        }
    }
}
