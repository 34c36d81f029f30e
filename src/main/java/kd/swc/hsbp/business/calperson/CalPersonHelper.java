/*
 * Collects the salary-file ids that a payroll calculation task holds or may take in. It also
 * coordinates add, refresh and delete operations on the task's person list through a shared lock
 * record and progress caches. Candidate lookups start from queryCalPayRollTask, which loads the
 * task and parses its scene groups from JSON. Each group is filtered by base rules, and by
 * AddPersonByRuleHelper when it has a list rule; removeRepeatFile then keeps one version per boid.
 * tryLock, checkLock and releaseLock share one cache entry per payroll group, scene and period, so
 * releaseLock(taskId, operationKey) must follow tryLock to free both that entry and the task
 * mutex.
 */
package kd.swc.hsbp.business.calperson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.entity.param.CustomParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.business.addperson.entity.CalGetCouldAddPersonProgressInfo;
import kd.swc.hsbp.business.addperson.filter.FilterSalaryFileBaseRuleForRefresh;
import kd.swc.hsbp.business.addperson.filter.FilterSalaryFileByBaseRule;
import kd.swc.hsbp.business.addperson.rulefilte.AddPersonByRuleHelper;
import kd.swc.hsbp.business.cal.helper.PayrollTaskHelper;
import kd.swc.hsbp.business.calperson.entity.CalPersonLockInfo;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.refreshperson.entity.CalPersonRefreshProgressInfo;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;
import kd.swc.hsbp.business.threadpool.SWCThreadPoolFactory;
import kd.swc.hsbp.common.cache.ISWCAppCache;
import kd.swc.hsbp.common.cache.SWCAppCache;
import kd.swc.hsbp.common.enums.CalPersonLockEnum;
import kd.swc.hsbp.common.enums.CalPersonOperationEnum;
import kd.swc.hsbp.common.history.model.SWCHisBaseConstants;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;
import kd.swc.hsbp.common.util.SWCListUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.common.vo.CalPayRollTaskMutex;
import kd.swc.hsbp.common.vo.CalPayRollTaskVO;
import kd.swc.hsbp.common.vo.SceneGroupVO;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class CalPersonHelper {
	
	private static Log logger = LogFactory.getLog(CalPersonHelper.class);
	
	/**
	 * Pattern formatted with the task id; getDelPersonProgresKey then appends an underscore and
	 * the current user id.
	 */
	private static final String CAL_PERSON_DEL_CACHE_KEY = "CAL_PERSON_DEL_CACHE_KEY_%s";
    private static final String USER_TASK_LOCK_KEY="USER_TASK_LOCK_KEY";

    /**
     * Mutex-type values; getCalTaskMutexType only ever returns the first two, never
     * CALTASKMUTEXTYPE_NOUSEMUTEX.
     */
    public static final String CALTASKMUTEXTYPE_TASK = "task";
    public static final String CALTASKMUTEXTYPE_USERTASK = "userTask";
    public static final String CALTASKMUTEXTYPE_NOUSEMUTEX = "noUseMutex";

    
    /**
	 * 根据核算任务获取其下人员
	 * @param taskId
	 * @return
	 */
    public static List<Long> getCalPersonIdsByTask(Long taskId){
    	// Returns one calperson row id per row bound to the task, in whatever order the store
    	// yields.
    	SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_calperson");
		DynamicObjectCollection datas = helper.queryOriginalCollection("id", new QFilter[] {new QFilter("caltask", "=", taskId)});

    	return datas.stream().map(object -> object.getLong("id")).collect(Collectors.toList());
    }
	
	public static List<Long> getFileIdsByTask(Long taskId) {
		// A null id list means the result is not narrowed by salary file.
		return getFileIdsByTask(taskId,null);
	}
	
	/**
	 * 根据核算任务与salaryFileIds获取当前核算任务有的人员档案
	 * @param taskId
	 * @param fileIds -- 可传也可以不传
	 * @return
	 */
	public static List<Long> getFileIdsByTask(Long taskId,List<Long> fileIds) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_calperson");
        QFilter filter = new QFilter("caltask", "=", taskId);
		// A null or empty list skips the in-filter, so an empty list returns every file of the
		// task rather than none.
		if(fileIds != null && fileIds.size() != 0){
			filter.and(new QFilter("salaryfile.id","in",fileIds));
        }
		DynamicObjectCollection datas = helper.queryOriginalCollection("salaryfile.id", new QFilter[] {filter});	
		// One entry per calperson row, so a file bound twice to the task appears twice.
		return datas.stream().map(obj -> obj.getLong("salaryfile.id")).collect(Collectors.toList());
	}
	
	/**
	 * 根据周期、方案、核算组获取同期核算过的人员档案
	 * @param taskId
	 * @return
	 */
	public static List<Long> getSamePeriodFileIdsByTask(Long taskId) {
		SWCDataServiceHelper taskHelper = new SWCDataServiceHelper("hsas_calpayrolltask");
		// The task must exist, since its group, scene and period ids are read without a null
		// check.
		DynamicObject task = taskHelper.queryOriginalOne("payrollgroup.id,payrollscene.id,period.id", taskId);
		// Matches every task of the same group, scene and period with tasktype "0", which includes
		// the given task itself when it has that type.
		QFilter qFilter = new QFilter("payrollgroup", "=", task.getLong("payrollgroup.id"))
						.and(new QFilter("payrollscene", "=", task.getLong("payrollscene.id")))
						.and(new QFilter("period", "=", task.getLong("period.id")))
						.and(new QFilter("tasktype", "=", "0"));
		DynamicObjectCollection tasks = taskHelper.queryOriginalCollection("id", qFilter.toArray());
		List<Long> taskIds = tasks.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList());
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_calperson");
        QFilter[] filters = {new QFilter("caltask", "in", taskIds)};
        DynamicObjectCollection datas = helper.queryOriginalCollection("salaryfile.id", filters);
		// Files from several matching tasks are concatenated without removing duplicates.
		return datas.stream().map(dy -> dy.getLong("salaryfile.id")).collect(Collectors.toList());
	}
	
	/**
	 * 根据人员ids返回 人员档案ids
	 * @param calPersonIds
	 * @return
	 */
	public static List<Long> getFileIdsByCalPersonIds(List<Long> calPersonIds) {

		// Returns a new mutable list without querying when the input is null or empty.
		if (SWCListUtils.isEmpty(calPersonIds)) {
			return new ArrayList<>(10);
		}

		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_calperson");

		QFilter filter = new QFilter("id", "in", calPersonIds);
		
		DynamicObjectCollection datas = helper.queryOriginalCollection("salaryfile.id", new QFilter[] {filter});
		
		return datas.stream().map(dy -> dy.getLong("salaryfile.id")).collect(Collectors.toList());
	}
	
	
	/**
	 * 获取可以添加进来的人员
	 * @param task     
	 * @return
	 */
	public static List<Long> getCouldAddPersonList(CalPayRollTaskVO task) {
		
		// Version ids are gathered across all groups, so one file picked by two groups lands twice
		// until removeRepeatFile collapses it.
		List<Long> fileVids = new ArrayList<>(10);

		List<SceneGroupVO> groups = task.getGroups();
				
		for(SceneGroupVO group : groups) {
			
			// The base-rule filter yields the file version ids enabled for this task and group; an
			// empty result skips the group entirely.
			List<Long> salaryFileVIdList = FilterSalaryFileByBaseRule.createInstance().getEnableSalaryFileIdList(task, group);
			
			if (SWCListUtils.isEmpty(salaryFileVIdList)) {
	            continue;
	        }

	        Date startdate = task.getStartdate();
	        Date enddate = task.getEnddate();
	        Long ruleId = group.getCalListRuleId();
	        
	        // The list rule is bypassed only when the task is not a pre task and the group has no
	        // rule id (null or 0); a pre task always goes through filterPersonWithRule.
	        if (!task.isPre() && (ruleId == null || ruleId == 0)) {	        	
	        	fileVids.addAll(salaryFileVIdList);	
	        } else {
	        	fileVids.addAll(AddPersonByRuleHelper.filterPersonWithRule(salaryFileVIdList, task, startdate, enddate, group));
	        }
			 
		}
				
		return removeRepeatFile(fileVids);
		
	}

    /**
     * 过滤重复人员，保留最新的版本
     *
     * @param fileVids
     * @return
     */
    private static List<Long> removeRepeatFile(List<Long> fileVids) {
        // An empty input is returned as the same list instance, without querying.
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_salaryfile");
        if (fileVids.isEmpty()) {
            return fileVids;
        }
        // Sorting by boid, then bsed descending, puts each object's latest effective version
        // first. For example, versions 11 and 12 of boid 5, where 12 has the later bsed, arrive as
        // 12 then 11; boidSet.add(5) succeeds only for 12, so only 12 is kept.
        DynamicObjectCollection fileColl = helper.queryOriginalCollection("id,boid,bsed", new QFilter("id", "in", fileVids).toArray(),
                "boid,bsed desc");
        // The result follows boid order, not the order of the input list.
        List<Long> resultIds = new ArrayList<>(fileColl.size());
        Set<Long> boidSet = new HashSet<>(fileColl.size());
        for (DynamicObject file : fileColl) {
            if (boidSet.add(file.getLong("boid"))) {
                resultIds.add(file.getLong("id"));
            }
        }
        return resultIds;
    }


	/**
	 * 获取可以添加的人员 
	 * @param taskid
	 * @param trackerId
	 * @return
	 */
	public static List<Long> getCouldAddPersonList(Long taskid,Long trackerId) {

		// A null trackerId makes queryCalPayRollTask use the current user as tracker.
		CalPayRollTaskVO taskVO = queryCalPayRollTask(taskid,trackerId);

		return getCouldAddPersonList(taskVO);

	}
	
	/**
	 * 获取可以添加的人员
	 * @param taskId
	 * @return
	 */
	public static List<Long> getCouldAddPersonList(Long taskId) {
		return getCouldAddPersonList(taskId, null);
	}

	public static CalPayRollTaskVO queryCalPayRollTask(Long payRollTaskId,Long trackerId) {

		SWCDataServiceHelper swcDataServiceHelper = new SWCDataServiceHelper("hsas_calpayrolltask");
		// Loads every task field the VO needs in one query; the task must exist, because none of
		// the reads below check for null.
		DynamicObject task = swcDataServiceHelper.queryOne("id,payrollgroup.id,period.id,period.startdate,period.enddate,calperiod.startdate,"
				+ "payrollscene.id,tasktype,payrollscenev.groupcontent,exratedate,paydate,payrolldate,country.id,payrollmonth,payrollyear,"
				+ "payrollscenev.id,islimitadd,periodtype.id,attstartdate,attenddate,payrollscenev.isenableatt", payRollTaskId);

		CalPayRollTaskVO taskVO = new CalPayRollTaskVO();
		// The VO's start and end dates come from the task's period; all rule filtering in this
		// class uses them as the period bounds.
		taskVO.setEnddate(task.getDate("period.enddate"));
		taskVO.setStartdate(task.getDate("period.startdate"));

		taskVO.setPeriodId(task.getLong("period.id"));

		taskVO.setPayrollgroupId(task.getLong("payrollgroup.id"));
		taskVO.setPayrollsceneId(task.getLong("payrollscene.id"));
		taskVO.setPayrollsceneVid(task.getLong("payrollscenev.id"));

		taskVO.setTaskType(task.getString("tasktype"));
		taskVO.setExratedate(task.getDate("exratedate"));
		taskVO.setPaydate(task.getDate("paydate"));
		taskVO.setCountryId(task.getLong("country.id"));
		taskVO.setPayrollmonth(task.getInt("payrollmonth"));
		taskVO.setPayrollyear(task.getInt("payrollyear"));
		taskVO.setId(task.getLong("id"));
		taskVO.setIslimitadd(task.getBoolean("islimitadd"));
		taskVO.setPeriodTypeId(task.getLong("periodtype.id"));

		taskVO.setAttStartDate(task.getDate("attstartdate"));
		taskVO.setAttEndDate(task.getDate("attenddate"));
		taskVO.setEnableAtt(task.getBoolean("payrollscenev.isenableatt"));
		taskVO.setPayrolldate(task.getDate("payrolldate"));

		String groupcontent = task.getString("payrollscenev.groupcontent");

		// groupcontent holds a JSON array of SceneGroupVO, and every per-group loop in this class
		// iterates the parsed list.
		List<SceneGroupVO> sceneGroupVOS = JSON.parseObject(groupcontent, new TypeReference<List<SceneGroupVO>>() {});

		taskVO.setGroups(sceneGroupVOS);
		
		// The tracker id is the user whose data permissions getExceptionForRefresh applies to the
		// salary-file query.
		if(trackerId == null) {
			taskVO.setTrackerId(RequestContext.get().getCurrUserId());
		}
		else {
			taskVO.setTrackerId(trackerId);
		}
		return taskVO;
	}
	
	/**
	 * 
	 * 查询核算任务参数
	 * @param payRollTaskId
	 */
	public static CalPayRollTaskVO queryCalPayRollTask(Long payRollTaskId) {
		return queryCalPayRollTask(payRollTaskId, null);
	}

	/**
	 * 显示添加人员进度
	 * @param payrolltaskId  核算任务id
	 * @param view 表单视图
	 */
	@SdkDeprecated
	public static void showAddPersonProgress(Long payrolltaskId, String taskName, IFormView view,boolean isAuto,boolean isExc) {

		// Opens the add-person progress form modally; isAuto and isExc are only set when true, so
		// the form sees them as absent otherwise.
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("hsas_addpersonprogress");

		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		showParameter.setCustomParam("taskId", payrolltaskId);
		showParameter.setCustomParam("name", taskName);
		if(isAuto) {
			showParameter.setCustomParam("isAuto",Boolean.TRUE);
		}
		if(isExc) {
			showParameter.setCustomParam("isExc",Boolean.TRUE);
		}
		view.showForm(showParameter);
	}
	
	
	/**
	 * 显示删除人员进度
	 * @param payrolltaskId  核算任务id
	 * @param view 表单视图
	 */
	public static void showDelPersonProgress(Long payrolltaskId,IFormView view) {

		// Opens the delete-person progress form modally, passing only the task id.
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("hsas_delcalpersonprogress");

		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		showParameter.setCustomParam("taskId", payrolltaskId);
		view.showForm(showParameter);
	}

	/**
	 * 刷新队列人员档案ids
	 * @param taskId
	 * @return
	 */
	public static List<Long> getCouldAddPersonListForRefresh(Long taskId) {

		// Unlike getCouldAddPersonList, this uses the refresh base-rule filter, does not skip
		// empty groups, and ignores the pre flag, applying the list rule whenever the group has
		// one.
		CalPayRollTaskVO taskVO = queryCalPayRollTask(taskId);

		List<Long> fileVids = new ArrayList<>(10);

		List<SceneGroupVO> groups = taskVO.getGroups();

		for(SceneGroupVO group : groups) {

			List<Long> salaryFileVIdList = FilterSalaryFileBaseRuleForRefresh.createInstance().getEnableSalaryFileIdList(taskVO, group);

			Long ruleId = group.getCalListRuleId();

			/*
			 * 获取核算周期的开始时间
			 */
			Date startdate = taskVO.getStartdate();
			/*
			 * 获取核算周期的结束时间
			 */
			Date enddate = taskVO.getEnddate();

			// A null or 0 rule id means the group has no list rule, so all base-filtered versions
			// are kept.
			if (ruleId == null || ruleId == 0) {

				fileVids.addAll(salaryFileVIdList);

			} else {
				fileVids.addAll(AddPersonByRuleHelper.filterPersonWithRule(salaryFileVIdList, taskVO, startdate, enddate, group));
			}
		}

        return removeRepeatFile(fileVids);
    }
	
	
	/**
	 * 获取当前核算任务可用的人员档案id列表
	 * @param taskId
	 * @param exceptionSalaryFileIds
	 * @return
	 */
	public static List<Long> getSalaryFileHis(Long taskId, Set<Long> exceptionSalaryFileIds) {
		
		// Narrows the given ids per group with the base rule only; no list rule is applied here.
		CalPayRollTaskVO taskVO = queryCalPayRollTask(taskId);
		
		List<Long> fileVids = new ArrayList<>(10);
		
		List<SceneGroupVO> groups = taskVO.getGroups();
		
		for(SceneGroupVO group : groups) {
			fileVids.addAll(FilterSalaryFileByBaseRule.createInstance().filterSalaryFileIdList(taskVO, exceptionSalaryFileIds, group));
		}
		
		return removeRepeatFile(fileVids);
		
	}
	
	/**
	 * 获取当前核算任务可用的人员档案id列表
	 * @param taskId
	 * @param salaryFileIds
	 * @return
	 */
	public static List<Long> getSalaryFileHis(Long taskId, List<Long> salaryFileIds) {
		
        // First keeps only the ids that exist in hsas_salaryfile, then filters them per group like
        // the Set overload does.
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_salaryfile");
        
        QFilter idFilter = new QFilter("id", "in", salaryFileIds);
        
        DynamicObject[] salaryFiles = helper.query("id", new QFilter[] {idFilter});
		
		CalPayRollTaskVO calPayRollTask = queryCalPayRollTask(taskId);
		
		// Turning the rows into a set drops unknown ids and duplicates before the per-group
		// filter.
		Set<Long> salaryFileIdSet = Arrays.stream(salaryFiles).map(salaryFile -> salaryFile.getLong("id")).collect(Collectors.toSet());
		
		List<Long> fileVids = new ArrayList<>(10);
		
		List<SceneGroupVO> groups = calPayRollTask.getGroups();
		
		for(SceneGroupVO group : groups) {
			fileVids.addAll(FilterSalaryFileByBaseRule.createInstance().filterSalaryFileIdList(calPayRollTask, salaryFileIdSet, group));
		}
		
		return removeRepeatFile(fileVids);
	}

	/**
	 * 获取已通过队列规则的人员档案ID列表
	 *
	 * @param taskId
	 * @return List<Long> fileids
	 */
	public static List<Long> getSalaryFileHisByRule(Long taskId, Set<Long> salaryFileIds) {

		// Loads the task VO with the current user as tracker and delegates to the overload taking
		// a VO.
		CalPayRollTaskVO taskVO = queryCalPayRollTask(taskId);

		return getSalaryFileHisByRule(salaryFileIds, taskVO);

	}
	/**
	 * 获取已通过队列规则的
	 * @param salaryFileIds
	 * @return
	 */
	public static List<Long> getSalaryFileHisByRule(Set<Long> salaryFileIds, CalPayRollTaskVO taskVO) {
		
		// Each group first restricts the given ids by base rule and then applies the group's list
		// rule when it has one.
		List<Long> fileVids = new ArrayList<>(10);
		
		List<SceneGroupVO> groups = taskVO.getGroups();
		
		for (SceneGroupVO group : groups) {
			
			// filterSalaryFileIdList limits the candidates to salaryFileIds for this group.
			List<Long> salaryFileVIdList = FilterSalaryFileByBaseRule.createInstance().filterSalaryFileIdList(taskVO, salaryFileIds, group);
			
			Long ruleId = group.getCalListRuleId();

			/*
			 * 获取核算周期的开始时间
			 */
			Date startdate = taskVO.getStartdate();
			/*
			 * 获取核算周期的结束时间
			 */
			Date enddate = taskVO.getEnddate();

			if (ruleId == null || ruleId == 0) {

				fileVids.addAll(salaryFileVIdList);

			} else {
				fileVids.addAll(AddPersonByRuleHelper.filterPersonWithRule(salaryFileVIdList, taskVO, startdate, enddate, group));
			}
		}

        return removeRepeatFile(fileVids);
	}
	
	/**
	 * 刷新过程中获取异常人员
	 * @param taskId
	 * @param salaryFileBoId
	 * @return
	 */
	public static List<Long> getExceptionForRefresh(Long taskId, List<Long> salaryFileBoId) {
		
		// The tracker is the current user here, because no tracker id is passed.
		CalPayRollTaskVO taskVO = queryCalPayRollTask(taskId);
		
        //1.获取组织权限
        List<QFilter> authorizedFilterList = SWCPermissionServiceHelper.getAuthorizedDataRuleQFilter(
                taskVO.getTrackerId(), "/UHMBBGZQ65X", "hsas_salaryfile", "47150e89000000ac");
        // A null permission result returns an empty list; an empty filter list instead means no
        // restriction is added below.
        if (authorizedFilterList == null) {
            return new ArrayList<>(0);
        }
	
		SWCDataServiceHelper salaryFileHelper = new SWCDataServiceHelper("hsas_salaryfile");
		
		Map<Long, Date> salaryFileBsedMap = new HashMap<>(16);
		
		Map<Long, Long> salaryFileHisMap = new HashMap<>(16);
		
		Date calPeriodEndTime = taskVO.getEnddate();
		
		Date calPeriodStartTime = taskVO.getStartdate();
		
		// All later conditions are chained onto boIdFilter, which is the filter finally queried.
		QFilter boIdFilter = new QFilter("boid", "in", salaryFileBoId);
		
		QFilter payStatusFilter = new QFilter("paystatus", "=", "1");
		
		QFilter statusFilter = new QFilter("status", "=", "C");
		
		QFilter dataStatusFilter = new QFilter("datastatus", "in", SWCHisBaseConstants.getValidStatus());
		
		// Together with the next filter, this keeps versions whose validity overlaps the period:
		// bsed is on or before the period end and bsled is on or after its start. For example, a
		// version valid from mid-period onward qualifies.
		QFilter bsedFilter = new QFilter("bsed", "<=", calPeriodEndTime);
		
		QFilter bsledFilter = new QFilter("bsled", ">=", calPeriodStartTime);
		
	    if (!authorizedFilterList.isEmpty()) {
	        boIdFilter.and(authorizedFilterList.get(0));
	    }
		
	    // Adds BaseDataHisHelper's history-version condition to the same filter before the status
	    // filters are chained.
	    BaseDataHisHelper.addHisVerFilter(boIdFilter);
		
	    boIdFilter.and(payStatusFilter).and(statusFilter).and(dataStatusFilter).and(bsedFilter).and(bsledFilter);
		// a.查询计算周期内，状态符合条件且有权限的档案
		// b.根据a中档案的boid值进行分组，取生效日期最新的数据的id值，并将其保存
		// c.对保存的档案id再做过滤，得到异常人员
		DynamicObject[] salaryFileHisDyArr = salaryFileHelper.queryOriginalArray("id,boid,bsed", boIdFilter.toArray());
		
		// Keeps, per boid, the row with the latest bsed; on equal bsed the first row read wins,
		// because after() is strict.
		for (DynamicObject salaryFile : salaryFileHisDyArr) {
			Long boId = salaryFile.getLong("boid");
			Long hisId = salaryFile.getLong("id");
			Date currBsed = salaryFile.getDate("bsed");
			Date oldBsed = salaryFileBsedMap.get(boId);
			
			if (oldBsed != null) {
				if (currBsed.after(oldBsed)) {
					salaryFileBsedMap.put(boId, currBsed);
					
					salaryFileHisMap.put(boId, hisId);
				}
			} else {
				salaryFileBsedMap.put(boId, currBsed);
				
				salaryFileHisMap.put(boId, hisId);
			}
		}
		
		List<Long> latestSalaryFileIdList = new ArrayList<>(10);
		for (Map.Entry<Long, Long> salaryFile : salaryFileHisMap.entrySet()) {
			latestSalaryFileIdList.add(salaryFile.getValue());
		}
        // The latest versions go through filterOnHoldBySalaryFileIds, and its result is what the
        // method returns as the exception persons.
        return FilterSalaryFileByBaseRule.createInstance()
                .filterOnHoldBySalaryFileIds(taskVO, new HashSet<>(latestSalaryFileIdList));
	}
	
	/**
	 * 查询核算任务进度的基础数据
	 * 
	 * @param calTaskId
	 * @return
	 */
	@Deprecated
	private static DynamicObject getCalTaskInfo(Long calTaskId) {
		SWCDataServiceHelper calPayrollHelper = new SWCDataServiceHelper("hsas_calpayrolltask");
        // The field list covers the group version's currency, precision and exchange-rate table,
        // the calculation frequency coefficient and the calculation version number.
        String fields =
                "id,number,name,tasktype,calrulev.id,startdate,enddate,country.id,ishandleproration,"
                        + "paydate,periodtype.id,period.id,payrollgroup.id,payrollgroupv.id,payrollgroupv.currency.id,"
                        + "payrollgroupv.exratetable.id,exratedate,payrollgroupv.currency.amtprecision,calfrequency.id,calfrequency.coefficient,"
                        + "payrollscene.id,calversionno,org.id";
        return calPayrollHelper.queryOne(fields, calTaskId);
    }
	
	/**
	 * 尝试锁定临时记录
	 * 
	 * 
	 * @return 不为空表示不能操作, 返回值为原因
	 */
	public static String tryLock(Long taskId, CalPersonLockEnum type) {
		// Only ADD, UPDATE and DELETE map to an operation key; any other type leaves it null.
		String operationKey = getOperationKeyByType(type);
	    SWCDataServiceHelper taskHelper = new SWCDataServiceHelper("hsas_calpayrolltask");
		DynamicObject task = taskHelper.queryOriginalOne("payrollgroup.id,payrollscene.id,period.id", taskId);
		long payrollgroupId = task.getLong("payrollgroup.id");
		long payrollsceneId = task.getLong("payrollscene.id");
		long periodId = task.getLong("period.id");
		// The key joins group, scene and period ids, for example "100&200&300", so all tasks
		// sharing these ids share one lock record.
		String lockKey = payrollgroupId + "&" + payrollsceneId + "&" + periodId;
		
		// The distributed lock serializes the check-then-write of the cache record across nodes,
		// waiting up to 300000 ms (five minutes).
		DLock lock = DLock.create(lockKey);
		try {
		    // 分布式锁
            if (!lock.tryLock(300000L)) {
                // Failing to get the distributed lock returns a reason, so the caller does not go on.
                return ResManager.loadKDString("核算任务正在处理中，请稍后再试。", "CalPersonHelper_1", "swc-hsbp-business");
            }
            // The record lives in the "hsas" app cache under the shared key.
            CalPersonLockInfo info = SWCAppCache.get("hsas").get(lockKey, CalPersonLockInfo.class);
            // The record counts as free when it is absent, has no op, or was started more than one
            // hour ago. For example, a record started at 10:00 is free again after 11:00.
            if (info == null || SWCStringUtils.isEmpty(info.getOp())
                    || new Date().after(SWCDateTimeUtils.addHour(info.getStartTime(), 1L))) {
                // Before the record is claimed, the task mutex is taken on the task id; a non-null
                // result means another operation holds it, and the message names both operations.
                CalPayRollTaskMutex calPayRollTaskMutex = PayrollTaskHelper.tryLock("hsas_calpayrolltask",
                        String.valueOf(taskId), operationKey);
                if (calPayRollTaskMutex != null) {
                    // 不能获取锁(正在进行其他操作)
                    return ResManager.loadKDString("核算任务正在{0}中，不能进行{1}操作。", "CalPersonHelper_0", "swc-hsbp-business",
                    		calPayRollTaskMutex.getCalPersonOperationEnum().getOperationName(),
                    		CalPersonOperationEnum.getCalOperationEnum(operationKey).getOperationName());
                }
                // 临时记录不存在或已过期, 更新成自己的临时记录
                CalPersonLockInfo newLockInfo = new CalPersonLockInfo();
                newLockInfo.setOp(type.getCode());
                newLockInfo.setStartTime(new Date());
                SWCAppCache.get("hsas").put(lockKey, newLockInfo);
                return null;
            }
            // 临时记录未过期, 检查是否已有互斥的操作
            String taskMutexType = getCalTaskMutexType();
            String pkId = String.valueOf(taskId);
            if (CALTASKMUTEXTYPE_USERTASK.equals(taskMutexType)) {
                pkId = taskId + "@" + RequestContext.get().getCurrUserId();
            }
            CalPayRollTaskMutex exsitCalPayRollTaskMutex = PayrollTaskHelper.getExsitCalPayRollTaskMutex("hsas_calpayrolltask",
                    pkId, operationKey);
            if (exsitCalPayRollTaskMutex != null) {
                return ResManager.loadKDString("核算任务正在{0}中，不能进行{1}操作。", "CalPersonHelper_0", "swc-hsbp-business",
                		exsitCalPayRollTaskMutex.getCalPersonOperationEnum().getOperationName(),
                		CalPersonOperationEnum.getCalOperationEnum(operationKey).getOperationName());
            }
            // No conflicting mutex was found but the record is still live, so the description of
            // the recorded operation is returned and the caller is still blocked.
            return CalPersonLockEnum.getDesc(info.getOp());
            
        } catch (Exception e) {
            logger.error("获取超时", e);
            return null;
        } finally {
            // Unlock and close run on every path, including when tryLock failed or returned early.
            lock.unlock();
            lock.close();
        }
        
	}

    /**
     * 核算锁类别 true-核算任务互斥锁类别=用户
     * 
     * @deprecated 根据getCalTaskMutexType判定任务锁类别
     * @return
     */
	@Deprecated
    public static boolean isUserTaskMutex(){
        String systemParamKey = "HSAS_CALPERSONTMUTEX_TYPE";
        CustomParam customParam = new CustomParam();
        customParam.getSearchKeySet().add(systemParamKey);
        Map<String, String> systemParam = SystemParamServiceHelper.loadCustomParameterFromCache(customParam);
	    // A missing parameter defaults to "task"; true only for an exact "userTask".
	    String mutexType = MapUtils.getString(systemParam, systemParamKey, CALTASKMUTEXTYPE_TASK);
        return SWCStringUtils.equals(mutexType,CALTASKMUTEXTYPE_USERTASK);
    }

    /**
     * 返回核算任务的锁类别：
     * <p>
     * 核算任务互斥锁类型--task（全局锁，基于核算任务，默认）<br>
     * 核算任务互斥锁类型--userTask（按用户锁，基于用户任务）<br>
     * </p>
     * 
     * @return
     */
    public static String getCalTaskMutexType() {
        String systemParamKey = "HSAS_CALPERSONTMUTEX_TYPE";
        CustomParam customParam = new CustomParam();
        customParam.getSearchKeySet().add(systemParamKey);
        Map<String, String> systemParamMap = SystemParamServiceHelper.loadCustomParameterFromCache(customParam);
        // Any value other than "userTask", including a missing one, maps to "task".
        String mutexType = systemParamMap.get(systemParamKey);
        if (CALTASKMUTEXTYPE_USERTASK.equals(mutexType)) {
            return mutexType;
        } else {
            return CALTASKMUTEXTYPE_TASK;
        }
    }
    
    private static String getOperationKeyByType(CalPersonLockEnum type) {
    	String operationKey = null;
		// Maps the lock type to the operation key that the task mutex and the conflict messages
		// use.
		switch (type) {
    	case ADD:
    		operationKey = CalPersonOperationEnum.OP_ADDCALPERSON.getOperationKey();
    		break;
    	case UPDATE:
    		operationKey = CalPersonOperationEnum.OP_REFRESH.getOperationKey();
    		break;
    	case DELETE:
    		operationKey = CalPersonOperationEnum.OP_DELCALPERSON.getOperationKey();
    		break;
    	default:
    		break;
    	}
    	
    	return operationKey;
    }
    
    /**
	 * 检查临时记录是否加锁
	 * 
	 * @return 加锁则返回操作项目编码
	 */
	@Deprecated
	public static String checkLock(Long taskId) {

		SWCDataServiceHelper taskHelper = new SWCDataServiceHelper("hsas_calpayrolltask");
		DynamicObject task = taskHelper.queryOriginalOne("payrollgroup.id,payrollscene.id,period.id", taskId);
		long payrollgroupId = task.getLong("payrollgroup.id");
		long payrollsceneId = task.getLong("payrollscene.id");
		long periodId = task.getLong("period.id");
		String lockKey = payrollgroupId + "&" + payrollsceneId + "&" + periodId;

		CalPersonLockInfo info = SWCAppCache.get("hsas").get(lockKey, CalPersonLockInfo.class);
		// Uses the same one-hour expiry as tryLock, but returns the raw op code rather than its
		// description.
		if (info != null && !SWCStringUtils.isEmpty(info.getOp())
				&& !new Date().after(SWCDateTimeUtils.addHour(info.getStartTime(), 1L))) {
			// 锁未过期
			return info.getOp();
		}
		return null;
		
	}
	
	/**
	 * 释放临时记录
	 * @param taskId
	 */
	public static void releaseLock(Long taskId) {
		SWCDataServiceHelper taskHelper = new SWCDataServiceHelper("hsas_calpayrolltask");
		DynamicObject task = taskHelper.queryOriginalOne("payrollgroup.id,payrollscene.id,period.id", taskId);
		// A missing task makes this a no-op.
		if (task == null) {
		    return;
        }
		long payrollgroupId = task.getLong("payrollgroup.id");
		long payrollsceneId = task.getLong("payrollscene.id");
		long periodId = task.getLong("period.id");
		String lockKey = payrollgroupId + "&" + payrollsceneId + "&" + periodId;
		// Removes the shared record no matter which task or user set it, so releasing from any
		// task of the same group, scene and period clears it.
		SWCAppCache.get("hsas").remove(lockKey);
		
	}
	
	/**
	 * 释放锁
	 * 
	 * @param taskId
	 */
	public static void releaseLock(Long taskId, String operationKey) {
	    // Clears the shared record first, then releases the task mutex keyed by the plain task id.
	    releaseLock(taskId);
		PayrollTaskHelper.release("hsas_calpayrolltask", String.valueOf(taskId), operationKey);
	}

	/**
	 * 异步获取可以加入核算任务的人员ids
	 * @param calTaskId --核算任务Id
	 */
	public static void asyncGetCouldAddFileVids(Long calTaskId) {

		// The progress record is seeded at 0 before the job is queued, so a poller finds it
		// immediately.
		CalGetCouldAddPersonProgressInfo progress = new CalGetCouldAddPersonProgressInfo();
		progress.setStartDate(new Date());
		progress.setPercent(0);

		// The literal "cache_getperson_key_%s" names the cache region here and in
		// setGetFileVidsProgress; the two must match.
		ISWCAppCache appCache = SWCAppCache.get("cache_getperson_key_%s");
		appCache.put(getPersonProgresKey(calTaskId), progress);

		// The worker passes the request context along, because setGetFileVidsProgress builds its
		// key from the current user id.
		SWCThreadPoolFactory.getCalPersonAsyncThreadPool().execute(() -> {

			try {

				setGetFileVidsProgress(calTaskId,100,getCouldAddPersonList(calTaskId));

			} catch (Throwable t) {

				// A failure still completes the progress at 100 with an empty list, so pollers
				// stop waiting.
				logger.error("获取添加人员报错", t);
				setGetFileVidsProgress(calTaskId, 100, new ArrayList<>(10));

			}

		}, RequestContext.get());
		
	}

	public static String getPersonProgresKey(Long calTaskId) {
		// For task 42 and user 7 this gives "cache_getperson_key_42_7", so each user tracks a task
		// separately.
		return String.format(Locale.ROOT, "cache_getperson_key_%s", calTaskId) + "_"
				+ RequestContext.get().getCurrUserId();
	}
	
	public static String getRefreshPersonProgresKey(Long calTaskId) {
		return String.format(Locale.ROOT, "cache_getrefreshlist_progress_%s", calTaskId) + "_"
				+ RequestContext.get().getCurrUserId();
	}

	public static String getAddPersonProgresKey(Long calTaskId) {
		return String.format(Locale.ROOT, "cache_addperson_key_%s", calTaskId) + "_"
				+ RequestContext.get().getCurrUserId();
	}

	public static String getDelPersonProgresKey(Long calTaskId) {
		return String.format(Locale.ROOT, CAL_PERSON_DEL_CACHE_KEY, calTaskId) + "_"
				+ RequestContext.get().getCurrUserId();
	}

	/**
	 * Progress only moves forward; a missing record, whether never seeded or already evicted, is
	 * ignored.
	 */
	public static void setGetFileVidsProgress(Long calTaskId, int percent, List<Long> fileVids) {

		ISWCAppCache appCache = SWCAppCache.get("cache_getperson_key_%s");
		CalGetCouldAddPersonProgressInfo progress = appCache.get(getPersonProgresKey(calTaskId), CalGetCouldAddPersonProgressInfo.class);
		if (progress == null) {
			return;
		}

		int oldProgress = progress.getPercent();

		if (percent > oldProgress) {
			progress.setPercent(percent);
		}
		// Only the final call at 100 stores the file ids and the end date.
		if(percent == 100){
			progress.setFileIds(fileVids);
			progress.setEndDate(new Date());
		}
		appCache.put(getPersonProgresKey(calTaskId), progress);
	}
	
	/**
	 * Refresh progress follows the same forward-only rule, but no result data is stored at
	 * completion.
	 */
	public static void setGetUpdateFileVidsProgress(Long calTaskId, int percent) {

		ISWCAppCache appCache = SWCAppCache.get("cachekey_hsas_calperson_refresh");
		CalPersonRefreshProgressInfo progress = appCache.get(getRefreshPersonProgresKey(calTaskId), CalPersonRefreshProgressInfo.class);
		if (progress == null) {
			return;
		}

		int oldProgress = progress.getProgress();

		if (percent > oldProgress) {
			progress.setProgress(percent);
		}

		appCache.put(getRefreshPersonProgresKey(calTaskId), progress);
	}
	
	/**
	 * 删除人员时，处理关联核算生成的一些数据
	 * 
	 * @param calPersonIdList
	 */
	public static void deleteProration(List<Long> calPersonIdList) {
		// A null or empty list does nothing.
		if (CollectionUtils.isEmpty(calPersonIdList)) {
			return;
		}
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_calprorationrel");
		// The same filters are reused at the end against hsas_slprorationrecord, matched by
		// calpersonid.
		QFilter[] filters = {
				// 与核算人员相关的“核算按比例计算关联”只需要删除，无需处理
				new QFilter("calpersonid", "in", calPersonIdList), };
		// 查询“核算按比例计算关联”
		DynamicObject[] calProrationRels = helper.queryOriginalArray("id,prorationevent.id", filters);
		// Without any relation the method returns here, so proration records are not deleted on
		// this path.
		if (null == calProrationRels || calProrationRels.length == 0) {
			return;
		}
		// Collects the primary keys to delete and the linked event ids; an event can appear more
		// than once.
		Object[] pks = new Object[calProrationRels.length];
		List<Long> eventIds = new LinkedList<>();
		for (int index = 0; index < calProrationRels.length; index++) {
			pks[index] = calProrationRels[index].get("id");
			eventIds.add(calProrationRels[index].getLong("prorationevent.id"));
		}
		// 依据核算人员删除“核算按比例计算关联”
		helper.delete(pks);
		// 查询现在的核算事件是否还存在于别的比例计算关系中，不再被引用的事件修改其引用状态
		DynamicObjectCollection existRels = helper.queryOriginalCollection("prorationevent.id",
				new QFilter[] { new QFilter("prorationevent.id", "in", eventIds) });
		// The relations are deleted before this re-query, so any remaining references come only
		// from other calc persons.
		Set<Long> existEventIdSet = existRels.stream().map(existRel -> existRel.getLong("prorationevent.id"))
				.collect(Collectors.toSet());
		if (!CollectionUtils.isEmpty(existEventIdSet)) {
			// removeAll drops every duplicate of each event id that is still referenced.
			eventIds.removeAll(existEventIdSet);
		}
		if (!CollectionUtils.isEmpty(eventIds)) {
			// The same helper is pointed at another entity; its name must be reset again before
			// the final delete.
			helper.setEntityName("hsas_prorationevent");
			DynamicObject[] prorationEvents = helper.query(eventIds.toArray());
			for (DynamicObject prorationEvent : prorationEvents) {
				// Events no longer referenced by any relation get referencestatus "1".
				prorationEvent.set("referencestatus", "1");
			}
			helper.update(prorationEvents);
		}
		// 最后删除按比例计算记录
		helper.setEntityName("hsas_slprorationrecord");
		helper.deleteByFilter(filters);

	}
}
