/*
 * Exercises the permission helper on in-memory row and permission stores that setUp clears and
 * then seeds with an app, a bill form, a permission item and three orgs. Each test adds grants,
 * org views, dimension scopes or data rules, then asserts what the helper answers. Org results
 * depend on both a grant and the org view picked for the app or entity. A grant made with a null
 * list reads back as unrestricted, mostly as null or as an always-true filter.
 */
package kd.swc.hsbp.business.servicehelper;

import static kd.swc.hsbp.business.TestRows.save;
import static kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.PermStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class SWCPermissionServiceHelperTest {
    /**
     * Current user set in the request context; the overloads without a user id answer for this
     * user, as hasPerm(APP, BILL, MODIFY) shows after the grant to USER.
     */
    private static final long USER = 7L;
    private static final String APP = "app1";
    private static final String APP_NUM = "hsas";
    private static final String BILL = "test_bill";
    /**
     * MODIFY is seeded in setUp with number modify_item and is the item of BILL's modify
     * operation; VIEW_ITEM is the item that the user-less employee-group lookup reads.
     */
    private static final String VIEW_ITEM = "47150e89000000ac";
    private static final String MODIFY = "4715a0df000000ac";
    private Object form;
    private Long o1;
    private Long o2;
    private Long o3;

    @Before
    public void setUp() {
        // Clearing both stores keeps the rows, grants, super users and rules of earlier tests out,
        // so USER starts each test with no permission.
        DataStore.clear();
        PermStore.clear();
        RequestContext.get().setCurrUserId(USER);
        save("bos_devportal_bizapp", "id", APP, "number", APP_NUM);
        form = save("bos_formmeta", "number", BILL, "name", "测试单据", "bizappid", APP);
        save("perm_permitem", "id", MODIFY, "number", "modify_item");
        o1 = (Long) save("bos_org", "number", "O1");
        o2 = (Long) save("bos_org", "number", "O2");
        o3 = (Long) save("bos_org", "number", "O3");
        RequestContext.get().setOrgId(o1);
    }

    /**
     * Saves an org view with the given number and one structure row per org, which makes those
     * orgs members of that view.
     */
    private static void view(String number, Long... orgs) {
        Object view = save("bos_org_viewschema", "number", number);
        for (Long org : orgs) {
            save("bos_org_structure", "view", view, "org", org);
        }
    }

    private static Set<Object> set(Object... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    public void permissionItemChecksForAUser() {
        // modify_item is resolved to MODIFY, so the check turns true after the grant, with or
        // without the app id.
        assertFalse(hasPermByPermItemNum(USER, BILL, "modify_item"));
        PermStore.grant(USER, APP, BILL, MODIFY, Arrays.asList(o1, o3));
        assertTrue(hasPermByPermItemNum(USER, BILL, "modify_item"));
        assertTrue(hasPermByPermItemNum(USER, APP, BILL, "modify_item"));
        assertTrue(hasPerm(APP, BILL, MODIFY));
        assertFalse(hasViewPermission(APP, BILL));
        view("11", o1, o2);
        // Org checks need both a grant and membership in view 11: o1 has both, o2 only the
        // membership, o3 only the grant. Once USER is a super user, the check passes for o2 as
        // well.
        assertTrue(hasPermission(USER, o1, APP, BILL, MODIFY));
        assertFalse(hasPermission(USER, o2, APP, BILL, MODIFY));
        assertFalse(hasPermission(USER, o3, APP, BILL, MODIFY));
        assertFalse(isSuperUser());
        PermStore.addSuperUser(USER);
        assertTrue(isSuperUser());
        assertTrue(hasViewPermission(APP, BILL));
        assertTrue(hasPermission(USER, o2, APP, BILL, MODIFY));
    }

    @Test
    public void unknownFormOrItemThrowsAndABlankAppFallsBackToTheUnitRelation() {
        try {
            hasPermByPermItemNum(USER, "nosuchform", "modify_item");
            fail();
        } catch (KDBizException e) {
            assertEquals("nosuchform页面不存在。", e.getMessage());
        }
        try {
            hasPermByPermItemNum(USER, APP, BILL, "nosuchitem");
            fail();
        } catch (KDBizException e) {
            assertEquals("nosuchitem权限项不存在。", e.getMessage());
        }
        // With a blank bizappid the helper takes the app from the unit-relation row, so the grant
        // made under app2 is the one that applies.
        Object bdForm = save("bos_formmeta", "number", "test_bd", "bizappid", "");
        save("bos_devportal_unitrelform", "form", bdForm, "bizapp", "app2");
        PermStore.grant(USER, "app2", "test_bd", MODIFY, null);
        assertTrue(hasPerm(USER, "test_bd", MODIFY));
    }

    @Test
    public void operationPermissionAndNoPermissionTexts() {
        // The one-argument tip quotes the operation name and drops it when the name is blank; the
        // two-argument tip names both form and operation and falls back to the generic text when
        // the operation is null.
        assertEquals("无操作权限，请联系管理员。", getNoPermTips(""));
        assertEquals("无“审核”操作权限，请联系管理员。", getNoPermTips("审核"));
        assertEquals("无操作权限，请联系管理员。", getNoPermTips("员工档案", null));
        assertEquals("无“员工档案”的“修改”权限，请联系管理员。", getNoPermTips("员工档案", "修改"));
        assertEquals(MODIFY, getPermissionOfDataEntityOperate(BILL, "modify"));
        assertNull(getPermissionOfDataEntityOperate(BILL, "refresh"));
        assertNull(getPermissionOfDataEntityOperate(BILL, ""));
        FormView view = new FormView(new FormShowParameter());
        // With no grant the check returns false and adds one error notification built from the
        // form name. An operation without an item, such as refresh, passes. An operation key the
        // metadata lacks throws.
        assertFalse(checkEntityOperatePerm(view, APP, BILL, "modify"));
        assertEquals(Collections.singletonList("无“测试单据”的“修改”权限，请联系管理员。"), view.getErrorNotifications());
        assertTrue(checkEntityOperatePerm(view, APP, BILL, "refresh"));
        PermStore.grant(USER, APP, BILL, MODIFY, null);
        assertTrue(checkEntityOperatePerm(view, APP, BILL, "modify"));
        try {
            checkEntityOperatePerm(view, APP, BILL, "nosuchop");
            fail();
        } catch (KDBizException e) {
            assertEquals("实体test_bill的操作nosuchop对应的元数据不存在。", e.getMessage());
        }
    }

    @Test
    public void permittedBusinessOrgsFollowTheOrgViewOfTheEntityOrApp() {
        PermStore.grant(USER, APP, BILL, MODIFY, Arrays.asList(o1, o2, o3));
        view("11", o1);
        view("15", o2);
        view("20", o3);
        assertEquals(Arrays.asList(o1), getPermOrgs(APP, BILL, MODIFY).getHasPermOrgs());
        // The current org o1 is returned when it is a member of the requested view; for view 15
        // the result is 0, not null.
        assertEquals(o1, getCurUserHasPermOrg("11", APP, BILL, MODIFY));
        assertEquals(Long.valueOf(0L), getCurUserHasPermOrg("15", APP, BILL, MODIFY));
        // An enabled app business type in status C with control function 20 moves the app to view
        // 20, so o3 is returned instead of o1.
        save("bos_org_biz", "id", "20", "number", "20");
        Object type = save("hbss_bussinesstype", "controlfuntype", "20");
        save("hbss_appbusinesstype", "app", APP, "enable", "1", "status", "C", "businesstype", type);
        assertEquals(Arrays.asList(o3), getPermOrgs(APP, BILL, MODIFY).getHasPermOrgs());
        // An entity-specific function on the form outranks the app's business type: function 15
        // gives o2.
        save("bos_org_biz", "id", "15", "number", "15");
        save("hrcs_entityspecfunc", "entity", form, "bucafunc", "15");
        assertEquals(Arrays.asList(o2), getPermOrgs(APP, BILL, MODIFY).getHasPermOrgs());
        // The filter puts the permitted orgs on createorg, while getUserHasPermOrgs ignores views
        // and lists every org granted to the user.
        assertEquals("createorg in " + Arrays.asList(o2), getOrgFilterByOrgPerm(APP, BILL, MODIFY, "test_bd").toString());
        assertEquals(Arrays.asList(o1, o2, o3), getUserHasPermOrgs(USER));

        // A grant with a null org list is unrestricted: hasAllOrgPerm is true, and both the org
        // filter and the user's org list come back null.
        PermStore.grant(USER, APP, BILL, VIEW_ITEM, null);
        assertTrue(getPermOrgs(USER, APP, BILL).hasAllOrgPerm());
        assertNull(getOrgFilterByOrgPerm(APP, BILL, VIEW_ITEM, "test_bd"));
        assertNull(getUserHasPermOrgs(USER));
        // The current org is still checked against view 11, so o1 is returned; after switching to
        // o2 the result is 0.
        assertEquals(o1, getCurUserHasPermOrg("11", APP, BILL, VIEW_ITEM));
        RequestContext.get().setOrgId(o2);
        assertEquals(Long.valueOf(0L), getCurUserHasPermOrg("11", APP, BILL, VIEW_ITEM));
    }

    @Test
    public void authorizedAdminOrgsAndTheirCompanies() {
        assertEquals(Collections.emptySet(), getAdminOrgSetByPermItem(APP, BILL, MODIFY, "adminorg"));
        Object company = save("haos_adminorghr", "number", "C");
        Object d1 = save("haos_adminorghr", "number", "D1", "company", company);
        Object d2 = save("haos_adminorghr", "number", "D2", "company", company);
        Object d3 = save("haos_adminorghr", "number", "D3");
        PermStore.grantDim(USER, APP, BILL, MODIFY, "adminorg", Arrays.asList(d1, d2, d3));
        // The granted admin orgs come back as the exact id set from both the plain and the F7
        // variant, and the scope is not marked as all orgs. D3 has no company, so C is the only
        // company found.
        assertEquals(set(d1, d2, d3), getAdminOrgSetByPermItem(APP, BILL, MODIFY, "adminorg"));
        assertEquals(set(d1, d2, d3), getAuthorizedAdminOrgsF7(USER, APP, BILL, MODIFY, "adminorg"));
        assertFalse(getAuthorizedAdminOrgs(APP, BILL, MODIFY, "adminorg").isHasAllOrgPerm());
        assertEquals(set(company), getAllCompanyByDpt(APP, BILL, MODIFY, "adminorg"));

        // A null value list makes the scope unrestricted, which shows as null. The company lookup
        // still yields only C, the one company any saved admin org references.
        PermStore.grantDim(USER, APP, BILL, MODIFY, "adminorg", null);
        assertNull(getAdminOrgSetByPermItem(USER, APP, BILL, MODIFY, "adminorg"));
        assertEquals(set(company), getAllCompanyByDpt(APP, BILL, MODIFY, "adminorg"));
    }

    @Test
    public void dimensionScopesAndTheAppsEmployeeGroups() {
        // The granted values are trimmed and parsed, so " 2" becomes 2L. Dimensions with no grant
        // give an empty set rather than null.
        PermStore.grantDim(USER, APP, BILL, VIEW_ITEM, "empgroup", Arrays.asList(" 2", "3", "4"));
        assertEquals(set(2L, 3L, 4L), getEmpgrpSetByPermItem(APP, BILL));
        assertEquals(Collections.emptySet(), getPayrollGrpSetByPermItem(APP, BILL, VIEW_ITEM));
        assertEquals(Collections.emptySet(), getTaxUnitSetByPermItem(APP, "nosuchentity", VIEW_ITEM));
        assertNull(getEmpgrpSetByPermItemAndApp(APP_NUM, APP, BILL));
        for (long group = 1; group <= 3; group++) {
            save("hbss_empgroup", "id", group, "app", APP_NUM);
        }
        save("hbss_empgroup", "id", 5L, "app", "other");
        // Only groups of app hsas are listed, so group 5 is left out. Before any group existed,
        // the intersecting lookup gave null; now the granted {2, 3, 4} intersected with {1, 2, 3}
        // gives {2, 3}.
        assertEquals(Arrays.asList(1L, 2L, 3L), getEmpgroupByAppNumber(APP_NUM));
        assertEquals(set(2L, 3L), getEmpgrpSetByPermItemAndApp(APP_NUM, APP, BILL));
        // After an unrestricted grant, the plain lookup returns null and the app lookup returns
        // all of the app's groups.
        PermStore.grantDim(USER, APP, BILL, VIEW_ITEM, "empgroup", null);
        assertNull(getEmpgrpSetByPermItem(APP, BILL));
        assertEquals(set(1L, 2L, 3L), getEmpgrpSetByPermItemAndApp(APP_NUM, APP, BILL));
    }

    @Test
    public void dataRuleFilters() {
        // No grant gives null; a grant with no stored rule gives a list whose first filter is the
        // always-true 1 = 1.
        assertNull(getAuthorizedDataRuleQFilter(APP, BILL, MODIFY));
        PermStore.grant(USER, APP, BILL, MODIFY, null);
        assertEquals("1 = 1", getAuthorizedDataRuleQFilter(APP, BILL, MODIFY).get(0).toString());
        QFilter rule = new QFilter("billstatus", "=", "C");
        PermStore.setRule(PermStore.key("rule", USER, APP, BILL, MODIFY), rule);
        // A stored rule comes back as the same instance when reached through operation key modify.
        // An unknown entity gives null, and a super user still gets 1 = 1.
        assertSame(rule, getAuthorizedDataRuleQFilterByOpKey(APP, BILL, "modify").get(0));
        assertNull(getAuthorizedDataRuleQFilterByOpKey(APP, "nosuchentity", "modify"));
        PermStore.addSuperUser(USER);
        assertEquals("1 = 1", getAuthorizedDataRuleQFilter(USER, APP, BILL, MODIFY).get(0).toString());
        assertNull(getDataRuleForBdProp(APP, BILL, "bd"));
        QFilter bdRule = new QFilter("number", "like", "A%");
        PermStore.setRule(PermStore.key("bdprop", USER, APP, BILL, "bd", "47156aff000000ac"), bdRule);
        assertSame(bdRule, getDataRuleForBdProp(APP, BILL, "bd"));
    }

    @Test
    public void withdrawnFunctionRightPromptsOrThrows() {
        FormShowParameter param = new FormShowParameter();
        param.setFormId(BILL);
        FormView view = new FormView(param);
        assertFalse(checkCancelFunctionRight(view, true, false));
        assertFalse(checkCancelDataRight(null));
        param.setCancelRight(1);
        // With the cancel-right flag set, the combined check returns true and shows a confirm that
        // names the form, with callback SWC_COMMON_RIGHT_001. The throwing variant called with
        // false raises a message without the form name.
        assertTrue(checkCancelDataAndFunctionRight(view, true));
        assertEquals("您在\"测试单据\"页面的功能权限已变更，请重新打开页面。", view.getConfirmMessage());
        assertEquals("SWC_COMMON_RIGHT_001", view.getConfirmCallBack().getCallBackId());
        try {
            checkCancelDataAndFunctionRightWithException(view, false);
            fail();
        } catch (KDBizException e) {
            assertEquals("您在页面的功能权限已变更，请重新打开页面。", e.getMessage());
        }
    }

    /**
     * Bill parameter for BILL with the given pk and MODIFY as its item, which picks the data rule
     * stored for MODIFY.
     */
    private static BillShowParameter billParam(Object pk) {
        BillShowParameter param = new BillShowParameter();
        param.setFormId(BILL);
        param.setPkId(pk);
        param.setPermissionItemId(MODIFY);
        return param;
    }

    @Test
    public void withdrawnDataRightFlagsTheViewAndPromptsOrThrows() {
        PermStore.setRule(PermStore.key("rule", USER, APP, BILL, MODIFY), new QFilter("billstatus", "=", "C"));
        BillShowParameter allowed = billParam(save(BILL, "billstatus", "C", "number", "N1"));
        // Under the billstatus C rule, a row that passes and a pk with no saved row are not
        // treated as withdrawn, while a row in status A is.
        assertFalse(checkCancelDataRight(new FormView(allowed)));
        assertFalse(checkCancelDataRight(new FormView(billParam(999L))));
        BillShowParameter denied = billParam(save(BILL, "billstatus", "A"));
        FormView view = new FormView(denied);
        assertTrue(checkCancelDataRight(view));
        // A failing row also sets the flag on its parameter and confirms with callback
        // SWC_COMMON_RIGHT_002.
        assertTrue(denied.isCancelDataRight());
        assertEquals("您的数据权限已变更，请重新打开页面。", view.getConfirmMessage());
        assertEquals("SWC_COMMON_RIGHT_002", view.getConfirmCallBack().getCallBackId());

        // The child's own row passes the rule, yet once it is shown from the flagged view the
        // throwing variant raises.
        BillShowParameter child = billParam(allowed.getPkId());
        view.showForm(child);
        try {
            checkCancelDataRight(new FormView(child), true);
            fail();
        } catch (KDBizException e) {
            assertEquals("您的数据权限已变更，请重新打开页面。", e.getMessage());
        }

        // For a parameter that carries a check-right app id, the operation rule admitting only N1
        // is ignored until specialDataRuleDisable.on is set. The finally clears the property again
        // for later tests.
        BillShowParameter special = billParam(save(BILL, "billstatus", "C", "number", "N2"));
        special.setCheckRightAppId(APP_NUM);
        PermStore.setRule(PermStore.key("oprule", APP, BILL, "modify"), new QFilter("number", "=", "N1"));
        assertFalse(checkCancelDataRight(new FormView(special)));
        System.setProperty("specialDataRuleDisable.on", "true");
        try {
            assertTrue(checkCancelDataRight(new FormView(special)));
            assertFalse(checkCancelDataRight(new FormView(billParam(allowed.getPkId()))));
        } finally {
            System.clearProperty("specialDataRuleDisable.on");
        }
    }

    private static DynamicObject bill(Long org, Object bd) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(BILL);
        bill.set("org", org);
        bill.set("bd", bd);
        return bill;
    }

    @Test
    public void baseDataAnOrgMayUse() {
        Long b1 = (Long) save("test_bd", "number", "B1");
        Long b2 = (Long) save("test_bd", "number", "B2");
        Long b3 = (Long) save("test_bd", "number", "B3");
        // b1 is usable by o1 and b2 by o2; b3 gets a null org list, and o1 is shown able to use it
        // below.
        BaseDataServiceHelper.assignUseOrgs("test_bd", b1, Collections.singletonList(o1));
        BaseDataServiceHelper.assignUseOrgs("test_bd", b2, Collections.singletonList(o2));
        BaseDataServiceHelper.assignUseOrgs("test_bd", b3, null);
        // Each bd is checked against the org of its own bill: (o2, b2) and (o1, b1) pass, (o1, b2)
        // fails, and a null bd is skipped, which gives {b1, b2}.
        assertEquals(set(b1, b2), getValidBaseDataEntityIds(Arrays.asList(bill(o1, b2), bill(o2, b2), bill(o1, b1),
            bill(o1, null)), "org", "bd", null));
        DynamicObject withEntries = bill(o1, null);
        withEntries.getDynamicObjectCollection("entryentity").addNew().set("bd", b2);
        withEntries.getDynamicObjectCollection("entryentity").addNew().set("bd", b3);
        // With an entry name, bd is read from each entry row and checked against the header org
        // o1, so only b3 survives. An org field that does not exist yields an empty set.
        assertEquals(set(b3), getValidBaseDataEntityIds(Arrays.asList(withEntries), "org", "bd", "entryentity"));
        assertTrue(getValidBaseDataEntityIds(Arrays.asList(withEntries), "nosuchorg", "bd", null).isEmpty());

        assertEquals(set(b1, b3), queryBaseDataUseOrgSet("test_bd", o1, null));
        assertEquals(set(b1), queryBaseDataUseOrgSet("test_bd", o1, new HashSet<>(Arrays.asList(b1, b2))));
        assertTrue(queryBaseDataUseOrgSet("", o1, null).isEmpty());
        Map<Long, Set<Long>> limits = new HashMap<>();
        limits.put(o1, null);
        limits.put(o2, Collections.singleton(b1));
        // A null limit for o1 means no limit, giving {b1, b3}, while o2 limited to b1 gets nothing
        // because b1 is not assigned to o2.
        Map<Long, Set<Long>> byOrg = queryBaseDataByOrgMap("test_bd", limits);
        assertEquals(set(b1, b3), byOrg.get(o1));
        assertEquals(set(), byOrg.get(o2));
        byOrg = queryBaseDataByOrgSet("test_bd", new HashSet<>(Arrays.asList(o1, o2)), Collections.singleton(b2));
        assertEquals(set(), byOrg.get(o1));
        assertEquals(set(b2), byOrg.get(o2));
    }
}
