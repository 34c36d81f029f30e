/* Stand-in for the vendor HR platform's reflection helper. */
package kd.hr.hbp.common.util;

import java.lang.reflect.Field;

public class ReflectUtil {
    /** Sets the named field, declared on the object's class or a superclass, whatever its access. */
    public static void setFieldValue(Object obj, String fieldName, Object value) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(obj, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + obj.getClass().getName());
    }
}
