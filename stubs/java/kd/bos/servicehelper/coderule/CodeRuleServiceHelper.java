/* Stand-in for the platform's code-rule service: numbers in sequence per entity, shaped by its bos_coderule row. */
package kd.bos.servicehelper.coderule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class CodeRuleServiceHelper {
    private static final Map<String, AtomicLong> SERIALS = new ConcurrentHashMap<>();

    /** Prefix and serial zero-padded to seriallength, or the plain serial without a rule; too long a serial throws. */
    public static String getNumber(String entity, DynamicObject obj, String orgId) {
        DynamicObject rule = QueryServiceHelper.queryOne("bos_coderule", "prefix,seriallength",
            new QFilter[] {new QFilter("bizobject", "=", entity)});
        // Here the serial counts up in memory per entity and obj and orgId are ignored, whereas
        // the platform picks the code rule for the org and can build segments from the object's
        // fields.
        String serial = String.valueOf(SERIALS.computeIfAbsent(entity, k -> new AtomicLong()).incrementAndGet());
        if (rule == null) {
            return serial;
        }
        int length = rule.getInt("seriallength");
        if (serial.length() > length) {
            throw new KDException(new ErrorCode("CodeRule_Specific_PageCacheKey_propertiesMap",
                "The number is longer than the code rule of " + entity + " allows."));
        }
        StringBuilder sb = new StringBuilder(rule.getString("prefix") == null ? "" : rule.getString("prefix"));
        for (int i = serial.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(serial).toString();
    }

    public static List<String> getNumbers(String entity, List<DynamicObject> objs) {
        List<String> numbers = new ArrayList<>(objs.size());
        for (DynamicObject obj : objs) {
            numbers.add(getNumber(entity, obj, null));
        }
        return numbers;
    }

    public static String[] getBatchNumber(String entity, DynamicObject obj, String orgId, int count) {
        String[] numbers = new String[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = getNumber(entity, obj, orgId);
        }
        return numbers;
    }
}
