/* Stand-in for the platform's form metadata cache: operations from entity/<form>.json, "operations": {opKey: {"name": ...}}. */
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.exception.KDBizException;
import kd.bos.form.operate.FormOperate;

public class FormMetadataCache {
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
        LocaleString name = new LocaleString();
        name.setLocaleValue_zh_CN(op.getString("name"));
        return new FormOperate(opKey, name);
    }
}
