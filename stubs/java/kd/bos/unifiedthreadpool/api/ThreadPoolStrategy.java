/* Stand-in for the platform's unified-pool strategy: thread counts, idle time, rejection and task types. */
package kd.bos.unifiedthreadpool.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionHandler;

import kd.bos.unifiedthreadpool.tasktype.TaskType;

public class ThreadPoolStrategy {
    private int minThreadNum;
    private int maxThreadNum;
    private int overflowThreadNum;
    private long threadIdeMinutes;
    private RejectedExecutionHandler rejectedExecutionHandler;
    private final List<TaskType> taskTypes = new ArrayList<>();

    public ThreadPoolStrategy setMinThreadNum(int minThreadNum) {
        this.minThreadNum = minThreadNum;
        return this;
    }

    public ThreadPoolStrategy setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
        return this;
    }

    public ThreadPoolStrategy setOverflowThreadNum(int overflowThreadNum) {
        this.overflowThreadNum = overflowThreadNum;
        return this;
    }

    public ThreadPoolStrategy setThreadIdeMinutes(long threadIdeMinutes) {
        this.threadIdeMinutes = threadIdeMinutes;
        return this;
    }

    public void setRejectedExecutionHandler(RejectedExecutionHandler rejectedExecutionHandler) {
        this.rejectedExecutionHandler = rejectedExecutionHandler;
    }

    public void register(List<TaskType> types) {
        taskTypes.addAll(types);
    }

    public int getMinThreadNum() {
        return minThreadNum;
    }

    public int getMaxThreadNum() {
        return maxThreadNum;
    }

    public int getOverflowThreadNum() {
        return overflowThreadNum;
    }

    public long getThreadIdeMinutes() {
        return threadIdeMinutes;
    }

    public RejectedExecutionHandler getRejectedExecutionHandler() {
        return rejectedExecutionHandler;
    }

    public List<TaskType> getTaskTypes() {
        return taskTypes;
    }
}
