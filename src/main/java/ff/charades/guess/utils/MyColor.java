/*
 * Holds integer color constants shared across the game.
 */
package ff.charades.guess.utils;

public class MyColor
{
    public static final int WHITE = 0xffffffff;
    public static final int BACKGROUND_GREEN = 0xadeae3ff;
    public static final int TRANSLUCENT_BLACK = 170;
}
