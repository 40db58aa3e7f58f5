/*
 * Holds app-wide constants and builds bitmap fonts from the bundled font file named in fontName.
 */
package ff.charades.guess.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class MySingleton
{
    public final static String applicationID = "ff.charades.big.tv";
    public final static boolean isDebug = false;
    public static final String commonChar = "1234567890!@#$%^&*()_+.{}{:\"|<>?" +
            "qwertyyuioopasdfghjklzxcvbnm" +
            "QWERTYUOPIASDFGHJKLZXCVBNM" ;
    public static final String fontName = "NotoSansCJKjp-Bold.otf";


    /**
     * Rasterizes only the characters given in data, so any character not in the string has no
     * glyph in the returned font; commonChar is one such set. The generator is disposed here,
     * while the font goes to the caller to dispose.
     */
    public static BitmapFont generateBitmapFont(String data, int fontSize, Color color)
    {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fontName));  
	       FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
	       parameter.characters = data;
	       parameter.color= color;
	      parameter.size= fontSize;
	      BitmapFont font = generator.generateFont(parameter);
	      generator.dispose();
	      
	      return font;
    }

}
