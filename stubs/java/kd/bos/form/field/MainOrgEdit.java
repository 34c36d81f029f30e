/* Stand-in for the platform's main-org edit control. */
package kd.bos.form.field;

public class MainOrgEdit extends BasedataEdit {
}
