/* Stand-in for the platform's multi-language text field property. */
package kd.bos.entity.property;

public class MuliLangTextProp extends TextProp {
}
