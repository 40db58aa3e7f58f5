/*
 * Checked base exception for recording failures; all four constructors hand message and cause
 * straight to Exception.
 */
package ff.charades.guess.android.record.exceptions;

public class BaseRecordException extends Exception {

    public BaseRecordException() {
    }

    public BaseRecordException(String detailMessage) {
        super(detailMessage);
    }

    public BaseRecordException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BaseRecordException(Throwable throwable) {
        super(throwable);
    }
}
