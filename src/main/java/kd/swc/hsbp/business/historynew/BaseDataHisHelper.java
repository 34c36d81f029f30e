package kd.swc.hsbp.business.historynew;

import kd.bos.orm.query.QFilter;

/**
 * History-versioned base data: each business object has one current-version row
 * (iscurrentversion = true) and its history-version rows (iscurrentversion = false).
 */
public class BaseDataHisHelper {

    /**
     * Filter that keeps only current-version rows.
     */
    public static QFilter getHisCurrFilter() {
        return new QFilter("iscurrentversion", "=", Boolean.TRUE);
    }

    /**
     * Narrows the given filter (changed in place) to history-version rows.
     */
    public static void addHisVerFilter(QFilter filter) {
        filter.and(new QFilter("iscurrentversion", "=", Boolean.FALSE));
    }
}
