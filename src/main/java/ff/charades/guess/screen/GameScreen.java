/*
 * Runs one timed round of a charades game on a 960 by 540 world. Words come from the dual queue,
 * and each word gets its own glyph-limited font. The player scores a word by tilting the device
 * (roll) or with the correct button, and passes it by pitching the device, with the pass button,
 * or by tapping anywhere off the buttons. The round moves through the GAME_STATE values: READY
 * until the special countdown calls back, RUNNING or PAUSED through the play/pause button,
 * WAITING_FOR_ADS once time is up, and END after the ad or the ad countdown. From END it opens the
 * score screen. render() calls update() first and then draws, and the touch handlers and callbacks
 * change the same state fields that update() reads.
 */
package ff.charades.guess.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import ff.charades.guess.CharadeGame;
import ff.charades.guess.analytics.AnalysisWrapper;
import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.database.WordUnitTable;
import ff.charades.guess.logicunit.EasyRandomizedWordUnitDualQueue;
import ff.charades.guess.logicunit.WordFontPair;
import ff.charades.guess.logicunit.WordSuccessPair;
import ff.charades.guess.logicunit.WordUnit;
import ff.charades.guess.mylocale.GameLocaleHelper;
import ff.charades.guess.throwable.NoDatabaseConnectionException;
import ff.charades.guess.ui.Button;
import ff.charades.guess.ui.GenericCountdown;
import ff.charades.guess.ui.RecordingDot;
import ff.charades.guess.ui.SpecialCountDown;
import ff.charades.guess.ui.TwoStateButton;
import ff.charades.guess.utils.Assets;
import ff.charades.guess.utils.AudioManager;
import ff.charades.guess.utils.PreferenceKeys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class GameScreen implements Screen, InputProcessor,
        SpecialCountDown.SpecialCountDownCallBack,
        GenericCountdown.GenericCountdownCallback {

    /**
     * Seconds the END state stays on screen before update() switches to the score screen.
     */
    private static final float TIME_STAY_IN_GAME_END_STATE = 4f;
    private static final String TAG = "GameScreen";
    /**
     * World size shared by the camera, the viewport and all layout math. halfW and halfH are
     * computed once when the class loads, so changing the width or height later does not move
     * them.
     */
    public static float screenWidth = 960;
    public static float screenHeight = 540;
    public static float halfW = screenWidth / 2;
    public static float halfH = screenHeight / 2;
    private SpriteBatch batch;
    private OrthographicCamera cam;
    private WordUnit currentWordUnit;
    private TwoStateButton playPauseButton;
    private ShapeRenderer shapeRenderer;
    private Vector2 vector2;
    private Vector3 vector3;
    private FitViewport viewPort;
    private WordFontPair wordFontPair;
    /**
     * Set the first frame after time runs out, so update() stops the recording only once.
     */
    private boolean stoppedVideoRecording = false;
    /**
     * True only when finishCountDown started the recording. resume() checks it before starting
     * recording again.
     */
    private boolean startedVideoRecordingBySpecialCountDown = false;
    private boolean isRecording = false;
    private String currentWord = "";
    /**
     * changRotation is a decaying sum of roll changes. update() multiplies it by 0.9 each frame
     * and then adds the roll change since previousRotation.
     */
    public float changRotation = 0;
    public float previousRotation = 0;
    /**
     * Gesture flags set in update(). Tilting into passing or succeeding only marks the word, and
     * going back to neutral commits it through getNextRandomWord.
     */
    public boolean passing = false;
    public boolean succeeding = false;
    /**
     * Seconds of play so far, compared against timeLimit. It only grows while RUNNING and unpaused
     * on Android.
     */
    public float stateTime = 0;
    public float timeLimit = 0;
    private float stateTimeLoopedInGameEnd = 0;
    private String playerName = "";
    private boolean onTheFlyMode = false;
    /**
     * Font pixel sizes chosen by word length in getNextRandomWord. The longest words use
     * mainWordSize3 - 30.
     */
    private float mainWordSize = 130;
    private float mainWordSize2 = 100;
    private float mainWordSize3 = 70;
    /**
     * Starts true so that the constructor's showSettingMenu(false, ...) call is accepted and
     * slides the home and back buttons out.
     */
    private boolean isInSettingMode = true;
    private boolean homeButtonMoveRight = false;
    private boolean homeButtonMoveLeft = false;
    private boolean backButtonMoveRight = false;
    private boolean backButtonMoveLeft = false;
    /**
     * Margins of the TV frame. The coloured play area and the buttons sit inside them, and
     * drawAtLast covers the bottom strip with white.
     */
    private float leftTVborder = 20;
    private float rightTVborder = 20;
    private float bottomTVborder = 60;
    private float upperTVborder = 20;
    /**
     * Counts calls to getNextRandomWord, including the first call from the constructor.
     */
    public int currentWordIndex = 0;
    private CharadeGame game;
    public DatabaseWrapper wrapper;
    private WordUnitTable.CategoryType currentType;
    private EasyRandomizedWordUnitDualQueue dualQueue;
    private BitmapFont font;
    private AnalysisWrapper analysisWrapper;
    private GAME_STATE gameState;
    private SpecialCountDown countDown;
    private Assets assets;
    /**
     * One entry per finished word with its success flag. The score screen receives this list.
     */
    private Array<WordSuccessPair> wordDataList;
    private TextureRegion whiteTR;
    private ScheduledExecutorService scheduledExecutorService;
    private FreeTypeFontGenerator generator;
    /**
     * Shared by the font builds. getNextRandomWord replaces it, and the constructor then changes
     * the same object for successPassFont.
     */
    private FreeTypeFontGenerator.FreeTypeFontParameter parameter;
    private BitmapFont successPassFont;
    private Array<Button> buttonArray;
    private Button settingButton;
    private Button homeButton;
    private Button backButton;
    private Button correctButton;
    private Button passingButton;
    private RecordingDot recordingDot;
    private GlyphLayout layout;
    private GenericCountdown waitAdCountDown;

    /**
     * Only reached through the public constructor's this(game).
     */
    private GameScreen(CharadeGame game) {
        this.game = game;
        wrapper = DatabaseWrapper.getInstance();
    }

    /**
     * @param randomizedWordUnitDualQueue randomizedWordUnitQueue
     * @param font                        the input font is null, it means the game is on the fly
     */
    public GameScreen(final CharadeGame game,
                      EasyRandomizedWordUnitDualQueue randomizedWordUnitDualQueue,
                      BitmapFont font,
                      WordUnitTable.CategoryType currentType) {
        this(game);
        this.currentType = currentType;
        this.dualQueue = randomizedWordUnitDualQueue;
        this.font = font;
        analysisWrapper = AnalysisWrapper.instance;
        analysisWrapper.sendScreenName("GameScreen");
        gameState = GAME_STATE.GAME_READY;
        // A 300-unit square centred on the world: x = 480 - 150 = 330 and y = 270 - 150 = 120.
        countDown = new SpecialCountDown(screenWidth / 2 - 150, screenHeight / 2 - 150, 300, this);
        assets = Assets.getInstance();
        Gdx.app.log(TAG, String.format("dualQueue allWordSize: %s priortizedWordSize: %s",
                dualQueue.getAllWordUnitsSize(),
                dualQueue.getPriortizedWordUnitsSize()));
        wordDataList = new Array<WordSuccessPair>();
        // A 1x1 white texture that drawAtLast stretches over the bottom border.
        whiteTR = makePlainColorTextureRegion(Color.WHITE.toIntBits());
        scheduledExecutorService = Executors.newScheduledThreadPool(2);
        // Every word gets its own font built from this generator. The generator must exist before
        // getNextRandomWord runs, because that call builds the word's font from it.
        generator = new FreeTypeFontGenerator(Gdx.files.internal("NotoSansCJKjp-Bold.otf"));
        // The first call records nothing, because currentWord is still empty. It loads the first
        // word, builds its font and leaves parameter set, which the generateFont call below needs.
        getNextRandomWord(true);
        // A null font selects on-the-fly mode, where the word is drawn in its own font.
        if (font == null) {
            onTheFlyMode = true;
            parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = 75;
            parameter.color = Color.WHITE;
            parameter.characters = "1234567890!@#$%^&*()_+.{}{:\"|<>?qwertyyuioopasdfghjklzxcvbnmQWERTYUOPIASDFGHJKLZXCVBNM";
            this.font = generator.generateFont(parameter);
            this.font.setColor(Color.BLACK);
        }
        // Here parameter is either the one just built or the current word's parameter from
        // getNextRandomWord, so successPassFont is built in white. Its characters cover the
        // letters of "Pass", "Success" and "Paused".
        parameter.size = 100;
        parameter.characters = "PasSuceued";
        successPassFont = generator.generateFont(parameter);
        buttonArray = new Array<Button>();
        // Sits left of the play/pause button at x = 960 - 85 - 50 = 825 and toggles the slide-out
        // menu of the home and back buttons.
        settingButton = new Button(assets.settingButtonPressedTR, assets.settingButtonTR,
                screenWidth - 85 - 50, screenHeight - 75, 50, 50, "settingbutton") {
            @Override
            public void pressedAction() {
                super.pressedAction();
                analysisWrapper.sendEvent("ButtonClick", "Setting", "");
                // Releases the button at once, although touchUp clears every pressed flag
                // afterwards as well.
                settingButton.pressed = false;
                if (isInSettingMode) {
                    showSettingMenu(false, true);
                } else {
                    showSettingMenu(true, true);
                }
            }
        };
        homeButton = new Button(assets.homeButtonPressedTR, assets.homeButtonTR,
                screenWidth - 100, 100, 50, 50, "homeButton") {
            @Override
            public void pressedAction() {
                super.pressedAction();
                analysisWrapper.sendEvent("ButtonClick", "home", "");
                // A false argument always goes to the stop branch of toggleVideoRecording.
                toggleVideoRecording(false);
                game.setScreen(new LoadingScreen(game, LoadingScreen.LoadingMode.toMainMenu, true));
            }
        };
        backButton = new Button(assets.backButtonPressedTR, assets.backButtonTR,
                screenWidth - 100, 150, 50, 50, "backButton") {
            @Override
            public void pressedAction() {
                super.pressedAction();
                analysisWrapper.sendEvent("ButtonClick", "back", "");
                // Before the round ends, back only closes the menu. At END it reloads the same
                // category for a new round.
                if (!gameState.equals(GAME_STATE.GAME_END)) {
                    showSettingMenu(false, true);
                } else {
                    game.setScreen(new LoadingScreen(game, currentType));
                }
            }
        };
        // initialize buttons for correct pass
        Gdx.app.log(TAG, "shoulduse correct passing button value: " + PreferenceKeys.shouldUseCorrectPassingButton.value);
        // Halves the 272 by 500 button art to 136 by 250. The correct button sits at x = 960 - 20
        // - 136 = 804 and y = 80, just above the bottom border.
        float sizeDamping = 0.5f;
        correctButton = new Button(assets.successButtonPressedTR, assets.successButtonTR,
                screenWidth - rightTVborder - 272 * sizeDamping, 20 + bottomTVborder,
                272 * sizeDamping, 500 * sizeDamping, "correctButton") {
            @Override
            public void pressedAction() {
                super.pressedAction();
                Gdx.app.log(TAG, "correctButton is pressed");
                analysisWrapper.sendEvent("ButtonClick", "correct", "");
                // Button answers are ignored while paused or after time is up, so no word is
                // recorded then.
                if (!isPaused() && !isTimeUp()) {
                    getNextRandomWord(true);
                }
            }
        };
        passingButton = new Button(assets.passingButtonPressedTR, assets.passingButtonTR,
                leftTVborder, 20 + bottomTVborder, 272 * sizeDamping,
                500 * sizeDamping, "passingButton") {
            @Override
            public void pressedAction() {
                super.pressedAction();
                Gdx.app.log(TAG, "passingButton is pressed");
                analysisWrapper.sendEvent("ButtonClick", "pass", "");
                if (!isPaused() && !isTimeUp()) {
                    getNextRandomWord(false);
                }
            }
        };
        // With the preference off, the buttons stay in buttonArray but are neither drawn (visible)
        // nor pressable in touchDown (touchable).
        if (!PreferenceKeys.shouldUseCorrectPassingButton.value) {
            correctButton.visible = false;
            correctButton.touchable = false;
            passingButton.visible = false;
            passingButton.touchable = false;
        }
        buttonArray.add(passingButton);
        buttonArray.add(correctButton);
        buttonArray.add(settingButton);
        buttonArray.add(homeButton);
        buttonArray.add(backButton);
        // at the very beginning exclude set buttons because game hasn't started yet
        recordingDot = new RecordingDot(leftTVborder + 33, screenHeight - upperTVborder - 30, 10, new Color(1, 0, 0, 1));
        recordingDot.setVisible(false);
        showSettingMenu(false, true);
        layout = new GlyphLayout();
        // Shown while the round waits for an interstitial ad. When it finishes it calls
        // finishGenericCountDown, which ends the round.
        waitAdCountDown = new GenericCountdown(halfW, halfH,
                10, -10, GameLocaleHelper.getInstance().getLocaleFont(), layout, this,
                GameLocaleHelper.getInstance().get(GameLocaleHelper.LocaleKey.WHYWHOAD.key));
    }

    @Override
    public void show() {
        Gdx.app.log(TAG, "show(): ontheflymode: " + onTheFlyMode);
        vector2 = new Vector2();
        vector3 = new Vector3();
        playPauseButton = new TwoStateButton(Assets.getInstance().pauseButtonTR,
                Assets.getInstance().pauseButtonPressedTR,
                Assets.getInstance().playButtonTR,
                Assets.getInstance().playButtonPressedTR,
                screenWidth - 85, screenHeight - 75, 50, 50) {
            @Override
            public void actionOfState1() {
                Gdx.app.log(TAG, "try to resume");
                if (gameState.equals(GAME_STATE.GAME_PAUSED)) {
                    gameState = GAME_STATE.GAME_RUNNING;
                    if (PreferenceKeys.shouldRecordVideo.value) {
                        toggleVideoRecording(true);
                    }
                }
            }

            @Override
            public void actionOfState2() {
                Gdx.app.log(TAG, "try to pause");
                if (gameState.equals(GAME_STATE.GAME_RUNNING)) {
                    gameState = GAME_STATE.GAME_PAUSED;
                    if (PreferenceKeys.shouldRecordVideo.value) {
                        toggleVideoRecording(false);
                    }
                }
            }
        };
        Gdx.app.log(TAG, "GameScreen shown");
        // A preference of 2 minutes gives 120 seconds. Debug builds use 10 seconds instead.
        timeLimit = PreferenceKeys.minutesPerRound.value * 60;
        if (game.callback.isDebug()) {
            timeLimit = 10f;
        }
        cam = new OrthographicCamera();
        cam.setToOrtho(false, screenWidth, screenHeight);
        viewPort = new FitViewport(screenWidth, screenHeight, cam);
        batch = new SpriteBatch();
        Gdx.input.setInputProcessor(this);
        // Seeds the roll baseline so the first changRotation step measures a change from now, not
        // from zero.
        previousRotation = Gdx.input.getRoll();
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);
    }

    /**
     * Fills a 1x1 pixmap with the packed colour and uploads it as a texture. The pixmap can be
     * disposed right after, since the texture holds the uploaded pixels. The caller owns the
     * texture.
     */
    public static TextureRegion makePlainColorTextureRegion(int color) {
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.drawPixel(0, 0);
        TextureRegion tr = new TextureRegion(new Texture(pixmap));
        pixmap.dispose();
        return tr;
    }

    @Override
    public void render(float delta) {
        // Game logic runs before drawing, so a state change made in update() shows in the same
        // frame.
        update(delta);
        Gdx.gl20.glClearColor(1, 1, 1, 1);
        if (timeLimit - stateTime < 0) {
            Gdx.gl20.glClearColor(1, 1, 1, 1);
        }

        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // update the projection matrix of the spritebatch and shaperenderer
        cam.update();
        // render stuff using the SpriteBatch and ShapeRenderer as per usual
        drawForShapeRendener();
        batch.setProjectionMatrix(cam.combined);
        batch.begin();
        // Draw order: shapes (play-area background, recording dot) first, then the per-state text
        // or image, then the bottom strip, buttons, TV frame and countdown on top.
        if (!isTimeUp()) {
            drawOnNotTimeUp();
        } else if (gameState.equals(GAME_STATE.GAME_END)) {
            drawOnGameEnd();
        } else if (gameState.equals(GAME_STATE.GAME_WAITING_FOR_ADS)) {
            drawOnGameWaitingForAds();
        }
        drawAtLast();
        batch.end();
    }

    private void drawForShapeRendener() {
        // Blending is switched on only around the shape pass and then switched off.
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        shapeRenderer.setProjectionMatrix(cam.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // Once time is up the background is filled only in READY, so the end and ad states show
        // the clear colour.
        if (timeLimit - stateTime > 0) {
            if (succeeding) {
                shapeRenderer.setColor(0, 1, 0, 1);
            } else {
                shapeRenderer.setColor(0.546f, 0.729f, 0.96f, 1);
            }

            shapeRenderer.rect(0, bottomTVborder, screenWidth, screenHeight - bottomTVborder - upperTVborder);
        } else if (gameState.equals(GAME_STATE.GAME_READY)) {
            shapeRenderer.setColor(0.546f, 0.729f, 0.96f, 1);
            shapeRenderer.rect(0, bottomTVborder, screenWidth, screenHeight - bottomTVborder - upperTVborder);
        }
        recordingDot.render(shapeRenderer);
        shapeRenderer.end();
        Gdx.gl20.glDisable(GL20.GL_BLEND);
    }

    /**
     * The TV frame is drawn after the buttons and before the countdown, so the countdown sits
     * above the frame.
     */
    private void drawAtLast() {

        batch.draw(whiteTR, 0, 0, screenWidth, bottomTVborder);
        batch.draw(playPauseButton.getApproiateTR(), playPauseButton.rect.x, playPauseButton.rect.y, playPauseButton.rect.width, playPauseButton.rect.height);
        for (int i = 0; i < buttonArray.size; i++) {
            Button b = buttonArray.get(i);
            if (b.visible) {
                drawButtonByRect(batch, b, b.getTranslatedRect());
            }
        }
        // the tv frame is drawn in front of the buttons
        batch.draw(Assets.getInstance().smallTVTR, 0, 0, screenWidth, screenHeight);
        if (countDown.visible) {
            countDown.render(batch);
        }
    }

    private void drawOnGameWaitingForAds() {
        waitAdCountDown.render(batch);
    }

    /**
     * Centres the game-over image using the region's pixel size without scaling.
     */
    private void drawOnGameEnd() {
        TextureRegion gameOverTextureRegion = Assets.getInstance().gameOverTextureRegion;
        batch.draw(gameOverTextureRegion,
                halfW - gameOverTextureRegion.getRegionWidth() / 2, halfH - gameOverTextureRegion.getRegionHeight() / 2);
    }

    /**
     * Chooses one centre text in priority order: Paused, then Pass, then Success, then the word
     * itself, which is not drawn in READY or WAITING_FOR_ADS. The time string is drawn in every
     * case.
     */
    public void drawOnNotTimeUp() {
        String localCurrentWord;
        if (isPaused()) {
            localCurrentWord = "Paused";
            layout.setText(successPassFont, localCurrentWord);
            successPassFont.setColor(Color.WHITE);
            successPassFont.draw(batch, localCurrentWord, halfW - layout.width / 2, halfH + (layout.height) / 2);
        } else if (this.passing && !gameState.equals(GAME_STATE.GAME_READY)) {
            localCurrentWord = "Pass";
            // Pass covers the play area with noScreenTR and writes black text over it. Paused and
            // Success use white text.
            layout.setText(successPassFont, "Pass");
            batch.draw(Assets.getInstance().noScreenTR, 0,
                    bottomTVborder, screenWidth, screenHeight);
            successPassFont.setColor(Color.BLACK);
            successPassFont.draw(batch, localCurrentWord, halfW - layout.width / 2, halfH + (layout.height) / 2);
        } else if (this.succeeding && !gameState.equals(GAME_STATE.GAME_READY)) {
            localCurrentWord = "Success";
            layout.setText(successPassFont, "Success");
            successPassFont.setColor(Color.WHITE);
            successPassFont.draw(batch, localCurrentWord, halfW - layout.width / 2, halfH + (layout.height) / 2);
        } else if (!gameState.equals(GAME_STATE.GAME_READY) && !gameState.equals(GAME_STATE.GAME_WAITING_FOR_ADS)) {
            if (!onTheFlyMode) {
                localCurrentWord = currentWord;
                layout.setText(font, currentWord);
                font.draw(batch, localCurrentWord, halfW - layout.width / 2, halfH - (layout.height) / 2);
            } else {
                if (wordFontPair != null) {
                    localCurrentWord = wordFontPair.word;
                    layout.setText(wordFontPair.font, localCurrentWord);
                    wordFontPair.font.draw(batch, localCurrentWord, halfW - layout.width / 2, halfH + (layout.height) / 2);
                }
            }
        }
        // The timer uses font. In on-the-fly mode that is the Latin and digit font built in the
        // constructor.
        layout.setText(font, generateTimeString());
        font.draw(batch, generateTimeString(), halfW - layout.width / 2, screenHeight - 30);
    }

    public void drawButtonByRect(Batch batch, Button b, Rectangle rect) {
        batch.draw(b.getApproiateTR(), rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Splits the remaining seconds into minutes and whole seconds. For example, 125.7 left gives
     * minute 2 and second 5, which formats as "02:05". Negative time shows "00:00".
     */
    public String generateTimeString() {
        float difference = timeLimit - stateTime;
        String s;
        if (difference >= 0) {
            int minute = (int) (difference / 60);
            int second = (int) (difference % 60);
            s = String.format("%02d:%02d", minute, second);
        } else {
            s = "00:00";
        }
        return s;
    }

    /**
     * Only a start request while not recording starts a recording. Every other call asks the
     * platform to stop and hides the dot, even when nothing is recording.
     */
    public void toggleVideoRecording(boolean startRecord) {
        if (startRecord && !isRecording) {
            game.callback.recordVideo();
            isRecording = true;
            recordingDot.setVisible(true);
        } else {
            game.callback.stopRecordVideo();
            isRecording = false;
            recordingDot.setVisible(false);
        }
    }

    /**
     * Records the result of the current word, marks it as played and moves on to the next word.
     *
     * @return the new current word
     */
    public String getNextRandomWord(boolean previousSuccess) {
        // Skipped on the first call, when currentWord is "". Each later call stores the finished
        // word with the given result before it moves on.
        if (currentWord != null && currentWord.length() > 0) {
            // record the word that will be finished
            wordDataList.add(WordSuccessPair.getInstance(currentWord, previousSuccess));
            if (currentWordUnit != null) {
                // The finished unit is captured in a final local, so the background thread keeps
                // it even after currentWordUnit moves to the next word.
                final WordUnit finishedWordUnit = currentWordUnit;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        finishedWordUnit.setPlayedTime(System.currentTimeMillis());
                        finishedWordUnit.setPlayed(true);
                        // The database write runs on a new thread so it does not block the render
                        // thread. It is tried at most twice, and the last failure is only printed.
                        try {
                            wrapper.updateWordUnit(finishedWordUnit);
                        } catch (NoDatabaseConnectionException e) {
                            e.printStackTrace();
                            try {
                                wrapper.updateWordUnit(finishedWordUnit);
                            } catch (NoDatabaseConnectionException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
        Gdx.app.log(TAG, "getNextRandomWord currentWord: " + currentWord);
        currentWordUnit = dualQueue.getNext();
        currentWord = currentWordUnit.word;
        currentWordIndex++;

        // first dispose the font of the previous word
        if (wordFontPair != null && wordFontPair.font != null) {
            wordFontPair.disposeFont();
        }
        // Length picks the size: under 7 characters gives 130, 7 to 9 gives 100, 10 to 13 gives
        // 70, and 14 or more gives 40. For example, "elephant" has 8 characters and gets 100.
        if (currentWord.length() < 7) {
            parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = (int) mainWordSize;
            parameter.color = Color.WHITE;
        } else if (currentWord.length() >= 7 && currentWord.length() <= 9) {
            parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = (int) mainWordSize2;
            parameter.color = Color.WHITE;
        } else if (currentWord.length() <= 13) {
            parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = (int) mainWordSize3;
            parameter.color = Color.WHITE;
        } else {
            parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = (int) mainWordSize3 - 30;
            parameter.color = Color.WHITE;
        }
        // Only the word's own characters are put in the glyph atlas, so the font holds just those
        // glyphs.
        parameter.characters = currentWord;
        BitmapFont localFont = generator.generateFont(parameter);
        wordFontPair = WordFontPair.getInstance(localFont, currentWord);
        return currentWord;
    }

    public void update(float delta) {
        // Time-up side effects come first: recording stops once, and RUNNING changes to
        // WAITING_FOR_ADS while the interstitial is requested.
        if (isTimeUp() && !stoppedVideoRecording) {
            stoppedVideoRecording = true;
            toggleVideoRecording(false);
        }
        if (isTimeUp() && gameState.equals(GAME_STATE.GAME_RUNNING)) {
            gameState = GAME_STATE.GAME_WAITING_FOR_ADS;
            game.callback.showInterstitialAD(new CharadeGame.SuccessOrNotListener() {
                @Override
                public void report(boolean success) {
                    // A failed ad leaves the state waiting, so waitAdCountDown, updated below, is
                    // what moves it to END.
                    if (success) {
                        gameState = GAME_STATE.GAME_END;
                    }
                }
            });
        }
        if (gameState.equals(GAME_STATE.GAME_END)) {
            stateTimeLoopedInGameEnd += delta;
            if (stateTimeLoopedInGameEnd > TIME_STAY_IN_GAME_END_STATE) {
                // This is checked every frame in END after the first 4 seconds, so setScreen runs
                // again until this screen stops rendering.
                game.setScreen(new YourScoreScreen2(wordDataList, game, currentType));
            }
        }
        if (gameState.equals(GAME_STATE.GAME_WAITING_FOR_ADS)) {
            waitAdCountDown.update(delta);
        }
        countDown.update(delta);
        changRotation *= 0.9f;
        changRotation += Gdx.input.getRoll() - previousRotation;
        // Tilt input and the round clock are only read on Android while RUNNING and unpaused.
        if (!isPaused() && gameState.equals(GAME_STATE.GAME_RUNNING) && Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            stateTime += delta;
            // Roll is taken as an absolute value. Above 150 or below 20 marks a success, with the
            // sound played only on the change. Going back into 65 to 90 commits a marked success
            // as a scored word.
            float roll = Math.abs(Gdx.input.getRoll());
            if (roll > 150 && !passing) {
                // play sound
                if (!succeeding) AudioManager.instance.playSound(Assets.getInstance().successSound);
                succeeding = true;
                passing = false;
            } else if (roll < 20 && !passing) {
                // play sound
                if (!succeeding) AudioManager.instance.playSound(Assets.getInstance().successSound);
                succeeding = true;
                passing = false;
            } else if (roll < 90 && roll > 65) {
                if (succeeding) {
                    getNextRandomWord(true);
                    analysisWrapper.sendEvent("ButtonClick", "rotation success", "");
                }
                succeeding = false;
            }
            previousRotation = Gdx.input.getRoll();

            // Pitch above 45 marks a pass, but not while a success is marked. Pitch below 20
            // commits a marked pass and clears the flag.
            float pitch = Math.abs(Gdx.input.getPitch());

            if (pitch > 45 && !succeeding) {
                if (!passing) AudioManager.instance.playSound(Assets.getInstance().failSound);
                passing = true;
                succeeding = false;
                Gdx.app.log(TAG, " passing " + roll);
            } else if (pitch < 20) {
                if (passing) {
                    analysisWrapper.sendEvent("ButtonClick", "rotation pass", "");
                    getNextRandomWord(false);
                }
                passing = false;
            }
        }
        if (Gdx.input.isTouched()) {
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.P)) {
            Gdx.app.log(TAG, "P key is pressed");
        }
        // The home and back buttons slide at 100 world units per second, so a full 100-unit slide
        // takes about one second. The clamps keep translationX in 0 to 100 and clear the move flag
        // that reached its end.
        float xMovingSpeed = 100;
        if (homeButton.translationX >= 100) {
            homeButton.translationX = 100;
            homeButtonMoveRight = false;
        } else if (homeButton.translationX <= 0) {
            homeButton.translationX = 0;
            homeButtonMoveLeft = false;
        }
        // A negative offset is nudged back by both the add and subtract branches in the same
        // frame, and the clamp sets it to 0 on the next frame.
        if ((homeButtonMoveRight && !(homeButton.translationX > 100))
                || homeButton.translationX < 0) {
            homeButton.translationX += xMovingSpeed * delta;
        }
        if ((homeButtonMoveLeft && !(homeButton.translationX > 100))
                || homeButton.translationX < 0) {
            homeButton.translationX -= xMovingSpeed * delta;
        }

        // deal with backbutton
        if (backButton.translationX >= 100) {
            backButton.translationX = 100;
            backButtonMoveRight = false;
        } else if (backButton.translationX <= 0) {
            backButton.translationX = 0;
            backButtonMoveLeft = false;
        }
        if ((backButtonMoveRight && !(backButton.translationX > 100))
                || backButton.translationX < 0) {
            backButton.translationX += xMovingSpeed * delta;
        }
        if ((backButtonMoveLeft && !(backButton.translationX > 100))
                || backButton.translationX < 0) {
            backButton.translationX -= xMovingSpeed * delta;
        }

        recordingDot.update(delta);
    }

    /**
     * Counts the entries of wordDataList marked as a success.
     */
    public int getNumberOfSuccess() {
        int count = 0;
        for (int i = 0; i < wordDataList.size; i++) {
            if (wordDataList.get(i).success) {
                count++;
            }
        }
        return count;
    }

    /**
     * Strictly below zero, so the exact moment when stateTime equals timeLimit still counts as
     * time left.
     */
    public boolean isTimeUp() {
        return timeLimit - stateTime < 0;
    }

    public boolean isPaused() {
        return gameState.equals(GAME_STATE.GAME_PAUSED);
    }

    /**
     * Acts only when the request changes the mode. Hiding slides home and back right, toward x
     * offset 100, and showing slides them back left. A repeated request only logs.
     */
    public void showSettingMenu(boolean visible, boolean animation) {
        if ((visible && !isInSettingMode) || (!visible && isInSettingMode)) {
            // initialize the animation variables according to visility
            if (!visible) {
                isInSettingMode = false;
                backButtonMoveRight = true;
                backButtonMoveLeft = false;
                homeButtonMoveRight = true;
                homeButtonMoveLeft = false;
            } else {
                isInSettingMode = true;
                backButtonMoveLeft = true;
                backButtonMoveRight = false;

                homeButtonMoveLeft = true;
                homeButtonMoveRight = false;
            }
        } else {
            Gdx.app.log(TAG, "wrong command: visible: " + visible + " isINSettingMode: " + isInSettingMode);
        }
    }

    @Override
    public void resize(int width, int height) {
        viewPort.update(width, height);
    }

    @Override
    public void pause() {
        Gdx.app.log(TAG, "on pause()");
        if (PreferenceKeys.shouldRecordVideo.value) {
            toggleVideoRecording(false);
        }
    }

    @Override
    public void resume() {
        Gdx.app.log(TAG, "on resume()");
        // Recording resumes only if the countdown started it and the round is still RUNNING, so it
        // does not start while paused or before the round begins.
        if (PreferenceKeys.shouldRecordVideo.value && startedVideoRecordingBySpecialCountDown && gameState.equals(GAME_STATE.GAME_RUNNING)) {
            toggleVideoRecording(true);
        }
    }

    @Override
    public void hide() {
        Gdx.app.log(TAG, "gameScreen is hiding");
        // Every round builds a new GameScreen, so this one is never shown again. It takes no more
        // touches, and its release waits for the next frame, because update() sets the next
        // screen in the middle of render().
        Gdx.input.setInputProcessor(null);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                dispose();
            }
        });
    }

    @Override
    public void dispose() {
        Gdx.app.log(TAG, "GameScreen dispose()");
        // Releases every font and texture this screen built. dispose() is reached through the
        // runnable that hide() posts.
        if (wordFontPair != null) {
            wordFontPair.disposeFont();
        }
        batch.dispose();
        shapeRenderer.dispose();
        generator.dispose();
        successPassFont.dispose();
        // A font passed to the constructor belongs to the caller.
        if (onTheFlyMode) {
            font.dispose();
        }
        whiteTR.getTexture().dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Converts the touch to world coordinates in the reused vector3. A button becomes pressed
        // only if it is touchable and contains the point, using its translated rect.
        cam.unproject(vector3.set(screenX, screenY, 0));
        if (playPauseButton.rect.contains(vector3.x, vector3.y)) {
            Gdx.app.log(TAG, "playpausebutton is pressed");
            playPauseButton.setPressed(true);
        }
        boolean isHomeOrBackButtonPressed = false;
        for (int i = 0; i < buttonArray.size; i++) {
            Button b = buttonArray.get(i);
            if (b.getTranslatedRect().contains(vector3.x, vector3.y) && b.touchable) {
                if (b.getName().equals("homeButton")) {
                    isHomeOrBackButtonPressed = true;
                } else if (b.getName().equals("backButton")) {
                    isHomeOrBackButtonPressed = true;
                }
                b.pressed = true;

            }
        }
        // When home or back is hit, the overlapping correct button is released so only the menu
        // button acts on touchUp.
        if (isHomeOrBackButtonPressed) {
            correctButton.pressed = false;
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Gdx.app.log(TAG, "change next word");
        boolean isPressedButton = false;
        cam.unproject(vector3.set(screenX, screenY, 0));
        // A button fires only if it was pressed on touchDown and the finger lifts inside it. Its
        // action runs before the pass check below.
        for (int i = 0; i < buttonArray.size; i++) {
            Button b = buttonArray.get(i);
            if (b.getTranslatedRect().contains(vector3.x, vector3.y) && b.pressed) {
                b.pressedAction();
                isPressedButton = true;
            }
        }
        if (playPauseButton.rect.contains(vector3.x, vector3.y) && playPauseButton.pressed) {
            Gdx.app.log(TAG, "playpausebutton is pressed");
            playPauseButton.setPressed(false);
            playPauseButton.setToOtherState();
            isPressedButton = true;
        }
        // A tap that hits no button counts as a pass in every state except READY, WAITING_FOR_ADS
        // and END, including while paused.
        if (!isPressedButton && !gameState.equals(GAME_STATE.GAME_END) && !gameState.equals(GAME_STATE.GAME_READY)
                && !gameState.equals(GAME_STATE.GAME_WAITING_FOR_ADS)) {
            getNextRandomWord(false);
        }
        // A tap during END skips the rest of the 4-second wait and opens the score screen at once.
        if (gameState.equals(GAME_STATE.GAME_END)) {
            game.setScreen(new YourScoreScreen2(wordDataList, game, currentType));
        }
        // All pressed flags are cleared after each release, so a press never carries over to the
        // next touch.
        for (int i = 0; i < buttonArray.size; i++) {
            Button b = buttonArray.get(i);
            b.pressed = false;
        }
        playPauseButton.setPressed(false);
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void finishCountDown() {
        gameState = GAME_STATE.GAME_RUNNING;
        if (PreferenceKeys.shouldRecordVideo.value) {
            toggleVideoRecording(true);
            startedVideoRecordingBySpecialCountDown = true;
        }
    }

    @Override
    public void finishGenericCountDown() {
        gameState = GAME_STATE.GAME_END;
    }

    /**
     * GAME_SHOW_RESULT is not assigned anywhere in this class. The flow here is READY, then
     * RUNNING or PAUSED, then WAITING_FOR_ADS, then END.
     */
    private enum GAME_STATE {
        GAME_READY,//when game just started
        GAME_RUNNING,
        GAME_PAUSED,
        GAME_SHOW_RESULT,
        GAME_WAITING_FOR_ADS,
        GAME_END;
    }
}
