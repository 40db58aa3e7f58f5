package ff.charades.guess.throwable;

/**
 * Thrown when the platform cannot open a connection to the word database.
 */
public class NoDatabaseConnectionException extends GameBaseException {
    public NoDatabaseConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
