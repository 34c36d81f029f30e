/*
 * Routes every dynamic-field operation for a verification bill to a per-type IDynamicPropHandler.
 * DynamicPropCreatorFactory picks the handler from the runtime class name of the DynamicProperty,
 * so a BasedataProp and a BooleanProp reach different handlers. Callers use the shared instance to
 * register header or entry properties on a new MainEntityType and to build the matching field aps
 * and edits. The helper keeps no state of its own.
 */
package kd.swc.hsbp.business.cloudcolla.verify;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hsbp.business.cloudcolla.verify.dynamic.DynamicPropCreatorFactory;
import kd.swc.hsbp.business.cloudcolla.verify.dynamic.IDynamicPropHandler;

import org.apache.commons.collections.MapUtils;

public class VerifyBillViewHelper {

    // ---单例模式类加载策略----start----
    private static class Load {
        private static final VerifyBillViewHelper INSTANCE = new VerifyBillViewHelper();
    }

    public static VerifyBillViewHelper getInstance() {
        return Load.INSTANCE;
    }

    private VerifyBillViewHelper() {
    }
    // 单例模式类加载策略----end----

    /**
     * 数据字段配置
     */
    public FieldAp createFieldAp(FieldAp fieldAp, DynamicProperty property) {
        // property must be non-null, since getClass is called on it. refAp may be null; the
        // handlers shown then build a new ap.
        IDynamicPropHandler handler = DynamicPropCreatorFactory.create(property.getClass().getName());
        return handler.createFieldAp(fieldAp, property);
    }

    /**
     * 分录字段配置
     */
    public EntryFieldAp createEntryFieldAp(String fieldNumber, DynamicProperty property) {
        IDynamicPropHandler handler = DynamicPropCreatorFactory.create(property.getClass().getName());
        return handler.createEntryFieldAp(property);
    }

    /**
     * 注册数据动态字段
     */
    public void createAndRegistryDynamicProps(List<Map<String, Object>> fields, MainEntityType newMainType, Set<String> ignoreKeySet) {
        // Each map must hold the DynamicProperty under "prop". "fieldNumber" is read only for this
        // skip check, and MapUtils.getString returns null when that key is absent.
        for (Map<String, Object> field : fields) {
            if (!CollectionUtils.isEmpty(ignoreKeySet) && ignoreKeySet.contains(MapUtils.getString(field, "fieldNumber"))) {
                continue;
            }
            // A value that is not a DynamicProperty throws ClassCastException here, and a missing
            // one throws NullPointerException on getClass in the next line.
            DynamicProperty property = (DynamicProperty) field.get("prop");
            IDynamicPropHandler creator = DynamicPropCreatorFactory.create(property.getClass().getName());
            creator.createAndRegistryDynamicProps(property, newMainType);
        }
    }

    /**
     * 注册数据动态字段
     */
    public void createAndRegistryDynamicProps(List<Map<String, Object>> fields, MainEntityType newMainType) {
        // With an empty ignore set, the isEmpty check short-circuits, so every field is
        // registered.
        createAndRegistryDynamicProps(fields, newMainType, Collections.emptySet());
    }

    public FieldEdit createFieldEdit(DynamicProperty property, AbstractFormPlugin plugin) {
        IDynamicPropHandler handler = DynamicPropCreatorFactory.create(property.getClass()
            .getName());
        return handler.createEdit(property, plugin);
    }

    /**
     * 注册分录动态字段
     */
    public void createAndRegistryDynamicEntryProps(List<Map<String, Object>> fields, MainEntityType newMainType) {
        // There is no ignore set here, so every listed field is handed to its handler for the
        // entry entity.
        for (Map<String, Object> field : fields) {
            DynamicProperty property = (DynamicProperty) field.get("prop");
            IDynamicPropHandler handler = DynamicPropCreatorFactory.create(property.getClass().getName());
            handler.createAndRegistryDynamicEntryProps(property, newMainType);
        }
    }

}
