/* Stand-in for the platform's CheckBoxEdit control. */
package kd.bos.form.field;

public class CheckBoxEdit extends FieldEdit {
}
