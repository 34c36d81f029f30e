/*
 * Validates imported values and converts them to BigDecimal. It checks them against a limit on
 * total digits, a limit on fractional digits and an optional interval. checkVal first runs
 * checkType, then convert. It then tests the interval parsed by minScope, maxScope and the two
 * bracket checks, then the fractional digits, then the integer digits, and reports only the first
 * failure. Each check returns an error-level ValidateResults that gets a localized message only
 * when the value fails. The configuration is set at construction and only read afterwards.
 */
package kd.swc.hsbp.business.imports.converter;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.text.MessageFormat;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.validate.ErrorLevel;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.business.imports.ValidateResults;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * decimal转换器
 *
 */
@SdkDeprecated
public class DecimalConverter implements Converter {

    /**
     * 数据范围结构：$leftBreacket$min,max$rightBreacket$
     */
    private String dataScope;

    /**
     * Total significant digits allowed; together with scale it sets the integer digit limit, which
     * is precision minus scale.
     */
    private int precision;

    /**
     * Maximum digits after the decimal point, compared with the BigDecimal scale, so trailing
     * zeros count: 1.500 has scale 3.
     */
    private int scale;

    /**
     * Leaves dataScope null, so no range check applies, and leaves precision and scale at 0.
     */
    public DecimalConverter() {
    }

    @SdkDeprecated
    public DecimalConverter(String dataScope, int precision, int scale) {
        this.dataScope = dataScope;
        this.precision = precision;
        this.scale = scale;
    }

    public String getDataScope() {
        return dataScope;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    @Override
    public ValidateResults checkType(Object val) {
        // Boxed int, byte, long, double, float and short pass here; val must be non-null because
        // getClass is called on it first.
        boolean checkPassed = this.checkBaseNumberType(val.getClass());
        if (!checkPassed && val instanceof Number) {
            checkPassed = true;
        }
        if (!checkPassed && val instanceof String) {
            // Strings pass only when convert turns them into a number; any other Number subtype,
            // such as BigDecimal, passed at the step above.
            checkPassed = this.convert(val) != null;
        }
        ValidateResults result = new ValidateResults(ErrorLevel.Error);
        if (!checkPassed) {
            result.addErrorMsgs(Lists.newArrayList(
                ResManager.loadKDString("类型错误，请确保数据是数值类型。", "DecimalConverter_0", "swc-hsbp-business")));
        }
        return result;
    }

    // 类型检查 false：类型校验失败，true：类型校验通过
    // 校验类型通过后才可进行精度值校验
    @Override
    public ValidateResults checkVal(Object val) {
        // Conversion runs only after the type check passes, because convert returns null for
        // values that fail it.
        ValidateResults typeResult = this.checkType(val);
        if (!typeResult.isSuccess()) {
            return typeResult;
        }
        BigDecimal convertVal = this.convert(val);
        boolean checkPassed = true;
        String errorMsg = null;
        // 获取数据总长度
        int precision = convertVal.precision();
        // 获取数据小数位数长度
        int scale = convertVal.scale();
        // 允许的整数位数长度
        int integerBit = this.precision - this.scale;
        // 数值取值范围不包括当前数值
        if (!this.isInDataScope(convertVal)) {
            // Range is checked before the digit counts, so an out-of-range value reports only the
            // range message, with the interval text built by parseScopeValue, such as [0,+∞).
            checkPassed = false;
            errorMsg = MessageFormat.format(ResManager.loadKDString("请填写数值在{0}范围内的数据。", "DecimalConverter_3", "swc-hsbp-business"),
                this.parseScopeValue());
            BigDecimal minScope = this.minScope();
            boolean minScopeMark = this.minScopeMark();
            boolean maxScopeMark = this.maxScopeMark();
            // 只需要校验是否存在小于最小值的数值即可
            if (this.maxScope() == null && minScope != null && convertVal.compareTo(minScope) < 0) {
                // When only a lower bound exists and the value is below it, a comparison message
                // replaces the interval one: for "[0,)" and -1 the marks are < and >=.
                String leftMarkStr = minScopeMark ? "<" : "<=";
                String rightMarkStr = minScopeMark ? ">=" : ">";
                errorMsg = ResManager.loadKDString("存在{0}{1}的值，请填写{2}{3}的值。", "DecimalConverter_4", "swc-hsbp-business",
                    new Object[] {leftMarkStr, minScope, rightMarkStr, minScope});
            }
        } else if (scale > this.scale) {
            // 小数位数超过规定长度
            checkPassed = false;
            // Example: with scale 2, the input 3.145 has scale 3, so it fails here and the message
            // names 2.
            errorMsg = MessageFormat.format(ResManager.loadKDString("数据小数位超过规定长度{0}位，请确保不超过规定长度。", "DecimalConverter_2", "swc-hsbp-business"),
                this.scale);
        } else if ((precision - scale) > integerBit) {
            // 整数位长度超过规定长度
            checkPassed = false;
            // Example: precision 5 and scale 2 give integerBit 3; 1234.5 has precision 5 and scale
            // 1, so its 4 integer digits exceed 3.
            errorMsg = MessageFormat.format(ResManager.loadKDString("数据超过规定长度{0}位，请确保不超过规定长度。", "DecimalConverter_1", "swc-hsbp-business"),
                integerBit);
        }
        ValidateResults result = new ValidateResults(ErrorLevel.Error);
        if (!checkPassed) {
            result.addErrorMsgs(Lists.newArrayList(errorMsg));
        }
        return result;
    }

    private String parseScopeValue() {
        BigDecimal maxScope = this.maxScope();
        BigDecimal minScope = this.minScope();
        boolean maxScopeMark = this.maxScopeMark();
        boolean minScopeMark = this.minScopeMark();
        // Any first or last character other than [ or ] counts as open, so ( and ) both exclude
        // the bound; a missing side prints as infinity.
        String left = minScopeMark ? "[" : "(";
        String right = maxScopeMark ? "]" : ")";
        String leftVal = minScope == null ? "-∞" : minScope.toString();
        String rightVal = maxScope == null ? "+∞" : maxScope.toString();
        return left + leftVal + "," + rightVal + right;
    }

    // 数据转换
    @SdkDeprecated
    @Override
    public BigDecimal convert(Object val) {
        if (this.checkBaseNumberType(val.getClass())) {
            return this.convertFromBaseNumberType(val);
        }
        if (val instanceof String && NumberUtils.isNumber((String) val)) {
            // NumberUtils.isNumber also accepts hexadecimal and a trailing type letter, such as
            // 0x1F or 1.5d, which BigDecimal rejects; those give null like other non-numbers.
            try {
                return new BigDecimal((String) val);
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        // 其他数值类型（如BigDecimal、BigInteger）按字符串形式转换
        if (val instanceof Number) {
            return new BigDecimal(val.toString());
        }
        // Reached only for values that fail checkType.
        return null;
    }

    // 检查数据是否包括在dataScope内
    boolean isInDataScope(BigDecimal val) {
        // 校验不存在，直接返回true
        if (StringUtils.isEmpty(this.dataScope)) {
            return true;
        }
        BigDecimal maxScope = this.maxScope();
        BigDecimal minScope = this.minScope();
        boolean maxScopeMark = this.maxScopeMark();
        boolean minScopeMark = this.minScopeMark();
        boolean result = true;
        // 使用compareTo比较数值大小，不受小数位数差异影响
        if (maxScope != null) {
            // The upper bound is tested first, and the lower bound only if the upper one passed; a
            // missing bound never rejects a value.
            if (maxScopeMark) {
                result = val.compareTo(maxScope) <= 0;
            } else {
                result = val.compareTo(maxScope) < 0;
            }
        }
        if (result && minScope != null) {
            if (minScopeMark) {
                result = val.compareTo(minScope) >= 0;
            } else {
                result = val.compareTo(minScope) > 0;
            }
        }
        return result;
    }

    /**
     * 以Object.class形式传入,判断是否为六种基本数值类（int、byte、long、double、float、short）。
     */
    private boolean checkBaseNumberType(Class<?> className) {
        return className.equals(Integer.class) || className.equals(int.class) || className.equals(Byte.class) || className.equals(byte.class)
            || className.equals(Long.class) || className.equals(long.class) || className.equals(Double.class) || className.equals(double.class)
            || className.equals(Float.class) || className.equals(float.class) || className.equals(Short.class) || className.equals(short.class);
    }

    /**
     * 以Object类型装入，判断基本数值类型则强转，非基本数值类型时返回null。
     */
    private BigDecimal convertFromBaseNumberType(Object val) {
        Class<?> className = val.getClass();
        if (className.equals(Integer.class) || className.equals(int.class)) {
            // Integral types go through the exact BigDecimal constructors and keep scale 0.
            return new BigDecimal((Integer) val);
        } else if (className.equals(Byte.class) || className.equals(byte.class)) {
            return new BigDecimal((Byte) val);
        } else if (className.equals(Long.class) || className.equals(long.class)) {
            return new BigDecimal((Long) val);
        } else if (className.equals(Double.class) || className.equals(double.class)) {
            // Double and float go through toString, so 0.1 becomes 0.1 rather than its exact
            // binary expansion.
            return new BigDecimal(val.toString());
        } else if (className.equals(Float.class) || className.equals(float.class)) {
            return new BigDecimal(val.toString());
        } else if (className.equals(Short.class) || className.equals(short.class)) {
            return new BigDecimal((Short) val);
        }
        return null;
    }

    private BigDecimal maxScope() {
        // Takes the text after the first comma and drops its last character, the closing bracket:
        // "(1.5,10]" yields 10, and "[0,)" yields an empty string, which means no upper bound.
        String scope = StringUtils.substringAfter(this.dataScope, ",");
        if (StringUtils.isBlank(scope)) {
            return null;
        }
        String maxValStr = scope.substring(0, scope.length() - 1);
        return StringUtils.isEmpty(maxValStr) ? null : new BigDecimal(maxValStr);
    }

    private BigDecimal minScope() {
        String scope = StringUtils.substringBefore(this.dataScope, ",");
        if (StringUtils.isBlank(scope)) {
            return null;
        }
        // Drops the leading bracket: "(1.5,10]" yields 1.5, and "(,10]" leaves nothing, which
        // means no lower bound.
        String minValStr = scope.substring(1);
        return StringUtils.isEmpty(minValStr) ? null : new BigDecimal(minValStr);
    }

    private boolean maxScopeMark() {
        // True means the upper bound is inclusive; minScopeMark below does the same for the lower
        // bound.
        return StringUtils.isNotEmpty(this.dataScope) && this.dataScope.endsWith("]");
    }

    private boolean minScopeMark() {
        return StringUtils.isNotEmpty(this.dataScope) && this.dataScope.startsWith("[");
    }
}
