/*
 * Wraps Camera2RecordManager in the RecordHelper interface as a singleton that always records to
 * one fixed file in the private directory. getInstance builds it once, using the first Activity
 * and view it receives. Each method logs, then forwards to the manager. startRecord first calls
 * goodToRecord, which needs an opened camera and a front camera.
 */
package ff.charades.guess.android.record.camera2;

import android.app.Activity;
import android.util.Log;

import com.mivolia.androidrecording.video.AdaptiveSurfaceView;

import ff.charades.guess.android.record.interfazz.RecordHelper;
import ff.charades.guess.android.utils.StorageUtils;

import selection.api.camera.cc.videorecordingcamera2.Camera2RecordManager;

@Deprecated
public class CCCamera2VideoRecordHelper implements RecordHelper {
    private static final String TAG = "CCCamera2RecordHelper";
    private Activity act;
    private AdaptiveSurfaceView mVideoView;
    private Camera2RecordManager cameraEntry;
    /**
     * Set once by getInstance; later calls return this object whatever arguments they pass.
     */
    private static CCCamera2VideoRecordHelper instance;

    private CCCamera2VideoRecordHelper(Activity act, AdaptiveSurfaceView videoView) {
        Log.d(TAG, "Constructor");
        this.act = act;
        this.mVideoView = videoView;
        cameraEntry = Camera2RecordManager.getInstance(act, videoView);
    }

    public static CCCamera2VideoRecordHelper getInstance(Activity act, AdaptiveSurfaceView videoView) {
        if (instance == null)
            instance = new CCCamera2VideoRecordHelper(act, videoView);
        return instance;
    }

    @Override
    public boolean goodToRecord() {
        // camera open?
        // has front camera?
        Log.d(TAG, "goodToRecord");
        boolean goodToRecord = true;
        // The opened check comes first, so a closed camera reports false without asking about the
        // front camera.
        if (!cameraEntry.isCameraOpened()) { // camera is not opened
            goodToRecord = false;
            Log.d(TAG, "Camera is not opened");
        } else if (!cameraEntry.hasFrontCamera()) { // camera has no front camera
            goodToRecord = false;
            Log.d(TAG, "Camera has no front camera");
        }
        return goodToRecord;
    }

    @Override
    public boolean startRecord() {
        Log.d(TAG, "startRecord");
        boolean started;
        if (goodToRecord()) {
            // getFilePathInPrivateDirectory(act) builds the same temp name with .3gp on every
            // call, so each recording targets the same path.
            started = cameraEntry.startRecordingVideo(StorageUtils.getFilePathInPrivateDirectory(act));
        } else {
            started = false;
            Log.d(TAG, "no good to record");
        }
        return started;
    }

    @Override
    public boolean stopRecord() {
        Log.d(TAG, "stopRecord");
        cameraEntry.stopRecordingVideo();
        // This is the manager's recording flag read after the stop request, so true means
        // recording is still reported as active, not that the stop succeeded.
        return cameraEntry.isRecordingVideo();
    }

    @Override
    public void dispose() {
        Log.d(TAG, "dispose");
        cameraEntry.dispose();
    }

    @Override
    public boolean isCannotOpenCamera() {
        Log.d(TAG, "isCannotOpenCamera");
        // Returns the inverse of the opened state, so a camera that simply has not been opened yet
        // also reports true.
        return !cameraEntry.isCameraOpened();
    }

    @Override
    public boolean isHasFrontCamera() {
        Log.d(TAG, "isHasFrontCamera");
        return cameraEntry.hasFrontCamera();
    }

    @Override
    public boolean isRecording() {
        Log.d(TAG, "isRecording");
        return cameraEntry.isRecordingVideo();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        cameraEntry.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        cameraEntry.onPause();
    }

    @Override
    public String getTempSavePath() {
        // no temporary save path is provided by this helper
        return null;
    }
}
