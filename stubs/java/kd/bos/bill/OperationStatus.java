/* Stand-in for the platform's operation status of a shown form. */
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
