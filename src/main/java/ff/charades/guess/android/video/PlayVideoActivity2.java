/*
 * Plays the video named by a string extra through a MediaPlayer that draws on a SurfaceView, with
 * a VideoControllerView as the on-screen controls. onCreate builds the player and sets its source,
 * but preparation waits for surfaceCreated, so the player has a display before prepareAsync runs.
 * onPrepared then wires the controller to this activity and starts playback. The activity itself
 * is the controller's MediaPlayerControl: each call is logged and passed to the player, and the
 * buffering listener keeps the last percentage in a field for the controller to read. A touch
 * shows the controller, and onDestroy releases the player.
 */
package ff.charades.guess.android.video;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import ff.charades.guess.android.R;

import java.io.IOException;

public class PlayVideoActivity2 extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
    private static final String TAG = "PlayVideoActivity2";
    public static final String INTENT_EXTRA_KEY_VIDEO_PATH = "intent_extra_key_video_path";

    /**
     * Created in onCreate and released in onDestroy; every control method calls it directly.
     */
    MediaPlayer player;

    SurfaceView videoSurface;

    VideoControllerView controller;

    /**
     * Last percent reported by the buffering listener; it stays 0 until the first update arrives.
     */
    int playerBufferedPercentage = 0;

    /**
     * Set once prepareAsync has run; a surface made again later only gets the display.
     */
    boolean prepareStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String filePath = intent.getStringExtra(INTENT_EXTRA_KEY_VIDEO_PATH);

        if (filePath == null) {
            Log.d(TAG, "Null file Path ");
        }

        setContentView(R.layout.activity_play_video2);

        videoSurface = findViewById(R.id.videoSurface);
        SurfaceHolder videoHolder = videoSurface.getHolder();
        // Registering the callback makes surfaceCreated the point where preparation starts.
        videoHolder.addCallback(this);

        player = new MediaPlayer();
        controller = new VideoControllerView(this);


        // Exceptions while setting up the source are printed and not rethrown, so the activity
        // stays open with an unprepared player.
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(this, Uri.parse(filePath));
            player.setOnPreparedListener(this);

            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                    playerBufferedPercentage = percent;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The controller is given this activity and anchored to the surface's container only after
        // preparation, then playback begins.
        controller.setMediaPlayer(this);
        controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        player.start();
    }

    /**
     * The player goes with the activity, and its codec and audio with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The display is set before preparing so the player has a surface to render to from the
        // first frame.
        player.setDisplay(surfaceHolder);
        try {
            if (!prepareStarted) {
                player.prepareAsync();
                prepareStarted = true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.cannot_play_the_video, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void start() {
        Log.d(TAG, "start()");
        player.start();
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause()");
        player.pause();
    }

    @Override
    public int getDuration() {
        Log.d(TAG, "getDuration");
        return player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        Log.d(TAG, "getCurrentPosition");
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        Log.d(TAG, String.format("seekTo %s", pos));
        player.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        Log.d(TAG, "isPlaying");
        return player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        Log.d(TAG, "getBufferPercentage");
        // Reads the cached value from the listener instead of asking the player.
        return playerBufferedPercentage;
    }

    @Override
    public boolean canPause() {
        Log.d(TAG, "canPause");
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        Log.d(TAG, "canSeekForawrd");
        // Backward seeking is offered once playback has moved past position 0.
        return player.getCurrentPosition() > 0;
    }

    @Override
    public boolean canSeekForward() {
        Log.d(TAG, "canSeekForward");
        // Integer division: position / duration is 1 only once position reaches duration, so 9000
        // / 10000 = 0 allows forward seeking while 10000 / 10000 = 1 does not; a duration of 0 or
        // less returns false and skips the division.
        return player.getDuration() > 0 ? player.getCurrentPosition() / player.getDuration() != 1 : false;
    }

    @Override
    public boolean isFullScreen() {
        Log.d(TAG, "isFullScreen");
        // Full screen is not offered: this reports false and toggleFullScreen only logs.
        return false;
    }

    @Override
    public void toggleFullScreen() {
        Log.d(TAG, "ToggleFullScreen");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch brings up the controller; returning false reports the event as not consumed.
        controller.show();
        return false;
    }
}
