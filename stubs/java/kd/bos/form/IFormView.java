/* Stand-in for the platform's form view: the open form that controls are bound to. */
package kd.bos.form;

public interface IFormView {
}
