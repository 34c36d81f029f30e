/* Stand-in for the platform's designer CheckBoxField. */
package kd.bos.metadata.entity.commonfield;

public class CheckBoxField extends Field {
}
