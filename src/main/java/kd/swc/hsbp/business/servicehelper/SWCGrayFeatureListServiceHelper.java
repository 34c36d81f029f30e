/*
 * Reports whether a gray experiment is live by checking for a matching row in
 * hsbs_grayfeaturelist, by number or by id, through one static SWCDataServiceHelper bound to that
 * entity.
 */
package kd.swc.hsbp.business.servicehelper;

import kd.bos.orm.query.QFilter;

/**
 * <p>
 * 灰度实验列表 操作工具类
 * 
 */
public class SWCGrayFeatureListServiceHelper {

    /**
     * Experiment numbers to pass to isGrayBoxTesting(String).
     */
    public static String FEATURE_NUMBER_RETROCAL = "XHHRFSWCA0060";
    public static String FEATURE_NUMBER_CALSTEP = "XHHRFSWCA0070";
    public static String FEATURE_NUMBER_MULCURRENCY = "XHHRFSWCA0080";
    public static String FEATURE_NUMBER_ACCCALORDER = "XHHRFSWCA0090";

    private static SWCDataServiceHelper HELPER = new SWCDataServiceHelper("hsbs_grayfeaturelist");
    
    /**
     * 判断灰度实验是否上线
     * @param number
     * 灰度实验编码
     * @return
     * true:上线了，false：没上线
     */
    public static boolean isGrayBoxTesting(String number) {
        // Any row with that number counts as live; no other column is checked.
        return HELPER.isExists(new QFilter[] { new QFilter("number", "=", number) });
    }
    
    public static boolean isGrayBoxTesting(Long id) {
        // Matches on the primary key instead of number.
        return HELPER.isExists(id);
    }
}
