/*
 * A button with two alternate looks, each with its own pressed and unpressed regions.
 * setToOtherState flips the state and then runs that new state's action, while getApproiateTR
 * picks one of four regions from isState1 and pressed.
 */
package ff.charades.guess.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class TwoStateButton {

    private TextureRegion pressedTR_State1;
    private TextureRegion notPressedTR_State1;
    private TextureRegion pressedTR_state2;
    private TextureRegion notPressedTR_state2;
    public boolean pressed = false;
    public boolean isState1 = true;

    public Rectangle rect;


    public TwoStateButton(TextureRegion pressedState1, TextureRegion notPressedState1, TextureRegion pressedState2,
                          TextureRegion notPressedState2, float x, float y, float width, float height) {
        this.pressedTR_State1 = pressedState1;
        this.notPressedTR_State1 = notPressedState1;
        this.pressedTR_state2 = pressedState2;
        this.notPressedTR_state2 = notPressedState2;
        rect = new Rectangle(x, y, width, height);
    }

    public void setToOtherState() {
        isState1 = !isState1;
        if (isState1) {
            actionOfState1();
        } else {
            actionOfState2();
        }
    }

    /**
     * Empty here; a subclass can override this and actionOfState2 to react to switching.
     */
    public void actionOfState1() {
    }

    public void actionOfState2() {

    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public TextureRegion getApproiateTR() {
        // Example: isState1 false and pressed true returns pressedTR_state2.
        return isState1 ? (pressed ? pressedTR_State1 : notPressedTR_State1) :
                (pressed ? pressedTR_state2 : notPressedTR_state2);
    }
}
