/*
 * Checks the shared unified executor's pool sizes, rejection policy and task types, and that it
 * runs a submitted task.
 */
package kd.swc.hsbp.business.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import kd.bos.unifiedthreadpool.api.ThreadExecutorService;
import kd.bos.unifiedthreadpool.policy.AbortPolicy;
import kd.bos.unifiedthreadpool.tasktype.TaskType;
import kd.swc.hsbp.common.enums.SWCUnifiedTaskTypeEnum;

public class SWCUnifiedThreadPoolFactoryTest {
    @Test
    public void servicePoolIsSizedFromTheTaskTypes() throws Exception {
        ThreadExecutorService service = SWCUnifiedThreadPoolFactory.SERVICE;
        // the task limits add up to 80: min 50, max 80, no overflow
        assertEquals(50, service.getCorePoolSize());
        assertEquals(80, service.getMaximumPoolSize());
        assertTrue(service.getRejectedExecutionHandler() instanceof AbortPolicy);
        List<TaskType> types = service.getStrategy().getTaskTypes();
        // One task type is registered per SWCUnifiedTaskTypeEnum constant, the first being CAL.
        assertEquals(SWCUnifiedTaskTypeEnum.values().length, types.size());
        assertEquals(SWCUnifiedTaskTypeEnum.CAL.getName(), types.get(0).getName());
        // Submitting a callable returns a future whose get yields the callable's value.
        assertEquals("done", service.submit(() -> "done").get());
    }
}
