/* Stand-in for the platform's log factory; keeps the last line written. */
package kd.bos.logging;

public class LogFactory {
    /** The last line any log wrote. */
    public static volatile String lastLine;

    public static Log getLog(Class<?> cls) {
        return new Log(cls.getName());
    }

    public static Log getLog(String name) {
        return new Log(name);
    }
}
