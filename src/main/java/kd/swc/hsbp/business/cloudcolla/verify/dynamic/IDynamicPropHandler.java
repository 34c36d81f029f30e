/*
 * Each implementation covers one property class and is fetched through DynamicPropCreatorFactory.
 * That factory keeps one shared instance per class, so the same handler object serves every caller
 * and every call.
 */
package kd.swc.hsbp.business.cloudcolla.verify.dynamic;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;

/**
 * 核定单动态字段处理：按字段类型创建属性、控件与布局，并注册到动态实体
 */
public interface IDynamicPropHandler {

    /**
     * Every handler receives both baseEntityId and comboItems; a handler's field kind decides
     * which of them it uses.
     */
    DynamicProperty createDynamicProp(String fieldNumber, LocaleString displayName, String baseEntityId,
        List<ValueMapItem> comboItems);

    FieldEdit createEdit(DynamicProperty property, AbstractFormPlugin plugin);

    FieldAp createFieldAp(FieldAp refAp, DynamicProperty property);

    EntryFieldAp createEntryFieldAp(DynamicProperty property);

    void createAndRegistryDynamicProps(DynamicProperty property, MainEntityType newMainType);

    void createAndRegistryDynamicEntryProps(DynamicProperty property, MainEntityType newMainType);
}
