/* Stand-in for the platform's listener called before a base-data selection (F7) opens. */
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
}
