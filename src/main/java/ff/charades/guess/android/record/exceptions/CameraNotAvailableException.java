/*
 * Checked BaseRecordException subtype for an unusable camera, with the same four constructor
 * forms, each delegating upward.
 */
package ff.charades.guess.android.record.exceptions;

public class CameraNotAvailableException extends BaseRecordException {


    public CameraNotAvailableException() {
    }

    public CameraNotAvailableException(String detailMessage) {
        super(detailMessage);
    }

    public CameraNotAvailableException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CameraNotAvailableException(Throwable throwable) {
        super(throwable);
    }
}
