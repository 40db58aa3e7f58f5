/*
 * Holds an on-screen button: a hit rectangle, a pressed flag and either a pressed/unpressed pair
 * of regions or an animation. Callers set the public pressed flag and read the region to draw each
 * frame, while getTranslatedRect gives the hit box moved by the translation offsets. Subclasses
 * can override pressedAction to attach behavior.
 */
package ff.charades.guess.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class Button {

    public boolean visible = true;
    public boolean touchable = true;
    public boolean pressed = false;
    public float midX = 118;
    public float midY = 67;
    public int numberOfPlayer = 0;
    //first option
    public boolean useAnimation = false;
    public float translationX = 0;
    public float translationY = 0;
    public float stateTime = 0;

    //second option
    private Texture pressedTexture;
    private Texture notPressedTexture;
    private TextureRegion pressedTR;
    private TextureRegion notPressedTR;
    public Rectangle rect;
    public Rectangle translatedRect;
    private String name;
    public Animation<TextureRegion> anim;

    /**
     * Wraps each whole texture in a region so drawing takes the same path as the region
     * constructor; the texture getters return non-null only for buttons built here.
     */
    public Button(Texture pressedTexture, Texture notPressedTexture, float x, float y, float width,
                  float height, String name) {
        this.pressedTexture = pressedTexture;
        this.notPressedTexture = notPressedTexture;
        pressedTR = new TextureRegion(pressedTexture);
        notPressedTR = new TextureRegion(notPressedTexture);
        rect = new Rectangle(x, y, width, height);
        translatedRect = new Rectangle(x, y, width, height);
        this.name = name;
    }

    /**
     * Animation buttons keep no pressed or unpressed regions, so getApproiateTR returns null for
     * them; getCorrectButtonAndUdate draws them from the animation instead.
     */
    public Button(Animation<TextureRegion> anim, float x, float y, float width,
                  float height, String name) {
        this.anim = anim;
        rect = new Rectangle(x, y, width, height);
        translatedRect = new Rectangle(x, y, width, height);
        this.name = name;
        useAnimation = true;
    }


    public Button(TextureRegion pressedTR, TextureRegion notPressedTR, float x, float y, float width,
                  float height, String name) {
        this.pressedTR = pressedTR;
        this.notPressedTR = notPressedTR;
        rect = new Rectangle(x, y, width, height);
        translatedRect = new Rectangle(x, y, width, height);
        this.name = name;
    }

    public void setNumberOfPlayer(int numberOfPlayer) {
        this.numberOfPlayer = numberOfPlayer;
    }

    public String getName() {
        return name;
    }

    public Texture getPressedTexture() {
        return pressedTexture;
    }

    public Texture getNotPressedTexture() {
        return notPressedTexture;
    }


    /**
     * Advances stateTime on every call, even without animation, then returns the animation frame
     * for that time or the region matching pressed. Example: two calls with delta 0.1 return the
     * frame at 0.2 s.
     */
    public TextureRegion getCorrectButtonAndUdate(float delta) {
        stateTime += delta;
        return useAnimation ? anim.getKeyFrame(stateTime) :
                pressed ? pressedTR : notPressedTR;
    }

    public TextureRegion getApproiateTR() {
        return pressed ? pressedTR : notPressedTR;
    }

    public Rectangle getTranslatedRect() {
        // Overwrites and returns the same translatedRect object on each call, so a caller holding
        // it sees later translations. Example: rect at x 10 with translationX 5 gives x 15.
        return translatedRect.set(rect.x + translationX, rect.y + translationY, rect.width, rect.height);
    }

    public void pressedAction() {
        //this method should be overwritten of children class, we can designate a beahavior when pressed in this way
    }
}
