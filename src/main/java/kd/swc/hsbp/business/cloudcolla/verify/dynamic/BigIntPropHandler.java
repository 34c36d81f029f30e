/*
 * Handles dynamic big-integer fields. createDynamicProp and the two registration methods build a
 * BigIntProp from a name and a display name. createFieldAp and createEntryFieldAp describe it in
 * the layout with a BigIntField, and createEdit gives a DecimalEdit bound to the plugin's view.
 * Unlike base data, a big integer needs no companion id property, so each registration is a single
 * registerSimpleProperty call on the header or on the entry type.
 */
package kd.swc.hsbp.business.cloudcolla.verify.dynamic;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BigIntProp;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.hr.hbp.common.util.ReflectUtil;
import kd.swc.hsbp.common.control.SWCFieldAp;

public class BigIntPropHandler implements IDynamicPropHandler {

    /**
     * Precision 19 with scale 0 means whole numbers of up to 19 digits with no fractional part.
     */
    private static final int PRECISION = 19;
    private static final int SCALE = 0;

    @Override
    public DynamicProperty createDynamicProp(String fieldNumber, LocaleString displayName, String baseEntityId, List<ValueMapItem> comboItems) {
        BigIntProp bigIntProp = new BigIntProp();
        bigIntProp.setName(fieldNumber);
        bigIntProp.setDisplayName(displayName);
        bigIntProp.setDbIgnore(true);
        bigIntProp.setPrecision(PRECISION);
        bigIntProp.setScale(SCALE);
        bigIntProp.setAlias("");

        return bigIntProp;
    }

    @Override
    public FieldEdit createEdit(DynamicProperty property, AbstractFormPlugin plugin) {
        String name = property.getName();
        // Numbers are edited through a DecimalEdit. Its id and key both equal the property name,
        // so the edit binds to that field.
        DecimalEdit edit = new DecimalEdit();
        edit.setId(name);
        edit.setKey(name);
        edit.setView(plugin.getView());
        return edit;
    }

    @Override
    public FieldAp createFieldAp(FieldAp refAp, DynamicProperty property) {
        // Returns null for any property that is not a BigIntProp.
        if (!(property instanceof BigIntProp)) {
            return null;
        }

        BigIntProp prop = (BigIntProp) property;
        String fieldNumber = prop.getName();
        FieldAp result = refAp;
        // A passed ap is modified and returned. A null one is replaced with a new SWCFieldAp that
        // shows the locale display name and fires update events.
        if (result == null) {
            result = new SWCFieldAp.Builder(fieldNumber).setName(property.getDisplayName().getLocaleValue())
                .setFireUpdEvt(true).build();
        }

        BigIntField field = new BigIntField();
        field.setId(fieldNumber);
        field.setKey(fieldNumber);
        // Precision and scale follow the property. For example, a prop from createDynamicProp
        // yields a field with precision 19 and scale 0.
        field.setPrecision(prop.getPrecision());
        field.setScale(prop.getScale());
        result.setField(field);

        //设置动态字段，刷新
        ReflectUtil.setFieldValue(result, "formMetadata", null);
        return result;
    }

    @Override
    public EntryFieldAp createEntryFieldAp(DynamicProperty property) {
        if (!(property instanceof BigIntProp)) {
            return null;
        }

        BigIntProp prop = (BigIntProp) property;
        String fieldNumber = prop.getName();

        // Always builds a new entry ap. The display name goes on the ap, and update events fire on
        // change.
        EntryFieldAp fieldAp = new EntryFieldAp();
        fieldAp.setId(fieldNumber);
        fieldAp.setKey(fieldNumber);
        fieldAp.setName(property.getDisplayName());
        fieldAp.setFireUpdEvt(true);

        BigIntField field = new BigIntField();
        field.setId(fieldNumber);
        field.setKey(fieldNumber);
        field.setPrecision(prop.getPrecision());
        field.setScale(prop.getScale());
        fieldAp.setField(field);

        return fieldAp;
    }

    @Override
    public void createAndRegistryDynamicProps(DynamicProperty property, MainEntityType newMainType) {
        String fieldNumber = property.getName();
        // Builds a fresh prop from the source's name and display name and registers it as a simple
        // property of the header type.
        BigIntProp bigIntProp = new BigIntProp();

        bigIntProp.setName(fieldNumber);
        bigIntProp.setDisplayName(property.getDisplayName());
        bigIntProp.setDbIgnore(true);
        bigIntProp.setAlias("");
        newMainType.registerSimpleProperty(bigIntProp);
    }

    @Override
    public void createAndRegistryDynamicEntryProps(DynamicProperty property, MainEntityType newMainType) {
        String fieldNumber = property.getName();
        // The type must already contain an EntryType keyed "entryentity", or the register call
        // below throws NullPointerException.
        EntryType entryType = (EntryType) newMainType.getAllEntities().get("entryentity");
        BigIntProp bigIntProp = new BigIntProp();
        bigIntProp.setName(fieldNumber);
        bigIntProp.setDisplayName(property.getDisplayName());
        bigIntProp.setDbIgnore(true);
        bigIntProp.setAlias("");
        entryType.registerSimpleProperty(bigIntProp);
    }
}
