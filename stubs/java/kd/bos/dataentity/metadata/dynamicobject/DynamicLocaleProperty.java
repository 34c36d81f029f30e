/* Stand-in for the platform's property of a multi-language entry row. */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicLocaleProperty extends DynamicProperty {
}
