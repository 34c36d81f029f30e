package kd.swc.hsbp.common.metadata.vo;

import kd.swc.hsbp.common.metadata.enums.NodeHandleTypeEnum;

/**
 * A node to generate (field or container): its number and what to do with it, ADD unless set.
 * An ignored node is neither added nor updated. Equality is identity: params are map keys.
 */
public class NodeParam {
    private String number;
    private NodeHandleTypeEnum nodeHandleTypeEnum = NodeHandleTypeEnum.ADD;
    private boolean ignore;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNodeHandleTypeEnum(NodeHandleTypeEnum nodeHandleTypeEnum) {
        this.nodeHandleTypeEnum = nodeHandleTypeEnum;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public boolean isAdd() {
        return !ignore && nodeHandleTypeEnum == NodeHandleTypeEnum.ADD;
    }

    public boolean isUpdate() {
        return !ignore && nodeHandleTypeEnum == NodeHandleTypeEnum.UPDATE;
    }

    public boolean isDelete() {
        return nodeHandleTypeEnum == NodeHandleTypeEnum.DELETE;
    }
}
