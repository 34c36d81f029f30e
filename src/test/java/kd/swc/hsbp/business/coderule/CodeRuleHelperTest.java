/*
 * Tests CodeRuleHelper numbering against code rules saved in the store. getNumber, getNumbers and
 * getBatchNumber draw on one sequence per rule, and empty requests return empty results. Failures
 * surface as KDException, and getCodeRuleExceptionInfo maps each one to an error text, or to null
 * for other exception types.
 */
package kd.swc.hsbp.business.coderule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.swc.hsbp.common.enums.SWCErrorInfoEnum;

public class CodeRuleHelperTest {
    /**
     * Saves a bos_coderule for the entity with the given prefix and serial length, then returns a
     * new, unsaved object of that entity for the helper to number.
     */
    private static DynamicObject rule(String entity, String prefix, int length) {
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("bos_coderule");
        rule.set("bizobject", entity);
        rule.set("prefix", prefix);
        rule.set("seriallength", length);
        SaveServiceHelper.save(new DynamicObject[] {rule});
        return BusinessDataServiceHelper.newDynamicObject(entity);
    }

    @Test
    public void givesNumbersInSequence() {
        DynamicObject param = rule("hsbs_salaryparam", "SP", 3);
        // The prefix is followed by a serial zero-padded to length 3. Each later call continues
        // the same sequence: 002 and 003, then 004 and 005.
        assertEquals("SP001", CodeRuleHelper.getNumber(param, "1"));
        assertEquals(Arrays.asList("SP002", "SP003"), CodeRuleHelper.getNumbers(Arrays.asList(param, param)));
        assertArrayEquals(new String[] {"SP004", "SP005"}, CodeRuleHelper.getBatchNumber(param, "1", 2));
        assertTrue(CodeRuleHelper.getNumbers(Collections.emptyList()).isEmpty());
        assertEquals(0, CodeRuleHelper.getBatchNumber(param, "1", 0).length);
    }

    @Test
    public void failuresBecomeCodeRuleExceptions() {
        DynamicObject feature = rule("hsbs_grayfeaturelist", "G", 1);
        try {
            // Ten numbers are asked of a rule whose serial is one digit long, and the failure must
            // map to the length error.
            CodeRuleHelper.getBatchNumber(feature, "1", 10);
            fail();
        } catch (KDException e) {
            assertEquals(SWCErrorInfoEnum.COMMON_CODE_RULE_ERR_LENGTH.getErrInfo(), CodeRuleHelper.getCodeRuleExceptionInfo(e));
        }
        try {
            // A null object fails with the system error instead.
            CodeRuleHelper.getNumber(null, "1");
            fail();
        } catch (KDException e) {
            assertEquals(SWCErrorInfoEnum.COMMON_CODE_RULE_SYSTEM_ERR.getErrInfo(), CodeRuleHelper.getCodeRuleExceptionInfo(e));
        }
        // An exception that is not a KDException gives no error text.
        assertNull(CodeRuleHelper.getCodeRuleExceptionInfo(new IllegalStateException()));
    }
}
