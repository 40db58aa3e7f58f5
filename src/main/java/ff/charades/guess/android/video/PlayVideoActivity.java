/*
 * Plays the video whose location arrives in the string extra INTENT_EXTRA_KEY_VIDEO_PATH, parsed
 * as a URI, in the layout's VideoView with the platform's stock playback controls, and starts
 * playback at once in onCreate.
 */
package ff.charades.guess.android.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import ff.charades.guess.android.R;

public class PlayVideoActivity extends Activity {
    private static final String TAG = "PlayVideoActivity";
    public static final String INTENT_EXTRA_KEY_VIDEO_PATH = "intent_extra_key_video_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String filePath = intent.getStringExtra(INTENT_EXTRA_KEY_VIDEO_PATH);

        if (filePath == null) {
            Log.d(TAG, "Null file Path ");
        }

        setContentView(R.layout.activity_play_video);

        VideoView videoView = findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the video view makes its control bar appear over that view
        // whenever it is shown.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(filePath));
        videoView.start();

    }

}
