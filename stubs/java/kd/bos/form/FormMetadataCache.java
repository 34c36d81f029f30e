/*
 * Stand-in for the platform's form metadata cache: a form's config from its bos_formmeta row (name,
 * bizappid -> app number; its entity is the entity of the same number), and its operations from
 * entity/<form>.json, "operations": {opKey: {"name": ...}}.
 */
package kd.bos.form;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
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
    @SuppressWarnings("unchecked")
    public static FormOperate getFormOperation(String formId, String opKey) {
        Map<String, Object> op = EntityMetadataCache.getDataEntityOperate(formId, opKey);
        if (op == null) {
            return null;
        }
        Object text = op.get("name");
        LocaleString name = new LocaleString();
        if (text instanceof Map) {
            name.putAll((Map<String, String>) text);
        } else {
            name.setLocaleValue_zh_CN((String) text);
        }
        return new FormOperate(opKey, name);
    }
}
