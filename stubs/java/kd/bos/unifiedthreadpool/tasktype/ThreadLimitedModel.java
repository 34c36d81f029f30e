/* Stand-in for the platform's unified-pool thread limit model: a task type's limit is a fixed thread count. */
package kd.bos.unifiedthreadpool.tasktype;

public enum ThreadLimitedModel {
    FIXED
}
