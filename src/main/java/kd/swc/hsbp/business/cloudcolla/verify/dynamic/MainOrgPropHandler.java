/*
 * Builds the metadata, edit control and layout items for a dynamically added main-organization
 * field that points at a base-data entity, on the header or on the entry keyed entryentity.
 * createDynamicProp makes a standalone property, createEdit, createFieldAp and createEntryFieldAp
 * turn a property into its form control and layout item, and the two createAndRegistry methods
 * rebuild a property and register it on a new MainEntityType. Every variant pairs the
 * object-valued MainOrgProp with a simple id property named fieldNumber plus "_id", and both are
 * marked dbIgnore.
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
import kd.bos.entity.property.MainOrgProp;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MainOrgEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.hr.hbp.common.util.ReflectUtil;
import kd.swc.hsbp.common.control.SWCFieldAp;

public class MainOrgPropHandler implements IDynamicPropHandler {

    /**
     * comboItems is not used; the base entity's type is read from EntityMetadataCache so the
     * property's complex type matches the referenced base data.
     */
    @Override
    public DynamicProperty createDynamicProp(String fieldNumber, LocaleString displayName, String baseEntityId, List<ValueMapItem> comboItems) {
        MainOrgProp mainOrgProp = new MainOrgProp();
        mainOrgProp.setName(fieldNumber);
        mainOrgProp.setDisplayName(displayName);
        mainOrgProp.setBaseEntityId(baseEntityId);
        mainOrgProp.setDbIgnore(true);
        mainOrgProp.setAlias("");
        mainOrgProp.setDisplayProp("name");
        MainEntityType baseEntity = EntityMetadataCache.getDataEntityType(baseEntityId);
        mainOrgProp.setComplexType(baseEntity);
        // For fieldNumber "org" the id property is "org_id"; it holds the selected record's key,
        // is not this entity's primary key, and is linked back by both setRefIdProp and
        // setRefIdPropName.
        String keyRef = fieldNumber + "_id";
        DynamicSimpleProperty refIdProp = mainOrgProp.createRefIDProp();
        refIdProp.setName(keyRef);
        refIdProp.setPrimaryKey(false);
        refIdProp.setDbIgnore(true);
        mainOrgProp.setRefIdProp(refIdProp);
        mainOrgProp.setRefIdPropName(keyRef);
        return mainOrgProp;
    }

    /**
     * Builds a single-select F7 control keyed by the property name. The plugin must also implement
     * BeforeF7SelectListener, otherwise the cast throws ClassCastException.
     */
    @Override
    public FieldEdit createEdit(DynamicProperty property, AbstractFormPlugin plugin) {
        String name = property.getName();
        MainOrgEdit mainOrgEdit = new MainOrgEdit();
        mainOrgEdit.setId(name);
        mainOrgEdit.setKey(name);
        mainOrgEdit.setF7MultipleSelect(Boolean.FALSE);
        mainOrgEdit.setView(plugin.getView());
        mainOrgEdit.addBeforeF7SelectListener((BeforeF7SelectListener) plugin);
        return mainOrgEdit;
    }

    @Override
    public FieldAp createFieldAp(FieldAp refAp, DynamicProperty property) {
        // Any other property type yields null rather than an exception.
        if (!(property instanceof MainOrgProp)) {
            return null;
        }
        MainOrgProp prop = (MainOrgProp) property;
        String fieldNumber = prop.getName();
        // A supplied refAp is changed in place and returned; only when it is null is a new
        // SWCFieldAp built, using the display name in the current locale and with update events
        // on.
        FieldAp result = refAp;
        if (result == null) {
            result = new SWCFieldAp.Builder(fieldNumber)
                    .setName(property.getDisplayName().getLocaleValue())
                    .setFireUpdEvt(true)
                    .build();
        }
        // Clears the private formMetadata field by reflection before the flags and field are
        // replaced.
        ReflectUtil.setFieldValue(result, "formMetadata", null);
        result.setQuickAddNew(Boolean.FALSE);
        result.setF7MultipleSelect(Boolean.FALSE);
        BasedataField field = new BasedataField();
        field.setId(fieldNumber);
        field.setKey(fieldNumber);
        // The base entity id serves as both id and number of the base-data field, so the layout
        // refers to the same entity as the property.
        field.setBaseEntityId(prop.getBaseEntityId());
        field.setBaseEntityNumber(prop.getBaseEntityId());
        result.setField(field);
        return result;
    }

    /**
     * Same settings as createFieldAp, but always on a new EntryFieldAp whose name stays a
     * LocaleString.
     */
    @Override
    public EntryFieldAp createEntryFieldAp(DynamicProperty property) {
        if (!(property instanceof MainOrgProp)) {
            return null;
        }
        MainOrgProp prop = (MainOrgProp) property;
        String fieldNumber = prop.getName();
        EntryFieldAp fieldAp = new EntryFieldAp();
        fieldAp.setId(fieldNumber);
        fieldAp.setKey(fieldNumber);
        fieldAp.setName(property.getDisplayName());
        fieldAp.setFireUpdEvt(true);
        fieldAp.setQuickAddNew(Boolean.FALSE);
        fieldAp.setF7MultipleSelect(Boolean.FALSE);
        BasedataField field = new BasedataField();
        field.setId(fieldNumber);
        field.setKey(fieldNumber);
        field.setBaseEntityId(prop.getBaseEntityId());
        field.setBaseEntityNumber(prop.getBaseEntityId());
        fieldAp.setField(field);
        return fieldAp;
    }

    /**
     * Builds a new MainOrgProp instead of registering the given one. The input must be a
     * MainOrgProp, since it is cast to BasedataProp for the base entity and to MainOrgProp for the
     * org view scheme.
     */
    @Override
    public void createAndRegistryDynamicProps(DynamicProperty property, MainEntityType newMainType) {
        String fieldNumber = property.getName();
        MainOrgProp mainOrgProp = new MainOrgProp();
        String baseEntityId = ((BasedataProp) property).getBaseEntityId();
        mainOrgProp.setName(fieldNumber);
        mainOrgProp.setDisplayName(property.getDisplayName());
        mainOrgProp.setBaseEntityId(baseEntityId);
        mainOrgProp.setDbIgnore(true);
        mainOrgProp.setAlias("");
        mainOrgProp.setDisplayProp("name");
        mainOrgProp.setOrgViewScheme(((MainOrgProp) property).getOrgViewScheme());
        MainEntityType baseEntity = EntityMetadataCache.getDataEntityType(baseEntityId);
        mainOrgProp.setComplexType(baseEntity);
        String keyRef = fieldNumber + "_id";
        DynamicSimpleProperty refIdProp = mainOrgProp.createRefIDProp();
        refIdProp.setPrimaryKey(false);
        refIdProp.setName(keyRef);
        refIdProp.setDbIgnore(true);

        mainOrgProp.setRefIdProp(refIdProp);
        mainOrgProp.setRefIdPropName(keyRef);

        // The id property is added as a plain property and the org property registered as complex,
        // so the new type exposes both fieldNumber and fieldNumber_id.
        newMainType.addProperty(refIdProp);
        newMainType.registerComplexProperty(mainOrgProp);
    }

    /**
     * Requires newMainType to hold an EntryType keyed entryentity; the properties go onto that
     * entry, not the header.
     */
    @Override
    public void createAndRegistryDynamicEntryProps(DynamicProperty property, MainEntityType newMainType) {
        String fieldNumber = property.getName();
        EntryType entryType = (EntryType) newMainType.getAllEntities().get("entryentity");
        String baseEntityId = ((MainOrgProp) property).getBaseEntityId();
        MainOrgProp mainOrgProp = new MainOrgProp();
        mainOrgProp.setName(fieldNumber);
        mainOrgProp.setDisplayName(property.getDisplayName());
        mainOrgProp.setBaseEntityId(baseEntityId);
        mainOrgProp.setDbIgnore(true);
        mainOrgProp.setAlias("");
        mainOrgProp.setDisplayProp("name");
        mainOrgProp.setOrgViewScheme(((MainOrgProp) property).getOrgViewScheme());
        MainEntityType baseEntity = EntityMetadataCache.getDataEntityType(baseEntityId);
        mainOrgProp.setComplexType(baseEntity);
        String keyRef = fieldNumber + "_id";
        DynamicSimpleProperty refIdProp = mainOrgProp.createRefIDProp();
        refIdProp.setName(keyRef);
        refIdProp.setPrimaryKey(false);
        refIdProp.setDbIgnore(true);
        mainOrgProp.setRefIdProp(refIdProp);
        mainOrgProp.setRefIdPropName(keyRef);
        entryType.registerComplexProperty(mainOrgProp);
        entryType.addProperty(refIdProp);
    }

}
