package ff.charades.guess.throwable;

/**
 * Turns a throwable into one line of text for analytics: its class and message, the thread, the
 * first stack frame inside the package prefix (else the first frame), and the cause.
 */
public class CCExceptionParser {
    private final String packagePrefix;

    public CCExceptionParser(String packagePrefix) {
        this.packagePrefix = packagePrefix;
    }

    public String getLengthyDescription(Throwable throwable, String threadName) {
        StringBuilder out = new StringBuilder();
        out.append(throwable.getClass().getName()).append(": ").append(throwable.getMessage());
        out.append(" (thread ").append(threadName).append(")");
        StackTraceElement[] traces = throwable.getStackTrace();
        StackTraceElement frame = traces.length > 0 ? traces[0] : null;
        for (StackTraceElement trace : traces) {
            if (trace.getClassName().startsWith(packagePrefix)) {
                frame = trace;
                break;
            }
        }
        if (frame != null) {
            out.append(" at ").append(frame);
        }
        Throwable cause = throwable.getCause();
        if (cause != null) {
            out.append(" caused by ").append(cause.getClass().getName()).append(": ").append(cause.getMessage());
        }
        return out.toString();
    }
}
