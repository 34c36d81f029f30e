/*
 * Single entry point that each field converter applies to one field parameter.
 */
package kd.swc.hsbp.business.metadata.converter;

import kd.swc.hsbp.common.metadata.vo.FieldParam;

public interface IFieldConverter {

    void convert(FieldParam fieldParam);
}
