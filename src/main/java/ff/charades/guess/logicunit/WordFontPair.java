/*
 * Pairs a word with the BitmapFont meant to draw it, and lets that font be disposed through the
 * pair at most once.
 */
package ff.charades.guess.logicunit;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class WordFontPair {
    public String word;
    public BitmapFont font;
    public boolean isFontDisposed = false;

    public WordFontPair(BitmapFont font, String word){
        this.word = word;
        this.font = font;
    }

    public static WordFontPair getInstance(BitmapFont font, String word){
        return new WordFontPair(font, word);
    }

    public void disposeFont(){
        // The flag lets only the first call dispose the font; later calls do nothing.
        if(!isFontDisposed){
            isFontDisposed = true;
            font.dispose();
        }
    }
}
