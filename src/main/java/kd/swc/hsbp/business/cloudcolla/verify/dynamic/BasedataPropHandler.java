/*
 * Handles dynamic base-data reference fields for the verification bill. A BasedataProp is always
 * paired with a simple reference-id property named after the field plus "_id". The complex
 * property holds the referenced entity type loaded from EntityMetadataCache, and the id property
 * holds the key. The same pairing is built for a standalone prop, for header registration and for
 * entry registration. createFieldAp and createEntryFieldAp describe the field in the layout with a
 * BasedataField, and createEdit gives a single-select editor bound to the plugin's view.
 */
package kd.swc.hsbp.business.cloudcolla.verify.dynamic;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.hr.hbp.common.util.ReflectUtil;
import kd.swc.hsbp.common.control.SWCFieldAp;

public class BasedataPropHandler implements IDynamicPropHandler {

    @Override
    public DynamicProperty createDynamicProp(String fieldNumber, LocaleString displayName, String baseEntityId, List<ValueMapItem> comboItems) {
        BasedataProp basedataProp = new BasedataProp();
        basedataProp.setName(fieldNumber);
        basedataProp.setDisplayName(displayName);
        basedataProp.setBaseEntityId(baseEntityId);
        basedataProp.setDbIgnore(true);
        basedataProp.setAlias("");
        basedataProp.setDisplayProp("name");
        // baseEntityId must name an entity known to the metadata cache. The type loaded here
        // becomes the complex type that the reference resolves to.
        MainEntityType baseEntity = EntityMetadataCache.getDataEntityType(baseEntityId);
        basedataProp.setComplexType(baseEntity);
        // 基础资料的id
        String keyRef = fieldNumber + "_id";
        DynamicSimpleProperty refIdProp = basedataProp.createRefIDProp();
        refIdProp.setName(keyRef);
        refIdProp.setPrimaryKey(false);
        refIdProp.setDbIgnore(true);
        basedataProp.setRefIdProp(refIdProp);
        basedataProp.setRefIdPropName(keyRef);
        return basedataProp;
    }


    @Override
    public FieldEdit createEdit(DynamicProperty property, AbstractFormPlugin plugin) {
        String name = property.getName();
        BasedataEdit basedataEdit = new BasedataEdit();
        basedataEdit.setId(name);
        basedataEdit.setKey(name);
        basedataEdit.setF7MultipleSelect(false);
        basedataEdit.setView(plugin.getView());
        // 注册基础资料事件
        basedataEdit.addBeforeF7SelectListener((BeforeF7SelectListener) plugin);
        return basedataEdit;
    }


    @Override
    public FieldAp createFieldAp(FieldAp refAp, DynamicProperty property) {
        // Returns null for any other property type, so callers must check the result before using
        // it.
        if (!(property instanceof BasedataProp)) {
            return null;
        }
        BasedataProp prop = (BasedataProp) property;
        String fieldNumber = prop.getName();
        FieldAp result = refAp;
        // A caller-supplied ap is changed in place and returned. Otherwise a new SWCFieldAp is
        // built with the display name in the current locale and update events turned on.
        if (refAp == null) {
            result = new SWCFieldAp.Builder(fieldNumber).setName(property.getDisplayName().getLocaleValue())
                .setFireUpdEvt(true).build();
        }


        result.setQuickAddNew(false);
        result.setF7MultipleSelect(false);
        BasedataField field = new BasedataField();
        field.setName(prop.getDisplayName());
        field.setId(fieldNumber);
        field.setKey(fieldNumber);
        field.setBaseEntityId(prop.getBaseEntityId());
        // The base entity id is used both as the id and as the number of the referenced entity.
        field.setBaseEntityNumber(prop.getBaseEntityId());
        result.setField(field);

        //设置动态字段，刷新
        ReflectUtil.setFieldValue(result, "formMetadata", null);

        return result;
    }


    @Override
    public EntryFieldAp createEntryFieldAp(DynamicProperty property) {
        if (!(property instanceof BasedataProp)) {
            return null;
        }
        BasedataProp prop = (BasedataProp) property;
        String fieldNumber = prop.getName();

        // Unlike createFieldAp, this always builds a new ap. The display name goes on the ap, not
        // on the BasedataField.
        EntryFieldAp fieldAp = new EntryFieldAp();
        fieldAp.setId(fieldNumber);
        fieldAp.setKey(fieldNumber);
        fieldAp.setName(property.getDisplayName());
        fieldAp.setFireUpdEvt(true);
        fieldAp.setQuickAddNew(false);
        fieldAp.setF7MultipleSelect(false);

        BasedataField field = new BasedataField();
        field.setId(fieldNumber);
        field.setKey(fieldNumber);
        field.setBaseEntityId(prop.getBaseEntityId());
        field.setBaseEntityNumber(prop.getBaseEntityId());
        fieldAp.setField(field);

        return fieldAp;
    }

    @Override
    public void createAndRegistryDynamicProps(DynamicProperty property, MainEntityType newMainType) {
        String fieldNumber = property.getName();
        BasedataProp basedataProp = new BasedataProp();
        // property must be a BasedataProp, or this cast throws ClassCastException. Only its name,
        // display name and base entity id are copied into a freshly built prop.
        String baseEntityId = ((BasedataProp) property).getBaseEntityId();
        basedataProp.setName(fieldNumber);
        basedataProp.setDisplayName(property.getDisplayName());
        basedataProp.setBaseEntityId(baseEntityId);
        basedataProp.setDbIgnore(true);
        basedataProp.setAlias("");
        basedataProp.setDisplayProp("name");
        MainEntityType baseEntity = EntityMetadataCache.getDataEntityType(baseEntityId);
        basedataProp.setComplexType(baseEntity);
        String keyRef = fieldNumber + "_id";
        DynamicSimpleProperty refIdProp = basedataProp.createRefIDProp();
        refIdProp.setPrimaryKey(false);
        refIdProp.setName(keyRef);
        refIdProp.setDbIgnore(true);
        basedataProp.setRefIdProp(refIdProp);
        basedataProp.setRefIdPropName(keyRef);
        // Both halves go onto the main type: the id property as a plain property and the base-data
        // prop as a complex one.
        newMainType.addProperty(refIdProp);
        newMainType.registerComplexProperty(basedataProp);
    }

    @Override
    public void createAndRegistryDynamicEntryProps(DynamicProperty property, MainEntityType newMainType) {
        String fieldNumber = property.getName();
        // newMainType must already hold an EntryType keyed "entryentity"; if it doesn't, entryType
        // is null and registration below throws NullPointerException.
        EntryType entryType = (EntryType) newMainType.getAllEntities()
            .get("entryentity");
        String baseEntityId = ((BasedataProp) property).getBaseEntityId();
        BasedataProp basedataProp = new BasedataProp();

        basedataProp.setName(fieldNumber);
        basedataProp.setDisplayName(property.getDisplayName());
        basedataProp.setBaseEntityId(baseEntityId);
        basedataProp.setDbIgnore(true);
        basedataProp.setAlias("");
        basedataProp.setDisplayProp("name");
        MainEntityType baseEntity = EntityMetadataCache.getDataEntityType(baseEntityId);
        basedataProp.setComplexType(baseEntity);
        String keyRef = fieldNumber + "_id";

        DynamicSimpleProperty refIdProp = basedataProp.createRefIDProp();
        refIdProp.setName(keyRef);
        refIdProp.setPrimaryKey(false);
        refIdProp.setDbIgnore(true);
        basedataProp.setRefIdProp(refIdProp);
        basedataProp.setRefIdPropName(keyRef);
        // Here the complex property is registered before its id property, the reverse of the order
        // used for the header.
        entryType.registerComplexProperty(basedataProp);
        entryType.addProperty(refIdProp);
    }
}
