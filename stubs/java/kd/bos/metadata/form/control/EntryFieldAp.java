/* Stand-in for the platform's designer layout item of an entry field. */
package kd.bos.metadata.form.control;

public class EntryFieldAp extends FieldAp {
}
