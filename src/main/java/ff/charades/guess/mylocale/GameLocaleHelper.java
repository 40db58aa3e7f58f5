/*
 * Loads the localization bundle for a locale and builds a bitmap font that holds only the glyphs
 * its texts need. One shared instance is made by getInstance(Locale); later calls with any locale
 * return that same instance, and the no-argument getInstance returns null until then. The
 * constructor joins the translated text of every LocaleKey with a fixed set of digits, punctuation
 * and Latin letters, then rasterizes them from an OTF font at size 35. dispose frees that font and
 * clears the instance, so the next getInstance(Locale) builds a new one.
 */
package ff.charades.guess.mylocale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

public class GameLocaleHelper implements Disposable{
    private final static String TAG = "GameLocaleHelper";

    private static GameLocaleHelper instance;
    public I18NBundle defaultBundle;
    private BitmapFont localeFont;

    @Override
    public void dispose() {
        Gdx.app.log(TAG, "GameLocalHelper dispose!!!!!!!!!");
        if(localeFont != null){
            localeFont.dispose();
        }
        instance = null;
    }

    public enum LocaleKey{
        GAME("game")
        , CREATER("creater")
        , SOUND("sound")
        , MUSIC("music")
        , PERSONALIZE("personalize_game")
        , MINUTES_PER_ROUND("time_per_round")
        , MINUTES("minute")
        , TAPEON("tapon")
        , WHYWHOAD("why_who_ad")
        , RECORD_VIDEO("record_video")
        , PLZ_GRANT_US_ALL_PERMISSIONS("plz_grant_us_all_permissions")
        , SORRY_ERROR_OCCURRED_PLZ_RETRY("sorry_error_occurred_plz_retry")
        ;

        public String key;
        private LocaleKey(String key){
            this.key = key;
        }

    }

    private GameLocaleHelper(Locale locale){
        init(locale);
        LocaleKey[] keys = LocaleKey.values();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <keys.length; i++) {
            // Glyphs are generated only for characters gathered here, so text read through
            // get(String) with keys outside LocaleKey can contain characters the font lacks.
            sb.append(defaultBundle.get(keys[i].key));
        }
        //Add digits, punctuation and latin letters
        sb.append("1234567890!@#$%^&*()_+.{}{:\"|<>?qwertyyuioopasdfghjklzxcvbnmQWERTYUOPIASDFGHJKLZXCVBNM");
        //Font Generator
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("NotoSansCJKjp-Bold.otf"));

        //Font parameter
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

        //Font parameter
        parameter.size = 35;
        Gdx.app.log(TAG, "try to make font : "+sb.toString());
        parameter.characters = sb.toString();

        localeFont = generator.generateFont(parameter);
        // The generator is disposed right after generating; the BitmapFont it returned stays
        // usable and is owned by this helper until dispose.
        generator.dispose();
    }

    public static GameLocaleHelper getInstance(Locale locale){
        if(instance == null){
            instance = new GameLocaleHelper(locale);
        }
        return instance;
    }

    public static GameLocaleHelper getInstance(){
        return instance;
    }

    public BitmapFont getLocaleFont(){
        return localeFont;
    }

    public String get(String key){
        return defaultBundle.get(key);
    }

    public String get(LocaleKey key){
        return defaultBundle.get(key.key);
    }

    private void init(Locale locale){
        // With a null locale, createBundle uses the platform's default locale.
        if(locale == null){
            defaultBundle = I18NBundle.createBundle(Gdx.files.internal("localization/myBundle"));
        }else{
            defaultBundle = I18NBundle.createBundle(Gdx.files.internal("localization/myBundle"), locale);
        }
    }
}
