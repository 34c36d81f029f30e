/* Stand-in for the platform's designer element type MuliLangTextField (the module uses only its name). */
package kd.bos.metadata.entity.commonfield;

public class MuliLangTextField {
}
