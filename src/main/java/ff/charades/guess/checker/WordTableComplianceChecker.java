/*
 * Checks one category's word list, read from the shared DatabaseWrapper, against rules: at least
 * one word present, no repeated units or word strings, and no word that appears in the category's
 * negative files. Each check fetches the category's words again and scans them in memory; nothing
 * is kept between calls. Negative and positive file names come from WordUnitTable.CategoryType,
 * and Agent.dSequence turns each file into a list of words. Only checkHasAsLeastOneWord goes
 * through the logResult switch; the print methods log each match regardless of it.
 */
package ff.charades.guess.checker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.database.WordUnitTable;
import ff.charades.guess.logicunit.DuplicateWordGroup;
import ff.charades.guess.logicunit.WordUnit;
import ff.charades.guess.throwable.NoDatabaseConnectionException;
import ff.charades.guess.utils.Agent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class WordTableComplianceChecker {
    public static final String TAG = "WordTableComplianceChecker";
    private final DatabaseWrapper db;
    /**
     * Off by default; while false, log drops every message.
     */
    private boolean logResult = false;

    public WordTableComplianceChecker() {
        this.db = DatabaseWrapper.getInstance();

    }

    public boolean isLogResult() {
        return logResult;
    }

    public void setLogResult(boolean logResult) {
        this.logResult = logResult;
    }

    private void log(String value) {
        log(TAG, value);
    }

    /**
     * Writes through the libGDX application logger only when logResult is set.
     */
    private void log(String tag, String value) {
        if (logResult) {
            Gdx.app.log(tag, value);
        }
    }

    public boolean checkHasAsLeastOneWord(String categoryName) throws NoDatabaseConnectionException {
        boolean has = db.hasWordFromCategory(categoryName);
        log(TAG, String.format("Has at least one word in category [%s] : %s", categoryName, has));
        return has;
    }

    /**
     * Repeats are judged by whatever WordUnit's equals and hashCode compare; the scan stops at the
     * first repeat, and an empty category returns false.
     */
    public boolean checkHasDuplicateWord(String categoryName) throws NoDatabaseConnectionException {
        Array<WordUnit> allWordUnits = db.getWordFromCategory(categoryName);

        Set<WordUnit> wordSet = new LinkedHashSet<WordUnit>();

        boolean hasDuplicate = false;

        for (int i = 0; i < allWordUnits.size; i++) {
            WordUnit wordUnit = allWordUnits.get(i);

            if (wordSet.contains(wordUnit)) {
                hasDuplicate = true;
                break;
            } else {
                wordSet.add(wordUnit);
            }
        }

        return hasDuplicate;
    }

    /**
     * Compares only getWord() strings, so units that differ in other fields but share a word count
     * as duplicates.
     */
    public boolean checkHasDuplicateWordString(String categoryName) throws NoDatabaseConnectionException {
        Array<WordUnit> allWordUnits = db.getWordFromCategory(categoryName);

        Set<String> wordSet = new LinkedHashSet<String>();

        boolean hasDuplicate = false;

        for (int i = 0; i < allWordUnits.size; i++) {
            WordUnit wordUnit = allWordUnits.get(i);

            if (wordSet.contains(wordUnit.getWord())) {
                hasDuplicate = true;
                break;
            } else {
                wordSet.add(wordUnit.getWord());
            }
        }

        return hasDuplicate;
    }

    /**
     * Groups units by word string: wordMap holds the latest unit seen per word, the second
     * occurrence opens a group with the current and earlier unit, and each later occurrence joins
     * that group. For words A, B, A, A the third unit opens a group with the first, the fourth
     * joins it, giving one group of three, and B forms none. Output order follows HashMap
     * iteration, not input order.
     */
    private Array<DuplicateWordGroup> getAllDuplicatedWord(Array<WordUnit> allWordUnits) {
        HashMap<String, DuplicateWordGroup> map = new HashMap<String, DuplicateWordGroup>();

        HashMap<String, WordUnit> wordMap = new HashMap<String, WordUnit>();

        for (int i = 0; i < allWordUnits.size; i++) {
            WordUnit wordUnit = allWordUnits.get(i);

            if (wordMap.containsKey(wordUnit.getWord())) {
                DuplicateWordGroup dup = null;

                if (map.containsKey(wordUnit.getWord())) {
                    dup = map.get(wordUnit.getWord());
                    dup.addWordUnit(wordUnit);
                } else {
                    DuplicateWordGroup newOne = new DuplicateWordGroup(wordUnit, wordMap.get(wordUnit.getWord()));
                    map.put(wordUnit.getWord(), newOne);
                }
            }

            // Overwriting is harmless: once a word has a group, its stored unit is no longer read.
            wordMap.put(wordUnit.getWord(), wordUnit);
        }

        Array<DuplicateWordGroup> out = new Array<DuplicateWordGroup>();

        for (DuplicateWordGroup dup : map.values()) {
            out.add(dup);
        }

        return out;
    }

    public Array<DuplicateWordGroup> findAllDuplicateWord(String categoryName) throws NoDatabaseConnectionException {
        return getAllDuplicatedWord(db.getWordFromCategory(categoryName));
    }

    /**
     * Returns each word from the category's negative files that also appears in the category; a
     * word found in several files, or listed twice in one, is added each time. The name must match
     * a CategoryType's category string.
     */
    public Array<String> checkNegativeFile(String categoryName) throws NoDatabaseConnectionException {
        Array<WordUnit> allWord = db.getWordFromCategory(categoryName);
        Array<String> out = new Array<String>();

        WordUnitTable.CategoryType categoryType = findByCategoryName(categoryName);

        Array<String> fileNames = categoryType.getAllNegativeFileName();

        for (int i = 0; i < fileNames.size; i++) {
            String fileName = fileNames.get(i);
            List<String> list = Agent.dSequence(fileName);

            for (int k = 0; k < list.size(); k++) {
                String word = list.get(k);
                if (WordTableComplianceChecker.contains(allWord, word)) {
                    out.add(word);
                }
            }
        }

        return out;
    }

    public Array<WordUnit> getWords(String categoryName) throws NoDatabaseConnectionException {
        return db.getWordFromCategory(categoryName);
    }

    /**
     * Logs, with an empty tag, each word from the file that is present among the given units,
     * whatever logResult is.
     */
    public void printAllNegativeExist(Array<WordUnit> all, String fileName) {
        List<String> list = Agent.dSequence(fileName);

        for (int k = 0; k < list.size(); k++) {
            String word = list.get(k);
            if (WordTableComplianceChecker.contains(all, word)) {
                Gdx.app.log("", "Negative word: " + word);
            }
        }
    }

    /**
     * The reverse of printAllNegativeExist: logs each word from the file that none of the given
     * units carries.
     */
    public void printAllPositiveDidNotExist(Array<WordUnit> all, String fileName) {
        List<String> list = Agent.dSequence(fileName);

        for (int k = 0; k < list.size(); k++) {
            String word = list.get(k);
            if (!WordTableComplianceChecker.contains(all, word)) {
                Gdx.app.log("", "Positive word did not exist: " + word);
            }
        }
    }

    /**
     * Linear scan with exact, case-sensitive String.equals on each unit's word; an empty array
     * gives false.
     */
    public static boolean contains(Array<WordUnit> list, String word) {
        boolean result = false;

        for (int i = 0; i < list.size; i++) {
            WordUnit wordUnit = list.get(i);
            if (wordUnit.getWord().equals(word)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Calls t.equals on each element, so t must not be null unless the array is empty; null
     * elements are tolerated.
     */
    public static <T> boolean containsInArray(Array<T> array, T t) {
        boolean result = false;

        for (int i = 0; i < array.size; i++) {
            if (t.equals(array.get(i))) {
                result = true;
                break;
            }
        }

        return result;
    }

    // Returns the first category type whose category name matches, or null if none does
    public static WordUnitTable.CategoryType findByCategoryName(String categoryName) {
        WordUnitTable.CategoryType result = null;

        for (int i = 0; i < WordUnitTable.CategoryType.values().length; i++) {
            WordUnitTable.CategoryType type = WordUnitTable.CategoryType.values()[i];
            // Matches the category field, not the constant name, so just_for_kid is found only by
            // "Just For Kid".
            if (type.category.equals(categoryName)) {
                result = type;
                break;
            }
        }

        return result;
    }
}
