/*
 * Writes cloud-collaboration log lines to the class logger at info level, always under the HR
 * person-change log type. The two public entry points turn either an execution context or a plain
 * message into an ordered key-value map. They pass that map, with the caller's
 * CloudCollaLogTypeEnum, to logHrPersonChange, which wraps the enum's sub-type key and description
 * in an ad hoc ISubLogType and lets HRBizLoggingUtil.genLogOutStr format the line. A null context
 * or a null or empty message is dropped without logging anything.
 */
package kd.swc.hsbp.business.cloudcolla;

import java.util.LinkedHashMap;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.util.HRBizLoggingUtil;
import kd.hr.hbp.common.enums.logging.HRLogParamEnum;
import kd.hr.hbp.common.enums.logging.HRLogTypeEnum;
import kd.hr.hbp.common.enums.logging.ISubLogType;
import kd.hr.hbp.common.enums.logging.impl.CommonLogType;
import kd.swc.hsbp.common.enums.CloudCollaLogTypeEnum;
import kd.swc.hsbp.common.vo.CollaRuleExecuteContext;

public class CloudCollaLogHelper {

    private static final Log LOGGER = LogFactory.getLog(CloudCollaLogHelper.class);
    /**
     * Map keys for values that have no HRLogParamEnum entry: the free-text message, the task
     * center id and the action type.
     */
    public static final String KEY_LOG_CLOUD_COLLA = "cloudcolla";
    public static final String KEY_LOG_TASK_CENTER_ID = "taskcenterid";
    public static final String KEY_LOG_ACTION_TYPE = "hbss_actiontype";

    public static void logCollaMsgForContext(CollaRuleExecuteContext executeInfo, CloudCollaLogTypeEnum logTypeEnum) {
        if (executeInfo == null) {
            return;
        }

        // The map keeps insertion order, so the parameters are handed on in exactly the order they
        // are put below.
        LinkedHashMap<String, String> logParamMap = new LinkedHashMap<>(16);
        Long personId = executeInfo.getPersonId();
        Long employeeId = executeInfo.getEmployeeId();
        Long depEmpId = executeInfo.getDepEmpId();
        String orgMsgRecvCenterNumber = executeInfo.getOrgMsgRecvCenterNumber();
        Long taskCenterId = executeInfo.getTaskCenterId();
        String actionType = executeInfo.getActionType();

        // String.valueOf on a null Long picks the Object overload and yields the text "null", so a
        // missing id still appears under its key. The two String values are put as they are and
        // may be null.
        logParamMap.put(HRLogParamEnum.PARAM_PERSONID.getKey(), String.valueOf(personId));
        logParamMap.put(HRLogParamEnum.PARAM_EMPLOYEEID.getKey(), String.valueOf(employeeId));
        logParamMap.put(HRLogParamEnum.PARAM_DEPEMPID.getKey(), String.valueOf(depEmpId));
        logParamMap.put(HRLogParamEnum.PARAM_MSGNUMBER.getKey(), orgMsgRecvCenterNumber);
        logParamMap.put(KEY_LOG_TASK_CENTER_ID, String.valueOf(taskCenterId));
        logParamMap.put(KEY_LOG_ACTION_TYPE, actionType);

        logHrPersonChange(logTypeEnum, logParamMap);
    }

    public static void logCollaMsgForString(String msg, CloudCollaLogTypeEnum logTypeEnum) {
        if (msg == null || msg.isEmpty()) {
            return;
        }
        LinkedHashMap<String, String> logParamMap = new LinkedHashMap<>(16);
        logParamMap.put(KEY_LOG_CLOUD_COLLA, msg);
        logHrPersonChange(logTypeEnum, logParamMap);
    }

    private static ISubLogType getISubLogType(String number, String name) {
        // The anonymous implementation captures both arguments, so each call gets its own sub-type
        // without needing a matching enum constant.
        return new ISubLogType() {
            @Override
            public String getNumber() {
                return number;
            }
            @Override
            public String getName() {
                return name;
            }
        };
    }

    public static void logHrPersonChange(CloudCollaLogTypeEnum logTypeEnum, LinkedHashMap<String, String> logParamMap) {
        // logTypeEnum must not be null, or this line throws NullPointerException. The caller's map
        // is passed on unchanged.
        ISubLogType subLogType = getISubLogType(logTypeEnum.getSubTypeKey(), logTypeEnum.getDesc());
        CommonLogType simpleLogType = new CommonLogType(HRLogTypeEnum.TYPE_HR_PERCHG);
        LOGGER.info(HRBizLoggingUtil.genLogOutStr(simpleLogType, subLogType, logParamMap));
    }
}
