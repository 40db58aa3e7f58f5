package ff.charades.guess.android.record.interfazz;

/**
 * Common contract for the camera helpers used by the recording screen.
 */
public interface RecordHelper {
    // The camera is able to use
    boolean goodToRecord();

    // start recording
    boolean startRecord();

    // stop recording
    boolean stopRecord();

    /**
     * Releases the camera resources.
     */
    void dispose();

    // check if the camera cannot be open
    boolean isCannotOpenCamera();

    // check if camera has front camera
    boolean isHasFrontCamera();

    // check if is recording right now
    boolean isRecording();

    /**
     * Forward the activity lifecycle to the camera.
     */
    void onResume();

    void onPause();

    // the path the helper put the data into
    String getTempSavePath();

}
