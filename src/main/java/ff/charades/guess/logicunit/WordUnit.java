/*
 * Holds one word with a numeric id, a list of category names, a played flag and a played time.
 * Instances come from the two getInstance factories because both constructors are private; the
 * empty one leaves category null, so setCategory and the readers check for null first. Setters
 * return this so calls can be chained. Equality and hash depend only on the word text, so units
 * with the same word but different ids or categories count as equal.
 */
package ff.charades.guess.logicunit;

import com.badlogic.gdx.utils.Array;

public class WordUnit {

    public String word;
    public Array<String> category;
    public int id;
    private boolean played;
    private long playedTime;

    private WordUnit(String word, int id, String... category){
        this.word = word;
        this.id = id;
        this.category = new Array<String>();
        // The varargs are copied into a new list, so passing no categories leaves an empty list
        // rather than null.
        this.category.addAll(category);
    }
    private WordUnit(){
    }

    public static WordUnit getInstance(){
        return new WordUnit();
    }

    public static WordUnit getInstance(String word, int id, String...category){
        return new WordUnit(word, id, category);
    }

    @Override
    public String toString() {
        String s = "id :"+id+" word: "+word+" category: ";
        // Only the first category is shown, even when there are several.
        if(category != null && category.size > 0){
            s += category.get(0);

        }
        return s;
    }

    public String getWord() {
        return word;
    }

    public WordUnit setWord(String word) {
        this.word = word;
        return this;
    }

    public Array<String> getCategory() {
        return category;
    }

    /**
     * Categories are appended, not replaced, so calling this with a and then with b leaves the
     * list as a, b.
     */
    public WordUnit setCategory(String... category) {
        if(this.category == null){
            this.category = new Array<String>();
        }
        this.category.addAll(category);
        return this;
    }

    /**
     * Returns null when the index is past the end or no category is set. For example, with 2
     * categories, index 2 gives null.
     */
    public String getCategoryByIndex(int index){
        return category != null && category.size > index ? category.get(index) : null;
    }

    public int getId() {
        return id;
    }

    public WordUnit setId(int id) {
        this.id = id;
        return this;
    }

    public boolean isPlayed() {
        return played;
    }

    public WordUnit setPlayed(boolean played) {
        this.played = played;
        return this;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public WordUnit setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if(obj != null && obj instanceof  WordUnit){
            WordUnit other = (WordUnit)obj;
            // Two units whose words are both null count as equal, which matches hashCode returning
            // 0 for a null word.
            if(other.getWord() == null && this.getWord() == null){
                isEqual = true;
            }else if(other.getWord() != null && this.getWord() != null){
                if(other.getWord().equals(this.getWord())){
                    isEqual = true;
                }
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        return word == null ? 0 : word.hashCode();
    }
}
