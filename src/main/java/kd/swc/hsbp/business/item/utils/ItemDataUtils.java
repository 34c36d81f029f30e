/*
 * Maps numeric ids to a RoundingMode and to a count of decimal places, with a fallback for ids
 * that are not listed.
 */
package kd.swc.hsbp.business.item.utils;

import java.math.RoundingMode;

public class ItemDataUtils {

    public static RoundingMode getRoundingMode(long dataRoundId) {
        // Only 1010, 1020 and 1030 are recognised; any other id, including 0, gets HALF_UP, the
        // same as 1010.
        if (dataRoundId == 1010L) {
            return RoundingMode.HALF_UP;
        } else if (dataRoundId == 1020L) {
            return RoundingMode.DOWN;
        } else if (dataRoundId == 1030L) {
            return RoundingMode.UP;
        } else {
            // 默认四舍五入
            return RoundingMode.HALF_UP;
        }
    }

    public static int getScal(long dataPrecisionId) {
        // Ids step by 10, from 1010 for 0 places up to 1190 for 18; 1110 is not listed, so, like
        // any unknown id, it falls through to the default of 10, which fits the step pattern.
        if (dataPrecisionId == 1010L) {
            return 0;
        } else if (dataPrecisionId == 1020L) {
            return 1;
        } else if (dataPrecisionId == 1030L) {
            return 2;
        } else if (dataPrecisionId == 1040L) {
            return 3;
        } else if (dataPrecisionId == 1050L) {
            return 4;
        } else if (dataPrecisionId == 1060L) {
            return 5;
        } else if (dataPrecisionId == 1070L) {
            return 6;
        } else if (dataPrecisionId == 1080L) {
            return 7;
        } else if (dataPrecisionId == 1090L) {
            return 8;
        } else if (dataPrecisionId == 1100L) {
            return 9;
        } else if (dataPrecisionId == 1120L) {
            return 11;
        } else if (dataPrecisionId == 1130L) {
            return 12;
        } else if (dataPrecisionId == 1140L) {
            return 13;
        } else if (dataPrecisionId == 1150L) {
            return 14;
        } else if (dataPrecisionId == 1160L) {
            return 15;
        } else if (dataPrecisionId == 1170L) {
            return 16;
        } else if (dataPrecisionId == 1180L) {
            return 17;
        } else if (dataPrecisionId == 1190L) {
            return 18;
        }
        // 其余情况默认10位小数
        return 10;
    }

}
