/*
 * Stand-in for the outside camera2 video-recording library's Camera2RecordManager (package
 * selection.api.camera.cc.videorecordingcamera2), written here from its one caller,
 * ff.charades.guess.android.record.camera2.CCCamera2VideoRecordHelper: only the members it uses.
 */
package selection.api.camera.cc.videorecordingcamera2;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;

/**
 * Records front-camera video through camera2 while the camera is open: onResume opens it, and
 * onPause and dispose close it. One manager, made at the first getInstance.
 */
public class Camera2RecordManager {
    private static final String TAG = "Camera2RecordManager";

    private static Camera2RecordManager instance;

    private final Camera2Recorder recorder;

    private Camera2RecordManager(Activity activity, SurfaceView videoView) {
        this.recorder = new Camera2Recorder(activity, videoView, new Camera2Recorder.Listener() {
            @Override
            public void onCameraOpened() {
                Log.d(TAG, "onCameraOpened");
            }

            @Override
            public void onCameraDisconnected() {
                Log.d(TAG, "onCameraDisconnected");
            }

            @Override
            public void onCameraError() {
                Log.d(TAG, "onCameraError");
            }

            @Override
            public void onPreviewResult(boolean succeeded) {
                Log.d(TAG, "onPreviewResult " + succeeded);
            }

            @Override
            public void onException(Exception e, String desc) {
                Log.w(TAG, desc, e);
            }
        });
    }

    /**
     * The manager, made at the first call; later calls ignore their arguments.
     */
    public static Camera2RecordManager getInstance(Activity act, SurfaceView videoView) {
        if (instance == null) {
            instance = new Camera2RecordManager(act, videoView);
        }
        return instance;
    }

    public boolean isCameraOpened() {
        return recorder.isCameraOpened();
    }

    public boolean hasFrontCamera() {
        return recorder.hasFrontCamera();
    }

    /**
     * Starts recording into path; false when the camera isn't open, a recording runs or the
     * recorder can't be prepared. The recording runs moments later, once its session is made.
     */
    public boolean startRecordingVideo(String path) {
        return recorder.startRecording(path);
    }

    public void stopRecordingVideo() {
        recorder.stopRecording();
    }

    public boolean isRecordingVideo() {
        return recorder.isRecording();
    }

    /**
     * Stops any recording and closes the camera; onResume opens it again.
     */
    public void dispose() {
        recorder.close();
    }

    public void onResume() {
        if (!recorder.isCameraOpened()) {
            recorder.openCamera();
        }
    }

    public void onPause() {
        recorder.close();
    }
}
