/*
 * Shows a two-digit number counting down and calls back once when the time runs out. update adds
 * frame time and fires the callback the first time elapsed time passes -offset, so offset is
 * expected to be negative; render derives the number from the same elapsed time and draws it
 * centered, with an optional smaller line of text below, then restores the font.
 */
package ff.charades.guess.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A countdown drawn as text
 */
public class GenericCountdown {
    private static final String TAG = "GenericCountdown";
    float totalDelta = 0f + 0.00000001f;//simulating tolerance
    /**
     * Keeps the callback to at most one call, since update goes on being called every frame.
     */
    boolean haveCallback = false;
    final float x;
    final float y;
    int start;
    int offset;
    BitmapFont font;
    GlyphLayout glyphLayout;
    GenericCountdownCallback callback;
    String additionalInformation;

    public GenericCountdown(float halfWidth, float halfHeight, int start, int offset, BitmapFont font, GlyphLayout glyphLayout, GenericCountdownCallback callback, String additionalInformation) {
        this.x = halfWidth;
        this.y = halfHeight;
        this.start = start;
        this.offset = offset;
        this.font = font;
        this.glyphLayout = glyphLayout;
        this.callback = callback;
        this.additionalInformation = additionalInformation;
    }

    public void update(float delta) {
        totalDelta += delta;
        // Example: offset -10 fires on the first update where total time exceeds 10 s; later
        // updates skip because haveCallback is set.
        if (totalDelta > -offset && !haveCallback) {
            haveCallback = true;
            if (callback != null) {
                callback.finishGenericCountDown();
            }
        }
    }


    public void render(SpriteBatch batch) {
        //fraction of the countdown elapsed, used to slide linearly from start by offset
        float elapsedFraction = totalDelta / -offset;
        // Example: start 10, offset -10, 4 s elapsed gives elapsedFraction 0.4 and 10 - 4 = 6. The cast
        // truncates toward zero.
        float displayValue = (int) (start + offset * elapsedFraction);

        // Past the full duration the formula goes below zero, so the display holds at zero.
        if (displayValue < 0) {
            displayValue = 0;
        }

        String wantedText = "" + (int) displayValue;
        // Pads single digits, so 5 shows as 05.
        if (wantedText.length() < 2) {
            wantedText = "0" + wantedText;
        }


        font.getData().setScale(1);
        // Copied because setColor changes the font's own color object, which would otherwise lose
        // the value to restore.
        Color originalColor = font.getColor().cpy();
        font.setColor(Color.BLACK);


        glyphLayout.setText(font, wantedText);
        float nowY = y + 100 + glyphLayout.height / 2f;
        font.draw(batch, wantedText, x - glyphLayout.width / 2, nowY);
        if (additionalInformation != null) {
            nowY -= glyphLayout.height;
            // Half scale for the extra text; the scale is reset to 1 afterwards so the shared font
            // is left as found.
            font.getData().setScale(0.5f);
            glyphLayout.setText(font, additionalInformation);
            font.draw(batch, additionalInformation, x - glyphLayout.width / 2, nowY - 50);
        }
        font.setColor(originalColor);
        font.getData().setScale(1);
    }


    /**
     * Uses the same test as update, so it turns true on the frame the callback fires.
     */
    public boolean isCountdownFinish() {
        return totalDelta > -offset;
    }


    public interface GenericCountdownCallback {
        void finishGenericCountDown();
    }
}
