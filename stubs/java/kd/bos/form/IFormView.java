/* Stand-in for the platform's form view interface. */
package kd.bos.form;

public interface IFormView {
    String getEntityId();

    FormShowParameter getFormShowParameter();
}
