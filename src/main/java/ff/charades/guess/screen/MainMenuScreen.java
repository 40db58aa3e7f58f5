/*
 * Shows a single animated "press to start" button, decoded from a GIF and centred in a 1920x1080
 * camera space, with a red outline circle marking the centre point. render calls update on every
 * frame, and a touch that lands inside the button opens LoadingScreen for the chinese_idiom
 * category.
 */
package ff.charades.guess.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import ff.charades.guess.CharadeGame;
import ff.charades.guess.database.WordUnitTable;
import ff.charades.guess.ui.Button;
import ff.charades.guess.utils.GifDecoder;
import ff.charades.guess.utils.PreferenceHelper;

public class MainMenuScreen implements Screen {
    private static final String TAG = "MainMenuScreen";

    /**
     * Shared static sizes; halfHeight and halfWidth stay at 0 until a MainMenuScreen constructor
     * runs and fills them in.
     */
    public static float screenWidth = 1920;
    public static float screenHeight = 1080;
    public static float halfHeight;
    public static float halfWidth;

    CharadeGame game;
    Vector3 touchPoint;

    public SpriteBatch batch;
    public Animation<TextureRegion> pressToStartAnim;
    private final Button playButton;

    public Array<Button> buttonArray;
    OrthographicCamera guiCam;
    public ShapeRenderer shapeRenderer;
    private PreferenceHelper prefHelper;
    private boolean firstStart;

    public MainMenuScreen(CharadeGame game) {
        halfHeight = screenHeight / 2;
        halfWidth = screenWidth / 2;
        this.game = game;
        batch = new SpriteBatch();
        buttonArray = new Array<Button>();
        touchPoint = new Vector3();
        guiCam = new OrthographicCamera();
        guiCam.setToOrtho(false, screenWidth, screenHeight);


        pressToStartAnim = GifDecoder.loadGIFAnimation(Animation.PlayMode.LOOP, Gdx.files.internal("press_to_start.gif").read());

        // The button is centred using the first frame's size, with int division before the float
        // subtraction. Example: a 401 by 200 frame gives 401/2 = 200, so x = 960 - 200 = 760 and y
        // = 540 - 100 = 440.
        playButton = new Button(pressToStartAnim, halfWidth - pressToStartAnim.getKeyFrames()[0].getRegionWidth() / 2, halfHeight - pressToStartAnim.getKeyFrames()[0].getRegionHeight() / 2, pressToStartAnim.getKeyFrames()[0].getRegionWidth(), pressToStartAnim.getKeyFrames()[0].getRegionHeight(),"press to start");

        buttonArray.add(playButton);
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);

        // Raising the log level to LOG_INFO lets the Gdx.app.log calls in this and other screens
        // appear.
        Gdx.app.setLogLevel(Application.LOG_INFO);
        Gdx.app.log(TAG,"try to log");

    }



    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        update(delta);


        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setProjectionMatrix(guiCam.combined);

        batch.begin();
        for (Button b : buttonArray) {
            // Each button supplies the region to draw for this frame, which is stretched to fill
            // the button's rect.
            TextureRegion tr = b.getCorrectButtonAndUdate(delta);
            batch.draw(tr, b.rect.x, b.rect.y, b.rect.width, b.rect.height);
        }
        batch.end();

        // draw center point
        shapeRenderer.setProjectionMatrix(guiCam.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.RED);
        shapeRenderer.circle(halfWidth, halfHeight, 100);
        shapeRenderer.end();


    }

    public void update(float delta) {
        // isTouched is polled on every frame, so holding a finger on the button acts as soon as
        // the frame sees it, without waiting for release.
        if (Gdx.input.isTouched()) {

            float x = Gdx.input.getX();
            float y = Gdx.input.getY();

            touchPoint.set(x, y, 0);
            // unproject turns window pixels, whose y axis points down, into the camera's 1920x1080
            // coordinates, whose y axis points up, so they can be tested against the button rect.
            guiCam.unproject(touchPoint);

            if (playButton.rect.contains(touchPoint.x, touchPoint.y)) {
                Gdx.app.log(TAG, "touch play button");
                game.setScreen(new LoadingScreen(game, WordUnitTable.CategoryType.chinese_idiom));
                // Returns straight away so that nothing more in this frame runs after the screen
                // change.
                return;
            }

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

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        batch.dispose();
        shapeRenderer.dispose();
    }
}
