/* Stand-in for the platform's unified thread pool factory. */
package kd.bos.unifiedthreadpool.api;

public class ThreadPoolFactory {
    public static ThreadExecutorService create(String appId, String name, ThreadPoolStrategy strategy) {
        return new ThreadExecutorService(appId + "-" + name, strategy);
    }
}
