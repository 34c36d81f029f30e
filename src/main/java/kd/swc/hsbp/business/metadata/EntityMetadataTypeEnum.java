package kd.swc.hsbp.business.metadata;

/**
 * Entity tree node types that hold their own Items, compared by name with the node's "Type".
 */
public enum EntityMetadataTypeEnum {
    EntryEntity, SubEntryEntity
}
