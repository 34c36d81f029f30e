/*
 * Each task type carries four values read back through getters, and all four types report the
 * FIXED thread-limit model. For example, swc_cal has priority 1, a limit of 40 and a queue of
 * 10000.
 */
package kd.swc.hsbp.common.enums;

import kd.bos.unifiedthreadpool.tasktype.ThreadLimitedModel;

/**
 * Task types of the salary system's unified thread pool: a name, a priority, a fixed thread limit and
 * a queue size each.
 */
public enum SWCUnifiedTaskTypeEnum {
    CAL("swc_cal", 1, 40, 10000),
    CAL_PERSON("swc_calperson", 2, 20, 1000),
    /**
     * IMPORT and EXPORT share priority 3, limit 10 and queue 1000; only their names differ.
     */
    IMPORT("swc_import", 3, 10, 1000),
    EXPORT("swc_export", 3, 10, 1000);

    private final String name;
    private final int priority;
    private final int threadLimitedValue;
    private final int taskQueueMaxSize;

    SWCUnifiedTaskTypeEnum(String name, int priority, int threadLimitedValue, int taskQueueMaxSize) {
        this.name = name;
        this.priority = priority;
        this.threadLimitedValue = threadLimitedValue;
        this.taskQueueMaxSize = taskQueueMaxSize;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns the same model for every constant; it does not depend on any field.
     */
    public ThreadLimitedModel getThreadLimitedModel() {
        return ThreadLimitedModel.FIXED;
    }

    public int getThreadLimitedValue() {
        return threadLimitedValue;
    }

    public int getTaskQueueMaxSize() {
        return taskQueueMaxSize;
    }
}
