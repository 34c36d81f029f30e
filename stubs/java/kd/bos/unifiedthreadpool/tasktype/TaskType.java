/* Stand-in for the platform's unified-pool task type: a name, a priority, a thread limit and a queue size. */
package kd.bos.unifiedthreadpool.tasktype;

public class TaskType {
    private final String name;
    private final int priority;
    private final ThreadLimitedModel threadLimitedModel;
    private final int threadLimitedValue;
    private final int taskQueueMaxSize;

    public TaskType(String name, int priority, ThreadLimitedModel threadLimitedModel, int threadLimitedValue,
        int taskQueueMaxSize) {
        this.name = name;
        this.priority = priority;
        this.threadLimitedModel = threadLimitedModel;
        this.threadLimitedValue = threadLimitedValue;
        this.taskQueueMaxSize = taskQueueMaxSize;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public ThreadLimitedModel getThreadLimitedModel() {
        return threadLimitedModel;
    }

    public int getThreadLimitedValue() {
        return threadLimitedValue;
    }

    public int getTaskQueueMaxSize() {
        return taskQueueMaxSize;
    }
}
