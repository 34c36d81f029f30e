/* Stand-in for the platform's unified-pool rejection policy that throws on a full pool. */
package kd.bos.unifiedthreadpool.policy;

import java.util.concurrent.ThreadPoolExecutor;

public class AbortPolicy extends ThreadPoolExecutor.AbortPolicy {
}
