/*
 * Pairs a CameraManager with a MediaRecorderManager. startRecording hands the recorder the camera,
 * the output path, the video size and the camera's display orientation, and stopRecording
 * delegates directly to the recorder. dispose releases the camera first, then the recorder, and
 * drops the handler.
 */
package ff.charades.guess.android.record;

import android.hardware.Camera;

import com.mivolia.androidrecording.throwable.CameraNotAvailableException;
import com.mivolia.androidrecording.throwable.MediaRecorderStopFailedException;
import com.mivolia.androidrecording.video.CameraManager;
import com.mivolia.androidrecording.video.MediaRecorderManager;
import com.mivolia.androidrecording.video.VideoRecordingHandler;

public class CCViedoRecordManager {

    private CameraManager cameraManager = new CameraManager();
    private MediaRecorderManager recorderManager = new MediaRecorderManager();
    private VideoRecordingHandler recordingHandler;

    public CCViedoRecordManager(VideoRecordingHandler recordingHandler) {

        this.recordingHandler = recordingHandler;
    }

    public boolean startRecording(String outputFile, Camera.Size videoSize)
            throws CameraNotAvailableException {
        // The orientation is read on every start, not cached, so it reflects the camera's state at
        // that moment.
        int degree = cameraManager.getCameraDisplayOrientation();
        return recorderManager.startRecording(cameraManager.getCamera(),
                outputFile, videoSize, degree);
    }

    public boolean stopRecording() throws MediaRecorderStopFailedException {
        return recorderManager.stopRecording();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void dispose() {
        cameraManager.releaseCamera();
        recorderManager.releaseRecorder();
        recordingHandler = null;
    }

}
