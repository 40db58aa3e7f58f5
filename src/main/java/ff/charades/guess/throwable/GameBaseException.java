/*
 * Checked exception type that other game exceptions can extend; each constructor passes its
 * arguments straight to Exception, so callers must catch or declare it.
 */
package ff.charades.guess.throwable;

/**
 * will be the base exception for certain events.
 */
public class GameBaseException extends Exception {
    public GameBaseException() {
    }

    public GameBaseException(String message) {
        super(message);
    }

    public GameBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public GameBaseException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets subclasses turn off suppressed exceptions or stack-trace capture.
     */
    protected GameBaseException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
