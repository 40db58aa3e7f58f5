/*
 * Shows a centred logo on a white background until two independent jobs are done, then switches to
 * MainMenuScreen2. A background thread builds the word database on a first start and upgrades a
 * version 1 database to version 2, while update, called from render on every frame, polls the
 * asset manager until loading ends. Each path sets its own flag and then calls toMainMenu, which
 * moves on only once both flags are set and only once in total. A third thread, started from show,
 * runs the duplicate-word fixer over every category unless this is a first start on which the fix
 * flag was still unset.
 */
package ff.charades.guess.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.FitViewport;

import ff.charades.guess.CharadeGame;
import ff.charades.guess.analytics.AnalysisWrapper;
import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.database.WordUnitTable;
import ff.charades.guess.throwable.NoDatabaseConnectionException;
import ff.charades.guess.utils.Assets;
import ff.charades.guess.utils.DuplicateWordFixer;
import ff.charades.guess.utils.PermissionRequestHelper;
import ff.charades.guess.utils.PreferenceHelper;
import ff.charades.guess.utils.PreferenceKeys;

/**
 * Waits for the start-up thread and asset loading, then hands over to the main menu.
 */
public class LogoScreen implements Screen,CharadeGame.OnPermissionRequestFinish {
    private static final String TAG = "LogoScreen";


    public Texture logoTexture;

    public SpriteBatch batch;
    public OrthographicCamera camera;
    public float stateTime = 0;
    public Sprite logoSprite;
    /**
     * Volatile because the start-up thread reads it and clears it to false after the first-start
     * sequence, while the constructor sets it on another thread.
     */
    public volatile boolean isFirstTimeStart = false;
    /**
     * Guards toMainMenu so that only one MainMenuScreen2 is built, even though both the render
     * thread and the start-up thread call it.
     */
    private volatile boolean hasSetMainMenu = false;
    /**
     * Starts false and only goes true once the start-up thread has finished. toMainMenu needs this
     * flag, finishLoadingAssets and !hasSetMainMenu all to be true.
     */
    private volatile boolean finishedStartJob = false;
    /**
     * Set on the render thread in update once the asset manager reports it is done, and read by
     * toMainMenu on either thread.
     */
    private volatile boolean finishLoadingAssets = false;
    public CharadeGame game;
    private Assets assets;
    private FitViewport viewport;
    public AnalysisWrapper analysisWrapper;
    private static final int SCREEN_TIME = 5;
    private PreferenceHelper prefHelper;
    /**
     * Read from preferences in show; a value of 1 makes the start-up thread attempt the upgrade to
     * version 2.
     */
    private Integer dbVersion;
    /**
     * Limits the upgrade to one attempt per screen instance, whether that attempt succeeds or
     * fails.
     */
    private boolean triedToUpgrade;
    private DatabaseWrapper wrapper;
    private boolean requestingPermission = false;
    private PermissionRequestHelper permissionRequestHelper;


    /**
     * Keeps only the game, its database wrapper and a permission helper; textures, camera and
     * threads are created later in show.
     */
    public LogoScreen(CharadeGame game, boolean isFirstTimeStart) {
        this.isFirstTimeStart = isFirstTimeStart;
        this.game = game;
        wrapper = game.getDatabaseWrapper();
        permissionRequestHelper = new PermissionRequestHelper(game);

    }

    @Override
    public void show() {
        prefHelper = PreferenceHelper.getInstance();
        analysisWrapper = AnalysisWrapper.instance;

        Gdx.app.log(TAG, "sendScreenName: LogoScreen");
        analysisWrapper.sendScreenName("LogoScreen");

        logoTexture = loadTexture("logo.png");
        camera = new OrthographicCamera();
        // Rendering uses a fixed 1920x1080 world, so the point 960,540 used below is its centre.
        camera.setToOrtho(false, 1920f, 1080f);
        camera.update();
        batch = new SpriteBatch();
        logoSprite = new Sprite(logoTexture);
        // Sprite sets its origin to the texture centre, so the 1.7 scale grows the logo around the
        // point that setCenter places at 960,540.
        logoSprite.setScale(1.7f);
        logoSprite.setCenter(960f, 540f);

        dbVersion = PreferenceKeys.dbVersion.getValue(prefHelper.pref);
        Gdx.app.log(TAG, String.format("DbVersion: %d", dbVersion));

        if (permissionRequestHelper.shouldRequestPermission()) {
            requestingPermission = permissionRequestHelper.requestPermission(this);
        }

        viewport = new FitViewport(1920f, 1080f, camera);
        // Both calls start background threads that then run at the same time; toMainMenu can only
        // succeed after onStartJob's thread has finished.
        onStartJob();
        correctAllDuplicateJob();
    }

    private void correctAllDuplicateJob() {
        // The stored flag is read before being overwritten with true and flushed. The job is
        // skipped only when the flag was still false and this is a first start; in every other
        // case, including later launches where the flag is already true, the fixer thread runs.
        boolean correctedAll = PreferenceKeys.checkAndCorrectedAllExistingDuplication.value;
        PreferenceKeys.checkAndCorrectedAllExistingDuplication.setValue(true).putValue(prefHelper.pref);
        prefHelper.flush();

        boolean quitImmediately;
        if (!correctedAll && isFirstTimeStart) {
            quitImmediately = true;
        } else {
            quitImmediately = false;
        }

        Gdx.app.log(TAG, String.format("correctAllDuplicateJob quiteImmediately: %s correctedAll: %s isFirstTimeStart: %s ", quitImmediately, correctedAll, isFirstTimeStart));
        if (quitImmediately) {
            return;
        }

        // Runs on its own thread, at the same time as onStartJob's thread. A category that fails
        // is printed and the loop goes on to the next.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Goes over every CategoryType and passes each one's category together with the
                // game's database wrapper to the fixer.
                for (int i = 0; i < WordUnitTable.CategoryType.values().length; i++) {
                    WordUnitTable.CategoryType type = WordUnitTable.CategoryType.values()[i];
                    Gdx.app.log(TAG, String.format("Fixing %s 's duplicate words", type.name()));
                    try {
                        DuplicateWordFixer.fixDuplicateWord(type.category, game.getDatabaseWrapper());
                    } catch (NoDatabaseConnectionException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();


    }


    /**
     * The old static Assets reference is dropped before getInstance and init are called, so update
     * polls the loading state of this fresh instance.
     */
    private void onStartJob() {
        Assets.getRidOfOldStaticReference();
        assets = Assets.getInstance();
        assets.init();
        finishLoadingAssets = false;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared at the start of the thread so that toMainMenu cannot succeed until the
                // finally block below has run.
                finishedStartJob = false;
                try {


                    // Creates the "wordUnit" table. finishedFirstStartSequence is saved only if
                    // that succeeds, but isFirstTimeStart is cleared in either case.
                    if (isFirstTimeStart) {
                        try {
                            startFirstStartSequence();
                            PreferenceKeys.finishedFirstStartSequence.value = true;
                            PreferenceKeys.finishedFirstStartSequence.putValue(prefHelper.pref);
                        } catch (NoDatabaseConnectionException e) {
                            e.printStackTrace();
                        }
                        isFirstTimeStart = false;

                    }

                    // dbVersion is unboxed here. On failure the exception goes to analytics and
                    // this code leaves the stored version at 1.
                    if (dbVersion == 1 && !triedToUpgrade) {
                        triedToUpgrade = true;
                        try {
                            wrapper.upgradeDbFromVersion1To2();
                            PreferenceKeys.dbVersion.value = 2;
                            PreferenceKeys.dbVersion.putValue(prefHelper.pref);
                        } catch (NoDatabaseConnectionException e) {
                            e.printStackTrace();
                            game.getAnalysisWrapper().sendException(e, "");
                        }
                    }

                    Gdx.app.log(TAG, "finish InitialSequence back to mainmenu");
                } finally {
                    finishedStartJob = true;
                    toMainMenu();

                }
            }
        });
        t.start();
    }


    /**
     * Returns null and logs an error when the internal file is missing, so callers must handle a
     * null texture.
     */
    public Texture loadTexture(String path) {

        FileHandle file = Gdx.files.internal(path);

        Texture texture = null;

        if (!file.exists()) {
            Gdx.app.error(TAG, "file: " + path + " does not exist");

        } else {
            texture = new Texture(file);
        }

        return texture;
    }


    private void startFirstStartSequence() throws NoDatabaseConnectionException {
        wrapper.onCreateDb("wordUnit");
    }


    /**
     * The block runs on only one frame: the first frame on which the asset manager is done,
     * because finishLoadingAssets then stays true. On that frame every category card is reloaded
     * from the loaded assets before the menu switch is attempted.
     */
    public void update(float delta) {
        stateTime += delta;

        if (assets.isAssetManagerFinishedLoading() && !finishLoadingAssets) {
            assets.originalSequence();

            for (WordUnitTable.CategoryType type : WordUnitTable.CategoryType.values()) {
                if (type != null) {
                    Gdx.app.log(TAG, "reload category card: " + type.chineseName);
                    type.reloadCategoryCard(assets);

                }

            }

            finishLoadingAssets = true;
            toMainMenu();
        }

    }

    /**
     * Synchronized because both threads call it; the first call that finds both jobs done claims
     * the switch. The screen is built on the calling thread, but setScreen and dispose are posted
     * so that they run on the render thread.
     */
    public synchronized void toMainMenu() {
        if (!hasSetMainMenu && finishedStartJob && finishLoadingAssets) {
            hasSetMainMenu = true;
            final MainMenuScreen2 mainMenuScreen2 = new MainMenuScreen2(game, false);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    hasSetMainMenu = true;
                    Gdx.app.log(TAG, "game.setScreen(new MainMenuScreen2(game,false))");
                    game.setScreen(mainMenuScreen2);
                    dispose();
                }
            });

        }
    }

    @Override
    public void render(float delta) {
        update(delta);

        Gdx.gl20.glClearColor(1, 1, 1, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        logoSprite.draw(batch);

        batch.end();

    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    /**
     * The texture is null-checked because loadTexture returns null for a missing file.
     */
    @Override
    public void dispose() {
        Gdx.app.log(TAG, "logoScreen dispose");
        if (logoTexture != null) {
            logoTexture.dispose();
        }
        batch.dispose();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
