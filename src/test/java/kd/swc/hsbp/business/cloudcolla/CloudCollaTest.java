/*
 * Tests two cloud collaboration helpers. The first test checks that CloudCollaLogHelper writes one
 * log line for a context or a message and writes nothing when the input is null or empty;
 * LogFactory.lastLine holds the last line written. The second test builds five dynamic properties
 * through DynamicPropCreatorFactory and registers them on a bill and its entry with
 * VerifyBillViewHelper. It then checks the field aps and edits the helper makes for each property
 * type.
 */
package kd.swc.hsbp.business.cloudcolla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.CheckBoxEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.MainOrgEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.mvc.form.FormView;
import kd.swc.hsbp.business.SavedRows;
import kd.swc.hsbp.business.cloudcolla.verify.VerifyBillViewHelper;
import kd.swc.hsbp.business.cloudcolla.verify.dynamic.DynamicPropCreatorFactory;
import kd.swc.hsbp.common.control.SWCFieldAp;
import kd.swc.hsbp.common.enums.CloudCollaLogTypeEnum;
import kd.swc.hsbp.common.vo.CollaRuleExecuteContext;

public class CloudCollaTest {
    private final VerifyBillViewHelper helper = VerifyBillViewHelper.getInstance();

    /**
     * It is both a form plugin and a before-F7 listener, so createFieldEdit can register it on the
     * basedata edit (asserted at the end).
     */
    private static class Plugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    }

    @Test
    public void oneLogLinePerContextOrMessage() {
        CollaRuleExecuteContext context = new CollaRuleExecuteContext();
        context.setPersonId(1L);
        context.setEmployeeId(2L);
        context.setOrgMsgRecvCenterNumber("MSG01");
        context.setTaskCenterId(5L);
        context.setActionType("add");
        CloudCollaLogHelper.logCollaMsgForContext(context, CloudCollaLogTypeEnum.RULE_EXECUTE);
        // Fields appear in a fixed order after the type tag. depempid prints as null because the
        // context never sets it.
        assertEquals("INFO " + CloudCollaLogHelper.class.getName() + " - [hr_perchg][cloudcolla_ruleexecute:协作规则执行]"
            + " personid=1, employeeid=2, depempid=null, msgnumber=MSG01, taskcenterid=5, hbss_actiontype=add",
            LogFactory.lastLine);
        CloudCollaLogHelper.logCollaMsgForString("received", CloudCollaLogTypeEnum.MSG_RECEIVE);
        assertTrue(LogFactory.lastLine.endsWith("[cloudcolla_msgreceive:协作消息接收] cloudcolla=received"));

        // Resetting lastLine lets the assertNull below prove that none of the three calls logged.
        LogFactory.lastLine = null;
        CloudCollaLogHelper.logCollaMsgForContext(null, CloudCollaLogTypeEnum.RULE_EXECUTE);
        CloudCollaLogHelper.logCollaMsgForString("", CloudCollaLogTypeEnum.RULE_EXECUTE);
        CloudCollaLogHelper.logCollaMsgForString(null, CloudCollaLogTypeEnum.RULE_EXECUTE);
        assertNull(LogFactory.lastLine);
    }

    /**
     * Picks the creator by the property class's name and gives the property the display name
     * number + " name", for example "dept" gives "dept name".
     */
    private static DynamicProperty prop(Class<?> type, String number, String baseEntityId) {
        return DynamicPropCreatorFactory.create(type.getName()).createDynamicProp(number, new LocaleString(number + " name"),
            baseEntityId, null);
    }

    /**
     * The map shape the helper reads: the property under "prop" and its name under "fieldNumber".
     */
    private static Map<String, Object> field(DynamicProperty prop) {
        Map<String, Object> field = new HashMap<>();
        field.put("prop", prop);
        field.put("fieldNumber", prop.getName());
        return field;
    }

    @Test
    public void dynamicFieldsAreRegisteredAndGetTheirApsAndEdits() throws Exception {
        MainOrgProp org = (MainOrgProp) prop(MainOrgProp.class, "org", "bos_org");
        // The view scheme set here must carry over to the registered property.
        org.setOrgViewScheme("15");
        List<DynamicProperty> props = Arrays.asList(prop(BasedataProp.class, "dept", "bos_org"), org,
            prop(BigIntProp.class, "count", null), prop(BooleanProp.class, "flag", null),
            prop(TextProp.class, "remark", null));
        List<Map<String, Object>> fields = new ArrayList<>();
        for (DynamicProperty p : props) {
            fields.add(field(p));
        }
        // A sixth field whose number is passed in the exclusion set below, so it must not be
        // registered on the bill.
        fields.add(field(prop(TextProp.class, "skipped", null)));
        MainEntityType bill = new MainEntityType("verifybill");
        EntryType entry = new EntryType("entryentity");
        bill.addProperty(new EntryProp("entryentity", entry));
        helper.createAndRegistryDynamicProps(fields, bill, Collections.singleton("skipped"));
        // Only the first five fields are registered on the entry.
        helper.createAndRegistryDynamicEntryProps(fields.subList(0, 5), bill);

        // The basedata and main-org properties also register a companion property with the suffix
        // _id, on both the bill and the entry.
        for (String name : new String[] {"dept", "dept_id", "org", "org_id", "count", "flag", "remark"}) {
            assertTrue(name, bill.getProperty(name) != null && entry.getProperty(name) != null);
        }
        assertNull(bill.getProperty("skipped"));
        assertEquals("15", ((MainOrgProp) bill.getProperty("org")).getOrgViewScheme());
        // dept keeps its exact BasedataProp class and is flagged as not stored. Setting a saved
        // org row on it still lets dept.name resolve to "Sales".
        assertTrue(bill.getProperty("dept").getClass() == BasedataProp.class && bill.getProperty("dept").isDbIgnore());
        DynamicObject row = new DynamicObject(bill);
        row.set("dept", SavedRows.save("bos_org", "name", "Sales"));
        assertEquals("Sales", row.getString("dept.name"));

        FieldAp deptAp = helper.createFieldAp(null, props.get(0));
        assertTrue(deptAp instanceof SWCFieldAp);
        assertEquals("dept", deptAp.getKey());
        assertEquals("dept name", deptAp.getName().getLocaleValue());
        assertTrue(deptAp.isFireUpdEvt());
        assertFalse(deptAp.isQuickAddNew());
        assertEquals("bos_org", ((BasedataField) deptAp.getField()).getBaseEntityNumber());
        // Reflection reads the private formMetadata field to check that an ap created from null
        // has none attached.
        Field formMetadata = FieldAp.class.getDeclaredField("formMetadata");
        formMetadata.setAccessible(true);
        assertNull(formMetadata.get(deptAp));
        FieldAp given = new FieldAp();
        // An ap passed in is returned as the same instance, not replaced.
        assertSame(given, helper.createFieldAp(given, props.get(1)));
        // The big-int property becomes a BigIntField with precision 19.
        assertEquals(19, ((BigIntField) helper.createFieldAp(null, props.get(2)).getField()).getPrecision());
        assertTrue(helper.createFieldAp(null, props.get(3)).getField() instanceof CheckBoxField);
        EntryFieldAp entryAp = helper.createEntryFieldAp("remark", props.get(4));
        assertEquals("remark", entryAp.getField().getKey());
        // Each creator handles only its own property type: the basedata creator returns null for a
        // text property.
        assertNull(DynamicPropCreatorFactory.create(BasedataProp.class.getName()).createFieldAp(null, props.get(4)));

        Plugin plugin = new Plugin();
        plugin.setView(new FormView(new FormShowParameter()));
        // The edit is bound to the plugin's view and lists the plugin as its only before-F7
        // listener.
        BasedataEdit deptEdit = (BasedataEdit) helper.createFieldEdit(props.get(0), plugin);
        assertEquals("dept", deptEdit.getKey());
        assertSame(plugin.getView(), deptEdit.getView());
        assertEquals(Collections.singletonList(plugin), deptEdit.getBeforeF7SelectListeners());
        assertTrue(helper.createFieldEdit(props.get(1), plugin) instanceof MainOrgEdit);
        assertTrue(helper.createFieldEdit(props.get(2), plugin) instanceof DecimalEdit);
        assertTrue(helper.createFieldEdit(props.get(3), plugin) instanceof CheckBoxEdit);
        assertTrue(helper.createFieldEdit(props.get(4), plugin) instanceof TextEdit);
    }
}
