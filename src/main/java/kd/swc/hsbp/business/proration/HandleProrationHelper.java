/*
 * Builds query pieces and lookup keys for proration work: a filter selecting records whose bsed to
 * bsled span overlaps a period, a time-of-day override for dates, a day-level range key, and two
 * loads of calculation records through SWCDataServiceHelper keyed on calmainid. The static methods
 * share no state beyond the logger and can be called in any order. getCaltableProrationData groups
 * its rows by calmainid in memory, while getProrationChildDataList returns its rows flat.
 */
package kd.swc.hsbp.business.proration;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;

/**
 * 折算处理相关工具类
 */
@SdkDeprecated
public class HandleProrationHelper {
	private final static Log logger = LogFactory.getLog(HandleProrationHelper.class);

	/**
	 * 设置时间查询条件
	 * 
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 * @return
	 */
	public static QFilter getDateFilter(Date startDate, Date endDate) {
		// 人员服务周期的开始日期<=期间的结束日期；人员服务周期的结束日期>期间的开始日期或者人员服务周期的结束日期为空
		QFilter filter = new QFilter("bsed", "<=", endDate);
		// The lower bound is strict, so a span whose bsled equals startDate does not count as
		// overlapping, while an open-ended span with no bsled always passes this half.
		QFilter bsledFilter = new QFilter("bsled", ">", startDate);
		bsledFilter.or(QFilter.isNull("bsled"));
		// The result is bsed <= endDate AND (bsled > startDate OR bsled is null); the OR is
		// grouped first so open-ended spans are still checked against endDate.
		filter.and(bsledFilter);
		return filter;
	}

	/**
	 * 用hhmmss替换日期的时间部分，解析失败时返回null
	 * 
	 * @param date
	 * @param hhmmss
	 * @return
	 */
	@SdkDeprecated
	public static Date replaceDateTime(Date date, String hhmmss) {
		// A null or empty hhmmss returns the input date unchanged, time included.
		if (StringUtils.isEmpty(hhmmss)) {
			return date;
		}
		String dateStr = SWCDateTimeUtils.format(date, "yyyy-MM-dd");
		try {
			// hhmmss must be in HH:mm:ss form, such as "08:30:00", and is joined to the day part
			// of date; a parse failure is logged and falls through to return null.
			return SWCDateTimeUtils.parseDate(dateStr + " " + hhmmss, "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			logger.error(e);
		}
		return null;
	}

	/**
	 * 查询算薪人员数据，按calmainid分组
	 * 
	 * @param calTableIdList 算薪引用ID集合
	 * @return
	 */
	public static Map<Long, List<DynamicObject>> getCaltableProrationData(List<Long> calTableIdList) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_calperson");
		String selectProperties = "id, calstatus, paystatus, onholdstatus,calmainid,taxstatus";
		// Rows match either by their own id or by calmainid, so passing a main id brings back the
		// main row and the rows that point to it together.
		QFilter qFilter = new QFilter("id", "in", calTableIdList).or("calmainid", "in", calTableIdList);
		DynamicObject[] calTables = helper.query(selectProperties,new QFilter[]{qFilter});

		// No match yields null rather than an empty map, so callers must check for null.
		if (calTables == null || calTables.length == 0) {
			return null;
		}
		// A row matched only by its id is grouped under its own calmainid, which may be a key that
		// is not in calTableIdList.
		return Arrays.stream(calTables).collect(Collectors.groupingBy(calTable -> calTable.getLong("calmainid")));
	}

	/**
	 * 查询算薪引用子表数据
	 * @param calTableIdList
	 * @return
	 */
	public static DynamicObject[] getProrationChildDataList(List<Long> calTableIdList){
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_caltable");
		QFilter qFilter = new QFilter("calmainid", "in", calTableIdList);
		return helper.query("calmainid,calstate, paystate, onholdstatus, allotstatus", new QFilter[]{qFilter});
	}

	/**
	 * 通过开始时间结束时间，生成通用的缓存key
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static String getDataRange(Date startDate, Date endDate){
		// Both dates are cut to day precision, so ranges on the same days but with different times
		// give the same key.
		String startDateStr = SWCDateTimeUtils.format(startDate, "yyyy-MM-dd");
		String endDateStr = SWCDateTimeUtils.format(endDate, "yyyy-MM-dd");
		return startDateStr + "@" + endDateStr;
	}

}
