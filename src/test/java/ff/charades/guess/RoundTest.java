/*
 * Drives rounds end to end on a host-run phone. It covers permissions asked by a category card,
 * the ALL card's word pool, and a round moved by tilts, buttons and taps through a pause. It then
 * checks the interstitial, the game-over picture, the score screen, the home routes with their ad
 * counts, and taps ignored once time is up. Round state is read by reflection from private fields
 * (currentWord, stateTime, whiteTR, wordDataList, stage). Ads are counted from "InterstitialAd"
 * log lines starting with "show unit", and sounds from the shadow SoundPool's played list. open
 * taps start, then a card, and waits for GameScreen; most tests begin from menu.
 */
package ff.charades.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.SoundPool;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.host.HostRunner;
import ff.charades.guess.host.Phone;
import ff.charades.guess.logicunit.WordUnit;
import ff.charades.guess.screen.GameScreen;
import ff.charades.guess.utils.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 4, 5, 6 and 8: from a category card through a round to the score screen, and the ads on the way. */
@RunWith(HostRunner.class)
public class RoundTest {
    /**
     * Eight unplayed news words; the score-screen walk also uses this list to tell word labels
     * from other labels.
     */
    private static final List<String> NEWS = Arrays.asList("alpha", "bravo", "charlie", "delta", "echo", "foxtrot", "golf", "hotel");

    @Test
    public void categoryCardAsksForPermissionsEvenAfterADenialAndPlaysNotPlayedWordsFirst() throws Exception {
        Phone phone = new Phone().start();
        phone.deny();
        assertTrue(phone.waitForScreen("MainMenuScreen2", 30));
        // Twenty played words against one fresh one: the round must still show "fresh" first, so
        // unplayed words come before played ones however many there are.
        String[] played = new String[20];
        for (int i = 0; i < played.length; i++) played[i] = "played" + i;
        TestPhones.addWords("news", true, played);
        TestPhones.addWords("news", false, "fresh");
        // The toast count before the tap gives the index of the first toast the card causes.
        int toasts = phone.toasts().size();
        phone.tap(792, 183);
        phone.waitSeconds(1.5);
        phone.tap(151, 127);
        assertNotNull("the card asks for the permissions", phone.pendingPermissions());
        phone.deny();
        assertEquals("Please grant us all permissions", phone.toasts().get(toasts));
        assertTrue(phone.waitForScreen("GameScreen", 10));
        assertEquals("fresh", word(phone));
    }

    @Test
    public void chineseWordsCardTakesTheWordsOfEveryCategoryButDifficult() throws Exception {
        Phone phone = menu();
        TestPhones.addWords("news", false, "n1");
        TestPhones.addWords("food", true, "f1");
        TestPhones.addWords("difficult", false, "d1");
        phone.tap(792, 183);
        phone.waitSeconds(1.5);
        // Five upward drags scroll the card list to its end, where the ALL card sits at the tap
        // below.
        for (int i = 0; i < 5; i++) phone.drag(300, 450, 300, 60); // the cards scrolled to their end
        phone.waitSeconds(1.5);
        phone.tap(151, 151); // the ALL card
        assertTrue(phone.waitForScreen("GameScreen", 10));
        phone.waitSeconds(3.5);
        // Each tap passes the shown word; six taps go through the two eligible words more than
        // once, while the difficult word is never drawn.
        for (int i = 0; i < 6; i++) phone.tap(480, 270);
        phone.waitSeconds(0.5);
        DatabaseWrapper db = DatabaseWrapper.getInstance();
        assertTrue(db.getWordFromCategory("news").get(0).getPlayedTime() > 1);
        assertTrue(db.getWordFromCategory("food").get(0).getPlayedTime() > 1);
        assertFalse(db.getWordFromCategory("difficult").get(0).isPlayed());
    }

    /** Jobs 5 and 6: a round with the correct/pass buttons on, then the ad, the game-over picture and the score screen. */
    @Test
    public void roundMovesOnByTiltPitchButtonsAndTapsThenAdGameOverAndScores() throws Exception {
        Phone phone = menu();
        TestPhones.addWords("news", false, NEWS.toArray(new String[0]));
        // A six-second round with the correct and pass buttons on; flush so the round reads both.
        PreferenceHelper.getInstance().putFloat("minuteperround", 0.1f).putBoolean("shouldUseCorrectPassingButton", true).flush();
        open(phone, 151, 127);
        // This tap falls in the countdown and must not pass a word, or the shown list would be one
        // off.
        phone.tap(480, 270); // the 3-2-1 takes no pass
        phone.waitSeconds(3.5);
        List<String> shown = new ArrayList<>();
        // Sound count before the first arming, so the check below sees only the armings.
        int sounds = sounds();
        shown.add(word(phone));
        // 170 arms a success, 120 is between, and 80 completes it; the word changes only on
        // completion.
        phone.tilt(170, 0); // arms a success
        phone.tilt(120, 0);
        phone.tilt(80, 0); // success
        shown.add(word(phone));
        // A tilt to 10 also arms a success; the sound check expects three armings: 170, 10 and the
        // pitch of 60.
        phone.tilt(10, 0);
        phone.tilt(80, 0); // success
        shown.add(word(phone));
        phone.tilt(80, 60); // arms a pass
        phone.tilt(80, 30);
        phone.tilt(80, 0); // pass
        assertEquals("a sound for each arming", sounds + 3, sounds());
        shown.add(word(phone));
        phone.tap(872, 300); // correct button
        shown.add(word(phone));
        phone.tap(88, 300); // pass button
        shown.add(word(phone));
        phone.tap(480, 270); // a tap elsewhere passes
        GameScreen round = (GameScreen) phone.game().getScreen();
        // While paused, stateTime must not move and the tilts below must not change the word.
        phone.tap(900, 50); // pause
        float clock = round.stateTime;
        phone.tilt(170, 0);
        phone.tilt(80, 0);
        phone.waitSeconds(0.5);
        assertTrue(round.isPaused());
        assertEquals(clock, round.stateTime, 0);
        phone.tap(900, 50); // resume
        // Runs up to 300 frames until the interstitial is logged at time up.
        for (int i = 0; i < 300 && ads() == 0; i++) phone.frame();
        assertEquals("the interstitial at time up", 1, ads());
        long adAt = System.nanoTime();
        phone.waitSeconds(1.5);
        // The screenshot's pixel at (300, 200) must be mostly red: high red, low green.
        Color gameOver = new Color(new Pixmap(new FileHandle(phone.shot(File.createTempFile("round", ".png")))).getPixel(300, 200));
        assertTrue("the game-over picture: " + gameOver, gameOver.r > 0.6f && gameOver.g < 0.3f);
        assertTrue(phone.waitForScreen("YourScoreScreen2", 10));
        // More than 3.5e9 ns, i.e. 3.5 s, between the ad and the score screen.
        assertTrue("the game-over picture stays 4 s", System.nanoTime() - adAt > 3.5e9);
        phone.waitSeconds(0.5);
        // A texture handle of 0 shows the round's texture was disposed when the round left.
        assertEquals("the round's textures are released", 0, ReflectionHelpers.<TextureRegion>getField(round, "whiteTR").getTexture().getTextureObjectHandle());
        // Each news word ends played exactly when it was shown in the round; unshown words stay
        // unplayed.
        for (WordUnit w : DatabaseWrapper.getInstance().getWordFromCategory("news")) {
            assertEquals(w.word, shown.contains(w.word), w.isPlayed() && w.getPlayedTime() > 1);
        }
        // The score screen: 3 successes, the words in play order, passed ones red.
        List<String> words = new ArrayList<>();
        StringBuilder colors = new StringBuilder();
        String score = null;
        List<Actor> actors = actors(phone);
        // Sorting by descending stage y puts labels in screen order, top first, which is the play
        // order.
        actors.sort(Comparator.comparing(a -> -a.localToStageCoordinates(new Vector2()).y)); // top first
        for (Actor a : actors) {
            String text = a instanceof Label ? ((Label) a).getText().toString() : "";
            // A label of digits only is taken as the score; a later one replaces an earlier one.
            if (text.matches("\\d+")) score = text;
            if (NEWS.contains(text)) {
                words.add(text);
                colors.append(Color.RED.equals(((Label) a).getStyle().fontColor) ? 'R' : 'W');
            }
        }
        assertEquals("3", score);
        assertEquals(shown, words);
        // Worked example: success, success, pitch pass, correct button, pass button, tapped pass
        // give W W R W R R.
        assertEquals("WWRWRR", colors.toString());
        // Back plays the category again.
        phone.tap(255, 418);
        assertTrue(phone.waitForScreen("GameScreen", 10));
        assertTrue(NEWS.contains(word(phone)));
    }

    /** Jobs 5, 6 and 8: the settings button slides home and back out; home leads to the menu with one ad. */
    @Test
    public void inGameHomeReachesTheMenuWithOneAdAndScoreHomeWithNone() throws Exception {
        Phone phone = menu();
        TestPhones.addWords("news", false, NEWS.toArray(new String[0]));
        // 0.05 minutes is a three-second round.
        PreferenceHelper.getInstance().putFloat("minuteperround", 0.05f).flush();
        open(phone, 151, 127);
        phone.tap(850, 50); // settings: home and back slide in
        phone.waitSeconds(1.5);
        phone.tap(885, 365); // back: they slide out
        phone.waitSeconds(1.5);
        // After the slide-out, home's place takes no tap, so the round stays on.
        phone.tap(885, 415); // home is gone from here
        assertEquals("GameScreen", phone.screen());
        phone.tap(850, 50);
        phone.waitSeconds(1.5);
        phone.tap(885, 415); // home
        assertTrue(phone.waitForScreen("MainMenuScreen2", 10));
        List<String> screens = phone.screens();
        // The way home passes through LoadingScreen.
        assertEquals("LoadingScreen", screens.get(screens.size() - 2));
        phone.frames(5);
        // Leaving the round by home shows one ad.
        assertEquals(1, ads());
        open(phone, 151, 127);
        assertTrue(phone.waitForScreen("YourScoreScreen2", 20));
        phone.waitSeconds(0.5);
        Object score = phone.game().getScreen();
        phone.tap(150, 418); // home
        assertTrue(phone.waitForScreen("MainMenuScreen2", 5));
        // After the score screen's home, its font texture handle is 0, so it was disposed.
        assertEquals("the score screen's fonts are released", 0, ReflectionHelpers.<BitmapFont>getField(score, "bigFont").getRegion().getTexture().getTextureObjectHandle());
        phone.frames(5);
        // Total of two: one at the second round's end and none on the score screen's way home.
        assertEquals("one ad at the round's end, none on the way home", 2, ads());
    }

    /** Job 5: with no ad to show at time up, taps and the correct button add nothing to the finished round in the 10 s wait. */
    @Test
    public void tapsWhileWaitingForTheAdAddNoWords() throws Exception {
        Phone phone = menu();
        TestPhones.addWords("news", false, NEWS.toArray(new String[0]));
        PreferenceHelper.getInstance().putFloat("minuteperround", 0.05f).putBoolean("shouldUseCorrectPassingButton", true).flush();
        // Marks the interstitial as not loaded, so time up waits with no ad to show.
        ReflectionHelpers.setField(ReflectionHelpers.getField(phone.activity(), "interstitialAD"), "loaded", false);
        open(phone, 151, 127);
        GameScreen round = (GameScreen) phone.game().getScreen();
        // Up to 600 frames until the round reports time up.
        for (int i = 0; i < 600 && !round.isTimeUp(); i++) phone.frame();
        phone.tap(480, 270);
        phone.tap(872, 300); // correct button
        // The taps and the correct button after time up leave the round's word list empty.
        assertEquals(0, ReflectionHelpers.<Array<?>>getField(round, "wordDataList").size);
    }

    // ---- helpers ----

    private static Phone menu() {
        return TestPhones.onMenu(new Phone());
    }

    private static void open(Phone phone, float x, float y) {
        phone.tap(792, 183);
        phone.waitSeconds(1.5);
        phone.tap(x, y);
        assertTrue(phone.waitForScreen("GameScreen", 10));
    }

    /** The word the round shows. */
    private static String word(Phone phone) {
        return ReflectionHelpers.getField(phone.game().getScreen(), "currentWord");
    }

    private static int sounds() {
        // The SoundPool inside Gdx.audio is reached by reflection, and its played list is read
        // from its Robolectric shadow.
        SoundPool pool = ReflectionHelpers.getField(Gdx.audio, "soundPool");
        return ReflectionHelpers.<List<?>>getField(Shadow.extract(pool), "playedSounds").size();
    }

    private static long ads() {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(l -> l.msg.startsWith("show unit")).count();
    }

    /** The actors on the screen's stage. */
    private static List<Actor> actors(Phone phone) {
        // Walks the stage breadth first: children of each Group are appended, and size() is
        // re-read each pass, so nested groups are walked too; groups themselves stay in the list.
        Stage stage = ReflectionHelpers.getField(phone.game().getScreen(), "stage");
        List<Actor> all = new ArrayList<>(Arrays.asList(stage.getActors().toArray()));
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof Group) all.addAll(Arrays.asList(((Group) all.get(i)).getChildren().toArray()));
        }
        return all;
    }
}
