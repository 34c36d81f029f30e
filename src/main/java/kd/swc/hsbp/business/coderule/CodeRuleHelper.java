/*
 * Wraps the platform code-rule service to generate record numbers singly, for a list, or in a
 * batch, taking the entity name from the data object's type. Any failure is logged and rethrown as
 * a KDException with code ERRCODE_CODERULE_VALIDATE_NUMBER, whose message comes from the original
 * error or from SWCErrorInfoEnum; getCodeRuleExceptionInfo reads that message back.
 */
package kd.swc.hsbp.business.coderule;

import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.common.enums.SWCErrorInfoEnum;

/**
 *
 * @see kd.bos.servicehelper.coderule.CodeRuleServiceHelper
 */
public class CodeRuleHelper {

	private static final Log log = LogFactory.getLog(CodeRuleHelper.class);

	/**
	 * 编码规则生成异常code
	 */
	public static final String ERRCODE_CODERULE_VALIDATE_NUMBER = "ERRCODE_CODERULE_VALIDATE_NUMBER";

	private CodeRuleHelper() {
	}

	/**
	 * 获取编码规则，已废弃，新开发请使用 getNumbers
	 *
	 * @param entityDy
	 *            对象
	 * @param orgId
	 *            业务单元
	 */
	@SdkDeprecated
	public static String getNumber(DynamicObject entityDy, String orgId) {
		// generateCodeRuleException always throws, so a failed call ends in a KDException rather
		// than the null below.
		try {
			String entityId = entityDy.getDynamicObjectType().getName();
			return CodeRuleServiceHelper.getNumber(entityId, entityDy, orgId);
		} catch (Exception exception) {
			log.error("CodeRuleHelper.getNumber: ", exception);
			generateCodeRuleException(exception);
		}
		return null;
	}

	/**
	 * 获取编码规则
	 *
	 * @param entityDys
	 *            entityId相同的对象
	 */
	public static List<String> getNumbers(List<DynamicObject> entityDys) {
		// All objects are assumed to share one entity type: only the first element's type name is
		// passed to the service.
		if (entityDys == null || entityDys.size() == 0) {
			return Collections.emptyList();
		}
		try {
			String entityId = entityDys.get(0).getDynamicObjectType().getName();
			return CodeRuleServiceHelper.getNumbers(entityId, entityDys);
		} catch (Exception exception) {
			log.error("CodeRuleHelper.getNumbers: ", exception);
			generateCodeRuleException(exception);
		}
		return Collections.emptyList();
	}

	/**
	 * 根据对象实体批量生成编码规则
	 *
	 * @param entityDy
	 *            对象实体
	 * @param orgId
	 *            业务单元
	 * @param count
	 *            生成编码数
	 */
	public static String[] getBatchNumber(DynamicObject entityDy, String orgId, int count) {
		// A count of zero or less returns an empty array without calling the service.
		if (count <= 0) {
			return new String[0];
		}
		try {
			String entityId = entityDy.getDynamicObjectType().getName();
			return CodeRuleServiceHelper.getBatchNumber(entityId, entityDy, orgId, count);
		} catch (Exception exception) {
			log.error("CodeRuleHelper.getBatchNumber: ", exception);
			generateCodeRuleException(exception);
		}
		return new String[0];
	}

	/**
	 * Always throws. The page-cache error code maps to COMMON_CODE_RULE_ERR_LENGTH, and an error
	 * already carrying ERRCODE_CODERULE_VALIDATE_NUMBER keeps its own message, so wrapping again
	 * keeps the text. Anything else, including non-KDException errors, gets
	 * COMMON_CODE_RULE_SYSTEM_ERR, and the original exception goes into the new exception's
	 * argument array.
	 */
	private static void generateCodeRuleException(Exception exception) {
		if (exception instanceof KDException) {
			KDException kdException = (KDException) exception;
			StringJoiner errMsg = new StringJoiner("");
			if ("CodeRule_Specific_PageCacheKey_propertiesMap".equals(kdException.getErrorCode().getCode())) {
				errMsg.add(SWCErrorInfoEnum.COMMON_CODE_RULE_ERR_LENGTH.getErrInfo());
			}
			if ("ERRCODE_CODERULE_VALIDATE_NUMBER".equals(kdException.getErrorCode().getCode())) {
				errMsg.add(kdException.getErrorCode().getMessage());
			}
			if (errMsg.length() > 0) {
				ErrorCode errorCode = new ErrorCode(ERRCODE_CODERULE_VALIDATE_NUMBER, errMsg.toString());
				throw new KDException(errorCode, new Object[]{exception});
			}
		}
		ErrorCode errorCode = new ErrorCode(ERRCODE_CODERULE_VALIDATE_NUMBER, SWCErrorInfoEnum.COMMON_CODE_RULE_SYSTEM_ERR.getErrInfo());
		throw new KDException(errorCode, new Object[]{exception});
	}

	/**
	 * 获取编码规则异常信息
	 *
	 * @param exception
	 *            异常信息
	 * @see SWCErrorInfoEnum
	 */
	@SdkDeprecated
	public static String getCodeRuleExceptionInfo(Exception exception) {
		// Returns the message only for a KDException with this helper's error code, as the methods
		// above throw; any other input, including null, gives null.
		if (exception instanceof KDException) {
			KDException kdException = (KDException) exception;
			if (ERRCODE_CODERULE_VALIDATE_NUMBER.equals(kdException.getErrorCode().getCode())) {
				return kdException.getErrorCode().getMessage();
			}
		}
		return null;
	}

}
