package kd.swc.hsbp.business.servicehelper;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 薪酬参数服务：参数按 id 或编码保存在 hsbs_salaryparam，值为 JSON 文本。
 */
public class SWCSalaryParameterServiceHelper {

    private static final String ENTITY = "hsbs_salaryparam";

    /**
     * The parameter values of the record with this id, or null when there is none.
     */
    public static Map<String, Object> getSalaryParam(Long paramId) {
        return getSalaryParam(new QFilter("id", "=", paramId));
    }

    /**
     * The parameter values of the record with this number, or null when there is none.
     */
    public static Map<String, Object> getSalaryParam(String number) {
        return getSalaryParam(new QFilter("number", "=", number));
    }

    private static Map<String, Object> getSalaryParam(QFilter filter) {
        DynamicObject param = new SWCDataServiceHelper(ENTITY).queryOriginalOne("params", filter.toArray());
        if (param == null || SWCStringUtils.isEmpty(param.getString("params"))) {
            return null;
        }
        return JSON.parseObject(param.getString("params"));
    }
}
