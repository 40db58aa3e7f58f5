/*
 * Drives Camera2RecordManagerSmart as a singleton RecordHelper that can start recording while the
 * camera is closed, by chaining the manager's callbacks. If the camera is open, startRecord
 * records at once. Otherwise it sets INITING_RECORD and opens the camera; onCameraOpened then
 * picks a new file name and starts the preview, and onPreviewResult resets the status and records
 * to that path. onCameraDisconnected and onCameraError cancel the pending start by returning to
 * NORMAL. The target path lives in tempSaveItem, a time-based .mp4 name in the public album, and
 * manager exceptions go to the analytics resolver.
 */
package ff.charades.guess.android.record.camera2;

import android.app.Activity;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.mivolia.androidrecording.video.AdaptiveSurfaceView;

import ff.charades.guess.android.analytics.AndroidAnalyticsResolver;
import ff.charades.guess.android.record.interfazz.RecordHelper;
import ff.charades.guess.android.record.model.SaveItem;
import ff.charades.guess.android.utils.StorageUtils;

import selection.api.camera.cc.videorecordingcamera2.Camera2RecordManagerSmart;

/**
 * Mainly used for camera2
 */
public class Camera2VideoRecordSmartHelper implements RecordHelper, Camera2RecordManagerSmart.Camera2RecordSmartCallback {
    private AndroidAnalyticsResolver androidAnalyticsResolver;

    /**
     * INITING_RECORD marks an asynchronous start between openCamera and the preview result; NORMAL
     * means no start is pending.
     */
    private enum Status {
        INITING_RECORD, NORMAL
    }

    private static final String TAG = "Camera2RecordSmartHelpe";
    /**
     * The path is replaced in place before each recording, so getTempSavePath read after a start
     * returns that recording's file.
     */
    private final SaveItem tempSaveItem;

    private Status status = Status.NORMAL;
    private Activity act;
    private AdaptiveSurfaceView mVideoView;
    private Camera2RecordManagerSmart cameraEntry;

    private static Camera2VideoRecordSmartHelper instance;

    private Camera2VideoRecordSmartHelper(Activity act, AdaptiveSurfaceView videoView) {
        Log.d(TAG, "Constructor");
        this.act = act;
        this.mVideoView = videoView;
        cameraEntry = Camera2RecordManagerSmart.getInstance(act, videoView);
        androidAnalyticsResolver = AndroidAnalyticsResolver.getInstance();
        // Registers this object so the manager's open, preview, disconnect and error events reach
        // the callback methods below.
        cameraEntry.registerCameraRecordCallback(this);
        cameraEntry.setCamera2AnalyticsHelper(new Camera2RecordManagerSmart.Camera2AnalyticsHelper() {
            @Override
            public void sendException(Exception e, String desc) {
                androidAnalyticsResolver.reportException(e, desc);
            }
        });
        // Starts with a time-based .mp4 name in the public album, so getTempSavePath has a path
        // before any recording.
        tempSaveItem = new SaveItem().setPath(
                StorageUtils.getFilePathInPublicDirectory(StorageUtils.generateVideoFileName(), ".mp4"));
    }

    /**
     * The name comes from the Date string, whose finest field is seconds, so two calls within one
     * second yield the same path.
     */
    public void setNewFileNameForSaveItem() {
        tempSaveItem.setPath(
                StorageUtils.getFilePathInPublicDirectory(StorageUtils.generateVideoFileName(), ".mp4"));
        Gdx.app.log(TAG, "setNewFileNameForSaveItem name: " + tempSaveItem.getPath());
    }

    @Override
    public String getTempSavePath() {
        return tempSaveItem.getPath();
    }

    @Override
    public void onPreviewResult(boolean successed) {
        Log.d(TAG, String.format("onPreviewResult: %s", status));
        // Recording starts whatever the preview result was; only the INITING_RECORD status gates
        // it, and the async start ends here.
        if (status.equals(Status.INITING_RECORD)) {
            status = Status.NORMAL;
            cameraEntry.startRecordingVideo(tempSaveItem.getPath());
        }
    }

    @Override
    public void onCameraOpened() {
        Log.d(TAG, String.format("onCameraOpened status: %s", status.toString()));
        if (status.equals(Status.INITING_RECORD)) {
            // The async path takes its fresh name here; a direct start takes one in startRecord.
            setNewFileNameForSaveItem();
            cameraEntry.startPreview();
        }
    }

    @Override
    public void onCameraDisconnected() {
        Log.d(TAG, String.format("onCameraDisconnected status: %s", status.toString()));
        if (status.equals(Status.INITING_RECORD)) {
            status = Status.NORMAL;
        }
    }

    @Override
    public void onCameraError() {
        Log.d(TAG, String.format("onCameraError status: %s", status.toString()));
        if (status.equals(Status.INITING_RECORD)) {
            status = Status.NORMAL;
        }
    }

    /**
     * Only the first call constructs the helper, so its Activity, view and callback registration
     * stay in effect for every later caller.
     */
    public static Camera2VideoRecordSmartHelper getInstance(Activity act, AdaptiveSurfaceView videoView) {
        if (instance == null)
            instance = new Camera2VideoRecordSmartHelper(act, videoView);
        return instance;
    }

    @Override
    public boolean goodToRecord() {
        // has front camera?
        Log.d(TAG, "goodToRecord");
        boolean goodToRecord = true;
        if (!cameraEntry.hasFrontCamera()) { // camera has no front camera
            goodToRecord = false;
            Log.d(TAG, "Camera has no front camera");
        }
        return goodToRecord;
    }

    @Override
    public boolean startRecord() {
        Log.d(TAG, "startRecord");
        boolean started;
        // Camera already open: records right away to a new temp path.
        if (cameraEntry.isCameraOpened() && goodToRecord()) {
            Log.d(TAG, "Original Direct Record");
            setNewFileNameForSaveItem();
            started = cameraEntry.startRecordingVideo(tempSaveItem.getPath());
        } else if (!cameraEntry.isCameraOpened() && goodToRecord()) {
            Log.d(TAG, "Start Record using async sequence");
            // Set before openCamera so that the INITING_RECORD check in onCameraOpened sees it.
            status = Status.INITING_RECORD;
            cameraEntry.openCamera();
            started = true;
        } else {
            // Reached only when there is no front camera, whatever the camera's open state.
            started = false;
        }
        return started;

    }

    @Override
    public boolean stopRecord() {
        Log.d(TAG, "stopRecord");
        cameraEntry.stopRecordingVideo();
        // Reports whether recording is still active after the stop request, not whether the stop
        // succeeded.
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
}
