/*
 * Builds one shared thread pool, SERVICE, created once during class initialization from a strategy
 * whose thread counts come from the per-task limits of SWCUnifiedTaskTypeEnum. getSumThreadNum
 * adds those limits. getDefaultThreadPoolStrategy clamps the total into minimum, maximum and
 * overflow counts. getTaskType registers one TaskType per enum constant, carrying the same limits.
 */
package kd.swc.hsbp.business.threadpool;

import java.util.ArrayList;
import java.util.List;

import kd.bos.unifiedthreadpool.api.ThreadExecutorService;
import kd.bos.unifiedthreadpool.api.ThreadPoolFactory;
import kd.bos.unifiedthreadpool.api.ThreadPoolStrategy;
import kd.bos.unifiedthreadpool.api.ThreadPoolStrategyFactory;
import kd.bos.unifiedthreadpool.policy.AbortPolicy;
import kd.bos.unifiedthreadpool.tasktype.TaskType;
import kd.swc.hsbp.common.enums.SWCUnifiedTaskTypeEnum;

/**
 * 薪酬福利线程池
 *
 */
public class SWCUnifiedThreadPoolFactory {

    private static final int NUM_MINTHREAD = 50;//线程池最小核心线程数量

    /**
     * Ceiling for the maximum thread count; any part of the task-limit total above it becomes
     * overflow threads.
     */
    private static final int NUM_MAXTHREAD = 150;

    /**
     * Ceiling for overflow threads beyond the maximum.
     */
    private static final int NUM_OVERFLOWTHREAD = 20;

    /**
     * 薪酬福利线程池实例
     */
    public static final ThreadExecutorService SERVICE = ThreadPoolFactory.create("swc",
            "swc-threadpool", getDefaultThreadPoolStrategy());

    /**
     * 自定义薪酬福利线程池策略
     */
    private static ThreadPoolStrategy getDefaultThreadPoolStrategy(){
        ThreadPoolStrategy strategy = ThreadPoolStrategyFactory.create();

        // 所有任务的线程总数
        int sumThreadNum = getSumThreadNum();

        // Each count is the total clamped to its ceiling: a total of 200 gives min 50, max 150 and
        // overflow 20 (50 over, capped); a total of 30 gives 30, 30 and 0.
        int minThreadNum = sumThreadNum <= NUM_MINTHREAD ? sumThreadNum : NUM_MINTHREAD;
        int maxThreadNum = sumThreadNum <= NUM_MAXTHREAD ? sumThreadNum : NUM_MAXTHREAD;
        int overflowThreadNum = sumThreadNum - NUM_MAXTHREAD;
        // A negative result means the total fits under the maximum, so there are no overflow
        // threads.
        overflowThreadNum = overflowThreadNum < 0 ? 0 : overflowThreadNum;
        overflowThreadNum = overflowThreadNum < NUM_OVERFLOWTHREAD ? overflowThreadNum : NUM_OVERFLOWTHREAD;

        strategy.setMinThreadNum(minThreadNum).setMaxThreadNum(maxThreadNum)
                .setOverflowThreadNum(overflowThreadNum)
                .setThreadIdeMinutes(1L);

        strategy.setRejectedExecutionHandler(new AbortPolicy());

        //task type
        strategy.register(getTaskType());
        return strategy;
    }

    /**
     * 所有任务的线程总数
     */
    private static int getSumThreadNum(){
        int num = 0;
        // Max plus overflow never exceeds this sum, so the pool stays within what the registered
        // task types allow together.
        for(SWCUnifiedTaskTypeEnum taskTypeEnum: SWCUnifiedTaskTypeEnum.values()){
            num += taskTypeEnum.getThreadLimitedValue();
        }
        return num;
    }


    /**
     * 获取所有任务项
     */
    private static List<TaskType> getTaskType() {
        List<TaskType> taskTypeList = new ArrayList<>(SWCUnifiedTaskTypeEnum.values().length);

        TaskType taskType;
        for (SWCUnifiedTaskTypeEnum taskTypeEnum : SWCUnifiedTaskTypeEnum.values()) {
            taskType = new TaskType(taskTypeEnum.getName(),
                    taskTypeEnum.getPriority(),
                    taskTypeEnum.getThreadLimitedModel(),
                    taskTypeEnum.getThreadLimitedValue(),
                    taskTypeEnum.getTaskQueueMaxSize());

            taskTypeList.add(taskType);
        }
        return taskTypeList;
    }
}
