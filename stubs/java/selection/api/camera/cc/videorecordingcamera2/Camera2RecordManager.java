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
 * Records front-camera video through camera2 with the camera kept open: it is opened when the
 * manager is made and on onResume, and closed on onPause and dispose. One manager per activity.
 */
public class Camera2RecordManager {
    private static final String TAG = "Camera2RecordManager";

    private static Camera2RecordManager instance;

    private final Activity activity;
    private final Camera2Recorder recorder;

    private Camera2RecordManager(Activity activity, SurfaceView videoView) {
        this.activity = activity;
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
     * The manager of this activity; the first call for an activity makes it and starts opening
     * its front camera (a manager of an earlier activity is disposed).
     */
    public static Camera2RecordManager getInstance(Activity act, SurfaceView videoView) {
        if (instance == null || instance.activity != act) {
            if (instance != null) {
                instance.dispose();
            }
            instance = new Camera2RecordManager(act, videoView);
            instance.recorder.openCamera();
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
