/*
 * Draws one texture region at a fixed position and at the region's own size, unless hidden or the
 * region is null.
 */
package ff.charades.guess.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

/**
 * This class represents one image
 */
public class MyImage {
    boolean visible = true;
    TextureRegion textureRegion;
    /**
     * z stays 0; only x and y are used when drawing.
     */
    Vector3 position;


    public MyImage(float x, float y, TextureRegion tr) {
        this.textureRegion = tr;
        position = new Vector3(x, y, 0);
    }

    /**
     * Returns this so hiding can be chained after getInstance.
     */
    public MyImage setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public static MyImage getInstance(float x, float y, TextureRegion tr) {
        return new MyImage(x, y, tr);
    }


    //Batch cared of open and close function
    public void draw(Batch batch) {
        if (textureRegion != null && visible) {
            batch.draw(textureRegion, position.x, position.y);
        }
    }
}
