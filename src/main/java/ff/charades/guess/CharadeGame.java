/*
 * A libGDX Game that connects the charade game to platform services and manages its lifecycle. The
 * constructor binds the shared database and analytics wrappers to the platform resolvers and
 * stores the callback and locale. create() then sets up rendering, preferences and localization,
 * shows the logo screen, clears the first-start flag and may start music. render() passes frames
 * to the active screen only until dispose() runs, and dispose() guards itself so resources are
 * released once. The nested interfaces are the contract the platform side implements for ratings,
 * leaderboards, ads, permissions, video recording and wake locks.
 */
package ff.charades.guess;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.I18NBundle;

import ff.charades.guess.analytics.AnalysisWrapper;
import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.database.WordUnitTable;
import ff.charades.guess.interfacee.GoogleApiClientConnectionListener;
import ff.charades.guess.mylocale.GameLocaleHelper;
import ff.charades.guess.screen.LogoScreen;
import ff.charades.guess.utils.Assets;
import ff.charades.guess.utils.AudioManager;
import ff.charades.guess.utils.PreferenceHelper;
import ff.charades.guess.utils.PreferenceKeys;

import java.util.Locale;

public class CharadeGame extends Game
{
    private final static String TAG = "CharadeGame";
    /**
     * Filled from the stored first-start preference in create() and handed to LogoScreen; false
     * until then.
     */
    boolean firstStart = false;

    public CharadeGameCallback callback;
    public BitmapFont font;
    SpriteBatch batch;

    /**
     * The constructor argument overwrites this, so the true default holds only before construction
     * finishes.
     */
    private boolean isBuildDebug = true;
    PreferenceHelper prefHelper;
    private GameLocaleHelper gameLocaleHelper;
    DatabaseWrapper wrapper;
    /**
     * Set by the first dispose(). It stops render() from drawing and makes later dispose() calls
     * return early.
     */
    private boolean isDestroyed = false;
    private AnalysisWrapper analysisWrapper;

    public CharadeGame(DatabaseWrapper.ActionResolver actionResolver, CharadeGameCallback callback,
                       AnalysisWrapper.AnalysisResolver analysisResolver, boolean isBuildDebug,Locale locale){
        wrapper = DatabaseWrapper.getInstance(actionResolver);
        analysisWrapper = AnalysisWrapper.getInstance(analysisResolver);

        this.callback = callback;
        this.isBuildDebug = isBuildDebug;
        this.locale = locale;
    }

    /**
     * Kept from the constructor until create(), where it seeds GameLocaleHelper.
     */
    private Locale locale;

    public void setBitmapFont(BitmapFont font){
        this.font = font;
    }

    @Override
    public void create() {
        // The log level follows the platform callback's isDebug(), not the isBuildDebug
        // constructor flag.
        if(callback.isDebug()){
            Gdx.app.setLogLevel(Application.LOG_DEBUG);
        }else{
            Gdx.app.setLogLevel(Application.LOG_INFO);
        }
        Gdx.app.log(TAG,"create() charadeGame.");
        batch = new SpriteBatch();
        prefHelper = PreferenceHelper.getInstance();
        gameLocaleHelper = GameLocaleHelper.getInstance(locale);
        firstStart = PreferenceKeys.firstStartKey.value;
        // onCreate 이후, 이렇게 일처리들이 끝나 있어야 각 Screen들이 show()에서 그 변수들을 손쉽게 이용 할 수 있다.
        Gdx.app.log(TAG, "firstStart: " + firstStart);
        // The screen gets the flag as it was before this launch, so it can still act on a first
        // run even though the stored value is cleared just below.
        setScreen(new LogoScreen(this,firstStart));
        // Run once and never again.
        PreferenceKeys.firstStartKey.value = false;
        // putValue writes the in-memory value into the preferences and flush() persists it, so the
        // next create() reads false.
        PreferenceKeys.firstStartKey.putValue(prefHelper.pref);
        prefHelper.pref.flush();
        // Play music

        Gdx.app.log(TAG,"musicOn.value: " + PreferenceKeys.musicOn.getValue(prefHelper.pref));
        // The music file is loaded only when the preference is on, then handed to the shared
        // AudioManager.
        if(PreferenceKeys.musicOn.value){
            Music music = Gdx.audio.newMusic(Gdx.files.internal("music/funnysong.mp3"));
            AudioManager.instance.play(music,true);
            Gdx.app.log(TAG,"try to play music");
        }
    }

    @Deprecated
    private void tryToUseLocalization(){
        I18NBundle myBundle = I18NBundle.createBundle(Gdx.files.internal("localization/myBundle"));
        String gameName = myBundle.get("game");
        String creater = myBundle.get("creater");
        Gdx.app.log(TAG,"gameName: " + gameName + " creater: " + creater);
    }

    @Override
    public void render() {
        // exit() disposes at once, while frames may still come before the framework stops them.
        if(!isDestroyed){
            super.render();
        }
    }

    @Override
    public void dispose() {
        Gdx.app.log(TAG, "Charade game dispose called!");

        if(isDestroyed){
            return;
        }
        // Set before anything is released, so a repeated call returns at the check above. An
        // example is exit() followed by the framework's own dispose.
        isDestroyed = true;
        disposeResources();
        super.dispose();
        // The batch is released after super.dispose(), which hides the current screen, so the
        // screen no longer draws with it.
        batch.dispose();
    }

    /**
     * Flushes preferences, then releases the shared Assets and the locale helper. The helper is
     * nulled, so a second call skips it.
     */
    public void disposeResources(){
        prefHelper.pref.flush();
        if(gameLocaleHelper !=null){
            gameLocaleHelper.dispose();
            gameLocaleHelper = null;
        }
        Assets.getInstance().dispose();
    }

    /**
     * Asks the framework to stop, then disposes at once instead of waiting for the framework's own
     * dispose.
     */
    public void exit(){
        Gdx.app.exit();
        dispose();
    }

    public boolean isBuildDebug(){
        return isBuildDebug;
    }

    public DatabaseWrapper getDatabaseWrapper(){
        return wrapper;
    }

    public AnalysisWrapper getAnalysisWrapper(){
        return analysisWrapper;
    }


    /**
     * Takes the platform's permission result: the request code with parallel arrays of permission
     * names and grant results.
     */
    public static interface OnPermissionRequestFinish{
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static interface CharadeGameCallback {
        public void rateApps();
        public boolean likeOurFaceBook();
        public void unlockCategoryAchievement(WordUnitTable.CategoryType categoryType);
        public void incrementAllRank(int increment);
        public void connectToGoogleApiClient(GoogleApiClientConnectionListener listener);
        public void submitScoreToLeaderBoard(int score, int leaderBoardId);
        public void showLeaderboard(int leaderBoardIndex);
        /**
         * Takes a listener for the success report as well as returning a boolean.
         */
        public  boolean showInterstitialAD(SuccessOrNotListener listener);

        public boolean isDebug();
        public boolean shouldRequestPermission();
        public boolean shouldRequestPermission(String permission);
        public boolean requestWantedPermissions(CharadeGame.OnPermissionRequestFinish onPermissionRequestFinish);
        public boolean requestPermission(String permission, CharadeGame.OnPermissionRequestFinish onPermissionRequestFinish);

        public boolean recordVideo();
        public boolean stopRecordVideo();
        public void playVideo(boolean withSound);
        public void saveVideo();
        public boolean acquireWakeLock();
        public boolean releaseWakeLock();
        public void showToast(String text);
    }

    /**
     * Single-method callback that carries a success flag.
     */
    public interface SuccessOrNotListener{
        public void report(boolean isSuccess);
    }
}
