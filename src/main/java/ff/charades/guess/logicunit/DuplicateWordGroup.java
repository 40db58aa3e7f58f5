/*
 * Collects WordUnit objects into one ordered group, filled from constructor varargs or by chaining
 * addWordUnit, and read back by position and count.
 */
package ff.charades.guess.logicunit;

import com.badlogic.gdx.utils.Array;

/**
 * WordUnit has duplicate parent word
 * */
public class DuplicateWordGroup{
    Array<WordUnit> wordUnits = new Array<WordUnit>();

    public DuplicateWordGroup(WordUnit...wordUnits){
        this.wordUnits.addAll(wordUnits);
    }

    public DuplicateWordGroup addWordUnit(WordUnit wu){
        wordUnits.add(wu);
        return this;
    }

    public WordUnit getWordUnit(int pos){
        // The position must be below wordUnitSize, or Array.get throws.
        return wordUnits.get(pos);
    }

    public int wordUnitSize(){
        return wordUnits.size;
    }

    @Override
    public String toString() {
        return String.format("<DuplicateWordGroup> %s", wordUnits);
    }
}
