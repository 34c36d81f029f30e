/*
 * Calls each public static no-argument get method of SWCThreadPoolFactory twice through
 * reflection, checking that it returns a non-null pool and the same instance both times.
 */
package kd.swc.hsbp.business.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;

public class SWCThreadPoolFactoryTest {
    @Test
    public void everyGetterReturnsItsOneSharedPool() throws Exception {
        int getters = 0;
        for (Method m : SWCThreadPoolFactory.class.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("get") && m.getParameterCount() == 0) {
                Object pool = m.invoke(null);
                assertNotNull(m.getName(), pool);
                assertSame(m.getName(), pool, m.invoke(null));
                getters++;
            }
        }
        // Exactly 43 such getters must exist; main is then run with no arguments.
        assertEquals(43, getters);
        SWCThreadPoolFactory.main(new String[0]);
    }
}
