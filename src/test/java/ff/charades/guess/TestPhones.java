package ff.charades.guess;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.host.Phone;

/**
 * What the tests share: a phone on the main menu, and made-up words put in through DatabaseWrapper.
 */
final class TestPhones {
    private TestPhones() {
    }

    /** A fresh install started, its permission request answered, on the main menu. */
    static Phone onMenu(Phone phone) {
        phone.start();
        phone.grant();
        assertTrue(phone.waitForScreen("MainMenuScreen2", 30));
        return phone;
    }

    static void addWords(String category, boolean played, String... words) throws Exception {
        DatabaseWrapper.getInstance().addManyWordsBatch(new Array<>(words), category, "null", played, played ? 1 : 0);
    }
}
