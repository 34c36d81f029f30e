/*
 * Stand-in for the platform's form metadata cache: a form's config from its bos_formmeta row (name,
 * bizappid -> app number; its entity is the entity of the same number), and its operations from
 * entity/<form>.json, "operations": {opKey: {"name": ...}}.
 */
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.exception.KDBizException;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class FormMetadataCache {
    public static FormConfig getFormConfig(String formId) {
        FormConfig config = new FormConfig();
        config.setEntityTypeId(formId);
        config.setCaption(new LocaleString(formId));
        DynamicObject form = QueryServiceHelper.queryOne("bos_formmeta", "name,bizappid",
            new QFilter[] {new QFilter("number", "=", formId)});
        if (form != null) {
            config.setCaption(new LocaleString(form.getString("name")));
            DynamicObject app = QueryServiceHelper.queryOne("bos_devportal_bizapp", "number",
                new QFilter[] {new QFilter("id", "=", form.getString("bizappid"))});
            config.setBizAppNumber(app == null ? null : app.getString("number"));
        }
        return config;
    }

    /** The form's operation with this key, or null when the form has none; an unknown form throws. */
    public static FormOperate getFormOperation(String formId, String opKey) {
        JSONObject ops;
        try (InputStream in = FormMetadataCache.class.getClassLoader().getResourceAsStream("entity/" + formId + ".json")) {
            if (in == null) {
                throw new KDBizException("Form not found: " + formId);
            }
            ops = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("operations");
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
        JSONObject op = ops == null ? null : ops.getJSONObject(opKey);
        if (op == null) {
            return null;
        }
        Object text = op.get("name");
        LocaleString name = new LocaleString();
        if (text instanceof JSONObject) {
            for (String lang : ((JSONObject) text).keySet()) {
                name.put(lang, ((JSONObject) text).getString(lang));
            }
        } else {
            name.setLocaleValue_zh_CN((String) text);
        }
        return new FormOperate(opKey, name);
    }
}
