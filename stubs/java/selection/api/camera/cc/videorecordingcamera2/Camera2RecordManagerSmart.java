/*
 * Stand-in for the outside camera2 video-recording library's Camera2RecordManagerSmart and its
 * Camera2RecordSmartCallback and Camera2AnalyticsHelper (package
 * selection.api.camera.cc.videorecordingcamera2), written here from its one caller,
 * ff.charades.guess.android.record.camera2.Camera2VideoRecordSmartHelper: only the members it
 * uses.
 */
package selection.api.camera.cc.videorecordingcamera2;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;

/**
 * Records front-camera video through camera2, opening the camera only when asked. Its steps are
 * asynchronous: openCamera is answered by onCameraOpened (or onCameraError), startPreview by
 * onPreviewResult, each on the main thread to the registered callback. Exceptions it catches go
 * to the analytics helper. One manager, made at the first getInstance.
 */
public class Camera2RecordManagerSmart {
    private static final String TAG = "Camera2RecordManagerSma";

    /**
     * Hears the camera's asynchronous answers, on the main thread.
     */
    public interface Camera2RecordSmartCallback {
        void onPreviewResult(boolean successed);

        void onCameraOpened();

        void onCameraDisconnected();

        void onCameraError();
    }

    /**
     * Receives each exception the manager catches, with where it happened.
     */
    public interface Camera2AnalyticsHelper {
        void sendException(Exception e, String desc);
    }

    private static Camera2RecordManagerSmart instance;

    private final Camera2Recorder recorder;
    private Camera2RecordSmartCallback callback;
    private Camera2AnalyticsHelper analyticsHelper;

    private Camera2RecordManagerSmart(Activity activity, SurfaceView videoView) {
        this.recorder = new Camera2Recorder(activity, videoView, new Camera2Recorder.Listener() {
            @Override
            public void onCameraOpened() {
                Log.d(TAG, "onCameraOpened");
                callback.onCameraOpened();
            }

            @Override
            public void onCameraDisconnected() {
                Log.d(TAG, "onCameraDisconnected");
                callback.onCameraDisconnected();
            }

            @Override
            public void onCameraError() {
                Log.d(TAG, "onCameraError");
                callback.onCameraError();
            }

            @Override
            public void onPreviewResult(boolean succeeded) {
                Log.d(TAG, "onPreviewResult " + succeeded);
                callback.onPreviewResult(succeeded);
            }

            @Override
            public void onException(Exception e, String desc) {
                Log.w(TAG, desc, e);
                analyticsHelper.sendException(e, desc);
            }
        });
    }

    /**
     * The manager, made at the first call; later calls ignore their arguments. The camera is
     * not opened yet.
     */
    public static Camera2RecordManagerSmart getInstance(Activity act, SurfaceView videoView) {
        if (instance == null) {
            instance = new Camera2RecordManagerSmart(act, videoView);
        }
        return instance;
    }

    public void registerCameraRecordCallback(Camera2RecordSmartCallback callback) {
        this.callback = callback;
    }

    public void setCamera2AnalyticsHelper(Camera2AnalyticsHelper helper) {
        this.analyticsHelper = helper;
    }

    /**
     * Opens the front camera: onCameraOpened follows, or onCameraError when there is no front
     * camera or it can't be opened.
     */
    public void openCamera() {
        recorder.openCamera();
    }

    /**
     * Starts the preview on the view's surface: onPreviewResult follows, false without a surface
     * to show it on.
     */
    public void startPreview() {
        recorder.startPreview();
    }

    /**
     * Starts recording into path with the open camera. Answers whether the recording is being
     * set up (isRecordingVideo turns true once its capture session runs, moments later); false
     * when the camera isn't open, a recording runs or the recorder can't be prepared.
     */
    public boolean startRecordingVideo(String path) {
        return recorder.startRecording(path);
    }

    /**
     * Stops the recording and finishes its file; the camera stays open.
     */
    public void stopRecordingVideo() {
        recorder.stopRecording();
    }

    public boolean isRecordingVideo() {
        return recorder.isRecording();
    }

    public boolean isCameraOpened() {
        return recorder.isCameraOpened();
    }

    public boolean hasFrontCamera() {
        return recorder.hasFrontCamera();
    }

    /**
     * Stops any recording and closes the camera. The manager stays usable: openCamera opens the
     * camera again.
     */
    public void dispose() {
        recorder.close();
    }

    /**
     * Nothing to do: the camera opens again when openCamera asks.
     */
    public void onResume() {
    }

    /**
     * Stops any recording and closes the camera.
     */
    public void onPause() {
        recorder.close();
    }
}
