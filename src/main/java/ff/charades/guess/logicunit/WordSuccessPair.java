/*
 * Couples a word with a success flag; instances come only from getInstance because the constructor
 * is private.
 */
package ff.charades.guess.logicunit;

public class WordSuccessPair {
    public boolean success = true;
    public String word = "";

    private WordSuccessPair(String word, boolean success){
        this.success = success;
        this.word = word;
    }

    public static WordSuccessPair getInstance(String word, boolean success){
        return new WordSuccessPair(word, success);
    }
}
