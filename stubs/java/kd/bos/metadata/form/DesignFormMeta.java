/* Stand-in for the platform's designer form metadata (a row of T_META_FORMDESIGN). */
package kd.bos.metadata.form;

import kd.bos.metadata.AbstractMetadata;

public class DesignFormMeta extends AbstractMetadata {
}
