/*
 * Builds and runs the main menu as a libGDX Screen. show() assembles a 960 × 540 stage around a
 * Stack that draws its layers in the order they are added: backdrop, logo, shading, TV frame, hand
 * remote, the right-hand button column and the category card grid. The settings window sits above
 * all of them. Overlays are switched by show* methods that queue scene2d actions; showLogo,
 * showStartAnimation and showMenuButtons keep a boolean of their state and act only on a change,
 * because the moves they queue are relative. A category tap either opens LoadingScreen at once or
 * first asks for permissions and finishes in onRequestPermissionsResult through pendingToSwitch.
 */
package ff.charades.guess.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

import ff.charades.guess.CharadeGame;
import ff.charades.guess.analytics.AnalysisWrapper;
import ff.charades.guess.checker.WordTableComplianceChecker;
import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.database.WordUnitTable;
import ff.charades.guess.logicunit.DuplicateWordGroup;
import ff.charades.guess.logicunit.ScoreUnit;
import ff.charades.guess.logicunit.WordUnit;
import ff.charades.guess.mylocale.GameLocaleHelper;
import ff.charades.guess.throwable.NoDatabaseConnectionException;
import ff.charades.guess.utils.Assets;
import ff.charades.guess.utils.AudioManager;
import ff.charades.guess.utils.PermissionRequestHelper;
import ff.charades.guess.utils.PreferenceHelper;
import ff.charades.guess.utils.PreferenceKeys;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Implements the permission callback so that a category chosen before the permission dialog opened
 * can still start its game once the dialog returns.
 */
public class MainMenuScreen2 implements Screen,CharadeGame.OnPermissionRequestFinish {
    private static final String TAG = "MainMenuScreen2";

    private static final boolean enableStartAnimation = false;
    private boolean optionWindowVisible =false;
    private boolean debug = false;

    /**
     * Set by the constructor; render clears it on the first frame, just before asking for the
     * interstitial, so the ad is requested at most once per screen instance.
     */
    private boolean shouldShowAds = false;

    private AnalysisWrapper analysisWrapper;
    private CharadeGame game;
    private GameLocaleHelper gameLocaleHelper;
    private DatabaseWrapper databaseWrapper;
    private PermissionRequestHelper permissionRequestHelper;

    Stage stage;
    Table rootTable;
    Stack stack;
    /**
     * Built in show() from ownui.json over the shared Assets atlas; the menu buttons and the
     * settings window take their drawables from it by name.
     */
    Skin skin;
    Skin ownSkin;
    ShapeRenderer renderer;
    /**
     * Holds the shading image; showShading toggles the visibility of this table, not of the image
     * inside it.
     */
    private Table betweenTVAndBelowShadingTable;
    private TextureAtlas atlas;
    private BitmapFont font;
    /**
     * The hand-remote layer; showStartAnimation moves its first child, the hand image, and never
     * this table.
     */
    private Table pressStartAnimationTable;
    /**
     * Starts false even though the hand image is laid out below view, so the first
     * showStartAnimation(true, ...) in show() passes the guard and raises it.
     */
    private boolean isStartAnimationTableVisible = false;
    /**
     * False until the first showLogo call made from buildLogoLayer; tracks whether the logo has
     * been dropped into view.
     */
    private boolean isShowingLogo = false;
    private boolean howToPlayStackVisible =true;
    /**
     * Starts true so that the showCategoryPaneTable(false,false) call in show() passes its change
     * guard and hides the grid at once.
     */
    public boolean categoryPanVisible = true;
    /**
     * True at start because the buttons are laid out in view; showMenuButtons compares against it
     * before sliding anything.
     */
    private boolean isButtonLayerOpened = true;
    private Button startButton,settingsButton,howToPlayButton;
    private Button rateButton,likeOurFacebookButton;
    private Button leaderboardButton;
    private boolean isLeaderBoardPaneVisible;
    private Stack howToPlayStack;
    private Window optionWindow;
    private CheckBox musicCheckBox,soundCheckBox,tapOnCheckBox,recordVideoCheckBox;
    private Slider musicSlider,soundSlider,timePerRoundSlider;
    private Button tapOnButton,recordVideoButton;
    private SelectBox<String> greatSelectBox;
    private Animation pressStartAnimation;
    /**
     * Scratch buffer reused by printAllChange; it is created in show(), so it is null before the
     * first show().
     */
    private StringBuilder sb;
    private PreferenceHelper preferenceHelper;
    private ScrollPane leaderboardPane;
    private ScrollPane choosePane;
    private Stack choosePaneTable;
    /**
     * Category remembered while the permission dialog is open; onRequestPermissionsResult reads it
     * to open the game screen.
     */
    private WordUnitTable.CategoryType pendingToSwitch =null;

    public static float botToLowerTVScreen = 190;
    /**
     * Virtual world size used by both the FitViewport and the Stack; every size and pad in this
     * class is in these units, and the viewport scales them to the real screen.
     */
    private int screenWidth = 960;
    private int screenHeight = 540;


    /**
     * Takes only the singletons and the permission helper; every actor is built later in show(),
     * so no UI field may be used before show() has run.
     */
    public MainMenuScreen2(CharadeGame game,boolean showAds) {
        this.game = game;
        shouldShowAds = showAds;
        analysisWrapper = AnalysisWrapper.instance;
        databaseWrapper = DatabaseWrapper.getInstance();
        permissionRequestHelper = new PermissionRequestHelper(game);
    }

    @Override
    public void show() {
        // Reports the screen name first, then builds the whole scene; each call to show() creates
        // a fresh stage, skin and renderer.
        analysisWrapper.sendScreenName(TAG);
        preferenceHelper = PreferenceHelper.getInstance();
        gameLocaleHelper = GameLocaleHelper.getInstance();
        sb = new StringBuilder();
        renderer= new ShapeRenderer();
        rootTable = new Table();


        // The existence check only feeds the log; the Skin below loads the same path again and
        // pairs it with the Assets atlas, so region names in the JSON resolve against that atlas.
        FileHandle ownuiFile = Gdx.files.internal("uiskin/ownui.json");
        Gdx.app.log(TAG,"ownuiFile exists: "+ownuiFile.exists());
        skin = new Skin(Gdx.files.internal("uiskin/ownui.json"),Assets.getInstance().goodAtlas);
        // FitViewport keeps the 960 × 540 world and adds bars where the device's aspect differs.
        stage = new Stage(new FitViewport(screenWidth,screenHeight));

        // Flat backdrop placed straight on the stage, behind the Stack and filling it; the int is
        // read as an RGBA8888 value.
        Image rootBackground = new Image(makePlainColorDrawable(0xadeae3ff));
        rootBackground.setFillParent(true);
        stage.addActor(rootBackground);

        // Every layer below goes into this Stack, which sizes each child to its own 960 × 540 and
        // draws children in add order, so a later layer draws on top and is hit-tested first.
        stack = new Stack();
        stack.setSize(screenWidth,screenHeight);


        Image rootBackgroundWhite = new Image(makePlainColorDrawable(0xffffffff));
        Table rootBackgroundWhiteTable= new Table();
        rootBackgroundWhiteTable.setFillParent(true);
        rootBackgroundWhiteTable.add(rootBackgroundWhite).width(screenWidth).height(screenHeight).padTop(screenHeight*2-120);
        stack.add(rootBackgroundWhiteTable);

        Image background = new Image(Assets.getInstance().backgroundCartoonTR);
        // Both listeners only log and then defer to InputListener, whose touchDown returns false,
        // so the background never claims a touch; the capture listener sees the touch on its way
        // down, before the normal one.
        background.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.log(TAG,"background touch down (Listnener)");
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        background.addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.log(TAG,"background touch down (capture listener");
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        Table backgroundTable = new Table();
        // The 600 × 598 picture is centred in its table and then pushed up by the 190 bottom pad
        // and left by the 225 right pad.
        backgroundTable.add(background)
                .width(600).height(598)
                .padBottom(190).padRight(225);
        backgroundTable.pack();
        stack.add(backgroundTable);

        // From here on the add order fixes draw order: logo, shading, TV frame, hand remote,
        // buttons, and the card grid on top.
        stack.add(buildLogoLayer());
        stack.add(buildShadingLayer());
        // Queues a visible(false) action; render calls stage.act() before stage.draw(), so the
        // shading is already hidden when the first frame is drawn.
        showShading(false);
        stack.add(buildTvBorderLayer());
        stack.add(buildHandRemoteLayer());
        // Raises the hand remote 400 over 1 s as the menu opens, since
        // isStartAnimationTableVisible starts false.
        showStartAnimation(true,true);
        stack.add(buildNavigationPanelLayer());
        // Kept in a field because showCategoryPaneTable fades and clears actions on this stack.
        choosePaneTable = buildCardTable();
        stack.add(choosePaneTable);
        // Hides the grid with no animation: touch off and alpha 0 in 0 s, both applied on the
        // first act.
        showCategoryPaneTable(false,false);
        // Built now but not added to the Stack; showHowToPlayStack attaches it on first use, which
        // puts it above every layer added here.
        howToPlayStack = buildHowToPlayTable();

        stage.addActor(stack);

        // make SettingWindow Layer
        optionWindow= buildSettingWindowLayer();
        // Replaces the (100,100) position set inside buildSettingWindowLayer.
        optionWindow.setPosition(500,100);
        // The window is hidden by alpha rather than by visibility, so showOptionsWindow can fade
        // it in and out; this alpha action and the touch change below take effect on the first
        // act.
        optionWindow.setVisible(true);
        optionWindow.addAction(Actions.alpha(0f));
        showOptionsWindow(false,false);
        // Added to the stage after the Stack, so the window draws above every layer and gets
        // touches before them.
        stage.addActor(optionWindow);

        // Routes input to this stage, replacing whatever processor the previous screen had set.
        Gdx.input.setInputProcessor(stage);
    }
    /**
     * Builds a 1200 × 598 tinted panel lifted 185 units by its bottom pad and stores its table for
     * showShading; the 170 goes through the RGBA8888 int overload of makePlainColorDrawable.
     */
    public Table buildShadingLayer(){
        Drawable drawable =makePlainColorDrawable(170);
        Image betweenTVAndBelowShading = new Image(drawable);
        Table table = new Table();
        table.setFillParent(true);
        table.add(betweenTVAndBelowShading).width(1200).height(598).padBottom(185);
        betweenTVAndBelowShadingTable=table;
        return table;
    }
    /**
     * Wraps visible() in an action, so the change lands on the next act rather than at once; there
     * is no guard, and none is needed because the result is absolute and repeating a call changes
     * nothing.
     */
    public void showShading(boolean visible){
        betweenTVAndBelowShadingTable.addAction(Actions.sequence(Actions.visible(visible)));
    }

    /**
     * Makes a 1×1 texture of one color that images and cells stretch to any size; the int is an
     * RGBA8888 value laid out as 0xRRGGBBAA. The Pixmap is disposed once the Texture has uploaded
     * its pixel, while the Texture lives on inside the returned drawable.
     */
    public static Drawable makePlainColorDrawable(int color){
        Pixmap pixmap = new Pixmap(1,1,Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.drawPixel(0,0);
        Drawable drawable = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
        pixmap.dispose();
        return drawable;
    }
    /**
     * Same as the int overload, with each component given as a float from 0 to 1.
     */
    public static Drawable makePlainColorDrawable(float r,float g,float b,float a){
        Pixmap pixmap = new Pixmap(1,1,Pixmap.Format.RGBA8888);
        pixmap.setColor(r,g,b,a);
        pixmap.drawPixel(0,0);
        Drawable drawable = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
        pixmap.dispose();
        return drawable;
    }

    /**
     * Slides the six menu buttons sideways one after another: each waits 0.15 s times its place,
     * from 0.15 s for start to 0.90 s for how-to-play, then moves over 1 s on a swing curve, so
     * the last one stops 1.9 s after the call.
     */
    private void showMenuButtons(boolean visible) {
        float moveDuration=1;
        Interpolation interpolation = Interpolation.swing;
        float delayOfLowerButton = 0.15f;
        // Showing gives 1 * -350 = -350, a slide left into view; hiding gives -1 * -350 = +350, a
        // slide right and away from the right-aligned column.
        float moveAmount = (visible?1:-1)*(-350);
        float yShift = 0;
        Touchable touchable =visible?Touchable.enabled:Touchable.disabled;

        // The guard matters because moveBy is relative: without it a second hide would push the
        // buttons another 350 away, and they would never return to their layout spots.
        if ((visible && !isButtonLayerOpened) || (!visible &&  isButtonLayerOpened)){
            isButtonLayerOpened = visible;
            startButton.addAction(Actions.sequence(Actions
                    .delay(1 * delayOfLowerButton,
                            Actions.moveBy(moveAmount, yShift, moveDuration, interpolation))
            ));
            settingsButton.addAction(Actions.sequence(Actions
                    .delay(2 * delayOfLowerButton,
                            Actions.moveBy(moveAmount, yShift, moveDuration, interpolation)))
            );
            rateButton.addAction(Actions.sequence(Actions
                    .delay(3 * delayOfLowerButton,
                            Actions.moveBy(moveAmount, yShift, moveDuration, interpolation)))
            );
            likeOurFacebookButton.addAction(Actions.sequence(Actions
                    .delay(4 * delayOfLowerButton,
                            Actions.moveBy(moveAmount, yShift, moveDuration, interpolation)))
            );
            leaderboardButton.addAction(Actions.sequence(Actions
                    .delay(5 * delayOfLowerButton,
                            Actions.moveBy(moveAmount, yShift, moveDuration, interpolation)))
            );
            howToPlayButton.addAction(Actions.sequence(Actions
                    .delay(6 * delayOfLowerButton,
                            Actions.moveBy(moveAmount, yShift, moveDuration, interpolation)))
            );

            // When showing, touch comes back through a stage-level action after 1 + 0.15 = 1.15 s,
            // the moment the start button ends its slide; when hiding, touch is cut at once in the
            // else branch so no button can be hit while leaving.
            SequenceAction enableTouchSequence = Actions.sequence();
            if(visible) {
                // re-enable touch only after the buttons have slid back in
                enableTouchSequence.addAction(Actions.delay(moveDuration + delayOfLowerButton));
                enableTouchSequence.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.debug(TAG,"set Touchabled enabled");
                        startButton.setTouchable(touchable);
                        settingsButton.setTouchable(touchable);
                        rateButton.setTouchable(touchable);
                        howToPlayButton.setTouchable(touchable);
                        likeOurFacebookButton.setTouchable(touchable);
                        leaderboardButton.setTouchable(touchable);
                    }
                }));
                stage.addAction(enableTouchSequence);
            }else {
                startButton.setTouchable(touchable);
                settingsButton.setTouchable(touchable);
                rateButton.setTouchable(touchable);
                howToPlayButton.setTouchable(touchable);
                likeOurFacebookButton.setTouchable(touchable);
                leaderboardButton.setTouchable(touchable);
            }
        }
    }

    /**
     * Builds the how-to-play overlay: four instruction images in one scrolling column at the
     * bottom-left, with a back button at the top-right in a second Stack layer. Two paths close
     * it, the back button and a click whose target is the content table itself, and both run the
     * same steps as the category grid's close path.
     */
    public Stack buildHowToPlayTable(){

        Table cardTable = new Table();

        cardTable.left().bottom().setHeight(100);
        cardTable.add(new Image(new TextureRegionDrawable(Assets.getInstance().how_to_play1TR))).padTop(10);
        cardTable.row();
        cardTable.add(new Image(new TextureRegionDrawable(Assets.getInstance().how_to_play2TR))).padTop(10);
        cardTable.row();
        cardTable.add(new Image(new TextureRegionDrawable(Assets.getInstance().how_to_play3TR))).padTop(10);
        cardTable.row();
        cardTable.add(new Image(new TextureRegionDrawable(Assets.getInstance().how_to_play4TR))).padTop(10);
        cardTable.row();

        ScrollPane cardPane = new ScrollPane(cardTable);

        Table contentTable= new Table();
        contentTable.add(cardPane);

        Button backButton  = new Button(new TextureRegionDrawable(Assets.getInstance().backButtonTR),new TextureRegionDrawable(Assets.getInstance().backButtonPressedTR));
        backButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.log(TAG,"backbutton is pressed");
                // Each call here is either guarded by its own state flag or sets an absolute
                // value, so pressing back twice does not slide or move anything twice.
                showHowToPlayStack(false,false);
                showStartAnimation(true,true);

                showMenuButtons(true);
                showShading(false);
                showLogo(true,0);
            }
        });
        contentTable.left().bottom().padTop(20).padBottom(65).padLeft(50);
        contentTable.setName("cardTable");
        contentTable.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Actor target = event.getTarget();
                Gdx.app.log(TAG,"cardTable clicked: "+target.getName());
                // The check is on the target's name, so taps on an instruction image or on the
                // scroll pane, which carry no name, fall through and leave the overlay open.
                if(target!=null && target.getName()!=null){
                    if(target.getName().equals("cardTable")) {
                        showHowToPlayStack(false, false);
                        showStartAnimation(true,true);

                        showMenuButtons(true);
                        showShading(false);
                        showLogo(true,0);
                    }
                }
                super.clicked(event, x, y);
            }
        });

        Table backButtonTable = new Table();
        backButtonTable.right().top().padTop(20).padRight(40);
        backButtonTable.add(backButton);

        Stack stack = new Stack();
        stack.add(contentTable);
        stack.add(backButtonTable);

        return stack;
    }

    /**
     * Builds the category grid, one card button per CategoryType and three to a row. Each card is
     * 510 / 2.5 = 204 wide and 540 / 2.5 = 216 tall. With seven categories, for example, the rows
     * would hold 3 cards plus a spacer, 3 cards plus a spacer, then 1 card with no spacer.
     */
    public Stack buildCardTable(){

        int colNum = 3;
        float sizeDamping = 2.5f;
        float heightPerCard = 540/sizeDamping;
        float widthPerCard = 510/sizeDamping;

        Table cardTable = new Table();
        cardTable.columnDefaults(0).width(widthPerCard);
        cardTable.columnDefaults(1).width(widthPerCard);
        cardTable.columnDefaults(2).width(widthPerCard);
        cardTable.columnDefaults(3).width(275);

        int addCounter=0;
        for(int i=0;i<WordUnitTable.CategoryType.values().length;i++) {
            final WordUnitTable.CategoryType type = WordUnitTable.CategoryType.values()[i];
            Gdx.app.log(TAG,"adding card : "+type.chineseName);
            // Fails at build time, naming the field, when a category lacks its card image.
            if(type.categoryCard ==null){
                throw new NullPointerException("type.categoryCard");
            }
            Button button = new Button(new TextureRegionDrawable(type.categoryCard));

            cardTable.add(button).height(heightPerCard);
            // The touchDown override only logs; calling super keeps ClickListener's pressed
            // tracking, which clicked depends on.
            button.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    Gdx.app.log(TAG,type.chineseName+ " button is clicked");
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Gdx.app.log(TAG,type.chineseName+ " button is clicked");

                    // Permissions are requested only when none have been tried yet and the helper
                    // reports them needed; the category then waits in pendingToSwitch and the
                    // screen change happens in onRequestPermissionsResult. In every other case the
                    // game screen opens at once.
                    if(permissionRequestHelper.getNumOfTryOfGlobalPermission()==0 && permissionRequestHelper.shouldRequestPermission()) {
                        pendingToSwitch = type;
                        permissionRequestHelper.requestPermission(MainMenuScreen2.this);
                    }else{
                        switchToGameScreen(type);
                    }
                    super.clicked(event, x, y);
                }
            });
            // addCounter counts the cards in the current row; at each third card it adds an empty
            // Table in column 3, whose default width is 275, breaks the row and starts again at 0.
            addCounter++;
            if(addCounter%colNum==0){
                cardTable.add(new Table());
                cardTable.row();
                addCounter=0;
            }

        }

        cardTable.left().bottom().setHeight(100);

        // The ScrollPane lets the grid scroll when its rows are taller than the space the Stack
        // gives it.
        ScrollPane cardPane = new ScrollPane(cardTable);

        Table contentTable= new Table();
        contentTable.add(cardPane);

        Button backButton  = new Button(new TextureRegionDrawable(Assets.getInstance().backButtonTR),new TextureRegionDrawable(Assets.getInstance().backButtonPressedTR));
        backButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.log(TAG,"backbutton is pressed");
                showCategoryPaneTable(false,false);
                showStartAnimation(true,true);
                showMenuButtons(true);
                showShading(false);
                showLogo(true,0);
            }
        });
        // The name "cardTable" is what the close-on-click listener below matches; it is set on
        // this grid's own content table, separate from the how-to-play one of the same name.
        contentTable.left().bottom().padTop(20).padBottom(65).padLeft(50);
        contentTable.setName("cardTable");
        contentTable.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Actor target = event.getTarget();
                Gdx.app.log(TAG,"cardTable clicked: "+target.getName());
                if(target!=null && target.getName()!=null){
                    // Same close path as the back button above, taken only when the hit actor is
                    // the content table itself.
                    if(target.getName().equals("cardTable")) {
                        showCategoryPaneTable(false, false);
                        showStartAnimation(true,true);

                        showMenuButtons(true);
                        showShading(false);
                        showLogo(true,0);
                    }
                }
                super.clicked(event, x, y);
            }
        });

        Table backButtonTable = new Table();
        backButtonTable.right().top().padTop(20).padRight(40);
        backButtonTable.add(backButton);

        Stack stack = new Stack();
        stack.add(contentTable);
        stack.add(backButtonTable);

        return stack;
    }

    /**
     * Builds a leaderboard overlay from PreferenceHelper's leaderBoardArray, with a close button
     * over it, and stores its scroll pane in leaderboardPane for showLeaderBoardPane.
     */
    @Deprecated
    public Table buildLeaderBoardLayer() {
        Table table = new Table();
        Pixmap pixmap = new Pixmap(1,1, Pixmap.Format.RGBA8888);
        pixmap.setColor(0f,0f,0f,0.1f);
        pixmap.drawPixel(0,0);
        table.setBackground(new SpriteDrawable(new Sprite(new TextureRegion(new Texture(pixmap)))));

        table.debug().defaults().space(2).width(300);

        StringBuilder sb= new StringBuilder();
        Array<ScoreUnit> array = PreferenceHelper.getInstance().leaderBoardArray;

        if(array.size>0){
            sb.append("1. "+array.get(array.size-1).score);
        }
        for(int i=array.size-2;i>0;i--) {
            sb.append("\n"+(i+1)+". "+array.get(i).score);
        }

        StringBuilder builder = new StringBuilder();
        builder.append("1234567890!@#$%^&*()_+.{}{:\"|<>?qwertyyuioopasdfghjklzxcvbnmQWERTYUOPIASDFGHJKLZXCVBNM");
        // Generates a 40-px font from the bundled Noto CJK file, limited to the characters listed,
        // and assigns it to the font field.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("NotoSansCJKjp-Bold.otf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.characters=builder.toString()
                +"1234567890!@#$%^&*()_+.{}{:\"|<>?qwertyyuioopasdfghjklzxcvbnmQWERTYUOPIASDFGHJKLZXCVBNM";
        parameter.size=40;
        font = generator.generateFont(parameter);

        Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);

        Label label = new Label(sb.toString()+"testing................",style);
        // The score label sits in a bordered inner Container padded 10 top and bottom and 100 at
        // the sides, wrapped in an outer Container with a darker backing.
        Container container = new Container<>(label);
        Container secondContainer =new Container<>(container);

        Pixmap pixmap2= new Pixmap(1,1, Pixmap.Format.RGBA8888);
        pixmap2.setColor(0f,0f,0f,0.7f);
        pixmap2.drawPixel(0,0);
        secondContainer.setBackground(new SpriteDrawable(new Sprite(new TextureRegion(new Texture(pixmap2)))));

        //margin
        container.pad(10,100,10,100);

        container.setBackground(new NinePatchDrawable(Assets.getInstance().borderNinePatch));
        table.add(secondContainer);
        Gdx.app.log(TAG,"second container width: "+secondContainer.getWidth());


        Stack stackForTableAndCrossButton = new Stack();
        table.padTop(10);
        table.padRight(10);

        stackForTableAndCrossButton.add(table);
        Table crossTable = new Table();
        Button closeButton = new Button(new TextureRegionDrawable(Assets.getInstance().closeButtonTR));
        crossTable.add(closeButton).top().right().expandX().width(40).height(40);
        crossTable.top().right();
        stackForTableAndCrossButton.add(crossTable);

        ScrollPane scrollPane = new ScrollPane(stackForTableAndCrossButton);
        leaderboardPane=scrollPane;
        scrollPane.setName("leaderboardscrollpane");
        // Any click inside the scroll pane closes the overlay and brings the menu buttons back.
        scrollPane.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.log(TAG,"scrolPane is clicked: "+event.getTarget().getName());
                showLeaderBoardPane(false,false);
                showMenuButtons(true);
                super.clicked(event, x, y);
            }
        });

        table.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.log(TAG,"table is clicked");

                super.clicked(event, x, y);
            }
        });
        Table globalTable = new Table();
        globalTable.setBackground(new SpriteDrawable(new Sprite(new TextureRegion(new Texture(pixmap)))));
        globalTable.add(scrollPane).expandX();
        globalTable.padTop(200);
        globalTable.pack();
        globalTable.setName("leaderboardglobaltable");
        // As capture listeners these see the touch on its way down, before any child; they close
        // the overlay only when the touch hit the global table itself, outside the scroll pane.
        globalTable.addCaptureListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Actor target = event.getTarget();
                Gdx.app.log(TAG,"leaderboardglobaltable clicked: "+target.getName());
                if(target!=null && target.getName()!=null){
                    if(target.getName().equals("leaderboardglobaltable")) {
                        showLeaderBoardPane(false, false);
                        showMenuButtons(true);
                    }
                }
                super.clicked(event, x, y);
            }
        });
        globalTable.addCaptureListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Actor target = event.getTarget();
                Gdx.app.log(TAG,"leaderboardglobaltable clicked: "+target.getName()+" capturelistener");
                if(target!=null && target.getName()!=null){
                    if(target.getName().equals("leaderboardglobaltable")) {
                        showLeaderBoardPane(false, false);
                        showMenuButtons(true);
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        globalTable.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Actor target = event.getTarget();
                Gdx.app.log(TAG,"leaderboardglobaltable clicked: "+target.getName()+" inputListener");
                if(target!= null && target.getName()!=null){
                    if(target.getName().equals("leaderboardglobaltable")) {
                        showLeaderBoardPane(false, false);

                        showMenuButtons(true);
                    }
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public boolean handle(Event e) {
                return super.handle(e);
            }
        });

        Label label2 = new Label("testing",style);
        globalTable.add(label2);
        return globalTable;
    }

    /**
     * Raises the hand remote 400 into view or sinks it 400 below the screen, in 1 s when animated.
     * Like showLogo it acts only when visible differs from isStartAnimationTableVisible, because
     * moveBy is relative. The image in the layer moves, not the layer: the stack lays its layers
     * out again when the how-to-play stack is added. It takes touches only while shown.
     */
    private void showStartAnimation(boolean visible,boolean animated){
        if(visible != isStartAnimationTableVisible){
            isStartAnimationTableVisible = visible;
            float duration = animated?1:0;
            Touchable touchable = visible? Touchable.enabled:Touchable.disabled;
            pressStartAnimationTable.getChildren().first().addAction(Actions.sequence(Actions.touchable(touchable),
                    Actions.moveBy(0,(visible?1:-1)*400,duration,Interpolation.swing)));
        }
    }

    /**
     * Unguarded and absolute: touch is set first and alpha then moves to 0.95 or 0, so a hidden
     * pane stops taking touches the moment its action starts.
     */
    private void showLeaderBoardPane(boolean visible,boolean animated){
        this.isLeaderBoardPaneVisible=visible;
        float alpha =visible?0.95f:0;
        float duration = animated?1:0f;
        Touchable touchable =visible? Touchable.enabled:Touchable.disabled;
        Gdx.app.debug(TAG, "showLeaderBoardPane visible: "+visible+" alphato: "+alpha+" duration: "+duration+" touchable: "+touchable);

        leaderboardPane.addAction(Actions.sequence(Actions.touchable(touchable),Actions.alpha(alpha,duration)));
    }
    /**
     * Fades the how-to-play overlay to 0.9 or 0, over 1 s when animated. clearActions drops any
     * fade still running, so a quick open-then-close ends at the last request. The stack starts at
     * alpha 1, so on its first showing it appears at full strength and settles to 0.9.
     */
    public void showHowToPlayStack(boolean visible,boolean animated){
        Gdx.app.log(TAG,"showHowToPlayPaneTable visible: "+visible+" howtoPlaystackvisible: "+howToPlayStackVisible);
        // the how-to-play stack is only attached on first use
        if(!hasAddedHowToPlayToStack) {
            hasAddedHowToPlayToStack=true;
            stack.add(howToPlayStack);
        }
        howToPlayStackVisible = visible;

        float alpha = visible?0.9f:0;
        float duration =animated?1f:0;
        Touchable touchable = visible? Touchable.enabled:Touchable.disabled;
        howToPlayStack.clearActions();
        howToPlayStack.addAction(Actions.sequence(Actions.touchable(touchable),Actions.alpha(alpha,duration)));
    }
    /**
     * Becomes true on the first showHowToPlayStack call and stays true, which keeps later calls
     * from adding the overlay to the Stack again.
     */
    private boolean hasAddedHowToPlayToStack=false;

    /**
     * Fades the card grid to 0.9 or 0, but only on a real change of categoryPanVisible; a repeat
     * call logs nothing and queues nothing. clearActions stops a fade in progress, so the new fade
     * starts from the current alpha.
     */
    private void showCategoryPaneTable(boolean visible,boolean animated){
        if((categoryPanVisible && !visible )|| (!categoryPanVisible && visible)) {
            Gdx.app.log(TAG, "showCategoryPaneTable visible: " + visible);
            categoryPanVisible = visible;
            float alpha = visible ? 0.9f : 0;
            float duration = animated ? 1f : 0;
            Touchable touchable = visible ? Touchable.enabled : Touchable.disabled;
            choosePaneTable.clearActions();
            choosePaneTable.addAction(Actions.sequence(Actions.touchable(touchable), Actions.alpha(alpha, duration)));
        }
    }
    /**
     * Not guarded and does not clear earlier actions, so overlapping calls run their fades side by
     * side; each sets touch first and then fades to 0.8 or 0.
     */
    private void showOptionsWindow(boolean visible,boolean animated){

        Gdx.app.log(TAG,"showOptionsWindow visible: "+visible);
        float alpha = visible?0.8f:0f;
        float duration = animated?1:0;
        Touchable touchable =visible? Touchable.enabled:Touchable.disabled;
        optionWindow.addAction(Actions.sequence(Actions.touchable(touchable),Actions.alpha(alpha,duration)));
    }

    /**
     * Builds the settings window: a localized header row, the audio and gameplay controls, the
     * category check buttons in debug builds only, then OK and Cancel. The title is a single
     * space, and the header label stands in for it. pack() sizes the window to this content.
     */
    public Window buildSettingWindowLayer() {

        // The window background is a fresh drawable made by the skin from its "default-window"
        // entry.
        Window.WindowStyle style = new Window.WindowStyle(GameLocaleHelper.getInstance().getLocaleFont(), Color.WHITE,skin.newDrawable("default-window"));

        Window window = new Window(" ", style);
        window.setColor(1,1,1,1);
        window.setMovable(true);

        Label.LabelStyle labelStyle = new Label.LabelStyle(gameLocaleHelper.getLocaleFont(), Color.WHITE);
        Label headerLabel =  new Label(gameLocaleHelper.defaultBundle.get(GameLocaleHelper.LocaleKey.PERSONALIZE.key),labelStyle);
        headerLabel.setColor(1,1,1,1);

        window.add(headerLabel);
        window.row();

        window.add(buildAudioTable());
        window.row();
        if(game.isBuildDebug()) {
            window.add(buildDebugTable());
            window.row();
        }
        window.add(buildButtonsAndLines());
        window.setPosition(100,100);
        window.pack();

        if(debug)
            window.setDebug(true);
        return window;

    }
    /**
     * Builds one text button per category, two to a row, each starting a check of that category's
     * word table, plus a TestDuplication button on the last row.
     */
    public Table buildDebugTable(){
        Table table= new Table();
        table.pad(10,10,10,10);
        table.columnDefaults(0).padRight(10).uniformX();
        int counter =0;
        TextButton.TextButtonStyle textButtonStyle;

        textButtonStyle = new TextButton.TextButtonStyle(skin.getDrawable("default-round"), skin.getDrawable("default-round-down"),
                skin.getDrawable("default-round"), gameLocaleHelper.getLocaleFont());

        // A 10-px font limited to the listed ASCII characters replaces the locale font in this
        // style; the generator is disposed straight after, since the generated BitmapFont holds
        // its own textures.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("NotoSansCJKjp-Bold.otf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 10;
        parameter.characters="1234567890!@#$%^&*()_+.{}{:\"|<>?qwertyyuioopasdfghjklzxcvbnmQWERTYUOPIASDFGHJKLZXCVBNM";
        textButtonStyle.font = generator.generateFont(parameter);
        generator.dispose();

        for(final WordUnitTable.CategoryType categoryType: WordUnitTable.CategoryType.values()){
            TextButton btn = new TextButton(categoryType.name(),textButtonStyle);
            btn.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    Gdx.app.log(TAG,String.format("TextButton: %s is clicked",categoryType.chineseName));

                    // run the word table checks off the UI thread
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The results only reach the log: the word count, whether any word
                                // exists, duplicates found by two separate checks, then the checks
                                // against each negative file and each non-base positive file
                                // listed by the category. A missing database connection ends the
                                // run with a stack trace.
                                WordTableComplianceChecker checker = new WordTableComplianceChecker();
                                boolean hasAtLeastOne = checker.checkHasAsLeastOneWord(categoryType.category);
                                boolean hasDuplicate = checker.checkHasDuplicateWord(categoryType.category);
                                boolean hasDuplicateStringComparison = checker.checkHasDuplicateWordString(categoryType.category);

                                Array<WordUnit> allWordInDb = checker.getWords(categoryType.category);
                                Gdx.app.log(TAG,String.format("Size: %s hasAtLeastOne: %s hasDuplicate:%s hasDuplicateStringComparison:%s",allWordInDb.size,hasAtLeastOne,
                                        hasDuplicate,hasDuplicateStringComparison));

                                if(hasDuplicate){
                                    Array<DuplicateWordGroup> dups= checker.findAllDuplicateWord(categoryType.category);
                                    Gdx.app.log(TAG,"Start To log all Duplication for "+String.valueOf(categoryType));
                                    for(int i=0;i<dups.size;++i){
                                        DuplicateWordGroup dup = dups.get(i);
                                        Gdx.app.log(TAG,dup.toString());
                                    }
                                }

                                Gdx.app.log(TAG,String.format("Start to check negative word allNegativeFileName: %s",categoryType.getAllNegativeFileName()));
                                for(String fileName:categoryType.getAllNegativeFileName()){
                                    checker.printAllNegativeExist(allWordInDb,fileName);
                                }

                                Gdx.app.log(TAG,String.format("Start to check positive word allPositiveFileNameExceptBase: %s",categoryType.getPositiveFileNameExceptBase()));
                                for(String fileName:categoryType.getPositiveFileNameExceptBase()){
                                    checker.printAllPositiveDidNotExist(allWordInDb,fileName);
                                }
                                Gdx.app.log(TAG,"###### End of log ##########");
                            } catch (NoDatabaseConnectionException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // Each click starts a new thread, so two quick clicks run two checks at the
                    // same time.
                    Thread thread = new Thread(task);
                    thread.start();
                }
            });
            table.add(btn);
            // counter goes 0, 1, then row() sets it to -1 and the increment brings it back to 0,
            // so a row break follows every second button.
            if(counter==1){
                table.row();
                counter=-1;
            }
            counter++;
        }
        // Debug-only button that builds WordUnit values through getInstance().setWord and puts the
        // first one into a LinkedHashSet; its only output is the log.
        TextButton testDuplicateBtn = new TextButton("TestDuplication",textButtonStyle);
        testDuplicateBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.log(TAG,"clicked");
                WordUnit unit1 = WordUnit.getInstance().setWord("a");
                WordUnit.getInstance().setWord("b");
                WordUnit.getInstance().setWord("a");

                Set<WordUnit> set = new LinkedHashSet<>();
                Gdx.app.log(TAG,"set.add(unit1)");
                set.add(unit1);
            }
        });
        table.add(testDuplicateBtn);
        table.row();
        return table;
    }
    /**
     * Builds the settings controls. Each check box starts from its PreferenceKeys value and flips
     * that in-memory value on every click; nothing is written to preferences here, and the slider
     * values are read only when OK is pressed.
     */
    public Table buildAudioTable(){
        Table table= new Table();
        table.pad(10,10,10,10);
        table.columnDefaults(0).padRight(10).uniformX();
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle(skin.getDrawable("check-off"),skin.getDrawable("check-on"),gameLocaleHelper.getLocaleFont(),Color.WHITE);

        soundCheckBox=new CheckBox(gameLocaleHelper.get(GameLocaleHelper.LocaleKey.SOUND.key),style);
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle(skin.getDrawable("default-slider"),skin.getDrawable("default-slider-knob"));
        // Volume sliders run from 0 to 100 in steps of 1; the music value is later passed to
        // setMusicVolume as it stands.
        soundSlider = new Slider(0,100,1,false,sliderStyle);

        soundCheckBox.setChecked(PreferenceKeys.soundOn.value);
        soundCheckBox.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                PreferenceKeys.soundOn.value=!PreferenceKeys.soundOn.value;
            }
        });

        soundSlider.setValue(PreferenceKeys.soundVolume.value);
        table.add(soundCheckBox).left();
        // The sound slider spans two columns, while the rows below put their control in a single
        // second column.
        table.add(soundSlider).colspan(2);
        table.row();

        musicCheckBox = new CheckBox(gameLocaleHelper.get(GameLocaleHelper.LocaleKey.MUSIC.key),style);
        musicSlider = new Slider(0,100,1,false,sliderStyle);
        musicCheckBox.setChecked(PreferenceKeys.musicOn.value);
        musicCheckBox.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                PreferenceKeys.musicOn.value = !PreferenceKeys.musicOn.value;
            }
        });
        musicSlider.setValue(PreferenceKeys.musicVolume.value);
        table.add(musicCheckBox).left();
        table.add(musicSlider);
        table.row();

        tapOnCheckBox = new CheckBox(gameLocaleHelper.get(GameLocaleHelper.LocaleKey.TAPEON.key),style);
        tapOnButton = new Button(new TextureRegionDrawable(Assets.getInstance().tapeOnButtonTR));
        Gdx.app.log(TAG,"beforeTaponCheckbox value: "+ !PreferenceKeys.shouldUseCorrectPassingButton.value);
        tapOnCheckBox.setChecked( PreferenceKeys.shouldUseCorrectPassingButton.value);
        tapOnCheckBox.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                PreferenceKeys.shouldUseCorrectPassingButton.value=!PreferenceKeys.shouldUseCorrectPassingButton.value;
            }
        });
        table.add(tapOnCheckBox).left();
        table.add(tapOnButton);
        table.row();

        Gdx.app.log(TAG,"recordVideoCheckBox = new CheckBox(gameLocaleHelper.get(LocaleKey.RECORD_VIDEO.key), style)");
        recordVideoCheckBox=new CheckBox(gameLocaleHelper.get(GameLocaleHelper.LocaleKey.RECORD_VIDEO.key),style);
        recordVideoCheckBox.setChecked(PreferenceKeys.shouldRecordVideo.value);
        recordVideoCheckBox.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                PreferenceKeys.shouldRecordVideo.value=!PreferenceKeys.shouldRecordVideo.value;
            }
        });
        Gdx.app.log(TAG,"recordVideoButton = new Button(new TextureRegionDrawable(Assets.getInstance().settingVideoPlayButtonTR))");
        recordVideoButton = new Button(new TextureRegionDrawable(Assets.getInstance().settingVideoPlayButtonTR));

        table.add(recordVideoCheckBox).left();
        table.add(recordVideoButton);
        table.row();

        Gdx.app.log(TAG,"Label.LabelStyle(gameLocaleHelper.getLocaleFont(), Color.WHITE");
        Label.LabelStyle labelStyle = new Label.LabelStyle(gameLocaleHelper.getLocaleFont(), Color.WHITE);
        Label timePerRoundLabel = new Label(gameLocaleHelper.get(GameLocaleHelper.LocaleKey.MINUTES_PER_ROUND.key),labelStyle);
        // Whole minutes from 0 to 5; the value is a float but is read back as an int both for
        // display and for saving.
        timePerRoundSlider= new Slider(0,5,1,false,sliderStyle);
        Gdx.app.log(TAG,"minutesPerRound.value: "+PreferenceKeys.minutesPerRound.value);
        timePerRoundSlider.setValue(PreferenceKeys.minutesPerRound.value);
        table.add(timePerRoundLabel).left();
        table.add(timePerRoundSlider);
        table.row();
        final Label timeDisplayLabel = new Label((int)timePerRoundSlider.getValue()+" "+gameLocaleHelper.get(GameLocaleHelper.LocaleKey.MINUTES.key),labelStyle);
        table.add(timeDisplayLabel);
        // A plain EventListener gets every event the slider receives, changes and touches alike,
        // and refreshes the label each time; for example a slider at 3 shows 3 followed by the
        // localized minutes word. Returning false leaves the event unmarked as handled.
        timePerRoundSlider.addListener(new EventListener(){
            @Override
            public boolean handle(Event event) {
                timeDisplayLabel.setText((int)timePerRoundSlider.getValue()+" "+gameLocaleHelper.get(GameLocaleHelper.LocaleKey.MINUTES.key));
                return false;
            }
        });

        return table;
    }
    /**
     * Builds the OK and Cancel row. OK acts on touch release and Cancel on touch press; both close
     * the window with a 1 s fade and slide the menu buttons back.
     */
    public Table buildButtonsAndLines(){
        Table table= new Table();


        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(skin.getDrawable("default-round"), skin.getDrawable("default-round-down"),
                skin.getDrawable("default-round"), gameLocaleHelper.getLocaleFont());
        TextButton okButton = new TextButton("Ok" ,textButtonStyle);
        TextButton.TextButtonStyle buttonStyle = okButton.getStyle();
        buttonStyle.font = gameLocaleHelper.getLocaleFont();
        okButton.setStyle(buttonStyle);

        okButton.addListener(new ClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.log(TAG,"Ok button is clicked flush all preference " +
                        "\nmusicON saving value: "+ !musicCheckBox.isChecked()+
                        "\nsoundOn saving value: "+ !soundCheckBox.isChecked());

                // The sliders are saved here and nowhere else; minutesPerRound is cut to a whole
                // number before being stored as a float, so 3 stays 3.0.
                preferenceHelper.putFloat(PreferenceKeys.musicVolume.key,musicSlider.getValue());
                preferenceHelper.putFloat(PreferenceKeys.soundVolume.key,soundSlider.getValue());
                preferenceHelper.putFloat(PreferenceKeys.minutesPerRound.key,(int)timePerRoundSlider.getValue());

                Gdx.app.log(TAG,"before saving taponbutton.ischecked: "+tapOnButton.isChecked());
                // The check box values were already flipped in memory on each click; putValue
                // copies them into the same preferences so the single flush below writes
                // everything together.
                PreferenceKeys.shouldUseCorrectPassingButton.putValue(preferenceHelper.pref);
                PreferenceKeys.shouldRecordVideo.putValue(preferenceHelper.pref);
                PreferenceKeys.musicOn.putValue(preferenceHelper.pref);
                PreferenceKeys.soundOn.putValue(preferenceHelper.pref);

                preferenceHelper.flush();
                // Music follows the saved switch: off stops it, and on starts the looping track
                // only when nothing is playing, so pressing OK with music already on does not
                // restart it. The volume is then set from the slider either way.
                if(!PreferenceKeys.musicOn.value){
                    AudioManager.instance.stopMusic();
                }else if(!AudioManager.instance.isPlayingMusic()){
                    AudioManager.instance.play(Assets.getInstance().music,true);
                }
                AudioManager.instance.setMusicVolume(musicSlider.getValue());

                showOptionsWindow(false,true);
                showMenuButtons(true);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        table.add(okButton);

        TextButton cancelButton = new TextButton("Cancel" ,textButtonStyle);
        cancelButton.setStyle(buttonStyle);
        cancelButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.log(TAG,"cancel button is clicked");

                // Closes the window without writing preferences or touching the music.
                showOptionsWindow(false,true);
                showMenuButtons(true);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        table.add(cancelButton).padLeft(10);


        return table;
    }
    /**
     * Places the logo 700 above the table's top edge, out of view, then queues its drop. logo must
     * be assigned before showLogo runs, because showLogo adds its actions to that field.
     */
    public Table buildLogoLayer(){
        Table table = new Table();
        table.left().top();
        logo= new Image(Assets.getInstance().charadeLogoTR);
        showLogo(true, 0.2f);
        table.add(logo).expandX().padTop(-700)
                .width(617).height(316);
        return table;
    }
    private Image logo;
    /**
     * Drops the logo 400 or lifts it 400 over 3 s with a bounce, after the given delay. It is
     * guarded by isShowingLogo because moveBy is relative; a call that matches the current state
     * does nothing, and its delay is ignored.
     */
    public void showLogo(boolean visible, float delay){
        if(visible &&!isShowingLogo){
            isShowingLogo =true;
            logo.addAction(Actions.sequence(Actions.delay(delay),Actions.moveBy(0,-400,3, Interpolation.bounceOut)));
        }else if (!visible && isShowingLogo){
            isShowingLogo =false;
            logo.addAction(Actions.sequence(Actions.delay(delay),Actions.moveBy(0,400,3, Interpolation.bounceOut)));
        }
    }

    //Table with handRemote
    public Table buildHandRemoteLayer(){
        Table table = new Table();
        table.left().top();
        final Image image = new Image(Assets.getInstance().handRemoteTR);
        // The second padTop replaces the first, so the hand remote sits 700 below the top until
        // showStartAnimation raises it 400.
        table.add(image).expandX().padTop(400).width(143).height(297).padTop(700);
        pressStartAnimationTable= table;
        // Toggles the card grid. From the menu, categoryPanVisible is false, so
        // showCategoryPaneTable(true, true) sets it true and the next line calls
        // showStartAnimation(false, true), sinking the remote over 1 s. That second call reads the
        // flag the first has just changed, so swapping the two lines would invert it. Logo,
        // shading and buttons always go to their open-grid state.
        image.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.log(TAG,"press start Animation clicked");
                analysisWrapper.sendEvent("ButtonClick", "hand Remote", "");
                showCategoryPaneTable(!categoryPanVisible,true);
                showStartAnimation(!categoryPanVisible,categoryPanVisible);
                showLogo(false,0);
                showShading(true);
                showMenuButtons(false);
            }
        });
        return table;
    }

    //Table with TV border
    public Table buildTvBorderLayer(){
        Table table = new Table();
        table.left().top();
        table.add(new Image(Assets.getInstance().smallTVTR)).expandX();
        return table;

    }


    /**
     * Builds the right-hand column, bottom-aligned with 50 right and 75 bottom padding: start,
     * settings, rate, like, leaderboard and how-to-play, plus a video button in debug builds. The
     * six main buttons are kept in fields because showMenuButtons slides them and sets their
     * touch; the debug button is not among them.
     */
    public Table buildNavigationPanelLayer(){
        Table table = new Table();
        startButton = new Button(skin.getDrawable("mainmenu_start_button"), skin.getDrawable("mainmenu_start_button_pressed"));
        // Acts on press rather than release and opens the grid as the hand remote does, but asks
        // for the remote to sink outright instead of toggling.
        startButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.log(TAG,"start button pressed");
                showStartAnimation(false,true);
                showMenuButtons(false);
                showCategoryPaneTable(true,true);
                showLogo(false,0);
                showShading(true);
                analysisWrapper.sendEvent("ButtonClick","start","");

                return super.touchDown(event, x, y, pointer, button);
            }
        });



        table.right().bottom();
        table.padRight(50).padBottom(75);
        table.add(startButton).right().padRight(7);
        table.row();

        // The up and checked drawables are the same, so the rate button looks unchanged after it
        // toggles.
        Button.ButtonStyle style= new Button.ButtonStyle(skin.getDrawable("mainmenu_rateus_button"), skin.getDrawable("mainmenu_rateus_button_pressed"),skin.getDrawable("mainmenu_rateus_button"));

        settingsButton=new Button(skin.getDrawable("mainmenu_setting_button"),skin.getDrawable("mainmenu_setting_button_pressed"));
        // Button flips its checked state on each click and fires a ChangeEvent, so this listener
        // runs once per click.
        settingsButton.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log(TAG,"setting button clicked");

                showOptionsWindow(true,true);
                showMenuButtons(false);
                analysisWrapper.sendEvent("ButtonClick","Setting","");
            }
        });

        table.add(settingsButton).right().padRight(10).padBottom(-5);

        table.row();
        rateButton = new Button(style);
        rateButton.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log(TAG,"rateButton clicked");
                game.callback.rateApps();
                analysisWrapper.sendEvent("ButtonClick","rate","");
            }
        });
        table.add(rateButton).right().padRight(5);

        table.row();
        likeOurFacebookButton= new Button(skin.getDrawable("mainmenu_like_our_fb"));
        likeOurFacebookButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.callback.likeOurFaceBook();
            }
        });
        table.add(likeOurFacebookButton).right().padRight(5);

        table.row();
        leaderboardButton = new Button(skin.getDrawable("mainmenu_leaderboard"));
        leaderboardButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.log(TAG,"Leaderboard Button is clicked");

                analysisWrapper.sendEvent("ButtonClick", "Leaderboard", "");
                game.callback.showLeaderboard(4);
            }
        });
        table.add(leaderboardButton);

        table.row();
        howToPlayButton = new Button(skin.getDrawable("mainmenu_howtoplay_button"),skin.getDrawable("mainmenu_howtoplay_button_pressed"));
        howToPlayButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.log(TAG,"howtoplay button pressed");
                analysisWrapper.sendEvent("ButtonClick", "How to play button", "");

                showShading(true);
                showMenuButtons(false);
                showHowToPlayStack(true,true);
                showStartAnimation(false,true);
                showLogo(false,0);
            }
        });

        table.add(howToPlayButton).right();
        table.row();
        if(game.isBuildDebug()) {
            final Button debugButton = new Button(skin.getDrawable("mainmenu_howtoplay_button"), skin.getDrawable("mainmenu_howtoplay_button_pressed"));
            debugButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.callback.playVideo(true);
                }
            });
            table.row();
            table.add(debugButton).right();
        }
        return table;
    }


    /**
     * Clears the shared sb and logs the current sound, music and select-box values over three
     * lines.
     */
    public void printAllChange(){
        sb.delete(0,sb.length());
        sb.append("soundChecked: "+soundCheckBox.isChecked()+" soundSlider: "+soundSlider.getValue());
        sb.append("\n");
        sb.append("musicChecked: "+musicCheckBox.isChecked()+" musicSlider: "+musicSlider.getValue());
        sb.append("\n");
        sb.append("greatSelectBox: "+greatSelectBox.getSelected());
        Gdx.app.log(TAG,sb.toString());
    }

    /**
     * Records the chosen category for analytics, then hands control to a new LoadingScreen for it
     * through game.setScreen.
     */
    private void switchToGameScreen(WordUnitTable.CategoryType type){
        analysisWrapper.sendEvent("ButtonClick","Go to game Screen",type.chineseName);
        game.setScreen(new LoadingScreen(game,type));
    }

    @Override
    public void render(float delta) {
        // Clears to white every frame before the stage draws over it.
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // act() with no argument uses the frame delta capped at 1/30 s, and it advances every
        // queued action: slides, fades and the delayed touch re-enable.
        stage.act();
        stage.draw();


        // setAutoShapeType lets begin() run without a shape type, which drawDebug needs as it
        // switches between shape types.
        renderer.setAutoShapeType(true);
        renderer.begin();
        rootTable.drawDebug(renderer);
        renderer.end();
        if (shouldShowAds) {
            //show the interstitial only once
            shouldShowAds=false;
            game.callback.showInterstitialAD(null);
        }

    }



    @Override
    public void resize(int width, int height) {
        // Refits the 960 × 540 world to the new window size, adding bars to keep the aspect.
        stage.getViewport().update(width,height);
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
        Gdx.app.log(TAG,"dispose");
        // Releases the stage and the shape renderer built in show().
        stage.dispose();
        renderer.dispose();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One toast at the first denied result is enough, hence the break out of the loop.
        for(int grantResult:grantResults){
            // -1 means the permission was denied
            if(grantResult==-1){
                game.callback.showToast(gameLocaleHelper.get(GameLocaleHelper.LocaleKey.PLZ_GRANT_US_ALL_PERMISSIONS));
                break;
            }
        }

        //switch to pending screen
        if(pendingToSwitch !=null){
            // The game opens whether or not every permission was granted; the toast above is the
            // only effect of a denial.
            switchToGameScreen(pendingToSwitch);
        }
    }
}
