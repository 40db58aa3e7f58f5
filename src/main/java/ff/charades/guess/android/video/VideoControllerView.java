package ff.charades.guess.android.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A control bar for a video, built in code: a play/pause button and a seek bar. show() lays it
 * along the bottom of its anchor view for a few seconds; the button and the seek bar drive the
 * MediaPlayerControl, and while it shows it follows the player's position and state.
 */
public class VideoControllerView extends FrameLayout {
    /**
     * The player the controller drives.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    private static final int TIMEOUT = 3000;
    private static final int SEEK_BAR_MAX = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageButton pauseButton;
    private final SeekBar seekBar;
    private MediaPlayerControl player;
    private ViewGroup anchor;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(progressRunnable);
            if (anchor != null) {
                anchor.removeView(VideoControllerView.this);
            }
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int duration = player.getDuration();
            if (duration > 0) {
                seekBar.setProgress((int) ((long) SEEK_BAR_MAX * player.getCurrentPosition() / duration));
            }
            updatePausePlay();
            handler.postDelayed(this, 500);
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        pauseButton = new ImageButton(context);
        pauseButton.setBackgroundColor(Color.TRANSPARENT);
        seekBar = new SeekBar(context);
        seekBar.setMax(SEEK_BAR_MAX);
        bar.addView(pauseButton);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                show();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    player.seekTo((int) ((long) player.getDuration() * progress / SEEK_BAR_MAX));
                    show();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
    }

    /**
     * The view the controller lies on, along its bottom edge.
     */
    public void setAnchorView(ViewGroup view) {
        anchor = view;
    }

    /**
     * Shows the controller for a few seconds; nothing shows before it has an anchor.
     */
    public void show() {
        if (anchor == null) {
            return;
        }
        if (getParent() == null) {
            anchor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, TIMEOUT);
    }

    /**
     * Its window goes with the activity, and the activity's player with it: the updates stop.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progressRunnable);
    }

    private void updatePausePlay() {
        boolean playing = player.isPlaying();
        pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        pauseButton.setContentDescription(playing ? "Pause" : "Play");
    }
}
