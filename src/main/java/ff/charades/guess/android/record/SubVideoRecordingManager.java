/*
 * Extends VideoRecordingManager with a constructor that also accepts a Context; only the view and
 * the handler are passed to the superclass.
 */
package ff.charades.guess.android.record;

import android.content.Context;

import com.mivolia.androidrecording.video.AdaptiveSurfaceView;
import com.mivolia.androidrecording.video.VideoRecordingHandler;
import com.mivolia.androidrecording.video.VideoRecordingManager;

public class SubVideoRecordingManager extends VideoRecordingManager {
    Context mCtx;

    public SubVideoRecordingManager(AdaptiveSurfaceView videoView,
                                    VideoRecordingHandler recordingHandler, Context ctx) {
        super(videoView, recordingHandler);
    }
}
