package ff.charades.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ff.charades.guess.host.HostRunner;
import ff.charades.guess.host.Phone;
import ff.charades.guess.screen.MainMenuScreen2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HostRunner.class)
public class MainMenuTest {
    @Test
    public void startAndHandRemoteOpenTheCardsAndHowToPlayTheGuideAndBackClosesEach() {
        Phone phone = TestPhones.onMenu(new Phone());
        MainMenuScreen2 menu = (MainMenuScreen2) phone.game().getScreen();

        // A hidden pane takes no touches: the news card's place does nothing.
        phone.tap(151, 127);
        phone.waitSeconds(1);
        assertFalse(menu.categoryPanVisible);

        // Start, then the hand remote below the TV, twice: back brings up what opened the cards.
        int[][] openers = {{792, 183}, {480, 400}, {480, 400}};
        for (int[] opener : openers) {
            phone.tap(opener[0], opener[1]);
            phone.waitSeconds(2.5);
            assertTrue(menu.categoryPanVisible);
            phone.tap(871, 68);
            phone.waitSeconds(2.5);
            assertFalse(menu.categoryPanVisible);
        }

        phone.tap(799, 439);
        phone.waitSeconds(2.5);
        assertTrue((boolean) ReflectionHelpers.getField(menu, "howToPlayStackVisible"));
        phone.tap(871, 68);
        phone.waitSeconds(2.5);
        assertFalse((boolean) ReflectionHelpers.getField(menu, "howToPlayStackVisible"));
        // The menu buttons are back: start opens the cards again.
        phone.tap(792, 183);
        phone.waitSeconds(2.5);
        assertTrue(menu.categoryPanVisible);
        assertEquals("MainMenuScreen2", phone.screen());
    }
}
