/*
 * Checks DecimalConverter, which takes a range text, a precision and a scale. It converts input to
 * BigDecimal, and checkVal reports only the first failed check, with its message. The error helper
 * asserts the level is Error and returns the first message, or null on success. The cases show the
 * order of the checks: type, then range, then decimal places, then integer digits.
 */
package kd.swc.hsbp.business.imports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Test;

import kd.bos.entity.validate.ErrorLevel;
import kd.swc.hsbp.business.imports.converter.DecimalConverter;

public class DecimalConverterTest {

    private static String error(DecimalConverter converter, Object value) {
        ValidateResults result = converter.checkVal(value);
        assertEquals(ErrorLevel.Error, result.getLevel());
        return result.isSuccess() ? null : result.getErrorList().get(0);
    }

    @Test
    public void theFirstFailureIsReportedWithItsMessage() {
        // An inclusive range of 0 to 100 with precision 5 and scale 2. That leaves 5 - 2 = 3
        // integer digits.
        DecimalConverter converter = new DecimalConverter("[0,100]", 5, 2);
        assertEquals(new BigDecimal("12.5"), converter.convert("12.5"));
        assertEquals(new BigDecimal("3"), converter.convert(3));
        assertTrue(converter.checkVal(new BigDecimal("99.5")).isSuccess());
        assertEquals("类型错误，请确保数据是数值类型。", error(converter, "abc"));
        // Hexadecimal text and Java's "d" suffix are rejected as type errors, like plain words.
        assertEquals("类型错误，请确保数据是数值类型。", error(converter, "0x1F"));
        assertEquals("类型错误，请确保数据是数值类型。", error(converter, "1.5d"));
        // The value 100.001 also has three decimals, but the range failure is the one reported.
        assertEquals("请填写数值在[0,100]范围内的数据。", error(converter, "100.001"));
        // -1.555 breaks both range and scale, yet the error list holds a single message.
        assertEquals(Collections.singletonList("请填写数值在[0,100]范围内的数据。"),
            converter.checkVal(-1.555).getErrorList());
        assertEquals("数据小数位超过规定长度2位，请确保不超过规定长度。", error(converter, "3.145"));
        // A null range skips the range check. 1234.5 has four integer digits, which is more than
        // the 3 that precision 5 and scale 2 allow.
        assertEquals("数据超过规定长度3位，请确保不超过规定长度。", error(new DecimalConverter(null, 5, 2), "1234.5"));
        // An empty lower bound is printed as -∞. The ")" excludes 10 itself.
        assertEquals("请填写数值在(-∞,10)范围内的数据。", error(new DecimalConverter("(,10)", 5, 2), 10));
    }

    @Test
    public void belowALowerBoundAloneTheComparisonIsNamed() {
        // With only a lower bound, a value below it gets a comparison message. "[" yields ">=" and
        // "(" yields ">".
        assertEquals("存在<0的值，请填写>=0的值。", error(new DecimalConverter("[0,)", 5, 2), -1L));
        assertEquals("存在<=0的值，请填写>0的值。", error(new DecimalConverter("(0,)", 5, 2), "-1"));
        // Zero against "(0,)" gets the general range message, not the comparison one that -1
        // received.
        assertEquals("请填写数值在(0,+∞)范围内的数据。", error(new DecimalConverter("(0,)", 5, 2), 0));
        assertTrue(new DecimalConverter("(0,)", 5, 2).checkVal((short) 1).isSuccess());
    }
}
