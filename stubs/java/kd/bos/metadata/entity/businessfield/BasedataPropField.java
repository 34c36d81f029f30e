/* Stand-in for the platform's designer element type BasedataPropField (the module uses only its name). */
package kd.bos.metadata.entity.businessfield;

public class BasedataPropField {
}
