/*
 * Records video from the device camera into a freshly named .mp4 file in public storage, using the
 * camera and recorder held by SubVideoRecordingManager. The singleton constructor tries to switch
 * to the front camera and open it, and records any failure in cannotOpenCamera; it then picks the
 * largest supported video size. startRecord records only if the camera opened and a front camera
 * was found. Each start generates a new file path, which getTempSavePath reports. stopRecord
 * reopens the camera when the recorder fails to stop. dispose releases everything and clears the
 * singleton.
 */
package ff.charades.guess.android.record;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.mivolia.androidrecording.throwable.CameraNotAvailableException;
import com.mivolia.androidrecording.throwable.CannotOpenCameraException;
import com.mivolia.androidrecording.throwable.MediaRecorderStopFailedException;
import com.mivolia.androidrecording.video.AdaptiveSurfaceView;
import com.mivolia.androidrecording.video.CameraHelper;
import com.mivolia.androidrecording.video.VideoRecordingHandler;

import ff.charades.guess.android.analytics.AndroidAnalyticsResolver;
import ff.charades.guess.android.record.interfazz.RecordHelper;
import ff.charades.guess.android.record.model.SaveItem;
import ff.charades.guess.android.utils.StorageUtils;

import java.util.List;

public class CCVideoRecordHelper implements RecordHelper {
    private static final String TAG = "CCVideoRecordHelper";

    private static CCVideoRecordHelper instance;

    private SubVideoRecordingManager recordingManager;
    private VideoRecordingHandler recordingHandler;

    /**
     * Set to true when opening fails in the constructor, onResume or stopRecord, and never set
     * back to false here, so one failure disables recording for this instance.
     */
    private boolean cannotOpenCamera = false;
    /**
     * Set only in the constructor; if the switch throws, it stays false and goodToRecord returns
     * false.
     */
    private boolean hasFrontCamera = false;
    private final SaveItem tempSaveItem;
    /**
     * May be null when the camera could not be opened at construction; startRecording queries it
     * again in that case.
     */
    private Camera.Size mVideoSize;
    private Context mCtx;

    private CCVideoRecordHelper(Activity ctx, AdaptiveSurfaceView vRecordView) {
        mCtx = ctx;
        // The handler gives the recording library the current mVideoSize and the activity's
        // display rotation; the cast in getDisplayRotation holds because the constructor takes an
        // Activity.
        recordingHandler = new VideoRecordingHandler() {
            @Override
            public boolean onPrepareRecording() {
                return false;
            }

            @Override
            public Camera.Size getVideoSize() {
                return mVideoSize;
            }

            @Override
            public int getDisplayRotation() {
                return ((Activity)mCtx).getWindowManager().getDefaultDisplay().getRotation();
            }
        };
        recordingManager = new SubVideoRecordingManager(vRecordView,
                recordingHandler, ctx);
        try {
            hasFrontCamera = recordingManager.getCameraManager().switchToFrontCameraIfAvailable();
            // This is skipped when the front-camera switch throws.
            recordingManager.getCameraManager().openCamera();
        } catch (CannotOpenCameraException | CameraNotAvailableException e) {
            e.printStackTrace();
            cannotOpenCamera = true;
        }
        tempSaveItem = new SaveItem().setPath(StorageUtils.getFilePathInPublicDirectory(StorageUtils.generateVideoFileName(), ".mp4"));
        // This runs even after an open failure, so the size can be null here.
        mVideoSize = queryVideoSize();
    }

    public void setNewFileNameForSaveItem() {
        tempSaveItem.setPath(StorageUtils.getFilePathInPublicDirectory(StorageUtils.generateVideoFileName(), ".mp4"));
        Gdx.app.log(TAG,"setNewFileNameForSaveItem name: "+tempSaveItem.getPath());
    }

    // Picks the supported video size with the largest area.
    private Camera.Size queryVideoSize() {
        Camera.Size videoSize = null;
        List<Camera.Size> cameraSupportedVideoSizes = CameraHelper
                .getCameraSupportedVideoSizes(recordingManager
                        .getCameraManager().getCamera());
        Camera.CameraInfo cameraInfo = recordingManager.getCameraManager().getCameraInfo();
        if (cameraSupportedVideoSizes != null
                && cameraSupportedVideoSizes.size() > 0) {

            // The size with the largest width times height wins: for example, 1920x1080
            // (2,073,600) replaces 1280x720 (921,600). On a tie, the size listed first is kept
            // because the comparison is strict.
            for (Camera.Size size : cameraSupportedVideoSizes) {
                if (videoSize == null) {
                    videoSize = size;
                } else {
                    if (size.height * size.width > videoSize.width
                            * videoSize.height) {
                        videoSize = size;
                    }
                }
            }
        }
        if (videoSize != null) {

            Log.d(TAG, String.format(
                    "Camera info: %s chosen video size: %s", parseCameraInfo(cameraInfo), parseCameraSize(videoSize)));
        }
        return videoSize;
    }

    private boolean startRecording() {
        boolean successRecord = false;
        // A new path is generated before every attempt, so getTempSavePath changes even when the
        // start fails.
        setNewFileNameForSaveItem();
        String fileName = tempSaveItem.getPath();

        if(mVideoSize == null) {
            mVideoSize = queryVideoSize();
        }
        if(mVideoSize != null) {
            Log.d(TAG, String.format("Trying to Start Record Param fileName: %s Videosize width: %s height: %s",fileName, mVideoSize.width, mVideoSize.height));
            try {
                if (recordingManager.startRecording(fileName, mVideoSize)){
                    Log.d(TAG, "Start to record and save in " + fileName);
                    successRecord = true;
                } else {
                    Log.d(TAG, "Video Record Error");
                }
            } catch (RuntimeException e) {
                e.printStackTrace();

                AndroidAnalyticsResolver.getInstance().reportException(e, "");
                successRecord = (recordingManager.isRecording());
            }
        }

        return successRecord;
    }

    private static String parseCameraInfo(Camera.CameraInfo info) {
        // Returns null for a missing info, so the log line above can still be formatted.
        if(info == null) return null;
        boolean facingFront = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        int orientation = info.orientation;

        return String.format("Camera Info facingFront: %s orientation: %s", facingFront, orientation);
    }

    private static String parseCameraSize(Camera.Size size) {
        return String.format(
                "<Camera.Size> width: %s height: %s", size.width, size.height);
    }

    public static CCVideoRecordHelper getInstance(Activity ctx, AdaptiveSurfaceView vRecordView) {
        // Later calls return the existing helper and ignore their arguments until dispose clears
        // it.
        if (CCVideoRecordHelper.instance == null) {
            CCVideoRecordHelper.instance = new CCVideoRecordHelper(ctx, vRecordView);
        }
        return CCVideoRecordHelper.instance;
    }

    @Override
    public boolean goodToRecord() {
        Log.d(TAG, "goodToRecord");
        return (!cannotOpenCamera && hasFrontCamera);
    }

    @Override
    public boolean startRecord() {
        Log.d(TAG, "startRecord");
        // When recording is not possible, this returns the current recording state instead of
        // starting.
        return goodToRecord() ? startRecording() : recordingManager.isRecording();
    }

    @Override
    public boolean stopRecord() {
        Log.d(TAG, "stopRecord");
        boolean stopped = false;
        try {
            stopped = recordingManager.stopRecording();
        } catch (MediaRecorderStopFailedException e) {
            recordingManager.getCameraManager().releaseCamera();
            try {
                recordingManager.getCameraManager().openCamera();
            } catch (CannotOpenCameraException e1) {
                e1.printStackTrace();
                cannotOpenCamera = true;
            }
            e.printStackTrace();
            stopped = recordingManager.isRecording();
        }
        return stopped;
    }

    @Override
    public void dispose() {
        Log.d(TAG, "dispose");
        recordingManager.dispose();
        // Clearing the singleton makes the next getInstance build a new helper that opens the
        // camera again.
        instance = null;

    }

    @Override
    public boolean isCannotOpenCamera() {
        Log.d(TAG, "isCannotOpenCamera");
        return cannotOpenCamera;
    }
    @Override
    public boolean isHasFrontCamera() {
        Log.d(TAG, "isHasFrontCamera");
        return hasFrontCamera;
    }

    @Override
    public boolean isRecording() {
        Log.d(TAG, "isRecording");
        return recordingManager.isRecording();
    }
    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        try {
            // A failure here also marks the camera as unusable, and goodToRecord then returns
            // false.
            recordingManager.getCameraManager().switchToFrontCameraIfAvailable();
        } catch (CannotOpenCameraException | CameraNotAvailableException e) {
            e.printStackTrace();
            cannotOpenCamera = true;
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        recordingManager.getCameraManager().releaseCamera();
    }

    @Override
    public String getTempSavePath() {
        return tempSaveItem.getPath();
    }
}
