/*
 * Shows a round's score and number of passes, with five star outlines arranged in an arc above the
 * text. After a one-second delay, up to five stars light up one every 0.3 seconds, each with a
 * success sound, and the count of stars comes from the score per ten seconds of game time. show
 * records the score on the leaderboard and adds the round to the stored counters, and any touch
 * release returns to MainMenuScreen2.
 */
package ff.charades.guess.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import ff.charades.guess.CharadeGame;
import ff.charades.guess.logicunit.ScoreUnit;
import ff.charades.guess.ui.MyImage;
import ff.charades.guess.utils.Assets;
import ff.charades.guess.utils.AudioManager;
import ff.charades.guess.utils.PreferenceHelper;
import ff.charades.guess.utils.PreferenceKeys;

public class YourScoreScreen implements Screen, InputProcessor {
    private static final String TAG = "YourScoreScreen";
    /**
     * Uses a 960x540 camera space; halfW and halfH are derived once, when the class is
     * initialised.
     */
    public static float screenWidth = 960;
    public static float screenHeight = 540;
    public static float halfW = screenWidth / 2;
    public static float halfH = screenHeight / 2;

    private CharadeGame game;
    private int score;
    private String playerName;

    private Batch batch;
    OrthographicCamera cam;
    BitmapFont font;
    private PreferenceHelper helper;
    private float stateTime = 0;
    private int numberStarVisible = 0;
    private Array<MyImage> stars;
    private Array<MyImage> starsBack;
    private int supposedNumberStarVisible;
    private GlyphLayout layout;
    private int numberPassing;
    private int gameTime;

    public YourScoreScreen(CharadeGame game, int score, int numberPassing, int gameTime, String playerName, BitmapFont font) {
        this.score = score;
        this.playerName = playerName;
        this.game = game;
        this.font = font;
        this.numberPassing = numberPassing;
        this.gameTime = gameTime;
        // The division is done in floats. Example: score 3 with gameTime 60 gives 3/6*5 = 2.5,
        // which rounds to 3 stars; score 12 gives 10, which is capped at 5. If gameTime is 0, a
        // positive score gives infinity, which is capped at 5, and a zero score gives NaN, which
        // rounds to 0.
        supposedNumberStarVisible = Math.round(score / (gameTime / 10f) * 5f);
        if (supposedNumberStarVisible > 5) {
            supposedNumberStarVisible = 5;
        }
        Gdx.app.log(TAG, "supposedNumberStarVisible: " + supposedNumberStarVisible);
        layout = new GlyphLayout();
        cam = new OrthographicCamera();
        cam.setToOrtho(false, screenWidth, screenHeight);
        batch = new SpriteBatch();
        cam.update();
        stars = new Array<MyImage>();
        starsBack = new Array<MyImage>();
        TextureRegion starTR = Assets.getInstance().starTR;
        TextureRegion starBackTR = Assets.getInstance().starBackTR;

        String displayText = "Your Score is " + score + "\n" + "Number of passing: " + numberPassing;
        layout.setText(font, displayText);
        // Top edge of the text block when it is centred on halfH, matching the y that render
        // passes to font.draw.
        float textLayoutTop = halfH + layout.height / 2f;
        int topTierOffset = 50;
        int middleTierOffset = 30;
        int lowTierOffset = 0;
        int xOffset = 20;

        // stars are laid out in an arc above the score text
        float leftMost =halfW - starTR.getRegionWidth() * 3+ starTR.getRegionWidth()/2-40;
        // Centres the row of five stars and four 20-pixel gaps on halfW. Example: with 60-pixel
        // stars, 480 - 180 + 30 - 40 = 290, giving x positions 290, 370, 450, 530 and 610, so the
        // row ends at 670 and its centre is at 480.
        float xPos = leftMost;
        for (int i = 1; i <= 5; i++) {
            // The raised heights 0, 30, 50, 30 and 0 above the text top make the middle star the
            // highest.
            int yPos = 0;
            if (i == 1) {
                yPos = (int) textLayoutTop + lowTierOffset;
            } else if (i == 2) {
                yPos = (int) textLayoutTop + middleTierOffset;
            } else if (i == 3) {
                yPos = (int) textLayoutTop + topTierOffset;
            } else if (i == 4) {
                yPos = (int) textLayoutTop + middleTierOffset;
            } else if (i == 5) {
                yPos = (int) textLayoutTop + lowTierOffset;
            }

            // Lit stars start hidden and sit exactly over their always-visible outlines, so update
            // only has to flip their visibility.
            stars.add(MyImage.getInstance(xPos, yPos, starTR).setVisible(false));
            starsBack.add(new MyImage(xPos, yPos, starBackTR));
            xPos += starTR.getRegionWidth()+xOffset;
        }


    }

    /**
     * Adds one played round, adds the score to successCount and adds the passes to failCount,
     * writing each total into preferences.
     */
    public void saveRoundSuccessFailure(PreferenceHelper preferenceHelper) {
        PreferenceKeys.playedRoundCount.value = PreferenceKeys.playedRoundCount.value.longValue() + 1L;
        PreferenceKeys.playedRoundCount.putValue(preferenceHelper.pref);

        PreferenceKeys.successCount.value = PreferenceKeys.successCount.value + score;
        PreferenceKeys.successCount.putValue(preferenceHelper.pref);

        PreferenceKeys.failCount.value = PreferenceKeys.failCount.value + numberPassing;
        PreferenceKeys.failCount.putValue(preferenceHelper.pref);
    }

    @Override
    public void show() {
        Gdx.app.log(TAG, "show() YourScoreScreen");
        // Makes this screen receive input, so touchUp below is what leaves the screen.
        Gdx.input.setInputProcessor(this);
        helper = PreferenceHelper.getInstance();
        helper.leaderBoardArray.add(new ScoreUnit(score));

        helper.flushLeaderboard();
        saveRoundSuccessFailure(helper);
    }

    /**
     * After the first second, at most one star lights per frame, and only while fewer than the
     * target are lit. The first star appears as soon as algorithmTime is above 0, the second once
     * it passes 0.3, the third once it passes 0.6, and so on.
     */
    public void update(float delta) {
        stateTime += delta;

        if (stateTime > 1.0f) {
            if (numberStarVisible < supposedNumberStarVisible) {
                float algorithmTime = stateTime - 1f;
                float starAppearPeriod = 0.3f;
                if (algorithmTime / starAppearPeriod > numberStarVisible) {
                    stars.get(numberStarVisible).setVisible(true);
                    numberStarVisible++;
                    AudioManager.instance.playSound(Assets.getInstance().successSound);
                }
            }

        }
    }

    @Override
    public void render(float delta) {

        update(delta);

        Gdx.gl20.glClearColor(1, 1, 1, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setProjectionMatrix(cam.combined);
        String displayText = "Your Score is " + score + "\n" + "Number of passing: " + numberPassing;
        layout.setText(font, displayText);
        batch.begin();

        font.draw(batch, displayText, halfW - layout.width / 2f, halfH + layout.height / 2f);
        // Each outline is drawn before its star, so a lit star covers it.
        for (int i = 0; i < stars.size && i < starsBack.size; i++) {
            starsBack.get(i).draw(batch);
            stars.get(i).draw(batch);
        }

        // The nine-patch border is drawn last so that it frames the whole 960x540 area on top of
        // everything else.
        Assets.getInstance().borderNinePatch.draw(batch, 0, 0, screenWidth, screenHeight);
        batch.end();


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

    @Override
    public void hide() {
        Gdx.app.log(TAG, "Hide");
        // The batch is disposed as soon as the screen is hidden.
        dispose();
    }

    @Override
    public void dispose() {
        batch.dispose();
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
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        Gdx.app.log(TAG, "touchup");
        // A release anywhere on the screen, after any delay, goes back to the main menu.
        game.setScreen(new MainMenuScreen2(game,true));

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
}
