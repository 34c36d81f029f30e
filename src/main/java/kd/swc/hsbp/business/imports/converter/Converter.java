/*
 * The same untyped value reaches all three methods, so each implementation decides which input
 * types it accepts.
 */
package kd.swc.hsbp.business.imports.converter;

import kd.swc.hsbp.business.imports.ValidateResults;

/**
 * 导入值转换器：校验类型与取值，并转换为模型值
 */
public interface Converter {

    ValidateResults checkType(Object val);

    ValidateResults checkVal(Object val);

    Object convert(Object val);
}
