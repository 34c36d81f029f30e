/*
 * Supplies the metadata, edit control and layout items for a dynamically added plain text field,
 * on the header or on the entry keyed entryentity. Properties are created with dbIgnore set and an
 * empty alias and are registered as simple properties, while the layout items wrap a TextField
 * keyed by the property name.
 */
package kd.swc.hsbp.business.cloudcolla.verify.dynamic;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.TextProp;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.hr.hbp.common.util.ReflectUtil;
import kd.swc.hsbp.common.control.SWCFieldAp;

public class TextPropHandler implements IDynamicPropHandler {

    /**
     * baseEntityId and comboItems are not used; a text field needs only its name and display name.
     */
    @Override
    public DynamicProperty createDynamicProp(String fieldNumber, LocaleString displayName, String baseEntityId, List<ValueMapItem> comboItems) {
        TextProp textProp = new TextProp();
        textProp.setName(fieldNumber);
        textProp.setDisplayName(displayName);
        textProp.setDbIgnore(true);
        textProp.setAlias("");
        return textProp;
    }

    /**
     * Unlike the org handler, no F7 listener is attached, so the plugin only has to provide the
     * view.
     */
    @Override
    public FieldEdit createEdit(DynamicProperty property, AbstractFormPlugin plugin) {
        String name = property.getName();
        TextEdit textEdit = new TextEdit();
        textEdit.setId(name);
        textEdit.setKey(name);
        textEdit.setView(plugin.getView());
        return textEdit;
    }

    @Override
    public FieldAp createFieldAp(FieldAp refAp, DynamicProperty property) {
        // Returns null for anything but a TextProp.
        if (!(property instanceof TextProp)) {
            return null;
        }
        TextProp prop = (TextProp) property;
        String fieldNumber = prop.getName();
        // A supplied refAp is reused and returned; otherwise a new SWCFieldAp is built with the
        // localized display name and update events on. Either way its formMetadata is then cleared
        // by reflection and its field replaced by a TextField with the same key.
        FieldAp result = refAp;
        if (result == null) {
            result = new SWCFieldAp.Builder(fieldNumber)
                    .setName(property.getDisplayName().getLocaleValue())
                    .setFireUpdEvt(true)
                    .build();
        }
        ReflectUtil.setFieldValue(result, "formMetadata", null);
        TextField field = new TextField();
        field.setId(fieldNumber);
        field.setKey(fieldNumber);
        result.setField(field);
        return result;
    }

    /**
     * Always builds a new EntryFieldAp; the display name stays a LocaleString.
     */
    @Override
    public EntryFieldAp createEntryFieldAp(DynamicProperty property) {
        if (!(property instanceof TextProp)) {
            return null;
        }
        TextProp prop = (TextProp) property;
        String fieldNumber = prop.getName();
        EntryFieldAp fieldAp = new EntryFieldAp();
        fieldAp.setId(fieldNumber);
        fieldAp.setKey(fieldNumber);
        fieldAp.setName(property.getDisplayName());
        fieldAp.setFireUpdEvt(true);
        TextField field = new TextField();
        field.setId(fieldNumber);
        field.setKey(fieldNumber);
        fieldAp.setField(field);
        return fieldAp;
    }

    /**
     * Only the name and display name of the given property are copied into the new TextProp, so
     * its other settings are not carried over.
     */
    @Override
    public void createAndRegistryDynamicProps(DynamicProperty property, MainEntityType newMainType) {
        String fieldNumber = property.getName();
        TextProp textProp = new TextProp();
        textProp.setName(fieldNumber);
        textProp.setDisplayName(property.getDisplayName());
        textProp.setDbIgnore(true);
        textProp.setAlias("");
        newMainType.registerSimpleProperty(textProp);
    }
    @Override
    public void createAndRegistryDynamicEntryProps(DynamicProperty property, MainEntityType newMainType) {
        String fieldNumber = property.getName();
        // The new property is registered on the entity keyed entryentity in newMainType, which
        // must be an EntryType.
        EntryType entryType = (EntryType) newMainType.getAllEntities().get("entryentity");
        TextProp textProp = new TextProp();
        textProp.setName(fieldNumber);
        textProp.setDisplayName(property.getDisplayName());

        textProp.setDbIgnore(true);
        textProp.setAlias("");
        entryType.registerSimpleProperty(textProp);
    }

}
