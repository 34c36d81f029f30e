package kd.swc.hsbp.common.metadata.enums;

/**
 * Kinds of metadata generation; only NORMAL_METADATA is generated, MID_TABLE runs under the default ISV.
 */
public enum MetadataGenTypeEnum {
    NORMAL_METADATA, MID_TABLE, EXTEND_METADATA, EXTEND_ENTRY_METADATA
}
