/* Stand-in for the platform's RadioEdit control. */
package kd.bos.form.field;

public class RadioEdit extends FieldEdit {
}
