/* Stand-in for the platform's DecimalEdit control. */
package kd.bos.form.field;

public class DecimalEdit extends FieldEdit {
}
