/*
 * Builds in-memory lists of WordUnit from a category's versioned word files without touching the
 * database. It walks the same file names as the database sync: the base file, then "_v1", "_v2"
 * and so on for words to add, or "_del", "_del_v1" and so on for words to delete. The walk stops
 * at the first missing file. Files already flagged true in the preferences are skipped, so the
 * result holds only the words from files not yet applied.
 */
package ff.charades.guess.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import ff.charades.guess.database.WordUnitTable;
import ff.charades.guess.logicunit.WordUnit;

import java.util.List;

public class WordLoadHelper {
    public static final String TAG = "WordLoadHelper";


    /**
     * Returns an empty Array when no unapplied file exists. Array keeps duplicates, so a word
     * listed in two files appears twice. Each word is tagged with the category's toString and
     * "null" as the second category argument.
     */
    public static Array<WordUnit> readAllPositiveFromType(WordUnitTable.CategoryType currentLoadingType, PreferenceHelper prefHelper) {
        Array<WordUnit> words = new Array<>();
        Array<String> fileNames = currentLoadingType.categoryFileNameList;
        for (int k = 0; k < fileNames.size; k++) {
            String fileName = fileNames.get(k);
            int dotDataIndex = fileName.indexOf(".data");
            // Each listed name must contain ".data", otherwise substring throws
            // StringIndexOutOfBoundsException. For example, "animal.data" gives the base "animal".
            fileName = fileName.substring(0, dotDataIndex);
            boolean finish = false;
            int index = 0;
            while (!finish) {
                String currentName;
                if (index == 0) {
                    currentName = fileName + ".data";
                } else {
                    currentName = fileName + "_v" + index + ".data";
                }
                FileHandle fileHandle = Gdx.files.internal(currentName);
                // A flagged file is skipped without ending the loop, and only a missing file ends
                // it. So "animal_v2.data" is still read when "animal_v1.data" is flagged.
                if (fileHandle.exists() && !prefHelper.pref.getBoolean(currentName, false)) {
                    Gdx.app.log(TAG, "Start load word filename: " + fileName + " type: " + currentLoadingType.chineseName);
                    List<String> list = Agent.dSequence(currentName);
                    for (int i = 0; i < list.size(); i++) {
                        String word = list.get(i);
                        // Null or empty entries are left out.
                        if (word != null && word.length() > 0)
                            words.add(WordUnit.getInstance().setWord(word).setCategory(currentLoadingType.toString(), "null"));
                    }
                } else if (!fileHandle.exists()) {
                    finish = true;
                }
                index += 1;
            }
        }
        return words;
    }

    /**
     * Same walk as readAllPositiveFromType but over the deletion files, returning the words they
     * list. Preferences are only read here, never written.
     */
    public static Array<WordUnit> readAllNegativeListFromType(WordUnitTable.CategoryType currentLoadingType, PreferenceHelper prefHelper) {

        Array<WordUnit> words = new Array<>();
        Array<String> fileNames = currentLoadingType.categoryFileNameList;
        for (int k = 0; k < fileNames.size; k++) {
            String fileName = fileNames.get(k);
            int dotDataIndex = fileName.indexOf(".data");
            fileName = fileName.substring(0, dotDataIndex);
            boolean finish = false;
            int index = 0;
            while (!finish) {
                String currentName;
                if (index == 0) {
                    // Index 0 uses "_del.data" with no number, and later indexes append "_del_v"
                    // followed by the index.
                    currentName = fileName + "_del.data";
                } else {
                    currentName = fileName + "_del_v" + index + ".data";
                }
                FileHandle fileHandle = Gdx.files.internal(currentName);
                if (fileHandle.exists() && !prefHelper.pref.getBoolean(currentName, false)) {
                    Gdx.app.log(TAG, "Start load words for delete filename: " + fileName + " type: " + currentLoadingType.chineseName);
                    List<String> list = Agent.dSequence(currentName);
                    for (int i = 0; i < list.size(); i++) {
                        String word = list.get(i);
                        if (word != null && word.length() > 0)
                            words.add(WordUnit.getInstance().setWord(word).setCategory(currentLoadingType.toString(), "null"));
                    }
                } else if (!fileHandle.exists()) {
                    finish = true;
                }
                index += 1;
            }
        }
        return words;
    }

}
