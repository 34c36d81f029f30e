/* Stand-in for the platform's job route mode (the platform's own spelling). */
package kd.bos.schedule.api;

public enum RouteMode {
    RAMDOM
}
