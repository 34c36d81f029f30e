/*
 * Handles dynamic yes/no fields along the same path as the other handlers. A BooleanProp is built
 * from a name and a display name and registered as a simple property on the header or on the
 * "entryentity" entry type. Its layout uses a CheckBoxField, and its editor is a CheckBoxEdit
 * bound to the plugin's view. Every property it creates is dbIgnore with an empty alias, and
 * nothing is shared between calls.
 */
package kd.swc.hsbp.business.cloudcolla.verify.dynamic;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BooleanProp;
import kd.bos.form.field.CheckBoxEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.hr.hbp.common.util.ReflectUtil;
import kd.swc.hsbp.common.control.SWCFieldAp;

public class BooleanPropHandler implements IDynamicPropHandler {

    @Override
    public DynamicProperty createDynamicProp(String fieldNumber, LocaleString displayName, String baseEntityId, List<ValueMapItem> comboItems) {
        BooleanProp booleanProp = new BooleanProp();
        booleanProp.setName(fieldNumber);
        booleanProp.setDisplayName(displayName);
        booleanProp.setDbIgnore(true);
        booleanProp.setAlias("");

        return booleanProp;
    }

    @Override
    public FieldEdit createEdit(DynamicProperty property, AbstractFormPlugin plugin) {
        String name = property.getName();
        // The editor matches the layout's CheckBoxField. Both use the property name as id and key,
        // so they address the same value.
        CheckBoxEdit checkBoxEdit = new CheckBoxEdit();
        checkBoxEdit.setId(name);
        checkBoxEdit.setKey(name);
        checkBoxEdit.setView(plugin.getView());
        return checkBoxEdit;
    }

    @Override
    public FieldAp createFieldAp(FieldAp refAp, DynamicProperty property) {
        // Returns null for any property that is not a BooleanProp.
        if (!(property instanceof BooleanProp)) {
            return null;
        }

        BooleanProp prop = (BooleanProp) property;
        String fieldNumber = prop.getName();
        FieldAp result = refAp;
        // A null ap is replaced with a new SWCFieldAp that shows the locale display name and fires
        // update events. Otherwise the caller's ap is changed in place.
        if (result == null) {
            result = new SWCFieldAp.Builder(fieldNumber).setName(property.getDisplayName().getLocaleValue())
                    .setFireUpdEvt(true).build();
        }

        // A CheckBoxField needs only an id and a key; no precision or entity settings apply to it.
        CheckBoxField field = new CheckBoxField();
        field.setId(fieldNumber);
        field.setKey(fieldNumber);
        result.setField(field);

        //设置动态字段，刷新
        ReflectUtil.setFieldValue(result, "formMetadata", null);
        return result;
    }

    @Override
    public EntryFieldAp createEntryFieldAp(DynamicProperty property) {
        if (!(property instanceof BooleanProp)) {
            return null;
        }

        BooleanProp prop = (BooleanProp) property;
        String fieldNumber = prop.getName();

        // Always builds a new entry ap, with the display name on the ap and update events fired on
        // change.
        EntryFieldAp fieldAp = new EntryFieldAp();
        fieldAp.setId(fieldNumber);
        fieldAp.setKey(fieldNumber);
        fieldAp.setName(property.getDisplayName());
        fieldAp.setFireUpdEvt(true);

        CheckBoxField field = new CheckBoxField();
        field.setId(fieldNumber);
        field.setKey(fieldNumber);
        fieldAp.setField(field);

        return fieldAp;
    }

    @Override
    public void createAndRegistryDynamicProps(DynamicProperty property, MainEntityType newMainType) {
        String fieldNumber = property.getName();
        // A new prop is built rather than the given one being reused; only the name and display
        // name are copied over.
        BooleanProp booleanProp = new BooleanProp();

        booleanProp.setName(fieldNumber);
        booleanProp.setDisplayName(property.getDisplayName());
        booleanProp.setDbIgnore(true);
        booleanProp.setAlias("");
        newMainType.registerSimpleProperty(booleanProp);
    }

    @Override
    public void createAndRegistryDynamicEntryProps(DynamicProperty property, MainEntityType newMainType) {
        String fieldNumber = property.getName();
        // The type must already hold an EntryType keyed "entryentity", or registration throws
        // NullPointerException.
        EntryType entryType = (EntryType) newMainType.getAllEntities().get("entryentity");
        BooleanProp booleanProp = new BooleanProp();
        booleanProp.setName(fieldNumber);
        booleanProp.setDisplayName(property.getDisplayName());
        booleanProp.setDbIgnore(true);
        booleanProp.setAlias("");
        entryType.registerSimpleProperty(booleanProp);
    }

}
