/* Stand-in for the platform's job client: a dispatched job is recorded in place of being run. */
package kd.bos.schedule.executor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.schedule.api.JobInfo;

public class JobClient {
    /** The jobs dispatched so far, oldest first. */
    public static final List<JobInfo> DISPATCHED = new CopyOnWriteArrayList<>();

    public static void dispatch(JobInfo job) {
        DISPATCHED.add(job);
    }
}
