package kd.swc.hsbp.business.servicehelper;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * Salary parameters: each hsbs_salaryparam record keeps its values as a JSON map in paramvalue.
 */
public class SWCSalaryParameterServiceHelper {

    private static final String SELECT = "paramvalue";

    private SWCSalaryParameterServiceHelper() {
    }

    /**
     * The values of the parameter with this number, or null when there is none.
     */
    public static Map<String, Object> getSalaryParam(String number) {
        return toMap(new SWCDataServiceHelper("hsbs_salaryparam").queryOriginalOne(SELECT,
            new QFilter[] {new QFilter("number", "=", number)}));
    }

    /**
     * The values of the parameter with this id, or null when there is none.
     */
    public static Map<String, Object> getSalaryParam(Long id) {
        return toMap(new SWCDataServiceHelper("hsbs_salaryparam").queryOriginalOne(SELECT, id));
    }

    private static Map<String, Object> toMap(DynamicObject param) {
        if (param == null || SWCStringUtils.isEmpty(param.getString(SELECT))) {
            return null;
        }
        return JSON.parseObject(param.getString(SELECT));
    }
}
