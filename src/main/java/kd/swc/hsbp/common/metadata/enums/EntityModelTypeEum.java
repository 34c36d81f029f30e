package kd.swc.hsbp.common.metadata.enums;

/**
 * Model types of a generated form, compared by name with BaseParam.getModelType().
 */
public enum EntityModelTypeEum {
    BaseFormModel, BillFormModel
}
