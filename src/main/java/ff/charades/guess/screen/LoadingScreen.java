/*
 * Shows a centred TV animation while a background thread either loads a word category and opens
 * GameScreen, or runs the first-start check and opens MainMenuScreen2. For game loading,
 * shouldReadData checks whether any versioned .data or _del.data asset is still unflagged in
 * preferences. If so, readAllPositiveFromType and readAllNegativeListFromType read those files,
 * subSet drops the deleted words, GameScreen is posted at once, and the database is then updated
 * under a wake lock. Otherwise the words come straight from the DatabaseWrapper. Every screen
 * switch goes through Gdx.app.postRunnable so it runs on the render thread.
 */
package ff.charades.guess.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;

import ff.charades.guess.CharadeGame;
import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.database.WordUnitTable;
import ff.charades.guess.logicunit.EasyRandomizedWordUnitDualQueue;
import ff.charades.guess.logicunit.WordUnit;
import ff.charades.guess.mylocale.GameLocaleHelper;
import ff.charades.guess.throwable.NoDatabaseConnectionException;
import ff.charades.guess.utils.Agent;
import ff.charades.guess.utils.Assets;
import ff.charades.guess.utils.DuplicateWordFixer;
import ff.charades.guess.utils.PreferenceHelper;
import ff.charades.guess.utils.ReadWriteDb;

import java.util.List;

public class LoadingScreen implements Screen {
    private static final String TAG = "LoadingScreen";

    /**
     * Fixed camera space: the animation is centred in these units whatever the real window size.
     */
    public static float screenWidth = 960, screenHeight = 540;
    /**
     * Computed once at class initialisation (480 and 270), so assigning screenWidth or
     * screenHeight later does not update them.
     */
    public static float halfW = screenWidth / 2, halfH = screenHeight / 2;

    public static String[] filesName = new String[]{
            "buzzwords.data",
            "news_word.data",
            "chinese_idioms.data",
            "cantonese_modified.data",
            "miscellaneous_modified.data",
            "film_name_hk.data",
            "human_movement.data"
    };

    /**
     * Written on the loading thread before the runnable that reads it is posted. In the fresh-read
     * paths it holds the asset words minus the deletion lists; otherwise it holds words from the
     * database.
     */
    private Array<WordUnit> allWordUnitForCategoryArray;
    private Animation<TextureRegion> loadingAnim;
    private float stateTime = 0f;
    private SpriteBatch batch;
    private Assets assets;
    private FreeTypeFontGenerator generator;
    private volatile BitmapFont font;
    private FreeTypeFontGenerator.FreeTypeFontParameter parameter;
    private OrthographicCamera cam;
    private Thread loadingThread;
    /**
     * Guards the single Thread.start call, since starting the same Thread twice throws
     * IllegalThreadStateException.
     */
    private boolean firstrun = true;
    private CharadeGame game;
    WordUnitTable.CategoryType type;
    private PreferenceHelper prefHelper;
    private boolean firstStart;
    private LoadingMode mode;
    /**
     * Passed to MainMenuScreen2 only on the toMainMenu path; the error path always passes false.
     */
    private boolean showAdsInNextScreen = false;
    private DatabaseWrapper databaseWrapper;

    /**
     * Game-loading constructor: fixes mode to toGameScreen and takes the database wrapper from the
     * game. A null type or chinese_words sends the thread to the buzz-category checks.
     */
    public LoadingScreen(CharadeGame game, WordUnitTable.CategoryType type, boolean showAds) {
        this.game = game;
        this.type = type;
        this.mode = LoadingMode.toGameScreen;
        this.databaseWrapper = game.getDatabaseWrapper();
        showAdsInNextScreen = showAds;
    }

    /**
     * Leaves type and databaseWrapper null, values that the toMainMenu thread never reads.
     */
    public LoadingScreen(CharadeGame game, LoadingMode mode,boolean showAds) {
        this.game = game;
        this.mode = mode;
        showAdsInNextScreen = showAds;
    }

    public LoadingScreen(CharadeGame game, WordUnitTable.CategoryType type) {
        this(game, type, false);
    }

    private float percentage = 0f;

    /**
     * Each show recreates the batch, font and camera, because hide disposes the batch and font.
     */
    @Override
    public void show() {
        Gdx.app.log(TAG, "Loading screen is showing");
        font = new BitmapFont();
        assets = Assets.getInstance();
        loadingAnim = assets.bigTVAnim;
        cam = new OrthographicCamera();
        cam.setToOrtho(false, screenWidth, screenHeight);
        batch = new SpriteBatch();
        prefHelper = PreferenceHelper.getInstance();

        if (mode.equals(LoadingMode.toGameScreen))
            loadingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.log(TAG, "thread run()");
                    // Freshness is judged by the buzz category's asset files, but when nothing is
                    // new this branch loads every word in the database rather than one category.
                    if(type == null || type.equals(WordUnitTable.CategoryType.chinese_words)){
                        boolean shouldLoadBuzzWordCategory = shouldReadData(WordUnitTable.CategoryType.buzz);
                        if(shouldLoadBuzzWordCategory){
                            allWordUnitForCategoryArray = readAllPositiveFromType(WordUnitTable.CategoryType.buzz);
                            Array<WordUnit> deletableWordUnit = readAllNegativeListFromType(WordUnitTable.CategoryType.buzz);
                            subSet(allWordUnitForCategoryArray, deletableWordUnit);

                            // GameScreen is posted before the database write below, so play can
                            // start from the in-memory list while this thread keeps writing. Here
                            // the queue gets an empty second list.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    game.setScreen(new GameScreen(game, new EasyRandomizedWordUnitDualQueue(allWordUnitForCategoryArray, new Array<WordUnit>()), null, type));
                                }
                            });
                            // The wake lock spans the versioned database update. Release follows
                            // the try, so it also runs after a caught
                            // NoDatabaseConnectionException.
                            game.callback.acquireWakeLock();
                            try{
                                ReadWriteDb.addAndDelForCategoryByVersion(WordUnitTable.CategoryType.buzz, prefHelper, databaseWrapper);
                            }catch(NoDatabaseConnectionException e){
                                e.printStackTrace();
                                game.getAnalysisWrapper().sendException(e, "");
                            }
                            game.callback.releaseWakeLock();
                        }else{
                            try{
                                // Takes both getAllWord() and getAllWord(false). A connection
                                // failure instead reports the exception and returns to the main
                                // menu.
                                allWordUnitForCategoryArray = databaseWrapper.getAllWord();
                                final Array<WordUnit> notPlayedWords = databaseWrapper.getAllWord(false);
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        game.setScreen(new GameScreen(game, new EasyRandomizedWordUnitDualQueue(allWordUnitForCategoryArray, notPlayedWords), null, type));
                                    }
                                });
                            }catch(NoDatabaseConnectionException e){
                                e.printStackTrace();
                                game.getAnalysisWrapper().sendException(e, "");
                                onNoWordUnitAvailable();
                            }
                        }
                    }else{
                        // Single-category path: the same freshness test, applied to the chosen
                        // type's own files.
                        final boolean shouldReadData = shouldReadData(type);
                        if (shouldReadData) {
                            allWordUnitForCategoryArray = readAllPositiveFromType(type);
                            Array<WordUnit> deletableWordUnit = readAllNegativeListFromType(type);
                            subSet(allWordUnitForCategoryArray, deletableWordUnit);
                            Gdx.app.log(TAG, String.format("Category: %s allwords:  %s", type, allWordUnitForCategoryArray));
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    game.setScreen(new GameScreen(game, new EasyRandomizedWordUnitDualQueue(allWordUnitForCategoryArray, new Array<WordUnit>()), null, type));
                                }
                            });
                            Gdx.app.log(TAG, "Continue sequence after set screen to GameScreen");
                            // Keep the device awake while the words are written to the database
                            game.callback.acquireWakeLock();
                            Gdx.app.log(TAG, String.format("trying to loading %d words to db", allWordUnitForCategoryArray.size));
                            try {
                                // Unlike the buzz branch, this one also runs DuplicateWordFixer on
                                // the category after the versioned update.
                                ReadWriteDb.addAndDelForCategoryByVersion(type, prefHelper, databaseWrapper);
                                DuplicateWordFixer.fixDuplicateWord(type.category, databaseWrapper);
                            } catch (NoDatabaseConnectionException e) {
                                e.printStackTrace();
                                game.getAnalysisWrapper().sendException(e, "");
                            }
                            game.callback.releaseWakeLock();
                            Gdx.app.log(TAG, "setAllRead");
                        } else {
                            Gdx.app.log(TAG, "getDataDirectly from database");
                            try {
                                // Looks words up by the enum's toString, the same string the file
                                // readers store as each WordUnit's category.
                                allWordUnitForCategoryArray = databaseWrapper.getWordFromCategory(type.toString());
                                final Array<WordUnit> wordsNotPlayed = databaseWrapper.getWordFromCategoryNotPlayed(type.toString());
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        game.setScreen(new GameScreen(game, new EasyRandomizedWordUnitDualQueue(allWordUnitForCategoryArray, wordsNotPlayed), null, type));
                                    }
                                });
                            } catch (NoDatabaseConnectionException e) {
                                e.printStackTrace();
                                game.getAnalysisWrapper().sendException(e, "");
                                onNoWordUnitAvailable();
                            }
                        }
                    }
                }
            });
        else if (mode.equals(LoadingMode.toMainMenu)) {
            // Reads firststartkey (default true) and clears it on first start. It then builds
            // MainMenuScreen2 on this thread and posts only the setScreen call.
            loadingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    prefHelper = PreferenceHelper.getInstance();
                    firstStart = prefHelper.getBoolean("firststartkey", true);
                    if(firstStart){
                        Gdx.app.log(TAG, "Charade game is first start!!!!!!!!!--------------");
                        prefHelper.pref.putBoolean("firststartkey", false);
                        startFirstStartSequence();
                    }
                    Gdx.app.log(TAG, "finish InitialSequence back to mainmenu");
                    final MainMenuScreen2 mainMenuScreen2 = new MainMenuScreen2(game, showAdsInNextScreen);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            game.setScreen(mainMenuScreen2);
                        }
                    });
                }
            });
            // Cleared before starting, so render does not call start on this already-running
            // thread.
            firstrun = false;
            loadingThread.start();
        }
    }

    @Deprecated
    private void startFirstStartSequence(){
    }

    /**
     * Runs on the loading thread after a database failure. It shows a localised error toast and
     * returns to the main menu without ads, with the switch posted to the render thread.
     */
    private void onNoWordUnitAvailable() {
        game.callback.showToast(GameLocaleHelper.getInstance().get(GameLocaleHelper.LocaleKey.SORRY_ERROR_OCCURRED_PLZ_RETRY));
        final MainMenuScreen2 mainMenuScreen2 = new MainMenuScreen2(game, false);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                game.setScreen(mainMenuScreen2);
            }
        });
    }

    /**
     * Returns true as soon as any probed asset exists without a true preference flag under its
     * exact file name. For a name such as buzzwords.data it cuts from the first ".data" onwards.
     * It then probes buzzwords.data, buzzwords_v1.data, buzzwords_v2.data and so on up to the
     * first missing file, then buzzwords_del.data, buzzwords_del_v1.data likewise. A gap in the
     * numbering hides all later versions. A name without ".data" makes substring throw, because
     * indexOf returns -1.
     */
    public boolean shouldReadData(WordUnitTable.CategoryType type) {
        Array<String> fileNames = type.categoryFileNameList;
        for (int i = 0; i < fileNames.size; i++) {
            String fileName = fileNames.get(i);
            int dotDataIndex = fileName.indexOf(".data");
            fileName = fileName.substring(0, dotDataIndex);

            boolean finish = false;
            int index = 0;
            String currentName = "";
            while (!finish) {
                if (index == 0) {
                    currentName = fileName + ".data";
                } else {
                    currentName = fileName + "_v" + index + ".data";
                }
                FileHandle fileHandle = Gdx.files.internal(currentName);
                // Only a false or absent flag counts as unread; the reading methods in this class
                // never set these flags.
                if (fileHandle.exists() && prefHelper.pref.getBoolean(currentName, false) == false) {
                    return true;
                }
                // The existence test comes after the flag test, so the first missing name ends the
                // scan, even when that is the unversioned file.
                if (!fileHandle.exists())
                    finish = true;
                index += 1;
            }

            finish = false;
            index = 0;
            while (!finish) {
                if (index == 0) {
                    currentName = fileName + "_del.data";
                } else {
                    currentName = fileName + "_del_v" + index + ".data";
                }
                FileHandle fileHandle = Gdx.files.internal(currentName);
                if (fileHandle.exists() && prefHelper.pref.getBoolean(currentName, false) == false) {
                    return true;
                }
                if (!fileHandle.exists())
                    finish = true;
                index += 1;
            }

        }
        return false;
    }

    /**
     * Removes in place every element of positiveArray that equals some element of negativeArray;
     * contains with false compares by equals(), not identity. Duplicates are all removed. Cost
     * grows with the product of the two sizes.
     */
    public void subSet(Array<WordUnit> positiveArray, Array<WordUnit> negativeArray) {
        for (int i = 0; i < positiveArray.size; i++) {
            WordUnit unit = positiveArray.get(i);
            if (negativeArray.contains(unit, false)) {
                positiveArray.removeIndex(i);
                // removeIndex shifts later elements left, so the index steps back to test the
                // element that moved in. For [a, b, c] minus [b], b goes at 1, i drops to 0, and
                // the loop then tests c at 1.
                i -= 1;
            }
        }
    }

    /**
     * Collects words from every unflagged deletion file of the category (name_del.data,
     * name_del_v1.data, and so on), with the same probing and stop rule as shouldReadData. Null
     * and empty entries are skipped. Each word is tagged with the category's toString and the
     * literal four-letter string "null".
     */
    public Array<WordUnit> readAllNegativeListFromType(WordUnitTable.CategoryType currentLoadingType) {
        Array<WordUnit> words = new Array<WordUnit>();
        Array<String> fileNames = currentLoadingType.categoryFileNameList;
        for (int k = 0; k < fileNames.size; k++) {
            String fileName = fileNames.get(k);
            int dotDataIndex = fileName.indexOf(".data");
            fileName = fileName.substring(0, dotDataIndex);

            boolean finish = false;
            int index = 0;
            while (!finish) {
                String currentName = "";
                if (index == 0) {
                    currentName = fileName + "_del.data";
                } else {
                    currentName = fileName + "_del_v" + index + ".data";
                }
                FileHandle fileHandle = Gdx.files.internal(currentName);
                if (fileHandle.exists() && prefHelper.pref.getBoolean(currentName, false) == false) {
                    Gdx.app.log(TAG, "Start load words for delete filename: " + fileName + " type: " + currentLoadingType.chineseName);
                    List<String> list = Agent.dSequence(currentName);
                    for (int i = 0; i < list.size(); i++) {
                        String word = list.get(i);
                        if (word == null || word.length() <= 0)
                            continue;
                        words.add(WordUnit.getInstance().setWord(word).setCategory(currentLoadingType.toString(), "null"));
                    }
                }
                if (!fileHandle.exists())
                    finish = true;
                index += 1;
            }
        }
        return words;
    }

    /**
     * Counterpart of readAllNegativeListFromType for the word files (name.data, name_v1.data, and
     * so on). Words from all unflagged versions of all listed files are appended in order, with
     * duplicates across files kept.
     */
    public Array<WordUnit> readAllPositiveFromType(WordUnitTable.CategoryType currentLoadingType) {
        Array<WordUnit> words = new Array<WordUnit>();
        Array<String> fileNames = currentLoadingType.categoryFileNameList;
        for (int k = 0; k < fileNames.size; k++) {
            String fileName = fileNames.get(k);
            int dotDataIndex = fileName.indexOf(".data");
            fileName = fileName.substring(0, dotDataIndex);

            boolean finish = false;
            int index = 0;
            while (!finish) {
                String currentName = "";
                if (index == 0) {
                    currentName = fileName + ".data";
                } else {
                    currentName = fileName + "_v" + index + ".data";
                }
                FileHandle fileHandle = Gdx.files.internal(currentName);
                if (fileHandle.exists() && prefHelper.pref.getBoolean(currentName, false) == false) {
                    Gdx.app.log(TAG, "Start load word filename: " + currentName + " type: " + currentLoadingType.chineseName);
                    List<String> list = Agent.dSequence(currentName);
                    for (int i = 0; i < list.size(); i++) {
                        String word = list.get(i);
                        if (word == null || word.length() <= 0)
                            continue;
                        words.add(WordUnit.getInstance().setWord(word).setCategory(currentLoadingType.toString(), "null"));
                    }
                }
                if (!fileHandle.exists())
                    finish = true;
                index += 1;
            }
        }
        return words;
    }

    /**
     * Clears to black and draws the current frame centred in the 960 by 540 space; a 200 by 150
     * region lands at (380, 195). The halving uses integer division, so a 301-pixel width is
     * offset by 150.
     */
    @Override
    public void render(float delta) {
        Gdx.gl20.glClearColor(0, 0, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        cam.update();
        batch.setProjectionMatrix(cam.combined);
        // stateTime only grows; which frame shows past the animation's end depends on its own play
        // mode.
        stateTime += delta;

        batch.begin();

        TextureRegion tr = loadingAnim.getKeyFrame(stateTime);
        batch.draw(tr, halfW - tr.getRegionWidth() / 2, halfH - tr.getRegionHeight() / 2);

        batch.end();

        // Start the loading thread once the first frame has been drawn
        if (firstrun && loadingThread != null) {
            loadingThread.start();
            firstrun = false;
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * libGDX calls hide when setScreen replaces this screen, so the batch and font are released as
     * soon as the next screen takes over.
     */
    @Override
    public void hide() {
        dispose();
    }

    /**
     * Both objects are created in show, so this must not run before show.
     */
    @Override
    public void dispose() {
        batch.dispose();
        font.dispose();
    }

    /**
     * Chooses which background thread show builds: word loading that ends in GameScreen, or the
     * first-start check that ends in MainMenuScreen2.
     */
    public enum LoadingMode {
        toGameScreen,
        toMainMenu
    }
}
