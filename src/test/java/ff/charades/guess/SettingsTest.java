/*
 * Opens the settings dialog from the menu, changes its controls, and closes it with OK or Cancel.
 * It then restarts the phone and reads the "CharadeGame" preferences to see what was stored, and
 * checks AudioManager's music state. OK must store every value and follow the music checkbox;
 * Cancel must store nothing.
 */
package ff.charades.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import ff.charades.guess.host.HostRunner;
import ff.charades.guess.host.Phone;
import ff.charades.guess.utils.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SettingsTest {
    /**
     * Tap positions: one x for the checkbox column and the y of each settings row.
     */
    private static final int CHECKBOX_X = 272, SOUND_Y = 104, MUSIC_Y = 148, BUTTONS_Y = 192, VIDEO_Y = 236;

    @Test
    public void okStoresEverySettingAndSilencesTheMusic() {
        Phone phone = TestPhones.onMenu(new Phone());
        openSettings(phone);
        phone.tap(CHECKBOX_X, SOUND_Y);
        phone.tap(CHECKBOX_X, MUSIC_Y);
        phone.tap(CHECKBOX_X, BUTTONS_Y);
        phone.tap(CHECKBOX_X, VIDEO_Y);
        // Taps at x 864 on the sound and music rows; the stored volumes are then expected within 5
        // of 50.
        phone.tap(864, SOUND_Y);
        phone.tap(864, MUSIC_Y);
        // After this tap the stored round length is expected to be 3 minutes.
        phone.tap(878, 280);
        phone.tap(514, 390);
        phone.waitSeconds(1);
        assertFalse(AudioManager.instance.isPlayingMusic());

        // The restart makes the values come back from storage rather than from the open dialog.
        phone.restart();
        assertTrue(phone.waitForScreen("MainMenuScreen2", 30));
        Preferences prefs = Gdx.app.getPreferences("CharadeGame");
        assertFalse(prefs.getBoolean("soundOn"));
        assertFalse(prefs.getBoolean("musicOn"));
        assertTrue(prefs.getBoolean("shouldUseCorrectPassingButton"));
        assertTrue(prefs.getBoolean("shouldRecordVideo"));
        assertEquals(3f, prefs.getFloat("minuteperround"), 0f);
        assertEquals(50f, prefs.getFloat("soundVolume"), 5f);
        assertEquals(50f, prefs.getFloat("musicVolume"), 5f);
        // Music stays off after the restart.
        assertFalse(AudioManager.instance.isPlayingMusic());

        // Music turned on again starts playing.
        openSettings(phone);
        phone.tap(CHECKBOX_X, MUSIC_Y);
        phone.tap(514, 390);
        phone.waitSeconds(1);
        assertTrue(AudioManager.instance.isPlayingMusic());
    }

    @Test
    public void cancelOnlyCloses() {
        Phone phone = TestPhones.onMenu(new Phone());
        openSettings(phone);
        phone.tap(CHECKBOX_X, SOUND_Y);
        phone.tap(878, 280);
        // Cancel: the sound toggle and the round-length tap before it must leave no trace.
        phone.tap(638, 390);
        phone.waitSeconds(1);
        assertTrue(AudioManager.instance.isPlayingMusic());

        phone.restart();
        Preferences prefs = Gdx.app.getPreferences("CharadeGame");
        // The defaults passed here let missing keys pass, and the missing soundVolume key shows
        // Cancel wrote nothing.
        assertTrue(prefs.getBoolean("soundOn", true));
        assertEquals(1f, prefs.getFloat("minuteperround", 1f), 0f);
        assertFalse(prefs.contains("soundVolume"));
    }

    private static void openSettings(Phone phone) {
        phone.tap(790, 235);
        phone.waitSeconds(1.5);
    }
}
