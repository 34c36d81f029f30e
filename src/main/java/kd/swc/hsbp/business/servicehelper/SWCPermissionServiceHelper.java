/*
 * Wraps the platform permission services and the remote hrcs permission services so that salary
 * code can ask three kinds of question: whether a user holds a permission item, which
 * organisations or dimension values the user may touch, and which data-rule filters apply. Most
 * entry points take the user from RequestContext. They then either call PermissionServiceHelper
 * directly or invoke a remote service through SWCMServiceUtils and turn the result into ID sets.
 * In those sets null usually means "all" and an empty set means "none". A second group checks an
 * open form view and, when function or data rights were withdrawn, marks the view and either
 * throws or shows a confirm box. A third group narrows base data to what an organisation may use;
 * the class keeps no state beyond its logger.
 */
package kd.swc.hsbp.business.servicehelper;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.cache.SuperUserCache;
import kd.bos.permission.cache.util.PermCommonUtil;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.util.ConfigurationUtil;
import kd.bos.utils.DbTypeConverter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.DimValueResult;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.common.enums.SWCErrorInfoEnum;
import kd.swc.hsbp.common.util.SWCMServiceUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.apache.commons.collections.MapUtils;

/**
 * 权限相关服务辅助类
 */
public class SWCPermissionServiceHelper {

    /**
     * Shared logger. It records a failed dimension call, failed operation-metadata lookups and the
     * three outcomes of the data-rule filter method.
     */
    private static Log logger = LogFactory.getLog(SWCPermissionServiceHelper.class);

    /**
     * 当前用户是否为超级用户
     */
    public static boolean isSuperUser() {
        // Reads the numeric current-user id from the request context, so the check always applies
        // to whoever is running the request.
        long currUserId = RequestContext.get().getCurrUserId();
        return SuperUserCache.isSuperUser(currUserId);
    }

    /**
     * 判断指定用户是否有指定应用/实体/权限项/组织的权限
     *
     * @param userId 用户Id
     * @param orgId 操作组织
     * @param appId 应用Id
     * @param entityNum 实体编号
     * @param permItemId 权限项Id
     * @return 是否有权限
     */
    public static boolean hasPermission(Long userId, Long orgId, String appId, String entityNum,
        String permItemId) {
        // Resolves the org view type through getEntityOrAppFuncId first, which costs up to two
        // extra queries on every call.
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userId,
            getEntityOrAppFuncId(appId, entityNum), appId, entityNum, permItemId);
        // When the user holds every organisation, orgId is never looked at, so even an org outside
        // the normal range returns true.
        if (result.hasAllOrgPerm()) {
            return true;
        }
        List<Long> orgIds = result.getHasPermOrgs();
        // The list holds boxed Longs and contains() compares them with equals, so large ids match
        // by value, not by reference.
        return orgIds.contains(orgId);
    }

    /**
     * 基于当前用户获取有数据操作权限的组织
     *
     * @param appId 应用Id
     * @param entityNum 实体编号
     * @return HasPermOrgResult
     */
    public static HasPermOrgResult getPermOrgs(String appId, String entityNum, String permItemId) {
        // Resolves the view type from the entity and app, then hands it to the four-argument
        // overload, which only adds the current user.
        return getPermOrgs(getEntityOrAppFuncId(appId, entityNum), appId, entityNum, permItemId);
    }

    /**
     * 基于当前用户获取有数据操作权限的组织
     *
     * @param orgViewType 组织视图类型
     * @param appId 应用Id
     * @param entityNum 实体编号
     * @return HasPermOrgResult
     */
    @SdkDeprecated
    public static HasPermOrgResult getPermOrgs(String orgViewType, String appId, String entityNum,
        String permItemId) {
        // Unlike the other overloads, the caller supplies the view type here, so no entity or app
        // lookup happens; getCurUserHasPermOrg relies on this.
        long userId = RequestContext.get().getCurrUserId();
        return PermissionServiceHelper.getAllPermOrgs(userId, orgViewType, appId, entityNum,
            permItemId);
    }

    /**
     * 基于当前用户获取有数据操作权限的组织，缺省为普通查看
     *
     * @param appId 应用Id
     * @param entityNum 实体编号
     * @return HasPermOrgResult
     */
    public static HasPermOrgResult getPermOrgs(String appId, String entityNum) {
        long userId = RequestContext.get().getCurrUserId();
        // Same view-type resolution as the two-argument overload below, but with a hard-coded
        // permission item id instead of one from the caller.
        return PermissionServiceHelper.getAllPermOrgs(userId, getEntityOrAppFuncId(appId, entityNum),
            appId, entityNum, "47150e89000000ac");
    }

    /**
     * Picks the org view type in three tiers. It first looks for an entity-specific function
     * number in hrcs_entityspecfunc, then for the app's business-type control function id, and
     * finally uses the literal "11". For example, an entity with no special row in an app with one
     * enabled, status-C business type yields that business type's control function id.
     */
    private static String getEntityOrAppFuncId(String appId, String entityNum) {
        HRBaseServiceHelper specfuncHelper = new HRBaseServiceHelper("hrcs_entityspecfunc");
        QFilter filter = new QFilter("entity.number", "=", entityNum);
        DynamicObject specfuncDy = specfuncHelper.queryOne("bucafunc.number",
            new QFilter[]{filter});
        String orgViewType = null;
        if (specfuncDy != null) {
            orgViewType = specfuncDy.getString("bucafunc.number");
        }
        // The empty test covers both a missing row and a row whose function number is blank, so
        // either case falls through to the app tier.
        if (SWCStringUtils.isEmpty(orgViewType)) {
            orgViewType = getAppFuncId(appId);
        }
        if (SWCStringUtils.isEmpty(orgViewType)) {
            // The last tier means the method never returns null or empty, so the permission
            // service always receives a view type.
            orgViewType = "11";
        }
        return orgViewType;
    }

    /**
     * Looks up the app's business type with three conditions: the app matches, enable is "1" and
     * status is "C". The value returned is the control function type's id, whereas the entity tier
     * returns a number.
     */
    private static String getAppFuncId(String appId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hbss_appbusinesstype");
        QFilter[] qFilters = {new QFilter("app", "=", appId), new QFilter("enable",
            "=", "1"),
            new QFilter("status", "=", "C")};
        DynamicObject dyno = helper.queryOne("businesstype.controlfuntype", qFilters);
        // Null tells getEntityOrAppFuncId to fall back to its fixed default.
        if (dyno == null) {
            return null;
        }
        return dyno.getString("businesstype.controlfuntype.id");
    }

    /**
     * 基于指定的用户获取有数据操作权限的组织，缺省为普通查看
     *
     * @param appId 应用Id
     * @param entityNum 实体编号
     * @return HasPermOrgResult
     */
    public static HasPermOrgResult getPermOrgs(Long userId, String appId, String entityNum) {
        // Performs the same resolution as the current-user version but for an explicit user, with
        // the same hard-coded permission item id.
        return PermissionServiceHelper.getAllPermOrgs(userId,
            getEntityOrAppFuncId(appId, entityNum), appId, entityNum, "47150e89000000ac");
    }

    /**
     * 获取用户有权限的组织范围
     * 有全部组织权限时返回null
     *
     * @param userId 用户ID
     * @return 组织ID集合
     */
    public static List<Long> getUserHasPermOrgs(Long userId) {
        // Asks for the user's organisations with no app, entity or permission item, so the scope
        // spans every function the user holds.
        HasPermOrgResult result = PermissionServiceHelper.getUserHasPermOrgs(userId);
        if (result.hasAllOrgPerm()) {
            // 全部组织权限时返回null，调用方需注意
            return null;
        }
        // The list comes straight from the platform result. When the user lacks all-org access,
        // the caller gets whatever list the service built.
        return result.getHasPermOrgs();
    }

    /**
     * 判断用户是否拥有某个业务对象某个权限项的权限
     *
     * @param userId 用户id
     * @param entityName 业务单据编码
     * @param permItemNum 权限项编码
     * @return 是否有权限
     */
    public static boolean hasPermByPermItemNum(final long userId, final String entityName, String permItemNum) {
        // 获取实体的appId
        String bizAppId = "";
        // Resolves two things before the real check: the entity's app from bos_formmeta, and the
        // permission item id from its number. A missing form or a missing item raises
        // KDBizException with a localized message instead of returning false.
        QFilter[] filters = new QFilter[]{new QFilter("number", "=", entityName)};
        // Cached read of only the id and bizappid columns of the form metadata row whose number
        // equals entityName.
        DynamicObject formDy = BusinessDataServiceHelper.loadSingleFromCache("bos_formmeta", "id,bizappid", filters);
        if (formDy == null) {
            throw new KDBizException(
                ResManager.loadKDString("{0}页面不存在。", "SWCPermissionServiceHelper_0", "swc-hsbp-business",
                    entityName));
        }
        String formId = formDy.getString("id");
        bizAppId = formDy.getString("bizappid");

        // Forms that carry no bizappid of their own fall back to the dev-portal unit relation to
        // find the owning app.
        if (SWCStringUtils.isEmpty(bizAppId)) {
            bizAppId = getAppIdByFormId(formId);
        }

        // 获取权限项的Id
        String permItemId = "";
        QFilter[] permItemFilters = new QFilter[]{new QFilter("number", "=", permItemNum)};
        // Translates the permission item number into the id that hasPerm expects; the lookup also
        // uses the cache.
        DynamicObject permItemDy = BusinessDataServiceHelper
            .loadSingleFromCache("perm_permitem", "id", permItemFilters);
        if (permItemDy == null) {
            throw new KDBizException(
                ResManager.loadKDString("{0}权限项不存在。", "SWCPermissionServiceHelper_1", "swc-hsbp-business",
                    permItemNum));
        }
        permItemId = permItemDy.getString("id");

        // Delegates to the four-argument hasPerm, so every variant ends at
        // PermissionServiceHelper.hasSpecificPerm.
        return hasPerm(userId, bizAppId, entityName, permItemId);
    }

    /**
     * 判断用户是否拥有某个业务对象某个权限项的权限
     *
     * @param userId 用户id
     * @param entityName 业务单据编码
     * @param permItemId 权限项Id
     * @return 是否有权限
     */
    @SdkDeprecated
    public static boolean hasPerm(final long userId, final String entityName, String permItemId) {
        // 获取实体的appId
        String bizAppId = "";
        QFilter[] filters = new QFilter[]{new QFilter("number", "=", entityName)};
        // Same app resolution as hasPermByPermItemNum, but the caller already passes a permission
        // item id, so only the form lookup can throw.
        DynamicObject formDy = BusinessDataServiceHelper.loadSingleFromCache("bos_formmeta", "id,bizappid", filters);
        if (formDy == null) {
            throw new KDBizException(
                ResManager.loadKDString("{0}页面不存在。", "SWCPermissionServiceHelper_0", "swc-hsbp-business",
                    entityName));
        }
        String formId = formDy.getString("id");
        bizAppId = formDy.getString("bizappid");

        // Blank bizappid again falls back to the dev-portal relation lookup.
        if (SWCStringUtils.isEmpty(bizAppId)) {
            bizAppId = getAppIdByFormId(formId);
        }

        return hasPerm(userId, bizAppId, entityName, permItemId);
    }

    /**
     * 通过单据Id,获取单据所属开发应用的Id
     *
     * @param formId 单据Id
     * @return AppId
     */
    private static String getAppIdByFormId(String formId) { // NOSONAR
        // Finds the dev-portal unit relation row tied to the form id and returns its bizapp value
        // as the app id.
        QFilter[] filters = new QFilter[]{new QFilter("form", "=", formId)};
        DynamicObject unitRelForm = QueryServiceHelper
            .queryOne("bos_devportal_unitrelform", "bizapp", filters);
        return unitRelForm.getString("bizapp");
    }

    /**
     * This overload takes the app id from the caller, so the form metadata step is skipped; only
     * the permission item number is resolved, and it throws when unknown.
     */
    public static boolean hasPermByPermItemNum(long userId, String appId, String entityName,
        String permItemNum) {
        // 获取权限项的Id
        String permItemId = "";
        QFilter[] permItemFilters = new QFilter[]{new QFilter("number", "=", permItemNum)};
        DynamicObject permItemDy = BusinessDataServiceHelper
            .loadSingleFromCache("perm_permitem", "id", permItemFilters);
        if (permItemDy == null) {
            throw new KDBizException(
                ResManager.loadKDString("{0}权限项不存在。", "SWCPermissionServiceHelper_1", "swc-hsbp-business",
                    permItemNum));
        }
        permItemId = permItemDy.getString("id");

        return hasPerm(userId, appId, entityName, permItemId);
    }

    /**
     * 判断用户是否拥有某个业务对象某个权限项的权限
     *
     * @param userId 用户id
     * @param appId 应用Id
     * @param entityName 业务单据编码
     * @param permItemId 权限项Id
     * @return 是否有权限
     */
    public static boolean hasPerm(long userId, String appId, String entityName, String permItemId) {
        // Single point where functional permission is decided; every hasPerm and
        // hasPermByPermItemNum variant and checkEntityOperatePerm end up here.
        return PermissionServiceHelper.hasSpecificPerm(userId, appId, entityName, permItemId);
    }

    /**
     * 判断当前用户是否拥有某个业务对象某个权限项的权限
     *
     * @param appId 应用Id
     * @param entityName 业务单据编码
     * @param permItemId 权限项Id
     * @return 是否有权限
     */
    @SdkDeprecated
    public static boolean hasPerm(String appId, String entityName, String permItemId) {
        // Parses getUserId() as a long, whereas most methods use getCurrUserId(); a non-numeric id
        // makes parseLong throw NumberFormatException.
        long userId = Long.parseLong(RequestContext.get().getUserId());
        return PermissionServiceHelper.hasSpecificPerm(userId, appId, entityName, permItemId);
    }

    /**
     * 获得提示信息：无{操作名称}操作权限，请联系管理员。
     *
     * @deprecated 请使用 {@link #getNoPermTips(String, String)}
     * @param opName 操作名称
     * @return 提示信息
     */
    @Deprecated
    public static String getNoPermTips(String opName) {
        // A null or empty operation name gives the generic message without any placeholder.
        if (SWCStringUtils.isEmpty(opName)) {
            return ResManager
                .loadKDString("无操作权限，请联系管理员。", "SWCPermissionServiceHelper_2", "swc-hsbp-business");
        }

        // Locale.ROOT keeps the %s substitution independent of the server locale. For example,
        // opName "Audit" with the default text yields 无“Audit”操作权限，请联系管理员。
        return String.format(Locale.ROOT, ResManager
            .loadKDString("无“%s”操作权限，请联系管理员。", "SWCPermissionServiceHelper_3", "swc-hsbp-business"),
            opName);
    }

    /**
     * 获得提示信息：无“{实体名}”的“{操作名称}”权限，请联系管理员。
     *
     * @param entityName 业务单据名称，比如"员工档案"
     * @param opName 操作名称
     * @return 提示信息
     */
    public static String getNoPermTips(String entityName, String opName) {
        // Both names are needed to fill the pattern, so a blank in either one falls back to the
        // generic message.
        if (SWCStringUtils.isEmpty(entityName) || SWCStringUtils.isEmpty(opName)) {
            return ResManager
                .loadKDString("无操作权限，请联系管理员。", "SWCPermissionServiceHelper_2", "swc-hsbp-business");
        }
        // MessageFormat fills {0} with the entity name and {1} with the operation name. For
        // example, ("员工档案", "修改") gives 无“员工档案”的“修改”权限，请联系管理员。
        return MessageFormat.format(ResManager.loadKDString("无“{0}”的“{1}”权限，请联系管理员。",
            "SWCPermissionServiceHelper_4", "swc-hsbp-business"), entityName, opName);
    }

    /**
     * 判断当前用户是否在应用中拥有某个实体的查看权限
     *
     * @param appId 应用Id
     * @param entityNum 实体编号
     * @return 是否有查看权限
     */
    public static boolean hasViewPermission(String appId, String entityNum) {
        // Also takes the user id by parsing getUserId(), so a non-numeric id throws
        // NumberFormatException.
        long userId = Long.parseLong(RequestContext.get().getUserId());
        return PermissionServiceHelper.hasViewPermission(userId, appId, entityNum);
    }

    /**
     * 已授权的管理范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @param propKey 属性名称
     * @return 已授权的管理组织，全部组织时返回null
     */
    public static Set<Long> getAdminOrgSetByPermItem(String appId, String entityNumber,
        String permItemId, String propKey) {
        // Fills in the current user and delegates, so both overloads share one conversion path.
        Long userId = RequestContext.get().getCurrUserId();
        return getAdminOrgSetByPermItem(userId, appId, entityNumber, permItemId, propKey);
    }

    /**
     * 已授权管理范围
     *
     * @param userId 用户Id
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @param propKey 属性名称
     * @return 已授权的管理组织，全部组织时返回null
     */
    public static Set<Long> getAdminOrgSetByPermItem(Long userId, String appId, String entityNumber,
        String permItemId, String propKey) {
        // Calls the hrcs service IHRCSBizDataPermissionService.getAuthorizedAdminOrgSet with
        // positional arguments and casts the result to AuthorizedOrgResult. The argument order
        // must match the remote signature.
        AuthorizedOrgResult result = (AuthorizedOrgResult) SWCMServiceUtils.invokeHRMPService("hrcs",
            "IHRCSBizDataPermissionService", "getAuthorizedAdminOrgSet",
            new Object[]{userId, appId, entityNumber, permItemId, propKey});
        // Callers must tell null (all organisations, no restriction) apart from an empty set (no
        // organisation at all).
        if (result.isHasAllOrgPerm()) {
            return null;
        }
        List<Long> hasPermOrgs = result.getHasPermOrgs();
        // Copying into a HashSet drops duplicate org ids. A null list becomes an empty set,
        // meaning the user has no admin orgs.
        if (hasPermOrgs != null) {
            return new HashSet<>(hasPermOrgs);
        }
        return new HashSet<>(16);
    }

    /**
     * 已授权管理范围（F7使用）
     *
     * @param userId 用户Id
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @param propKey 属性名称
     * @return 已授权的管理组织，全部组织时返回null
     */
    public static Set<Long> getAuthorizedAdminOrgsF7(Long userId, String appId,
        String entityNumber, String permItemId, String propKey) {
        // Same conversion as getAdminOrgSetByPermItem, but calls the remote
        // getAuthorizedAdminOrgsF7 method, which backs F7 selection lists.
        AuthorizedOrgResult result = (AuthorizedOrgResult) SWCMServiceUtils.invokeHRMPService("hrcs",
            "IHRCSBizDataPermissionService", "getAuthorizedAdminOrgsF7",
            new Object[]{userId, appId, entityNumber, permItemId, propKey});
        if (result.isHasAllOrgPerm()) {
            return null;
        }
        List<Long> hasPermOrgs = result.getHasPermOrgs();
        if (hasPermOrgs != null) {
            return new HashSet<>(hasPermOrgs);
        }
        return new HashSet<>(16);
    }

    /**
     * 获取当前用户已授权的管理组织结果
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @param propKey 属性名称
     * @return 已授权的组织对象，包括标识是否全部组织和组织ID集合
     */
    public static AuthorizedOrgResult getAuthorizedAdminOrgs(String appId, String entityNumber,
        String permItemId, String propKey) {
        Long userId = RequestContext.get().getCurrUserId();
        // Returns the raw remote result without conversion, so the caller reads the all-org flag
        // and the list itself.
        return (AuthorizedOrgResult) SWCMServiceUtils.invokeHRMPService("hrcs",
            "IHRCSBizDataPermissionService", "getAuthorizedAdminOrgSet",
            new Object[]{userId, appId, entityNumber, permItemId, propKey});
    }

    /**
     * 获取维度值数据
     *
     * @param userId 用户Id
     * @param appId 应用Id
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @param dimNumber 维度编码
     * @return 维度值结果
     */
    public static DimValueResult getDimValueResult(Long userId, String appId, String entityNumber,
        String permItemId, String dimNumber) {
        // Every dimension-scope method in this class funnels through here; dimNumber chooses the
        // dimension. The remote call can yield null, which getSetFromDimValue logs and treats as
        // empty.
        return (DimValueResult) SWCMServiceUtils.invokeHRMPService("hrcs",
            "IHRCSBizDataPermissionService", "getEntityDimValue",
            new Object[]{userId, appId, entityNumber, permItemId, dimNumber});
    }

    /**
     * 已授权的人员范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @return 返回人员范围
     */
    public static Set<Long> getEmpgrpSetByPermItem(String appId, String entityNumber) {
        // Uses the same hard-coded permission item id as the two-argument getPermOrgs overloads.
        return getEmpgrpSetByPermItem(appId, entityNumber, "47150e89000000ac");
    }

    /**
     * 已授权的人员范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回人员范围
     */
    public static Set<Long> getEmpgrpSetByPermItem(String appId, String entityNumber,
        String permItemId) {
        Long userId = RequestContext.get().getCurrUserId();
        return getEmpgrpSetByPermItem(userId, appId, entityNumber, permItemId);
    }

    /**
     * 已授权的人员范围
     *
     * @param userId 用户Id
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回人员范围
     */
    public static Set<Long> getEmpgrpSetByPermItem(Long userId, String appId, String entityNumber,
        String permItemId) {
        // Queries the "empgroup" dimension and converts it with the shared null-means-all rule.
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId,
            "empgroup");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 已授权且属于应用的人员范围
     *
     * @param appNumber 应用编码
     * @param appId 应用id
     * @param entityNumber 实体编码
     * @return 返回人员范围
     */
    public static Set<Long> getEmpgrpSetByPermItemAndApp(String appNumber, String appId,
        String entityNumber) {
        // Intersects the employee groups assigned to the app with those the current user is
        // authorized for.
        List<Long> appEmpGroupIdList = getEmpgroupByAppNumber(appNumber);
        if (CollectionUtils.isEmpty(appEmpGroupIdList)) {
            // Null here means the app lists no employee groups, which is the same value the other
            // scope methods use for "all".
            return null;
        }

        Set<Long> appEmpGroupIdSet = Sets.newHashSet(appEmpGroupIdList);
        Set<Long> empGroupSet = getEmpgrpSetByPermItem(appId, entityNumber,
            "47150e89000000ac");
        // When the user is authorized for every group, the app's own groups are the whole answer.
        if (empGroupSet == null) {
            return appEmpGroupIdSet;
        }

        // Keeps only the authorized groups that also belong to the app. For example, app groups
        // {1,2,3} and authorized {2,3,4} give {2,3}.
        return empGroupSet.stream().filter(id -> appEmpGroupIdSet.contains(id))
            .collect(Collectors.toSet());
    }

    /**
     * 已授权的薪资核算组范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回薪资核算组范围
     */
    @SdkDeprecated
    public static Set<Long> getPayrollGrpSetByPermItem(String appId, String entityNumber,
        String permItemId) {
        Long userId = RequestContext.get().getCurrUserId();
        // Reads the "payrollgrp" dimension for the current user.
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId,
            "payrollgrp");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 已授权的薪资核算场景范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回薪资核算场景范围
     */
    public static Set<Long> getPayrollSceneSetByPermItem(String appId, String entityNumber, String permItemId) {
        Long userId = RequestContext.get().getCurrUserId();
        // Reads the "payrollscene" dimension for the current user.
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId, "payrollscene");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 已授权的薪资期间范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回薪资期间范围
     */
    public static Set<Long> getPayrollCalSetByPermItem(String appId, String entityNumber,
        String permItemId) {
        Long userId = RequestContext.get().getCurrUserId();
        // Reads the "payrollcal" dimension for the current user.
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId,
            "payrollcal");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 已授权的国家或地区范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回国家或地区范围
     */
    public static Set<Long> getCountrySetByPermItem(String appId, String entityNumber,
        String permItemId) {
        Long userId = RequestContext.get().getCurrUserId();
        // Reads the "country" dimension for the current user.
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId,
            "country");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 已授权的业务项目范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回业务项目范围
     */
    public static Set<Long> getBizItemSetByPermItem(String appId, String entityNumber,
        String permItemId) {
        Long userId = RequestContext.get().getCurrUserId();
        // Reads the "bizitem" dimension for the current user.
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId,
            "bizitem");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 已授权的业务项目分类范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回业务项目分类范围
     */
    public static Set<Long> getBizItemCategorySetByPermItem(String appId, String entityNumber,
        String permItemId) {
        Long userId = RequestContext.get().getCurrUserId();
        // Reads the "bizitemcategory" dimension for the current user.
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId,
            "bizitemcategory");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 已授权的业务项目组范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回业务项目组范围
     */
    public static Set<Long> getBizItemGrpSetByPermItem(String appId, String entityNumber,
        String permItemId) {
        Long userId = RequestContext.get().getCurrUserId();
        // Reads the "bizitemgroup" dimension for the current user.
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId,
            "bizitemgroup");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 已授权的管理组织范围（adminorgteam 维度）
     *
     * @param appId 应用
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 管理组织范围
     */
    @Deprecated
    public static Set<Long> getAdminOrgSetByPermItem(String appId, String entityNumber,
        String permItemId) {
        // Unlike the five-argument overload, which calls the remote admin-org service, this one
        // reads the "adminorgteam" dimension and so follows the dimension null and empty rules.
        Long userId = RequestContext.get().getCurrUserId();
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId,
            "adminorgteam");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 维度值结果转为ID集合，全部权限时返回null
     */
    private static Set<Long> getSetFromDimValue(DimValueResult dimValueResult) {
        // Three outcomes: an "all" result gives null, a missing or empty id set gives an empty
        // set, and otherwise the string ids are parsed.
        if (dimValueResult != null) {
            if (dimValueResult.isAll()) {
                return null;
            }

            Set<String> dimValueIds = dimValueResult.getDimValueIds();
            if (dimValueIds == null || dimValueIds.isEmpty()) {
                return new HashSet<>();
            }

            // Null entries are skipped and the rest are trimmed before parsing; for example {"
            // 101", "202"} gives {101, 202}. A non-numeric id throws NumberFormatException.
            return dimValueIds.stream().filter(id -> id != null)
                .map(id -> Long.parseLong(id.trim())).collect(Collectors.toSet());
        } else {
            // 接口调用异常
            logger.error("call IHRCSBizDataPermissionService.getEntityDimValue API error!");
            // A null result from the remote call becomes "no values" rather than "all", so a
            // failed call narrows access instead of widening it.
            return new HashSet<>();
        }
    }

    /**
     * 获取应用对应的人员范围
     *
     * @param appNumber 应用编码
     * @return 人员范围集合
     */
    @SuppressWarnings("unchecked")
    public static List<Long> getEmpgroupByAppNumber(String appNumber) {
        // Unchecked cast of the remote hbss result; the elements are assumed to be Long ids.
        return (List<Long>) SWCMServiceUtils.invokeHRMPService("hbss", "IHBSSService",
            "getEmpgroupByAppNumber", new Object[]{appNumber});
    }

    /**
     * 获取有权限的所有公司
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @param propKey 属性名称
     * @return Set(公司ID的集合)
     */
    public static Set<Long> getAllCompanyByDpt(String appId, String entityNumber, String permItemId,
        String propKey) {
        //先获取有权限的所有部门
        Set<Long> adminOrgIds = getAdminOrgSetByPermItem(appId, entityNumber, permItemId, propKey);
        // Reads departments from haos_adminorghr, limited to the admin orgs the current user may
        // use for this permission item.
        SWCDataServiceHelper helper = new SWCDataServiceHelper("haos_adminorghr");

        // A null set (all admin orgs) gives no id condition; otherwise the set goes into an "in"
        // condition.
        QFilter filter = adminOrgIds == null ? new QFilter("1", "=", 1) : new QFilter("id", "in", adminOrgIds);
        //查询并获取部门的公司
        DynamicObjectCollection dyColl = helper.queryOriginalCollection("company",
            new QFilter[]{filter});
        Set<Long> companyIds = Sets.newHashSet();
        for (DynamicObject dynamicObject : dyColl) {
            long companyId = dynamicObject.getLong("company");
            // A zero company id means the department has no company set, so it is skipped. The set
            // merges a company shared by several departments.
            if (companyId != 0) {
                companyIds.add(companyId);
            }
        }
        return companyIds;
    }

    /**
     * 基础资料使用范围权限QFilter
     *
     * @param entityID 基础资料ID
     * @param orgID 组织
     * @return 使用范围QFilter
     */
    public static QFilter getBaseDataFilter(String entityID, Long orgID) {
        // Thin pass-through to the platform use-scope filter for one organisation;
        // getSubValidBaseDataIds uses it.
        return BaseDataServiceHelper.getBaseDataFilter(entityID, orgID);
    }

    /**
     * 基础资料使用范围权限QFilter
     *
     * @param entityID 基础资料ID
     * @param orgIDList 组织集合
     * @param isRemoveDup true:移除重复数据；false:不移除重复数据
     * @return 使用范围QFilter
     */
    public static QFilter getBaseDataFilter(String entityID, List<Long> orgIDList,
        boolean isRemoveDup) {
        // Multi-organisation form of the platform filter; isRemoveDup is passed through unchanged.
        return BaseDataServiceHelper.getBaseDataFilter(entityID, orgIDList, isRemoveDup);
    }

    /**
     * 按组织+基础资料使用范围过滤出可用的基础资料ID
     *
     * @param inputEntityDies 待校验的数据
     * @param orgFieldId 组织字段
     * @param refField 基础资料字段
     * @param entryEntity 分录标识，为空时基础资料字段在主表上
     * @return 可用的基础资料ID集合
     */
    public static Set<Long> getValidBaseDataEntityIds(Collection<DynamicObject> inputEntityDies,
        String orgFieldId, String refField, final String entryEntity) {
        // Null or empty input returns a new empty set at once, without touching metadata.
        if (inputEntityDies == null || inputEntityDies.size() == 0) {
            return new HashSet<>(0);
        }
        boolean isEntryEntity = HRStringUtils.isNotEmpty(entryEntity);

        // Property names are checked on the first element only, so every input row is assumed to
        // share that type.
        final DynamicObject entityDy = inputEntityDies.iterator().next();
        final DataEntityPropertyCollection properties = entityDy.getDynamicObjectType()
            .getProperties();
        // The org field must exist, and in entry mode so must the entry property; otherwise
        // nothing is valid and an empty set comes back.
        boolean isValid = properties.containsKey(orgFieldId) && (!isEntryEntity
            || properties.containsKey(entryEntity));
        if (!isValid) {
            return new HashSet<>(0);
        }

        // Groups rows by the id of the org reference. For example, rows with orgs 10, 10 and 20
        // form two groups and so need two queries.
        final Map<Long, List<DynamicObject>> inputEntityDyGroupByOrg = inputEntityDies.stream()
            .collect(Collectors.groupingBy(inputEntityDy -> {
                return inputEntityDy.getLong(orgFieldId + ".id");
            }));
        Set<Long> validBaseDataIds = new HashSet<>(16);
        for (final Map.Entry<Long, List<DynamicObject>> inputEntityDyGroupByOrgEntry : inputEntityDyGroupByOrg
            .entrySet()) {
            // One use-scope query per organisation; the results are merged, so an id valid under
            // any row's organisation is kept.
            final Set<Long> subValidBaseDataIds = getSubValidBaseDataIds(isEntryEntity,
                inputEntityDyGroupByOrgEntry.getKey(), inputEntityDyGroupByOrgEntry.getValue(),
                refField, entryEntity);
            validBaseDataIds.addAll(subValidBaseDataIds);
        }
        return validBaseDataIds;
    }

    /**
     * For one organisation, collects the referenced base data records (from entry rows or from
     * header rows) and keeps those whose ids that organisation may use.
     */
    private static Set<Long> getSubValidBaseDataIds(final boolean isEntryEntity, final Long orgId,
        final List<DynamicObject> subInputEntityDies, final String refField,
        final String entryEntity) {
        // A null org key or an empty group yields an empty set.
        if (orgId == null || subInputEntityDies == null || subInputEntityDies.isEmpty()) {
            return new HashSet<>(0);
        }

        List<DynamicObject> refEntities;
        if (isEntryEntity) {
            // Entry mode flattens the entry rows of every header in the group, so base data
            // referenced on any line is checked.
            refEntities = subInputEntityDies.stream()
                .flatMap(inputEntityDy -> {
                    return inputEntityDy.getDynamicObjectCollection(entryEntity).stream();
                })
                .filter(entryEntityDy -> {
                    // Skips lines with no reference or with a zero referenced id.
                    return entryEntityDy.getDynamicObject(refField) != null
                        && entryEntityDy.getLong(refField + ".id") != 0;
                })
                .map(tmpEntityDy -> tmpEntityDy.getDynamicObject(refField))
                .collect(Collectors.toList());
        } else {
            refEntities = subInputEntityDies.stream()
                .filter(tmpEntityDy -> {
                    return tmpEntityDy.getDynamicObject(refField) != null
                        && tmpEntityDy.getLong(refField + ".id") != 0;
                })
                .map(tmpEntityDy -> tmpEntityDy.getDynamicObject(refField))
                .collect(Collectors.toList());
        }
        // With nothing referenced there is nothing to query, so the database round trip is
        // avoided.
        if (refEntities.size() == 0) {
            return new HashSet<>(0);
        }

        // The base data entity name comes from the first reference; all references in the group
        // are assumed to point at the same entity.
        final String refEntityName = refEntities.get(0).getDynamicObjectType().getName();
        List<Long> refEntityIds = refEntities.stream().map(refEntity -> {
            return refEntity.getLong("id");
        }).collect(Collectors.toList());
        QFilter orgBaseDataFilter = getBaseDataFilter(refEntityName, orgId);
        // Limits the query to the referenced ids; the org use-scope filter is attached next, so
        // only ids visible to that organisation come back.
        QFilter entityFilter = new QFilter("id", "in", refEntityIds);
        entityFilter.and(orgBaseDataFilter);
        SWCDataServiceHelper helper = new SWCDataServiceHelper(refEntityName);
        List<DynamicObject> entityDys = helper
            .queryOriginalCollection("id", entityFilter.toArray());
        if (entityDys == null || entityDys.size() == 0) {
            return new HashSet<>(0);
        }
        // Collecting into a set merges an id referenced by several rows.
        return entityDys.stream()
            .map(tmpEntityDy -> tmpEntityDy.getLong("id"))
            .collect(Collectors.toSet());

    }

    /**
     * 按组织权限获取基础资料实体主组织的过滤条件
     *
     * @param appId 应用id
     * @param permEntityNumber 权限实体编码
     * @param permItemId 权限项Id
     * @param baseDataEntity 业务实体编码
     * @return 全部组织权限时返回null
     */
    public static QFilter getOrgFilterByOrgPerm(String appId, String permEntityNumber,
        String permItemId, String baseDataEntity) {
        // Uses the three-argument getPermOrgs, so the org view type is resolved from the
        // permission entity and app.
        HasPermOrgResult permOrgResult = getPermOrgs(appId, permEntityNumber, permItemId);
        if (permOrgResult.hasAllOrgPerm()) {
            // Null tells the caller to add no organisation condition at all.
            return null;
        }
        List<Long> orgIDList = permOrgResult.getHasPermOrgs();
        if (orgIDList == null) {
            // A missing list becomes a condition that is never true (1 != 1), so the query returns
            // no rows rather than every row.
            return new QFilter("1", "!=", 1);
        }
        // The filter is built on the base data entity's main org property, not on the permission
        // entity. For example, orgs [100, 200] give mainOrg in (100, 200).
        MainEntityType type = EntityMetadataCache.getDataEntityType(baseDataEntity);
        String mainOrg = type.getMainOrg();
        return new QFilter(mainOrg, "in", orgIDList);
    }

    /**
     * 获取实体操作的权限项
     *
     * @param entityNumber 实体编码
     * @param opKey 操作标识
     */
    public static String getPermissionOfDataEntityOperate(String entityNumber, String opKey) {
        // A blank operation key returns null without reading metadata.
        if (HRStringUtils.isEmpty(opKey)) {
            return null;
        }
        try {
            // Reads the operation's metadata map; its "permission" entry holds the permission item
            // id, or null when the operation is missing or has none.
            Map<String, Object> operateMetaMap = EntityMetadataCache
                .getDataEntityOperate(entityNumber, opKey);
            String permissionItemId = null;
            if (operateMetaMap != null) {
                permissionItemId = (String) operateMetaMap.get("permission");
            }
            return permissionItemId;
        } catch (Exception ex) {
            logger.error(
                "SWCPermissionServiceHelper.getPermissionOfDataEntityOperate, error info is: ", ex);
            // Any failure, including a "permission" value that is not a String, is logged and
            // rethrown as KDBizException with an empty error code and the original message.
            throw new KDBizException(ex, new ErrorCode("", ex.getMessage()));
        }
    }

    /**
     * 获取数据过滤的QFilter <br/>
     * <h1>注意：</h1>
     * <ol><li>如果权限项没有数据关系，则返回QFilter('1','=',1)</li></ol>
     * 适用场景：通过opKey获取数据权限，此时需要通过opKey反向找到权限项；
     *
     * @param entityNumber 实体编码
     * @param appId 应用ID
     * @param opKey 数据实体上定义的业务操作，例如：修改的operateKey就是modify
     * @return QFilter('1','=',1)或QFilter(自定义等)或null
     */
    @SdkDeprecated
    public static List<QFilter> getAuthorizedDataRuleQFilterByOpKey(String appId,
        String entityNumber, String opKey) {
        // If the lookup fails, the exception is logged and swallowed, and the id stays null.
        String permissionItemIdOfOpKey = null;
        try {
            permissionItemIdOfOpKey = getPermissionOfDataEntityOperate(entityNumber, opKey);
        } catch (Exception ex) {
            logger.error(
                "SWCPermissionServiceHelper.getAuthorizedDataRuleQFilterByOpKey, error info is: ",
                ex);
        }
        // The id resolved from the operation key, or null, is passed on as the permission item for
        // the data-rule query.
        return getAuthorizedDataRuleQFilter(RequestContext.get().getCurrUserId(), appId,
            entityNumber,
            permissionItemIdOfOpKey);
    }

    /**
     * 获取当前用户数据过滤的QFilter <br/>
     * <h1>注意：</h1>
     * <ol><li>如果权限项没有数据关系，则返回QFilter('1','=',1)</li></ol>
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项ID
     * @return QFilter('1','=',1) 或 QFilter(自定义等) 或null(无权限时)
     */
    @SdkDeprecated
    public static List<QFilter> getAuthorizedDataRuleQFilter(String appId, String entityNumber,
        String permItemId) {
        // Fills in the current user and delegates to the four-argument version.
        return getAuthorizedDataRuleQFilter(RequestContext.get().getCurrUserId(), appId,
            entityNumber, permItemId);
    }

    /**
     * 获取数据过滤的QFilter
     *
     * @param userId 用户ID
     * @param appId 应用Id
     * @param entityNumber 实体编码
     * @param permItemId 权限项ID
     * @return QFilter('1','=',1) 或 QFilter(自定义等) 或null(无权限时)
     */
    public static List<QFilter> getAuthorizedDataRuleQFilter(long userId, String appId,
        String entityNumber, String permItemId) {
        // Result shapes: a single-element list holding 1 = 1 for a super user or an entity with no
        // data rule, a single-element list holding the remote rule, or null when the user lacks
        // the functional permission.
        List<QFilter> qFilters = Lists.newArrayListWithExpectedSize(10);
        // Super users skip both the functional check and the remote rule lookup.
        if (PermissionServiceHelper.isSuperUser(userId)) {
            logger.info(
                "SWCPermissionServiceHelper.getAuthorizedDataRuleQFilter: the current user is supper user.");
            qFilters.add(new QFilter("1", "=", 1));
            return qFilters;
        }
        // The functional permission is checked before any data rule, and null (no access) stays
        // distinct from 1 = 1 (no restriction).
        if (!hasPerm(userId, appId, entityNumber, permItemId)) {
            logger.info(
                "SWCPermissionServiceHelper.getAuthorizedDataRuleQFilter: the current user does not have any permission.");
            return null;
        }
        // Remote hrcs IHRCSDataPermissionService.getDataRule call; the trailing empty HashMap
        // fills the last positional argument.
        QFilter qFilter = (QFilter) SWCMServiceUtils.invokeHRMPService("hrcs",
            "IHRCSDataPermissionService", "getDataRule",
            new Object[]{userId, appId, entityNumber, permItemId, new HashMap<>()});
        // A null rule means the item has no data restriction, so it is replaced by 1 = 1 to keep
        // the list non-empty.
        if (qFilter == null) {
            qFilter = new QFilter("1", "=", 1);
        }
        logger.info(
            "SWCPermissionServiceHelper.getAuthorizedDataRuleQFilter: the filter info is [{}]",
            qFilter.toString());
        qFilters.add(qFilter);
        return qFilters;
    }

    /**
     * 获取基础资料属性的数据规则过滤条件
     *
     * @param appId AppId
     * @param parentEntityNumber 父实体标识
     * @param propFullKey 属性全路径Key
     * @return QFilter filter
     */
    @SdkDeprecated
    public static QFilter getDataRuleForBdProp(String appId, String parentEntityNumber,
        String propFullKey) {
        // Current-user form of the base-data property rule, with a hard-coded permission item id
        // that differs from the one in the view helpers above.
        return getDataRuleForBdProp(RequestContext.get().getCurrUserId(), appId, parentEntityNumber,
            propFullKey, "47156aff000000ac");
    }

    /**
     * Calls the remote getDataRuleForBdProp with an empty HashMap as the last argument and returns
     * the QFilter unchanged, which may be null.
     */
    @SdkDeprecated
    public static QFilter getDataRuleForBdProp(long userId, String appId, String parentEntityNumber,
        String propFullKey, String permItemId) {
        return (QFilter) SWCMServiceUtils.invokeHRMPService("hrcs", "IHRCSDataPermissionService",
            "getDataRuleForBdProp",
            new Object[]{userId, appId, parentEntityNumber, propFullKey, permItemId,
                new HashMap<>()});
    }

    /**
     * 已授权的税务单位范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回税务单位范围
     */
    public static Set<Long> getTaxUnitSetByPermItem(String appId, String entityNumber,
        String permItemId) {
        // Fills in the current user and delegates to the user-specific overload.
        Long userId = RequestContext.get().getCurrUserId();
        return getTaxUnitSetByPermItem(userId, appId, entityNumber, permItemId);
    }

    /**
     * 已授权的税务单位范围
     *
     * @param userId 用户Id
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回税务单位范围
     */
    public static Set<Long> getTaxUnitSetByPermItem(Long userId, String appId, String entityNumber,
        String permItemId) {
        // Reads the "taxunit" dimension and applies the shared null-means-all conversion.
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId,
            "taxunit");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 功能权限或数据权限被更改的时候显示提示框
     * 注意：必须在页面的beforeBindData事件中调用，不能在afterBindData事件调用，否则提示框不会阻止界面打开
     *
     * @param iFormView 页面
     * @param fillEntityName 提示中是否填充界面名称
     * @return 是否已变更
     */
    @SdkDeprecated
    public static boolean checkCancelDataAndFunctionRight(final IFormView iFormView,
        final boolean fillEntityName) {
        // The || short-circuits: when the function right was withdrawn, the data-right check never
        // runs, so only one prompt appears and the data flag is left untouched.
        return checkCancelFunctionRight(iFormView, fillEntityName, false) || checkCancelDataRight(
            iFormView, false);
    }

    /**
     * 功能权限或数据权限被更改的时候抛出异常
     * 注意：必须在页面的beforeBindData事件中调用，不能在afterBindData事件调用，否则提示框不会阻止界面打开
     *
     * @param iFormView 页面
     * @param fillEntityName 提示中是否填充界面名称
     * @return 是否已变更
     * @throws KDBizException 权限已变更
     */
    public static boolean checkCancelDataAndFunctionRightWithException(final IFormView iFormView,
        final boolean fillEntityName) throws KDBizException {
        // Exception mode: a withdrawn function right throws before the data-right check starts.
        return checkCancelFunctionRight(iFormView, fillEntityName, true) || checkCancelDataRight(
            iFormView, true);
    }

    /**
     * 功能权限变更提示
     *
     * @param iFormView 页面
     * @param fillEntityName 提示中是否填充界面名称
     * @param withException 是否抛出异常，true：抛出异常，false：弹框提示
     * @return 是否已变更
     */
    public static boolean checkCancelFunctionRight(final IFormView iFormView,
        final boolean fillEntityName, final boolean withException) {
        // A non-zero cancel-right value on the show parameter means the function right was
        // withdrawn.
        if (iFormView != null) {
            FormShowParameter formShowParameter = iFormView.getFormShowParameter();
            if (formShowParameter != null && formShowParameter.getCancelRight() != 0) {
                FormConfig config = formShowParameter.getFormConfig();
                // When requested, the form caption is wrapped in ASCII double quotes; otherwise an
                // empty string fills the placeholder in the message.
                String formName = fillEntityName
                    ? "\"" + config.getCaption().toString() + "\""
                    : "";
                if (withException) {
                    throw new KDBizException(SWCErrorInfoEnum.COMMON_FUNCTION_RIGHT_CHANGED
                        .getErrInfo(new Object[]{formName}));
                } else {
                    // The confirm callback id is the error code, so a form plugin can recognize
                    // this prompt in its confirm callback.
                    iFormView.showConfirm(
                        SWCErrorInfoEnum.COMMON_FUNCTION_RIGHT_CHANGED
                            .getErrInfo(new Object[]{formName}),
                        MessageBoxOptions.OK, ConfirmTypes.Default,
                        new ConfirmCallBackListener(
                            SWCErrorInfoEnum.COMMON_FUNCTION_RIGHT_CHANGED.getErrCode()));
                }
                // In prompt mode true is returned after the dialog is shown, so the caller can
                // stop its own processing.
                return true;
            }
        }
        return false;
    }

    /**
     * 数据权限变更提示
     *
     * @param iFormView 页面
     * @param withException 是否抛出异常，true：抛出异常，false：弹框提示
     * @return true：变更false：没变更
     */
    public static boolean checkCancelDataRight(final IFormView iFormView, Boolean withException) {
        // Without a view there is nothing to check, so no change is reported.
        if (iFormView == null) {
            return false;
        }

        // Looks up the parent page's show parameter in the session, so a data-right withdrawal
        // flagged on the parent carries over to this page.
        String parentPageId = iFormView.getFormShowParameter().getParentPageId();
        final FormShowParameter parentViewParameter =
            SessionManager.getCurrent().getFormShowParameter(parentPageId);
        boolean isCancelDataRight = parentViewParameter != null
            && parentViewParameter.isCancelDataRight();
        //父界面数据权限未取消时，再校验当前数据
        if (!isCancelDataRight) {
            // Runs the more costly per-record check only when the parent has not already been
            // flagged.
            boolean hasDataPerm = checkHasDataPerm(iFormView.getFormShowParameter());
            if (!hasDataPerm) {
                isCancelDataRight = true;
            }
        }
        if (isCancelDataRight) {
            // Flags the current view, so pages opened from it see the withdrawal through their own
            // parent lookup.
            iFormView.getFormShowParameter().setCancelDataRight(true);
            if (withException) {
                throw new KDBizException(
                    SWCErrorInfoEnum.COMMON_DATA_RIGHT_CHANGED.getErrInfo());
            } else {
                iFormView.showConfirm(SWCErrorInfoEnum.COMMON_DATA_RIGHT_CHANGED.getErrInfo(),
                    MessageBoxOptions.OK, ConfirmTypes.Default,
                    new ConfirmCallBackListener(SWCErrorInfoEnum.COMMON_DATA_RIGHT_CHANGED.getErrCode()));
            }
            // Returns true after the prompt in non-exception mode; the exception branch never
            // reaches this line.
            return isCancelDataRight;
        }
        return isCancelDataRight;

    }

    /**
     * Only an existing bill record is checked against data rules; lists, other forms and new or
     * deleted bills always pass.
     */
    private static boolean checkHasDataPerm(FormShowParameter showParameter) {
        final String entityTypeId = getEntityTypeId(showParameter);
        String permItem = showParameter.getPermissionItemId();
        String appId = showParameter.getCheckRightAppId();
        long userId = RequestContext.get().getCurrUserId();
        String bizAppId;
        // App resolution order: the explicit check-right app, then the form config's biz app
        // number, then a lookup by form number.
        if (StringUtils.isBlank(appId)) {
            final FormConfig fc = FormMetadataCache.getFormConfig(entityTypeId);
            if (StringUtils.isBlank(fc.getBizAppNumber())) {
                bizAppId = BizAppServiceHelp.getAppIdByFormNum(entityTypeId);
            } else {
                bizAppId = BizAppServiceHelp.getAppIdByAppNumber(fc.getBizAppNumber());
            }
        } else {
            bizAppId = AppMetadataCache.getAppInfo(appId).getId();
        }

        Object pkId = null;
        if (showParameter instanceof BillShowParameter) {
            BillShowParameter billParam = (BillShowParameter) showParameter;
            String entityId = billParam.getFormConfig().getEntityTypeId();
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityId);
            // The primary key's database type is used to convert the show parameter's pk into a
            // value usable in the id filter and in the existence query.
            int dbType = entityType.getPrimaryKey().getDbType();

            pkId = DbTypeConverter
                .safeConvert(dbType, billParam.getPkId());
            // A pk that no longer exists in the database is treated as a new record and skips the
            // data-rule checks.
            if (pkId != null) {
                //数据不存在时不做校验
                boolean exists = QueryServiceHelper.exists(entityTypeId, pkId);
                if (!exists) {
                    pkId = null;
                }
            }
        }
        //只校验已经存在的数据
        boolean hasPerm = true;
        if (pkId != null) {
            QFilter[] qfilters = new QFilter[]{new QFilter("id", "=", pkId)};
            PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
            // Asks whether this single record matches the user's data rules for the permission
            // item; a miss ends the check with false.
            hasPerm = permissionService.matchDataRule(userId, bizAppId, entityTypeId, permItem,
                qfilters);
            if (!hasPerm) {
                return hasPerm;
            }
            //读取特殊数据规则开关
            boolean specialDataRuleDisable = Boolean
                .parseBoolean(ConfigurationUtil.getString("specialDataRuleDisable.on", "false"));
            //开关打开时校验特殊数据规则
            if (specialDataRuleDisable) {
                // When the configuration value specialDataRuleDisable.on is "true" (default
                // "false"), the record must also pass the operation rule filter.
                hasPerm = matchSpecialDataRule(permItem, entityTypeId, bizAppId, pkId,
                    permissionService);
                if (!hasPerm) {
                    return hasPerm;
                }
            }
        }
        return hasPerm;
    }

    /**
     * Chooses the entity to check. A list uses its bill form's entity type, or its own form id
     * when no bill form is set. Bill and mobile forms use the config entity type, and anything
     * else uses its form id.
     */
    private static String getEntityTypeId(FormShowParameter showParameter) {
        String entityTypeId = null;
        if (showParameter instanceof ListShowParameter) {
            String formId = ((ListShowParameter) showParameter).getBillFormId();
            if (StringUtils.isBlank(formId)) {
                entityTypeId = showParameter.getFormId();
            } else {
                entityTypeId = FormMetadataCache.getFormConfig(formId).getEntityTypeId();
            }
        } else if (showParameter instanceof BillShowParameter
            || showParameter instanceof MobileFormShowParameter) {
            entityTypeId = showParameter.getFormConfig().getEntityTypeId();
        } else {
            entityTypeId = showParameter.getFormId();
        }
        return entityTypeId;
    }

    /**
     * Builds the platform operation rule filter for the record's app and entity and reports
     * whether the record still matches it. The tips builder is filled by the service but never
     * read here.
     */
    private static boolean matchSpecialDataRule(String permItem, String entityTypeId, String bizAppId,
        Object pkId, PermissionService permissionService) {
        StringBuilder sbNotMatchTips = new StringBuilder();
        // Operation key for the rule lookup: "view" by default, switched to "modify" when the
        // permission item equals the fixed id below.
        String operationKey = "view";
        //modify权限特殊处理
        if ("4715a0df000000ac".equals(permItem)) {
            operationKey = "modify";
        }
        //查询数据过滤
        QFilter specialDataPermFilter = permissionService.getOperationRuleFilter(bizAppId, entityTypeId, operationKey, sbNotMatchTips);
        //存在数据权限过滤，则进行校验数据存在
        if (specialDataPermFilter != null) {
            // Combines the rule filter with the record's id, so exists() is true only when this
            // record passes the rule.
            List<QFilter> allFilterList = new ArrayList<>();
            allFilterList.add(specialDataPermFilter);
            allFilterList.add(new QFilter("id", "=", pkId));
            return QueryServiceHelper.exists(entityTypeId, allFilterList.toArray(new QFilter[0]));
        }
        // No operation rule means no extra restriction.
        return true;
    }

    /**
     * 数据权限被更改的时候显示提示框
     * 注意：必须在页面的beforeBindData事件中调用，不能在afterBindData事件调用，否则提示框不会阻止界面打开
     *
     * @param iFormView 页面
     * @return 是否已变更
     */
    public static boolean checkCancelDataRight(final IFormView iFormView) {
        // Defaults to prompt mode; nothing is thrown.
        return checkCancelDataRight(iFormView, false);
    }

    /**
     * 已授权的标准口径范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回标准口径范围
     */
    public static Set<Long> getStdScmSetByPermItem(String appId, String entityNumber,
        String permItemId) {
        Long userId = RequestContext.get().getCurrUserId();
        // Reads the "stdscm" dimension for the current user.
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId,
            "stdscm");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 薪资结构分类范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回薪资结构分类范围
     */
    public static Set<Long> getSalayStructureSetByPermItem(String appId, String entityNumber,
        String permItemId) {
        Long userId = RequestContext.get().getCurrUserId();
        // Reads the "salaystructure" dimension, spelled as the remote service expects.
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId,
            "salaystructure");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 检查当前用户是否有实体操作对应的权限项，无权限时提示
     *
     * @param view 界面视图
     * @param appId 应用ID
     * @param entityNumber 业务实体编码
     * @param operateNumber 操作标识
     * @return true：有权限，false：无权限
     */
    public static boolean checkEntityOperatePerm(final IFormView view, final String appId,
        final String entityNumber, final String operateNumber) {
        // Resolves the permission item bound to the entity operation, checks it for the current
        // user, and on failure shows an error notification instead of throwing.
        String permItemId = null;
        Map<String, Object> entityOperate = EntityMetadataCache
            .getDataEntityOperate(entityNumber, operateNumber);
        // Missing operation metadata is a setup error and raises KDBizException rather than
        // counting as no permission.
        if (entityOperate == null) {
            throw new KDBizException(
                ResManager.loadKDString("实体{0}的操作{1}对应的元数据不存在。",
                    "SWCPermissionServiceHelper_5", "swc-hsbp-business",
                    entityNumber, operateNumber));
        }
        // An operation with no permission item is open to everyone, so a blank value returns true.
        permItemId = MapUtils.getString(entityOperate, "permission");
        if (StringUtils.isBlank(permItemId)) {
            return true;
        }
        long userId = RequestContext.get().getCurrUserId();
        boolean hasPerm = hasPerm(userId, appId, entityNumber, permItemId);
        if (!hasPerm) {
            // The entity display name fills the message; when the type is missing the name stays
            // empty.
            MainEntityType mainType = EntityMetadataCache.getDataEntityType(entityNumber);
            String permEntityName = "";
            if (mainType != null) {
                permEntityName = mainType.getDisplayName().getLocaleValue();
            }

            // The operation's "name" entry is a map keyed by language name, and RequestContext's
            // language picks the localized label.
            Map<String, String> permOperateName = MapUtils.getMap(entityOperate, "name",
                new HashMap<String, String>(0));
            String permOperateLocaleName = MapUtils
                .getString(permOperateName, RequestContext.get().getLang().name());
            view.showErrorNotification(ResManager.loadKDString("无“{0}”的“{1}”权限，请联系管理员。",
                "SWCPermissionServiceHelper_4", "swc-hsbp-business",
                permEntityName, permOperateLocaleName));
            // Returns false after the notification, so callers must stop the action themselves.
            return false;
        }
        return true;
    }

    /**
     * 业务数据维度范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回业务数据维度范围
     */
    public static Set<Long> getBizDataDimSetByPermItem(String appId, String entityNumber, String permItemId) {
        Long userId = RequestContext.get().getCurrUserId();
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId, "bizdatadim");
        return getSetFromDimValue(dimValueResult);
    }

    /**
     * 基于当前登录人是否有对应组织视图组织的权限，没有返回0
     *
     * @param orgViewType 组织视图标识
     * @param appId 应用Id
     * @param entityNumber 实体标识
     * @param permItemId 权限项标识
     * @return 当前组织标识 or 0
     */
    public static Long getCurUserHasPermOrg(String orgViewType, String appId, String entityNumber, String permItemId) {
        // The current org passes only if the user may use it for this permission item (or holds
        // all orgs) and it also appears in the given view's org structure; otherwise 0 is
        // returned.
        long orgId = RequestContext.get().getOrgId();
        HasPermOrgResult permOrgs = getPermOrgs(orgViewType, appId, entityNumber, permItemId);
        if (!permOrgs.hasAllOrgPerm()) {
            List<Long> hasPermOrgs = permOrgs.getHasPermOrgs();
            // For example, with permitted orgs [5, 7] and current org 9, the method returns 0
            // without querying the view structure.
            if (hasPermOrgs == null || hasPermOrgs.isEmpty() || !hasPermOrgs.contains(orgId)) {
                return 0L;
            }
        }
        // Converts the view number into its id and loads every org row of that view.
        Object viewID = PermCommonUtil.getViewIdByNumber(orgViewType);
        DynamicObjectCollection orgsCol = QueryServiceHelper
            .query("bos_org_structure", "org", new QFilter[]{new QFilter("view", "=", viewID)});

        for (DynamicObject orgDy : orgsCol) {
            // A linear scan that returns the current org on its first match in the view.
            if (orgId == orgDy.getLong("org")) {
                return orgId;
            }
        }
        return 0L;
    }

    /**
     * 某个组织下基础资料数据的使用情况[某个基础资料是否可使用该组织]
     *
     * @param entityNumber 基础资料实体编码
     * @param orgId 组织标识
     * @param baseDataIdSet 要校验基础资料id集合[为null则查组织下所有基础资料]
     * @return 有权限的基础资料id集合
     */
    public static Set<Long> queryBaseDataUseOrgSet(String entityNumber, Long orgId, Set<Long> baseDataIdSet) {
        // A blank entity number returns the immutable Collections.emptySet, so callers must not
        // add to it.
        if (SWCStringUtils.isEmpty(entityNumber)) {
            // 基础资料实体编码为空返回空集合
            return Collections.emptySet();
        }
        // 1=1 表示没有基础资料id特殊条件限制
        QFilter qFilter =
            baseDataIdSet == null ? new QFilter("1", "=", 1) : new QFilter("id", "in", baseDataIdSet);
        // 查询指定组织下基础资料数据
        DynamicObjectCollection queryBaseData =
            BaseDataServiceHelper.queryBaseData(entityNumber, orgId, qFilter, "id");
        // The platform query limits rows to base data the organisation may use; the ids are
        // collected into a set.
        Set<Long> queryIdSet = queryBaseData.stream().map(item -> item.getLong("id")).collect(Collectors.toSet());
        return queryIdSet == null ? new HashSet<>(0) : queryIdSet;
    }

    /**
     * 各个组织下基础资料数据的使用情况
     *
     * @param entityNumber 基础资料编码
     * @param orgDataMap key:组织id；value:要校验的基础资料id集合，为null时不限制
     * @return 组织为key 基础资料id集合为value
     */
    public static Map<Long, Set<Long>> queryBaseDataByOrgMap(String entityNumber,
                                                             Map<Long, Set<Long>> orgDataMap) {
        // A blank entity number returns an immutable empty map.
        if (SWCStringUtils.isEmpty(entityNumber)) {
            // 基础资料实体编码为空返回空map
            return Collections.emptyMap();
        }
        Map<Long, Set<Long>> baseDataOrgMap = new HashMap<>(16);
        // One use-scope query per organisation, with that organisation's own id set as the limit;
        // a null set means no id limit.
        for (Map.Entry<Long, Set<Long>> entry : orgDataMap.entrySet()) {
            Long orgId = entry.getKey();
            Set<Long> baseDataIdSet = entry.getValue();
            // 查询指定组织下基础资料数据
            Set<Long> queryIdSet = SWCPermissionServiceHelper.queryBaseDataUseOrgSet(entityNumber, orgId, baseDataIdSet);
            // computeIfAbsent keeps every organisation as a key even when it can use nothing. For
            // example, {1: null, 2: {5, 6}}, where org 2 may use only 5, gives org 1 all its
            // usable ids and org 2 the set {5}.
            Set<Long> tempIdSet = baseDataOrgMap.computeIfAbsent(orgId, item -> new HashSet<>(16));
            if (!CollectionUtils.isEmpty(queryIdSet)) {
                tempIdSet.addAll(queryIdSet);
            }
        }
        return baseDataOrgMap;
    }

    /**
     * 各个组织下基础资料数据的使用情况
     *
     * @param entityNumber 基础资料编码
     * @param orgIdSet        组织id集合
     * @param baseDataIdSet 要校验的基础资料id集合，为null时不限制
     * @return 组织为key 基础资料id集合为value
     */
    public static Map<Long, Set<Long>> queryBaseDataByOrgSet(String entityNumber,
        Set<Long> orgIdSet, Set<Long> baseDataIdSet) {
        // An empty organisation set returns an immutable empty map without any query.
        if (SWCStringUtils.isEmpty(entityNumber) || CollectionUtils.isEmpty(orgIdSet)) {
            // 基础资料实体编码/组织id集合为空返回空map
            return Collections.emptyMap();
        }
        Map<Long, Set<Long>> baseDataOrgMap = new HashMap<>(16);
        // The same base data id limit applies to every organisation here, unlike
        // queryBaseDataByOrgMap.
        for (Long orgId : orgIdSet) {
            // 查询指定组织下基础资料数据
            Set<Long> queryIdSet =
                SWCPermissionServiceHelper.queryBaseDataUseOrgSet(entityNumber, orgId, baseDataIdSet);
            // Every organisation gets a key, holding an empty set when none of its base data is
            // usable.
            Set<Long> tempIdSet = baseDataOrgMap.computeIfAbsent(orgId, item -> new HashSet<>(16));
            if (!CollectionUtils.isEmpty(queryIdSet)) {
                tempIdSet.addAll(queryIdSet);
            }
        }
        return baseDataOrgMap;
    }

    /**
     * 已授权的 payrollcdm 维度范围
     *
     * @param appId 应用ID
     * @param entityNumber 实体编码
     * @param permItemId 权限项Id
     * @return 返回 payrollcdm 维度范围
     */
    public static Set<Long> getPayrollCdmSetByPermItem(String appId, String entityNumber, String permItemId) {
        Long userId = RequestContext.get().getCurrUserId();
        // Reads the "payrollcdm" dimension for the current user and converts it with the shared
        // rule.
        DimValueResult dimValueResult = getDimValueResult(userId, appId, entityNumber, permItemId, "payrollcdm");
        return getSetFromDimValue(dimValueResult);
    }
}
