/*
 * Checks the first start and a restart. A fresh install shows LogoScreen with five pending
 * permissions, still reaches the menu with music after a denial, and makes a word table with at
 * least two columns starting "played". A restart releases textures and leaves dbVersion 2 and the
 * first-start flags stored. The second test adds words as played and unplayed with "apple" in both
 * lists, and checks that a restart keeps three words with only "plum" unplayed.
 */
package ff.charades.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.host.HostRunner;
import ff.charades.guess.host.Phone;
import ff.charades.guess.logicunit.WordUnit;
import ff.charades.guess.utils.Assets;
import ff.charades.guess.utils.AudioManager;

import java.sql.ResultSet;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class StartTest {
    @Test
    public void freshInstallMakesAndUpgradesTheTableAndShowsTheMenuEvenWhenPermissionsAreDenied() throws Exception {
        Phone phone = new Phone().start();
        assertEquals("LogoScreen", phone.screen());
        assertEquals(5, phone.pendingPermissions().size());
        phone.deny();
        assertTrue(phone.waitForScreen("MainMenuScreen2", 30));
        assertTrue(AudioManager.instance.isPlayingMusic());
        // Column names matching "played%"; two successful next() calls mean at least two such
        // columns.
        ResultSet columns = DatabaseWrapper.getInstance().resolver.getConnection().getMetaData()
                .getColumns(null, null, DatabaseWrapper.wordTableName, "played%");
        assertTrue(columns.next());
        assertTrue(columns.next());
        // Kept from before the restart so its handle can be checked after it.
        Texture howToPlay = Assets.getInstance().how_to_play1TR.getTexture();

        phone.restart();
        // Handle 0: the restart disposed the texture.
        assertEquals(0, howToPlay.getTextureObjectHandle());
        Preferences prefs = Gdx.app.getPreferences("CharadeGame");
        assertEquals(2, prefs.getInteger("dbVersion"));
        assertTrue(prefs.getBoolean("finishedFirstStartSequence"));
        // The default of true means this passes only when false was actually stored.
        assertFalse(prefs.getBoolean("firststartkey", true));
    }

    @Test
    public void secondStartKeepsPlayedWordsAndMergesDuplicates() throws Exception {
        Phone phone = TestPhones.onMenu(new Phone());
        TestPhones.addWords("news", true, "pear", "apple");
        TestPhones.addWords("news", false, "apple", "plum");

        phone.restart();
        assertTrue(phone.waitForScreen("MainMenuScreen2", 30));
        phone.waitSeconds(2);
        Array<WordUnit> words = DatabaseWrapper.getInstance().getWordFromCategory("news");
        assertEquals(3, words.size);
        for (WordUnit word : words) {
            // "apple" was added as both played and unplayed and ends played; only "plum" stays
            // unplayed. The word is the failure message.
            assertEquals(word.getWord(), !word.getWord().equals("plum"), word.isPlayed());
        }
    }
}
