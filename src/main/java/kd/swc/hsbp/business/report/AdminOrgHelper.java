/*
 * Works on administrative-org long numbers, in which each level's number is joined by '!', and
 * fetches org hierarchy data from the haos service through SWCMServiceUtils.invokeHRMPService.
 * getAdminOrgLevel and getAdminOrgNumberByLevel are pure string helpers on that format and need no
 * service call. The service wrappers put a single id into a list and use the current date when
 * none is given. The KEY_ constants name the entries of the maps that getAdminOrgDataMap returns.
 */
package kd.swc.hsbp.business.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 行政组织相关工具方法类
 */
@SdkDeprecated
public class AdminOrgHelper {

	/**
	 * 行政组织长编码拆分字符
	 */
	public final static char REGEX_ORGLONGNUMBER_SPLIT = '!';

	/**
	 * 行政组织相关Key：行政组织id
	 */
	public final static String KEY_ORGID = "orgId";
	/**
	 * 行政组织相关Key：行政组织number
	 */
	public final static String KEY_ORGNUMBER = "orgNumber";
	/**
	 * 行政组织相关Key：行政组织层级
	 */
	public final static String KEY_ORGLEVEL = "orgLevel";
	/**
	 * 行政组织相关Key：行政组织名称
	 */
	public final static String KEY_ORGNAME = "orgName";
	/**
	 * 行政组织相关Key：行政组织结构长编码
	 */
	public final static String KEY_STRUCTLONGNUMBER = "structLongNumber";
	/**
	 * 行政组织相关Key：行政组织长编码
	 */
	public final static String KEY_ORGLONGNUMBER = "longnumber";

	/**
	 * 根据行政组织长编码获取层级
	 * @param longNumber 行政组织长编码
	 */
	public static int getAdminOrgLevel(String longNumber) {
		// A null or blank long number has no levels and returns 0.
		if (StringUtils.isBlank(longNumber)) {
			return 0;
		}
		int count = 0, index = 0;
		// Each '!' adds one level after the first, so "A!B!C" has two separators and yields 3;
		// index++ moves the search past each match so it cannot loop on the same one.
		while ((index = longNumber.indexOf('!', index)) != -1) {
			index++;
			count++;
		}
		return count + 1;
	}
	
	/**
	 * 根据行政组织长编码获取level层级的行政组织编码
	 * @param longNumber 行政组织长编码
	 * @param level 展示的行政组织层级
	 */
	public static String getAdminOrgNumberByLevel(String longNumber, int level) {
		// A blank long number or a level below 1 gives an empty string, never null.
		if (StringUtils.isBlank(longNumber) || level < 1) {
			return "";
		}

		StringBuilder orgNumber = new StringBuilder();
		// '!' has no special meaning in a regex, so split breaks on the literal character;
		// String.split drops trailing empty pieces.
		String[] orgNumberArray = longNumber.split(REGEX_ORGLONGNUMBER_SPLIT+"");
		// Keeps the first level segments joined again with '!', so "A!B!C" at level 2 gives "A!B";
		// a level beyond the segment count returns every segment.
		for (int i = 0; i < orgNumberArray.length && i < level; i++) {
			if (i == 0) {
				orgNumber.append(orgNumberArray[i]);
			}
			else {
				orgNumber.append(REGEX_ORGLONGNUMBER_SPLIT).append(orgNumberArray[i]);
			}
		}
		return orgNumber.toString();
	}

	/**
	 * 根据主行政组织ID查询此行政组织的所有下级行政组织，包含自身，按照id顺序排序
	 *
	 * @param adminOrgId 行政组织id
	 */
	@SdkDeprecated
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> getAllSubAdminOrg(Long adminOrgId) {
		// 存放行政组织id的集合
		List<Long> orgIdList = new ArrayList<>(1);
		orgIdList.add(adminOrgId);
		// The query is stamped with the current moment.
		return getAllSubAdminOrg(orgIdList, new Date());
	}

	/**
	 * 根据主行政组织ID查询此行政组织的所有下级行政组织，包含自身，按照id顺序排序
	 *
	 * @param adminOrgIds 行政组织id列表
	 * @param date 日期
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> getAllSubAdminOrg(List<Long> adminOrgIds, Date date) {
		// The cast checks only the List type at runtime; the element types are not verified.
		return (List<Map<String, Object>>) SWCMServiceUtils
				.invokeHRMPService("haos",
						"IHAOSBatchAdminOrgInfoQueryService",
						"batchGetAllSubOrg",
						new Object[] { adminOrgIds, date });
	}

	/**
	 * 通过行政组织id查询行政组织结构数据
	 * @param adminOrgId 行政组织id
	 * @return 行政组织Map，包含{@value #KEY_ORGID},{@value #KEY_ORGNUMBER},{@value #KEY_ORGLEVEL},{@value #KEY_ORGNAME},{@value #KEY_STRUCTLONGNUMBER},{@value #KEY_ORGLONGNUMBER}
	 *
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getAdminOrgDataMap(Long adminOrgId) {
		List<Long> orgIdList = new ArrayList<>(1);
		orgIdList.add(adminOrgId);
		// The service result is keyed by org id as a string, which is why the lookup below
		// converts adminOrgId with String.valueOf; a Long key would not match.
		Map<String, Map<String, Object>> adminOrgMap = (Map<String, Map<String, Object>>) SWCMServiceUtils.invokeHRMPService("haos",
				"IHAOSBatchAdminOrgStructQueryService", "adminOrgStructQuery",
				new Object[] { orgIdList, new Date(), Boolean.TRUE });
		return adminOrgMap.get(String.valueOf(adminOrgId));
	}
}
