package ff.charades.guess.android.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A control bar for a video, built in code: rewind, play/pause, fast forward, the elapsed time, a
 * seek bar, the length and a full-screen toggle. show() lays it along the bottom of its anchor
 * view for a few seconds; its buttons and seek bar drive the MediaPlayerControl, and while it
 * shows it follows the player's position and state.
 */
public class VideoControllerView extends FrameLayout {
    private static final String TAG = "VideoControllerView";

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

    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int SEEK_BAR_MAX = 1000;
    private static final int REWIND_MS = 5000;
    private static final int FAST_FORWARD_MS = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ImageButton rewindButton;
    private final ImageButton pauseButton;
    private final ImageButton fastForwardButton;
    private final ImageButton fullScreenButton;
    private final TextView currentTime;
    private final TextView endTime;
    private final SeekBar seekBar;

    private MediaPlayerControl player;
    private ViewGroup anchor;
    private boolean dragging;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = setProgress();
            updatePausePlay();
            if (!dragging && isShowing() && player != null && player.isPlaying()) {
                // next update at the next whole second of the video
                handler.postDelayed(this, 1000 - (position % 1000));
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (4 * density);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        bar.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));

        rewindButton = makeButton(context, android.R.drawable.ic_media_rew, "Rewind");
        pauseButton = makeButton(context, android.R.drawable.ic_media_play, "Play");
        fastForwardButton = makeButton(context, android.R.drawable.ic_media_ff, "Fast forward");
        fullScreenButton = makeButton(context, android.R.drawable.ic_menu_zoom, "Full screen");
        currentTime = makeTime(context, padding);
        endTime = makeTime(context, padding);
        seekBar = new SeekBar(context);
        seekBar.setMax(SEEK_BAR_MAX);
        seekBar.setContentDescription("Position");

        bar.addView(rewindButton);
        bar.addView(pauseButton);
        bar.addView(fastForwardButton);
        bar.addView(currentTime);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(endTime);
        bar.addView(fullScreenButton);
        addView(bar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
                show(DEFAULT_TIMEOUT);
            }
        });
        rewindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(-REWIND_MS);
            }
        });
        fastForwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBy(FAST_FORWARD_MS);
            }
        });
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.toggleFullScreen();
                    updateFullScreen();
                }
                show(DEFAULT_TIMEOUT);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // stays up while the thumb is held
                show(0);
                dragging = true;
                handler.removeCallbacks(progressRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser || player == null) {
                    return;
                }
                int duration = player.getDuration();
                if (duration <= 0) {
                    return;
                }
                int position = (int) ((long) duration * progress / SEEK_BAR_MAX);
                player.seekTo(position);
                currentTime.setText(stringForTime(position));
                if (!dragging) {
                    // a move without a drag (a key, say)
                    show(DEFAULT_TIMEOUT);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                show(DEFAULT_TIMEOUT);
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
        updateFullScreen();
        if (isShowing()) {
            show(DEFAULT_TIMEOUT);
        }
    }

    /**
     * The view the controller lies on, along its bottom edge.
     */
    public void setAnchorView(ViewGroup view) {
        boolean wasShowing = isShowing();
        if (wasShowing) {
            hide();
        }
        anchor = view;
        if (wasShowing) {
            show(DEFAULT_TIMEOUT);
        }
    }

    /**
     * Shows the controller for a few seconds; nothing shows before it has an anchor.
     */
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the controller, and hides it after timeout ms (0: until hidden).
     */
    private void show(int timeout) {
        if (anchor == null) {
            return;
        }
        if (!isShowing()) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            anchor.addView(this, bottomLayoutParams(anchor));
            pauseButton.requestFocus();
        }
        updateEnabled();
        updatePausePlay();
        updateFullScreen();
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        if (timeout > 0) {
            handler.postDelayed(hideRunnable, timeout);
        }
    }

    private void hide() {
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        if (isShowing()) {
            anchor.removeView(this);
        }
    }

    private boolean isShowing() {
        return anchor != null && getParent() == anchor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a touch on the bar keeps it up
        show(DEFAULT_TIMEOUT);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    private static ViewGroup.LayoutParams bottomLayoutParams(ViewGroup anchor) {
        if (anchor instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
        if (anchor instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            return params;
        }
        // other layouts place it after their content
        return new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Moves the seek bar and the times to the player's position; answers the position.
     */
    private int setProgress() {
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (duration > 0) {
            seekBar.setProgress((int) ((long) SEEK_BAR_MAX * position / duration));
        }
        seekBar.setSecondaryProgress(player.getBufferPercentage() * SEEK_BAR_MAX / 100);
        currentTime.setText(stringForTime(position));
        endTime.setText(stringForTime(duration));
        return position;
    }

    private void doPauseResume() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePausePlay();
    }

    private void seekBy(int delta) {
        if (player == null) {
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition() + delta;
        if (duration > 0) {
            position = Math.min(position, duration);
        }
        player.seekTo(Math.max(0, position));
        setProgress();
        show(DEFAULT_TIMEOUT);
    }

    private void updatePausePlay() {
        if (player == null) {
            return;
        }
        boolean playing = player.isPlaying();
        pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        pauseButton.setContentDescription(playing ? "Pause" : "Play");
    }

    private void updateFullScreen() {
        if (player == null) {
            return;
        }
        fullScreenButton.setContentDescription(player.isFullScreen() ? "Exit full screen" : "Full screen");
    }

    /**
     * Turns off what the player can't do; seeking needs a known length.
     */
    private void updateEnabled() {
        if (player == null) {
            rewindButton.setEnabled(false);
            pauseButton.setEnabled(false);
            fastForwardButton.setEnabled(false);
            seekBar.setEnabled(false);
            return;
        }
        boolean knownLength = player.getDuration() > 0;
        boolean backward = knownLength && player.canSeekBackward();
        boolean forward = knownLength && player.canSeekForward();
        pauseButton.setEnabled(!player.isPlaying() || player.canPause());
        rewindButton.setEnabled(backward);
        fastForwardButton.setEnabled(forward);
        seekBar.setEnabled(backward || forward);
    }

    private static ImageButton makeButton(Context context, int icon, String description) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription(description);
        return button;
    }

    private static TextView makeTime(Context context, int padding) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(padding, 0, padding, 0);
        text.setText(stringForTime(0));
        return text;
    }

    private static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
