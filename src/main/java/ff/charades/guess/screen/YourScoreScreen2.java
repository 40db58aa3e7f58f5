/*
 * Shows the results of one round of word guessing. It counts the played words as successes or
 * passes, sends one analytics event per word and builds two fonts. It then lays out a stage of
 * four stacked layers: background art, a scrolling word list with passed words in red, the large
 * success count, and a grid of buttons. When the Google API client listener calls back, a task
 * posted to the render thread submits leaderboard scores once and checks for completed categories.
 * show must run before render, resize or dispose, because it creates the stage, the fonts and the
 * shape renderer those methods use.
 */
package ff.charades.guess.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;

import ff.charades.guess.CharadeGame;
import ff.charades.guess.analytics.AnalysisWrapper;
import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.database.WordUnitTable;
import ff.charades.guess.interfacee.GoogleApiClientConnectionListener;
import ff.charades.guess.logicunit.WordSuccessPair;
import ff.charades.guess.throwable.NoDatabaseConnectionException;
import ff.charades.guess.utils.Assets;
import ff.charades.guess.utils.MySingleton;
import ff.charades.guess.utils.PreferenceKeys;

public class YourScoreScreen2 implements Screen {
    private static final String TAG = "YourScoreScreen2";

    private Stage stage;
    private Stack stack;
    private BitmapFont smallFont;
    private BitmapFont bigFont;
    private Skin skin;
    /**
     * Both counters start at zero and are only ever increased in show; after one show they add up
     * to list.size.
     */
    private int numSuccess = 0;
    private int numPassing = 0;
    /**
     * Virtual size of the FillViewport; every pad and width in the layout methods is in these
     * units, and the viewport scales them to fill the window, cropping whatever overflows.
     */
    private int screenWidth = 1920;
    private int screenHeight = 1080;
    private Button viewVideoButton;
    private Button saveButton;
    private Button backButton;
    private Button homeButton;
    /**
     * Read and set only inside the runnable posted to the render thread, so the check and the set
     * cannot interleave, and repeated listener callbacks submit scores once.
     */
    private boolean submittedRecordToGoogle;
    private AnalysisWrapper analysisWrapper;
    private WordUnitTable.CategoryType type;
    private Array<WordSuccessPair> list;
    private CharadeGame game;
    private DatabaseWrapper databaseWrapper;
    private ShapeRenderer shapeRenderer;


    public YourScoreScreen2(Array<WordSuccessPair> list, CharadeGame game, WordUnitTable.CategoryType type) {
        Gdx.app.log(TAG, "Constructor");

        analysisWrapper = AnalysisWrapper.instance;
        this.type = type;

        // Building a new Array means later adds or removals on the caller's Array leave this
        // screen's list unchanged, though the WordSuccessPair objects themselves are shared.
        this.list = new Array<WordSuccessPair>(list);
        this.game = game;
        databaseWrapper = game.getDatabaseWrapper();

    }

    @Override
    public void show() {
        Gdx.app.log(TAG, "show");
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);
        StringBuilder playedWordsSb = new StringBuilder();
        analysisWrapper.sendScreenName(TAG);

        // Each pair counts toward exactly one counter, so a round of 3 guessed and 2 passed words
        // gives numSuccess 3 and numPassing 2.
        for (int i = 0; i < list.size; i++) {
            WordSuccessPair pair = list.get(i);

            if (pair.success) {
                analysisWrapper.sendEvent("Score Data", "success", pair.word);
                numSuccess++;
                // playedWordsSb collects every played word, success or not; its only use is as part
                // of the small font's text below.
                playedWordsSb.append(pair.word);
            } else {
                analysisWrapper.sendEvent("Score Data", "fail", pair.word);
                numPassing++;
                playedWordsSb.append(pair.word);
            }
        }

        Gdx.app.log(TAG, "making smallFont");
        // The glyph set is the played words plus digits, punctuation, Latin letters and the two
        // label characters, so every word drawn in the list and the score label at size 60 has a
        // glyph.
        smallFont = MySingleton.generateBitmapFont(playedWordsSb.toString() + "1234567890!@#$%^&*()_+.{}{:\"|<>?qwertyyuioopasdfghjklzxcvbnmQWERTYUOPIASDFGHJKLZXCVBNM分數",
                60, Color.WHITE);
        Gdx.app.log(TAG, "making bigFont");
        // bigFont draws only the success count at size 180, so its glyph set leaves out the played
        // words.
        bigFont = MySingleton.generateBitmapFont("1234567890!@#$%^&*()_+.{}{:\"|<>?qwertyyuioopasdfghjklzxcvbnmQWERTYUOPIASDFGHJKLZXCVBNM分數",
                180, Color.WHITE);
        Gdx.app.log(TAG, "making stage");
        stage = new Stage(new FillViewport(screenWidth, screenHeight));
        // A Stack sizes every child to itself and draws them in the order added, so the background
        // is at the bottom and the button layer is on top, where it is the first to be hit by
        // touches.
        stack = new Stack();
        stack.setSize(screenWidth, screenHeight);

        Gdx.app.log(TAG, "buildBackGround");
        stack.add(buildBackGround());
        Gdx.app.log(TAG, "buildScrollPaneTable");

        stack.add(buildScrollPaneTable());
        Gdx.app.log(TAG, "buildScoreTable");

        stack.add(buildScoreTable());
        Gdx.app.log(TAG, "buildNavigationPanelLayer");
        stack.add(buildButtonLayer());

        Gdx.app.log(TAG, "stage.addActor()");

        stage.addActor(stack);

        // Without this the stage receives no input and none of the button listeners fire.
        Gdx.input.setInputProcessor(stage);


        Gdx.app.log(TAG, "game.callback.connectToGoogleApiClient");

        game.callback.connectToGoogleApiClient(new GoogleApiClientConnectionListener() {
            @Override
            public void onApiClientConnected(boolean isConnected) {
                // The listener may be called off the render thread, so the work is posted to run
                // there; it runs whatever value isConnected has.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if(!submittedRecordToGoogle){
                            submittedRecordToGoogle = true;
                            Gdx.app.log(TAG, "OnApiClientConnected");

                            handlePlayServiceLogic(numSuccess, numPassing, type);
                        }
                    }
                });

            }
        });

        Gdx.app.log(TAG, "Finish show");

    }


    /**
     * For each category value it asks the database for its played and unplayed word counts and
     * unlocks that category's achievement only when at least one word is played and none is left
     * unplayed. For example, 20 played and 0 unplayed unlocks, while 0 and 0 does not. A count of
     * -1 skips the category. A NoDatabaseConnectionException is printed and reported, and the loop
     * goes on to the next category.
     */
    public void checkAllCategoryCompleted() {

        for (int i = 0; i < WordUnitTable.CategoryType.values().length; i++) {

            // This local type hides the field of the same name inside the loop.
            WordUnitTable.CategoryType type = WordUnitTable.CategoryType.values()[i];

            try {


                int numberOfWordPlayed = databaseWrapper.getNumberOfWordFromCategory(type.toString(), true);
                int numberOfWordNoPlayed = databaseWrapper.getNumberOfWordFromCategory(type.toString(), false);


                if (numberOfWordNoPlayed != -1 && numberOfWordPlayed != -1) {
                    if (numberOfWordPlayed > 0 && numberOfWordNoPlayed == 0) {
                        game.callback.unlockCategoryAchievement(type);
                    }
                }
            } catch (NoDatabaseConnectionException e) {
                e.printStackTrace();
                game.getAnalysisWrapper().sendException(e,"");
            }
        }
    }

    /**
     * Sends the success count to board 1, the pass count to board 2 and a fixed 1 to board 3, then
     * increments the overall rank by the total number of words played (3 + 2 = 5 in the example
     * above), and finally runs the category check.
     */
    public void handlePlayServiceLogic(int numSuccess, int numPassing, WordUnitTable.CategoryType type) {

        //  Submit to Leader Board
        game.callback.submitScoreToLeaderBoard(numSuccess, 1);
        game.callback.submitScoreToLeaderBoard(numPassing, 2);

        game.callback.submitScoreToLeaderBoard(1, 3);
        game.callback.incrementAllRank(numSuccess + numPassing);

        checkAllCategoryCompleted();
    }

    /**
     * Each ButtonStyle takes up, down and checked drawables; the checked drawable reuses the up
     * art, so only a press changes how a button looks.
     */
    public Table buildButtonLayer() {
        //  Initialize button style

        Button.ButtonStyle homeButtonStyle = new Button.ButtonStyle(new TextureRegionDrawable(Assets.getInstance().homeButtonTR),
                new TextureRegionDrawable(Assets.getInstance().homeButtonPressedTR),
                new TextureRegionDrawable(Assets.getInstance().homeButtonTR));

        Button.ButtonStyle backButtonStyle = new Button.ButtonStyle(new TextureRegionDrawable(Assets.getInstance().backButtonTR),
                new TextureRegionDrawable(Assets.getInstance().backButtonPressedTR),
                new TextureRegionDrawable(Assets.getInstance().backButtonTR));

        Button.ButtonStyle viewVideoButtonStyle = new Button.ButtonStyle(new TextureRegionDrawable(Assets.getInstance().videoPlayButtonTR),
                new TextureRegionDrawable(Assets.getInstance().viedoPlayButtonPressedTR),
                new TextureRegionDrawable(Assets.getInstance().videoPlayButtonTR));

        Button.ButtonStyle saveButtonStyle = new Button.ButtonStyle(new TextureRegionDrawable(Assets.getInstance().saveButtonTR),
                new TextureRegionDrawable(Assets.getInstance().saveButtonPressedTR),
                new TextureRegionDrawable(Assets.getInstance().saveButtonTR));

        homeButton = new Button(homeButtonStyle);
        backButton = new Button(backButtonStyle);

        viewVideoButton = new Button(viewVideoButtonStyle);
        saveButton = new Button(saveButtonStyle);
        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.log(TAG, "homeButton is clicked");

                // Game.setScreen calls hide on this screen, which disposes its stage and fonts, so
                // nothing after this line may use them.
                game.setScreen(new MainMenuScreen2(game, false));
                analysisWrapper.sendEvent("ButtonClick", "Your Score: Home", "");
            }
        });

        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.log(TAG, "backbutton is clicked");

                // Back starts a new round in the same category by going through LoadingScreen with
                // the stored type.
                game.setScreen(new LoadingScreen(game, type));
                analysisWrapper.sendEvent("ButtonClick", "Your Score: Back", "");

            }
        });

        viewVideoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.log(TAG, "View Video Button is clicked");

                // Passes the stored shouldRecordVideo preference value to the platform callback.
                game.callback.playVideo(PreferenceKeys.shouldRecordVideo.value);

            }
        });

        saveButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.log(TAG, "Save Button is clicked");

                game.callback.saveVideo();
            }
        });

        // Builds a 2x2 grid anchored at the bottom left, with home and back on the top row and
        // video and save below, and 50 units between the columns.
        Table table = new Table();
        table.bottom().left();

        table.padLeft(220).padBottom(100);

        table.add(homeButton);
        table.add(backButton).padLeft(50);
        table.row();
        table.add(viewVideoButton);
        table.add(saveButton).padLeft(50);

        return table;
    }

    /**
     * An empty first cell 370 units wide sets the column width, so the score and its label are
     * centred within that width below it.
     */
    public Table buildScoreTable() {

        Label.LabelStyle whiteBigStyle = new Label.LabelStyle(bigFont, Color.WHITE);
        Label.LabelStyle whiteSmallStyle = new Label.LabelStyle(smallFont, Color.WHITE);

        Table outerTable = new Table();

        outerTable.add(new Table()).width(370);

        outerTable.row();

        // Concatenating with an empty string turns the int count into the label's text.
        Label score = new Label("" + numSuccess, whiteBigStyle);

        outerTable.left().top().padTop(150).padLeft(200).setWidth(300);
        outerTable.add(score).center();

        outerTable.row();

        Label scoreLabel = new Label("分數", whiteSmallStyle);

        outerTable.add(scoreLabel).center();

        return outerTable;
    }

    /**
     * Lists the words in play order, white for guessed and red for passed; an empty 600-unit
     * spacer row gives the column its minimum width so short words don't shrink the list.
     */
    public Table buildScrollPaneTable() {

        Table innerTable = new Table().right().top();

        Label.LabelStyle whiteStyle = new Label.LabelStyle(smallFont, Color.WHITE);
        Label.LabelStyle redStyle = new Label.LabelStyle(smallFont, Color.RED);

        innerTable.add(new Table()).width(600);
        innerTable.row();

        for (int i = 0; i < list.size; i++) {
            WordSuccessPair pair = list.get(i);

            Label label;
            if (pair.success) {
                label = new Label(pair.word, whiteStyle);

            } else {
                label = new Label(pair.word, redStyle);
            }
            innerTable.add(label).left();
            innerTable.row();
        }

        // The ScrollPane lets the list scroll when it is taller than the space left below the
        // 100-unit top pad.
        ScrollPane pane = new ScrollPane(innerTable);
        Table outerTable = new Table();
        outerTable.setFillParent(true);
        outerTable.left().top().padTop(100).padLeft(1150);

        outerTable.add(pane).left();


        return outerTable;
    }

    public Table buildBackGround() {
        Image image = new Image(Assets.getInstance().scoreScreenTR);
        Table table = new Table();
        table.left().bottom();

        // Keeps the 1800x1200 art's shape: 1920 * 1200 / 1800 = 1280.
        table.add(image).width(screenWidth).height(screenWidth * 1200 / 1800);

        return table;
    }


    @Override
    public void render(float delta) {
        // The clear happens before drawing so the previous frame does not show through any part
        // the stage leaves uncovered.
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act();
        stage.draw();

        shapeRenderer.begin();
        stack.drawDebug(shapeRenderer);
        shapeRenderer.end();
    }

    @Override
    public void resize(int width, int height) {
        // Recomputes the FillViewport scaling for the new window size, keeping the 1920x1080
        // virtual layout.
        stage.getViewport().update(width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Hiding disposes everything show created, so this screen instance can't be shown again;
        // the buttons reach this through setScreen.
        dispose();
    }

    @Override
    public void dispose() {
        // Releases the stage, both generated fonts and the shape renderer.
        stage.dispose();
        smallFont.dispose();
        bigFont.dispose();
        shapeRenderer.dispose();
    }
}
