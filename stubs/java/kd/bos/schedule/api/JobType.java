/* Stand-in for the platform's job type. */
package kd.bos.schedule.api;

public enum JobType {
    BIZ
}
