/* Stand-in for the platform's unified thread pool: daemon threads sized by its strategy (core = min, most = max + overflow). */
package kd.bos.unifiedthreadpool.api;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.unifiedthreadpool.tasktype.TaskType;

public class ThreadExecutorService extends ThreadPoolExecutor {
    private final String name;
    private final ThreadPoolStrategy strategy;

    ThreadExecutorService(String name, ThreadPoolStrategy strategy) {
        super(strategy.getMinThreadNum(), strategy.getMaxThreadNum() + strategy.getOverflowThreadNum(),
            strategy.getThreadIdeMinutes(), TimeUnit.MINUTES, new LinkedBlockingQueue<>(queueSize(strategy)),
            threads(name));
        this.name = name;
        this.strategy = strategy;
        if (strategy.getRejectedExecutionHandler() != null) {
            setRejectedExecutionHandler(strategy.getRejectedExecutionHandler());
        }
    }

    private static ThreadFactory threads(String name) {
        AtomicInteger seq = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + seq.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    private static int queueSize(ThreadPoolStrategy strategy) {
        int size = 0;
        for (TaskType type : strategy.getTaskTypes()) {
            size += type.getTaskQueueMaxSize();
        }
        return size > 0 ? size : Integer.MAX_VALUE;
    }

    public String getName() {
        return name;
    }

    public ThreadPoolStrategy getStrategy() {
        return strategy;
    }
}
