/* Stand-in for the platform's log: "{}" placeholders filled in order, written to stderr. */
package kd.bos.logging;

/**
 * Writes info, warn and error lines to stderr and LogFactory.lastLine; debug writes nothing, and
 * arguments beyond the last {} are dropped.
 */
public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String msg, Object... args) {
        write("INFO", msg, args);
    }

    public void warn(String msg, Object... args) {
        write("WARN", msg, args);
    }

    public void debug(String msg, Object... args) {
    }

    public void error(String msg, Object... args) {
        write("ERROR", msg, args);
    }

    public void error(String msg, Throwable e) {
        write("ERROR", msg + " " + e);
    }

    public void error(Throwable e) {
        write("ERROR", String.valueOf(e));
    }

    public void info(Throwable e) {
        write("INFO", String.valueOf(e));
    }

    public boolean isInfoEnabled() {
        return true;
    }

    public boolean isDebugEnabled() {
        return false;
    }

    private void write(String level, String msg, Object... args) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        int at = 0;
        for (Object arg : args) {
            int i = sb.indexOf("{}", at);
            if (i < 0) {
                break;
            }
            String text = String.valueOf(arg);
            sb.replace(i, i + 2, text);
            at = i + text.length();
        }
        LogFactory.lastLine = level + " " + name + " - " + sb;
        System.err.println(LogFactory.lastLine);
    }
}
