/* Stand-in for the platform's thread pool: the context form runs the task under a copy of the given context. */
package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;

public class ThreadPool {
    private final String name;
    private final ExecutorService executor;

    ThreadPool(String name, ExecutorService executor) {
        this.name = name;
        this.executor = executor;
    }

    public String getName() {
        return name;
    }

    public <T> Future<T> submit(Callable<T> task) {
        return submit(task, RequestContext.get());
    }

    public <T> Future<T> submit(Callable<T> task, RequestContext ctx) {
        RequestContext context = ctx == null ? RequestContext.get() : ctx;
        return executor.submit(() -> {
            RequestContext.copyAndSet(context);
            return task.call();
        });
    }

    public void execute(Runnable task) {
        execute(task, RequestContext.get());
    }

    public void execute(Runnable task, RequestContext ctx) {
        RequestContext context = ctx == null ? RequestContext.get() : ctx;
        executor.execute(() -> {
            RequestContext.copyAndSet(context);
            task.run();
        });
    }

    public void close() {
        executor.shutdownNow();
    }
}
