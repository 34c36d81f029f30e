/* Stand-in for the platform's unified-pool strategy factory. */
package kd.bos.unifiedthreadpool.api;

public class ThreadPoolStrategyFactory {
    public static ThreadPoolStrategy create() {
        return new ThreadPoolStrategy();
    }
}
