package kd.swc.hsbp.common.metadata.enums;

/**
 * What generation does with a node: add it, update the existing one, or delete it.
 */
public enum NodeHandleTypeEnum {
    ADD, UPDATE, DELETE
}
