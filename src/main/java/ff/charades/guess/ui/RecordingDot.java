/*
 * Draws a circle whose transparency pulses: update adds elapsed seconds and render sets the alpha
 * from that time before drawing. It starts hidden, so setVisible(true) is needed before anything
 * appears.
 */
package ff.charades.guess.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;

/**
 * A dot whose alpha pulses over time
 */
public class RecordingDot {
    private float time = 0f;
    private final float TIME_MULTIPLER = 1f;

    private float positionX;
    private float positionY;
    private float radius;

    /**
     * render writes the alpha into this Color object, so the instance passed in is changed.
     */
    private Color color;

    private boolean visible;

    public RecordingDot(float positionX, float positionY, float radius, Color color) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.radius = radius;
        this.color = color;
    }

    public void update(float timeDelta) {
        time += timeDelta;
    }

    public void render(ShapeRenderer shapeRenderer) {
        if (visible) {
            Color origColor = shapeRenderer.getColor().cpy();

            color.a = getColorAlpha(time);
            shapeRenderer.setColor(color);
            shapeRenderer.circle(positionX, positionY, radius);
            // Restores the renderer color so later shapes are not tinted.
            shapeRenderer.setColor(origColor);
        }
    }

    /**
     * @param time seconds ellapsed
     * @return 0-1 alpha value
     */
    private float getColorAlpha(float time) {
        // Alpha is the absolute value of sin(time), repeating every π seconds; for example time 0
        // gives 0 and time about 1.57 gives 1.
        float value = MathUtils.sin(TIME_MULTIPLER * time);
        if (value < 0) {
            value *= -1;
        }

        return value;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
