/*
 * Loads and holds the game's textures, atlas regions, sounds and music in one shared instance that
 * getInstance() creates on first use. Loading runs in three steps: init() queues six files on an
 * AssetManager, isAssetManagerFinishedLoading() is polled until it reports true, and then
 * originalSequence() takes the loaded textures and atlas and cuts named regions, nine-patches and
 * two looping animations into public fields. The inited and initing flags keep init() from queuing
 * files more than once. dispose() frees what the instance holds and clears the static reference,
 * and the two replacement methods use it to swap in a fresh instance.
 */
package ff.charades.guess.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import ff.charades.guess.throwable.TextureRegionNotFoundException;

public class Assets
{
    private static final String TAG = "Assets";
    public Animation bigTVAnim;
    public Animation loadingAnim;
    /**
     * Shared instance: created by getInstance() or checkHaveInstanceAndDispose(), and set back to
     * null by dispose().
     */
    private static Assets instance;
    /**
     * Set true only at the end of originalSequence(), after every region has been cut, and never
     * reset.
     */
    private boolean inited = false;
    /**
     * Set true by init() and reset to false by originalSequence(); init() queues files only while
     * both flags are false.
     */
    private boolean initing = false;
    /**
     * Built by a field initializer, so every new instance opens the music file at construction,
     * before init() runs. dispose() frees it.
     */
    public Music music = Gdx.audio.newMusic(Gdx.files.internal("music/funnysong.mp3"));
    public TextureRegion gameOverTextureRegion;
    public Sound successSound;
    public Sound failSound;
    public TextureRegion smallTVTR;
    public TextureRegion how_to_play1TR;
    public TextureRegion how_to_play2TR;
    public TextureRegion how_to_play3TR;
    public TextureRegion how_to_play4TR;
    public TextureAtlas goodAtlas;
    public TextureRegion cardSongTR ;
    public TextureRegion cardTvShowTR ;
    public TextureRegion cardTraditionalSongCardTR ;
    public TextureRegion cardSuperStarTR ;
    public TextureRegion cardSisterTR ;
    public TextureRegion cardSingerTR ;
    public TextureRegion cardNewsTR ;
    public TextureRegion cardChristmasTR ;
    public TextureRegion cardMoveTR ;
    public TextureRegion cardMedicineTR ;
    public TextureRegion cardBaseTR ;
    public TextureRegion cardTravelTR ;
    public TextureRegion cardProverbTR ;
    public TextureRegion cardChineseIdiomTR ;
    public TextureRegion cardFoodTR ;
    public TextureRegion cardFilmTR ;
    public TextureRegion cardFootballTR ;
    public TextureRegion cardOlypmicsTR ;
    public TextureRegion cardChineseNewYearTR ;
    public TextureRegion cardJustForKidTR ;
    public TextureRegion cardDifficultTR ;
    public TextureRegion cardAllTR ;
    public TextureRegion cardAnimalTR ;
    public TextureRegion cardBuzzWordTR ;
    public TextureRegion cardCarTR ;
    public TextureRegion cardCityStateTR ;
    public TextureRegion cardComicsTR ;
    public TextureRegion oneTR;
    public TextureRegion twoTR;
    public TextureRegion threeTR;
    public TextureRegion scoreScreenTR;
    public TextureRegion tapeOnButtonTR;
    public TextureRegion noScreenTR;
    public TextureRegion spinBubble;
    public TextureRegion starTR;
    public TextureRegion starBackTR;
    public TextureRegion closeButtonTR;
    public TextureRegion homeButtonTR;
    public TextureRegion backButtonTR;
    public TextureRegion backButtonPressedTR;
    public TextureRegion homeButtonPressedTR;
    public TextureRegion charadeLogoTR;
    public TextureRegion backgroundCartoonTR;
    public TextureRegion saveButtonTR;
    public TextureRegion saveButtonPressedTR;
    public TextureRegion settingButtonTR;
    public TextureRegion settingButtonPressedTR;
    public TextureRegion settingVideoPlayButtonTR;
    public TextureRegion videoPlayButtonTR;
    public TextureRegion handRemoteTR;
    public TextureRegion viedoPlayButtonPressedTR;
    public TextureRegion passingButtonTR;
    public TextureRegion passingButtonPressedTR;
    public TextureRegion successButtonTR;
    public TextureRegion successButtonPressedTR;
    public TextureRegion playButtonTR;
    public TextureRegion pauseButtonTR;
    public TextureRegion playButtonPressedTR;
    public TextureRegion pauseButtonPressedTR;
    public TextureRegion mainMenuButtonLikeOurFacebookTR;
    public NinePatch borderNinePatch;
    public NinePatch loadingBarTR;
    /**
     * Holds textures made by loadTexture() so that dispose() can free them. originalSequence()
     * creates the list, and the list is kept if originalSequence() runs again.
     */
    public Array<Disposable> disposeableArray;
    /**
     * Owns the textures and atlas queued in init(). Disposing it in dispose() frees everything it
     * loaded.
     */
    private AssetManager assetManager;

    /**
     * Private, so the only instances are the ones built by getInstance() and
     * checkHaveInstanceAndDispose(). The empty hook runs last, after the manager exists.
     */
    private Assets()
    {
        Gdx.app.log(TAG, "Assets constructor");

        assetManager = new AssetManager();

        lastStepInConstructor();
    }
    /**
     * Disposes the current instance and drops it, so the next getInstance() builds a new one. If
     * no instance exists, it does nothing.
     */
    public static void getRidOfOldStaticReference()
    {
        if (instance != null)
        {
            instance.dispose();
            instance = null;
        }
    }
    public static Assets getInstance()
    {
        if (instance == null)
        {
            instance = new Assets();
        }
        return instance;
    }

    /**
     * Turns a missing atlas name into a logged TextureRegionNotFoundException instead of a null
     * return. As a result, originalSequence() stops at the first missing region rather than
     * leaving a field null.
     */
    private static TextureRegion createSprite(TextureAtlas atlas, String name)
    {
        TextureRegion tr = atlas.createSprite(name);
        if (tr == null)
        {
            Gdx.app.log(TAG, String.format("TextureRegion of name: %s is null", name));
            throw new TextureRegionNotFoundException();
        }
        return tr;
    }

    /**
     * AssetManager.load only queues files; the loading itself happens in update(). Example: on the
     * first call both flags are false, so six files are queued and initing becomes true. Any later
     * call takes the else branch and queues nothing, even after originalSequence() has set inited.
     */
    public void init()
    {
        if (!inited && !initing) {
            assetManager.load("how_to_play1.png", Texture.class);
            assetManager.load("how_to_play2.png", Texture.class);
            assetManager.load("how_to_play3.png", Texture.class);
            assetManager.load("how_to_play4.png", Texture.class);
            assetManager.load("uiskin/good.atlas", TextureAtlas.class);
            assetManager.load("score_screen.png", Texture.class);
            initing = true;
        } else
        {

            initing = true;
        }

    }

    /**
     * Empty hook that the constructor calls as its final step.
     */
    public void lastStepInConstructor()
    {
    }
    /**
     * Each AssetManager.update() call loads part of the queue and returns true once nothing queued
     * is left. It has to be called repeatedly, for example once per frame, until it returns true,
     * and only then may originalSequence() run.
     */
    public boolean isAssetManagerFinishedLoading()
    {
        return assetManager.update();
    }


    /**
     * Requires loading to be finished: AssetManager.get throws for any asset that is not loaded
     * yet. Every atlas name below must exist, or createSprite stops the method partway through.
     */
    public void originalSequence()
    {
        // Kept across runs, so textures recorded by earlier loadTexture calls stay in the dispose
        // list.
        if (disposeableArray == null)
        {
            disposeableArray = new Array<Disposable>();
        }
        // Each of these regions covers a whole standalone texture, which the AssetManager still
        // owns.
        how_to_play1TR = new TextureRegion(assetManager.get("how_to_play1.png", Texture.class));
        how_to_play2TR = new TextureRegion(assetManager.get("how_to_play2.png", Texture.class));
        how_to_play3TR = new TextureRegion(assetManager.get("how_to_play3.png", Texture.class));
        how_to_play4TR = new TextureRegion(assetManager.get("how_to_play4.png", Texture.class));
        // The atlas belongs to the AssetManager, which loaded it; every card and button region
        // below is cut from it.
        goodAtlas = assetManager.get("uiskin/good.atlas", TextureAtlas.class);
        cardCityStateTR = createSprite(goodAtlas,"city_state");
        cardChineseNewYearTR = createSprite(goodAtlas,"chinese_new_year_card");
        cardChristmasTR = createSprite(goodAtlas,"christmas_card");
        cardDifficultTR = createSprite(goodAtlas,"difficult_card");
        cardMedicineTR = createSprite(goodAtlas,"medicine_card");
        cardOlypmicsTR = createSprite(goodAtlas,"olympics_card");
        cardSisterTR = createSprite(goodAtlas,"sister_card");
        cardSuperStarTR = createSprite(goodAtlas,"super_star_card");
        cardComicsTR = createSprite(goodAtlas,"comics_card");
        cardFootballTR = createSprite(goodAtlas,"football_card");
        cardTvShowTR = createSprite(goodAtlas,"tv_show");
        cardAllTR = createSprite(goodAtlas,"all_card");
        cardAnimalTR = createSprite(goodAtlas,"animal_card");
        cardBaseTR = createSprite(goodAtlas,"base_card");
        cardBuzzWordTR = createSprite(goodAtlas,"buzz_word_card");
        cardCarTR = createSprite(goodAtlas,"car_card");
        cardChineseIdiomTR = createSprite(goodAtlas,"chinese_idiom_card");
        cardFilmTR = createSprite(goodAtlas,"film_card");
        cardFoodTR = createSprite(goodAtlas,"food_card");
        cardJustForKidTR = createSprite(goodAtlas,"just_for_kid_card");
        cardMoveTR = createSprite(goodAtlas,"move_card");
        cardSingerTR = createSprite(goodAtlas,"singer_card");
        cardSongTR = createSprite(goodAtlas,"song_card");
        cardTravelTR = createSprite(goodAtlas,"travel_card");
        cardProverbTR = createSprite(goodAtlas,"proverb_card");
        cardNewsTR = createSprite(goodAtlas,"news_card");
        cardTraditionalSongCardTR = createSprite(goodAtlas,"traditional_song");

        tapeOnButtonTR = createSprite(goodAtlas,"tapon_button");
        settingVideoPlayButtonTR = createSprite(goodAtlas, "setting_video_play_button");
        passingButtonPressedTR = createSprite(goodAtlas, "passing_button_pressed");
        passingButtonTR = createSprite(goodAtlas, "passing_button");
        successButtonTR = createSprite(goodAtlas, "success_button");
        successButtonPressedTR = createSprite(goodAtlas, "success_button_pressed");
        oneTR = createSprite(goodAtlas, "one");
        twoTR = createSprite(goodAtlas, "two");
        threeTR = createSprite(goodAtlas, "three");




        scoreScreenTR = new TextureRegion(assetManager.get("score_screen.png", Texture.class));

        spinBubble = createSprite(goodAtlas,"spin_bubble");


        // Nine-patches come straight from the atlas and do not pass through createSprite's null
        // check.
        borderNinePatch = goodAtlas.createPatch("border1");

        gameOverTextureRegion = createSprite(goodAtlas,"game_over");

        // Sounds are created directly rather than through the AssetManager, so dispose() releases
        // them itself. A later run keeps the ones already made.
        if (successSound == null)
        {
            successSound = Gdx.audio.newSound(Gdx.files.internal("sound/success.wav"));
        }
        if (failSound == null)
        {
            failSound = Gdx.audio.newSound(Gdx.files.internal("sound/fail.wav"));
        }

        playButtonTR = createSprite(goodAtlas, "yellow_play_button");
        pauseButtonTR = createSprite(goodAtlas, "yellow_pause_button");
        playButtonPressedTR = createSprite(goodAtlas, "yellow_play_button_pressed");
        pauseButtonPressedTR = createSprite(goodAtlas, "yellow_pause_button_pressed");
        mainMenuButtonLikeOurFacebookTR = createSprite(goodAtlas, "mainmenu_like_our_fb");
        loadingBarTR = goodAtlas.createPatch("loading_bar");
        starTR = createSprite(goodAtlas, "star_smile");
        starBackTR = createSprite(goodAtlas, "star_smile_back");
        closeButtonTR = createSprite(goodAtlas, "cross_button2");
        noScreenTR = createSprite(goodAtlas, "no_screen");

        handRemoteTR = createSprite(goodAtlas, "hand_remote");
        smallTVTR = createSprite(goodAtlas, "tv_small");
        settingButtonTR = createSprite(goodAtlas, "setting_button");
        settingButtonPressedTR = createSprite(goodAtlas, "setting_button_pressed");

        backButtonTR = createSprite(goodAtlas, "back_button");
        backButtonPressedTR = createSprite(goodAtlas, "back_button_pressed");

        homeButtonTR = createSprite(goodAtlas, "home_button");

        homeButtonPressedTR = createSprite(goodAtlas, "home_button_pressed");
        videoPlayButtonTR = createSprite(goodAtlas,"video_play_button");
        viedoPlayButtonPressedTR = createSprite(goodAtlas,"video_play_button_pressed");
        saveButtonTR = createSprite(goodAtlas, "save_button");
        saveButtonPressedTR = createSprite(goodAtlas, "save_button_pressed");

        // Nine frames, loading1 to loading9, at 0.1 s each make a 0.9 s loop.
        Array<TextureRegion> loadingFrames = new Array<TextureRegion>();
        for (int i = 1; i <= 9; i++)
        {
            String name = "loading" + i;
            loadingFrames.add(createSprite(goodAtlas, name));
        }
        loadingAnim = new Animation(0.1f, loadingFrames, Animation.PlayMode.LOOP);


        // The same list is emptied and refilled: twelve frames, big_tv1 to big_tv12, at 0.15 s
        // each give a 1.8 s loop.
        loadingFrames.clear();
        for (int i = 1; i <= 12; i++)
        {
            String name = "big_tv" + i;
            loadingFrames.add(createSprite(goodAtlas,name));
        }
        bigTVAnim = new Animation(0.15f, loadingFrames, Animation.PlayMode.LOOP);

        charadeLogoTR = createSprite(goodAtlas,"charades");
        backgroundCartoonTR = createSprite(goodAtlas,"background_cartoon");





        // Marks loading as complete and clears the in-progress flag.
        inited = true;
        initing = false;

    }

    /**
     * Loads a texture from internal files directly, outside the AssetManager. A missing file is
     * logged and returns null. Because the texture is added to disposeableArray,
     * originalSequence() must have run first, and dispose() later releases the texture.
     */
    public Texture loadTexture(String path)
    {
        FileHandle f = Gdx.files.internal(path);
        if (!f.exists())
        {
            Gdx.app.error(TAG, "file: " + path + " does not exist");
            return null;
        }
        Texture texture = new Texture(f);
        disposeableArray.add(texture);
        return texture;
    }

    /**
     * Disposes the current instance, which may be the receiver itself, then installs and returns a
     * freshly constructed one. Any references to the old instance then point at disposed
     * resources.
     */
    public Assets checkHaveInstanceAndDispose()
    {
        if (instance != null)
        {
            instance.dispose();
            instance = null;
        }
        Assets a = new Assets();
        instance = a;
        return a;
    }

    /**
     * Frees the owned textures, sounds, atlas, music and the AssetManager with what it loaded,
     * then clears the static reference so getInstance() builds a new instance.
     */
    public void dispose()
    {
        Gdx.app.log(TAG, "Assets Disposed!!!!!!!!!");
        // Stays null if originalSequence() never ran, in which case there is nothing recorded to
        // free.
        if (disposeableArray != null)
        {
            for (int i = 0; i < disposeableArray.size; i++)
            {
                Disposable d = disposeableArray.get(i);
                d.dispose();
            }
        }
        // Stops the track through AudioManager before the music object below is disposed.
        if (AudioManager.instance.isPlayingMusic())
        {
            AudioManager.instance.stopMusic();
        }
        if(successSound != null)
        {
        	successSound.dispose();
        }
        if(failSound != null)
        {
            failSound.dispose();
        }
        if(goodAtlas != null)
        {
            goodAtlas.dispose();
        }
        if(music != null)
        {
            music.dispose();
        }
        if(goodAtlas != null)
        {
            goodAtlas.dispose();
        }
        assetManager.dispose();

        instance = null;
    }
}
