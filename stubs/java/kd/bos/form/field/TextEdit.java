/* Stand-in for the platform's TextEdit control. */
package kd.bos.form.field;

public class TextEdit extends FieldEdit {
}
