/*
 * Plays a three-second 3-2-1 countdown. update advances stateTime and, once it passes timeLimit,
 * hides the widget and calls finishCountDown once. render reads the same stateTime to spin a
 * bubble one turn per second and picks the digit for the current second, growing it from nothing
 * to full size within that second. Its sprites come from the Assets singleton, which must hold the
 * regions before construction.
 */
package ff.charades.guess.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import ff.charades.guess.utils.Assets;

/**
 * A 3-2-1 countdown: a spinning bubble with a growing number on top of it.
 */
public class SpecialCountDown {
    private static final String TAG = "SpecialCountDown";

    public boolean visible = true;
    public float stateTime;
    /**
     * render picks digits only up to 3 s, so changing this limit alone does not add or remove
     * digits.
     */
    public float timeLimit = 3;
    boolean isCallbacked = false;

    private SpecialCountDownCallBack callBack;

    float width;
    float x;
    float y;
    public Rectangle rect;


    public TextureRegion spinBubble;
    public Sprite spinBubbleSprite;
    public Sprite oneSprite;
    private final float numberSize;
    public Sprite twoSprite;
    public Sprite threeSprite;

    public SpecialCountDown(float x, float y, float width, SpecialCountDownCallBack callBack) {
        this.callBack = callBack;
        this.width = width;
        this.x = x;
        this.y = y;
        rect = new Rectangle(x, y, width, width);
        spinBubble = Assets.getInstance().spinBubble;
        spinBubbleSprite = new Sprite(spinBubble);
        spinBubbleSprite.setPosition(x, y);
        // Origin at the center so setRotation spins the bubble in place.
        spinBubbleSprite.setOrigin(width / 2, width / 2);
        spinBubbleSprite.setSize(width, width);

        oneSprite = new Sprite(Assets.getInstance().oneTR);
        // Digits are 90% of the bubble width.
        numberSize = 0.9f * width;

        oneSprite.setSize(numberSize, numberSize);
        oneSprite.setCenter(width / 2 + x, width / 2 + y);
        twoSprite = new Sprite(Assets.getInstance().twoTR);
        threeSprite = new Sprite(Assets.getInstance().threeTR);


    }


    public void update(float delta) {
        stateTime += delta;
        if (stateTime > timeLimit) {
            visible = false;
            if (callBack != null && !isCallbacked) {
                callBack.finishCountDown();
                isCallbacked = true;
            }
        }
    }


    public void render(SpriteBatch batch) {

        //*********************,here all the animation for the bubble spin
        float degrees = stateTime * 360;


        //*****************, here the animation of scaling the number
        float decimal = stateTime % 1;


        //***************, here just we see wich number use

        spinBubbleSprite.setRotation(degrees);
        // Example: stateTime 1.25 gives 450 degrees, one and a quarter turns.
        spinBubbleSprite.draw(batch);

        Sprite numberSprite = null;
        // Each bound is inclusive: stateTime exactly 1 still shows three, and past 3 no digit is
        // drawn.
        if (stateTime <= 1) {
            numberSprite = threeSprite;
        } else if (stateTime <= 2) {
            numberSprite = twoSprite;
        } else if (stateTime <= 3) {
            numberSprite = oneSprite;
        }

        // Example: at 1.25 s the two is drawn at a quarter of numberSize; at exactly 2 s decimal
        // is 0, so it has zero size.
        if (numberSprite != null) {

            //scale the number, then recenter it so its central point stays in the same place
            numberSprite.setSize(numberSize * decimal, numberSize * decimal);

            numberSprite.setCenter(this.x + width / 2,
                    this.y + width / 2);
            numberSprite.draw(batch);
        }
    }

    public interface SpecialCountDownCallBack {
        void finishCountDown();
    }
}
