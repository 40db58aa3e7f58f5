/*
 * Brings the word database in line with the versioned word files bundled for a category. For each
 * base file name of the category, it probes numbered versions in order and inserts the words of
 * each version file not yet applied. It then does the same with the matching deletion files,
 * removing their words. Each applied file is recorded as a true preference flag under its own file
 * name, so later runs skip it and only newly shipped versions change the database.
 */
package ff.charades.guess.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.database.WordUnitTable;
import ff.charades.guess.logicunit.WordUnit;
import ff.charades.guess.throwable.NoDatabaseConnectionException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReadWriteDb {
    private static final String TAG = "ReadWriteDb";


    /**
     * If a batch call throws, the flag for the current file is never posted, so that file is
     * applied again on a later call.
     */
    public static void addAndDelForCategoryByVersion(WordUnitTable.CategoryType type, PreferenceHelper prefHelper, DatabaseWrapper databaseWrapper) throws NoDatabaseConnectionException {
        Array<String> fileNames = type.categoryFileNameList;
        for (int k = 0; k < fileNames.size; k++) {
            String fileName = fileNames.get(k);
            int dotDataIndex = fileName.indexOf(".data");
            // Each listed name must contain ".data", otherwise substring throws
            // StringIndexOutOfBoundsException. For example, "animal.data" becomes the base
            // "animal", from which the version names are built.
            fileName = fileName.substring(0, dotDataIndex);
            boolean finish = false;
            int index = 0;

            // Probes "animal.data", then "animal_v1.data", "animal_v2.data" and so on, stopping at
            // the first index whose file is missing. A version after a gap in the numbering is
            // therefore never reached.
            while (!finish) {
                String currentName;
                if (index == 0) {
                    currentName = fileName + ".data";
                } else {
                    currentName = fileName + "_v" + index + ".data";
                }
                FileHandle fileHandle = Gdx.files.internal(currentName);
                Gdx.app.log(TAG, String.format("Current filename: %s fileExist: %b getBoolean: %b", currentName, fileHandle.exists(), prefHelper.pref.getBoolean(currentName, false)));


                // A file already flagged true is skipped but does not end the probe, so later
                // versions are still checked.
                if (fileHandle.exists() && !prefHelper.pref.getBoolean(currentName, false)) {
                    // Collected in a HashSet, so words that WordUnit's equality treats as the same
                    // are sent only once per file.
                    final Set<WordUnit> words = new HashSet<>();
                    Gdx.app.log(TAG, "DBOperation: Start save word filename: " + currentName + " type: " + type.chineseName);
                    List<String> list = Agent.dSequence(currentName);
                    for (int i = 0; i < list.size(); i++) {
                        String word = list.get(i);
                        if (word != null && word.length() > 0)
                            words.add(WordUnit.getInstance().setWord(word).setCategory(type.toString(), "null"));
                    }
                    final String finalName = currentName;

                    Gdx.app.log(TAG, "Start adding word to Words fileName: " + finalName);
                    Gdx.app.log(TAG, "DbOperation Add: " + words);
                    databaseWrapper.addManyWordsBatch(words);
                    Gdx.app.log(TAG, "Finish adding word to Words fileName: " + finalName);
                    // The flag is written only after the batch call has returned. The write is
                    // handed to the libGDX application thread, so it is not necessarily done when
                    // this method returns.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            prefHelper.putBoolean(finalName, true).flush();
                        }
                    });
                } else if (!fileHandle.exists()) {
                    finish = true;
                }
                index += 1;
            }
        }

        // Deletions run only after every addition file for the category has been handled. A word
        // listed in both an addition file and a deletion file is therefore deleted last. The probe
        // follows the same rule, with "_del.data" and then "_del_v1.data" and so on.
        for (int j = 0; j < fileNames.size; j++) {
            String fileName = fileNames.get(j);
            int dotDataIndex = fileName.indexOf(".data");
            fileName = fileName.substring(0, dotDataIndex);

            boolean finish = false;
            int index = 0;
            while (!finish) {
                String currentName;
                if (index == 0) {
                    currentName = fileName + "_del.data";
                } else {
                    currentName = fileName + "_del_v" + index + ".data";
                }
                FileHandle fileHandle = Gdx.files.internal(currentName);
                Gdx.app.log(TAG, String.format("Current filename: %s fileExist: %b getBoolean: %b", currentName, fileHandle.exists(), prefHelper.pref.getBoolean(currentName, false)));
                if (fileHandle.exists() && !prefHelper.pref.getBoolean(currentName, false)) {
                    Gdx.app.log(TAG, "DBOperation: Start load words for delete filename: " + currentName + " type: " + type.chineseName);
                    final Set<WordUnit> words = new HashSet<>();
                    List<String> list = Agent.dSequence(currentName);
                    for (int i = 0; i < list.size(); i++) {
                        String word = list.get(i);
                        if (word != null && word.length() > 0)
                            words.add(WordUnit.getInstance().setWord(word).setCategory(type.toString(), "null"));
                    }
                    final String finalName = currentName;


                    Gdx.app.log(TAG, "Start del word from database fileName: " + finalName);
                    Gdx.app.log(TAG, "DbOperation Del: " + words);
                    // The category is passed along with the words, unlike the addition call.
                    databaseWrapper.delManyWordsBatchSetWordUnit(words, type);
                    Gdx.app.log(TAG, "Finish del word from database fileName: " + finalName);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            prefHelper.putBoolean(finalName, true).flush();
                        }
                    });
                } else if (!fileHandle.exists()) {
                    finish = true;
                }
                index += 1;
            }
        }
    }
}
