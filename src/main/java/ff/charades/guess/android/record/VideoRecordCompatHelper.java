/*
 * Picks one RecordHelper implementation by Android SDK level and forwards every RecordHelper call
 * to it, logging some of the calls. The choice is made once, when the singleton is first built;
 * later getInstance arguments are ignored.
 */
package ff.charades.guess.android.record;

import android.app.Activity;
import android.util.Log;

import com.mivolia.androidrecording.video.AdaptiveSurfaceView;

import ff.charades.guess.android.record.camera2.Camera2VideoRecordSmartHelper;
import ff.charades.guess.android.record.interfazz.RecordHelper;

public class VideoRecordCompatHelper implements RecordHelper {

    private static final String TAG = "VideoRecordCompatHelper";

    private static VideoRecordCompatHelper instance;
    /**
     * API level 23 is Android 6.0 Marshmallow. At or above it, the Camera2-based helper is used,
     * and below it CCVideoRecordHelper.
     */
    private static int MARSHMALLOW = 23;

    private RecordHelper recordHelper;
    private VideoRecordCompatHelper(int sdkVersion, Activity ctx, AdaptiveSurfaceView vRecordView) {
        if (sdkVersion >= MARSHMALLOW) {
            recordHelper = Camera2VideoRecordSmartHelper.getInstance(ctx, vRecordView);
        } else {
            recordHelper = CCVideoRecordHelper.getInstance(ctx, vRecordView);
        }

    }

    public static VideoRecordCompatHelper getInstance(int sdkVersion, Activity ctx, AdaptiveSurfaceView vRecordView) {
        if (VideoRecordCompatHelper.instance == null) {
            VideoRecordCompatHelper.instance = new VideoRecordCompatHelper(sdkVersion, ctx, vRecordView);
        }
        return VideoRecordCompatHelper.instance;
    }

    @Override
    public boolean goodToRecord() {
        Log.d(TAG, "goodToRecord");
        return recordHelper.goodToRecord();
    }

    @Override
    public boolean startRecord() {
        Log.d(TAG, "startRecord");
        return recordHelper.startRecord();
    }

    @Override
    public boolean stopRecord() {
        Log.d(TAG, "stopRecord");
        return recordHelper.stopRecord();
    }

    @Override
    public void dispose() {
        Log.d(TAG, "dispose");
        // This class's own singleton is not cleared here, so getInstance keeps returning this
        // wrapper around the same helper object.
        recordHelper.dispose();
    }

    @Override
    public boolean isCannotOpenCamera() {
        return recordHelper.isCannotOpenCamera();
    }
    @Override
    public boolean isHasFrontCamera() {
        return recordHelper.isHasFrontCamera();
    }

    @Override
    public boolean isRecording(){
        return recordHelper.isRecording();
    }
    @Override
    public void onResume() {
        recordHelper.onResume();
    }

    @Override
    public void onPause() {
        recordHelper.onPause();
    }

    @Override
    public String getTempSavePath() {
        return recordHelper.getTempSavePath();
    }
}
