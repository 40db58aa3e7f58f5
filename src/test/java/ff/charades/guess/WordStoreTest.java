package ff.charades.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.PowerManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.host.HostRunner;
import ff.charades.guess.host.Phone;
import ff.charades.guess.logicunit.WordUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 12: the test word files (animal.data: cat dog horse; animal_v1.data: owl cat; animal_del.data: dog;
 * animal_v3.data: zebra, after the gap at v2) reach the word table once, in the background, and then the table serves.
 */
@RunWith(HostRunner.class)
public class WordStoreTest {
    @Test
    public void wordFilesAreAppliedOnceAdditionsThenDeletionsUpToTheGapThenTheDatabaseServes() throws Exception {
        Phone phone = menu();
        openAnimal(phone);
        PowerManager.WakeLock lock = written(phone);
        assertEquals("the wake lock taken once", 1, ((ShadowPowerManager.ShadowWakeLock) Shadow.extract(lock)).getTimesHeld());
        assertFalse(lock.isHeld());
        // dog is deleted after it is added, the two cats are merged, zebra lies past the gap.
        assertEquals(Arrays.asList("cat", "horse", "owl"), animals());
        Preferences prefs = Gdx.app.getPreferences("CharadeGame");
        for (String file : new String[] {"animal.data", "animal_v1.data", "animal_del.data"}) {
            assertTrue(file, prefs.getBoolean("wordlist/" + file, false));
        }
        assertFalse(prefs.contains("wordlist/animal_v3.data"));

        // The next load reads the table: the words not played there come first.
        for (String word : new String[] {"cat", "horse", "owl"}) {
            DatabaseWrapper.getInstance().updateWordUnit(WordUnit.getInstance().setWord(word).setPlayed(true).setPlayedTime(1));
        }
        TestPhones.addWords("animal", false, "yak", "emu");
        phone.tap(850, 50); // settings, then home
        phone.waitSeconds(1.5);
        phone.tap(885, 415);
        assertTrue(phone.waitForScreen("MainMenuScreen2", 10));
        openAnimal(phone);
        String shown = ReflectionHelpers.getField(phone.game().getScreen(), "currentWord");
        assertTrue(shown, Arrays.asList("yak", "emu").contains(shown));
        assertEquals(Arrays.asList("cat", "emu", "horse", "owl", "yak"), animals());
    }

    @Test
    public void aFileFlaggedAsAppliedIsSkippedAndTheChainGoesOn() throws Exception {
        Phone phone = menu("wordlist/animal.data");
        openAnimal(phone);
        written(phone);
        assertEquals(Arrays.asList("cat", "owl"), animals());
    }

    /** A fresh install with these word files flagged as applied, on the menu. */
    private static Phone menu(String... applied) {
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CharadeGame", 0).edit();
        for (String file : applied) prefs.putBoolean(file, true);
        prefs.commit();
        return TestPhones.onMenu(new Phone());
    }

    private static void openAnimal(Phone phone) {
        phone.tap(792, 183);
        phone.waitSeconds(1.5);
        phone.tap(559, 343);
        assertTrue(phone.waitForScreen("GameScreen", 10));
    }

    /** Frames until the background write has let its wake lock go. */
    private static PowerManager.WakeLock written(Phone phone) {
        for (int i = 0; i < 300; i++) {
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            if (lock != null && !lock.isHeld()) {
                phone.frames(2); // the files' flags are set on the render thread
                return lock;
            }
            phone.frame();
        }
        throw new AssertionError("the word files were not written");
    }

    private static List<String> animals() throws Exception {
        List<String> words = new ArrayList<>();
        for (WordUnit w : DatabaseWrapper.getInstance().getWordFromCategory("animal")) words.add(w.word);
        Collections.sort(words);
        return words;
    }
}
