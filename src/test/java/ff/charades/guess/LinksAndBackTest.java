package ff.charades.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import ff.charades.guess.android.AndroidLauncher;
import ff.charades.guess.host.HostRunner;
import ff.charades.guess.host.Phone;

@RunWith(HostRunner.class)
public class LinksAndBackTest {
    /**
     * The toast each first back press is expected to show.
     */
    private static final String EXIT = "Exit On Next Back Pressed";

    @Test
    public void rateUsAndLikeUsOpenTheAppOrTheWebPage() {
        Phone phone = TestPhones.onMenu(new Phone());
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());

        // No Facebook package is installed yet, so this tap is expected to open the plain web
        // address.
        phone.tap(794, 335); // like us, no Facebook app
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        packages.installPackage(facebook);
        phone.tap(794, 335);

        // From here an unresolved ACTION_VIEW intent makes startActivity throw, so rate-us must
        // choose an intent that resolves.
        shadowOf(app).checkActivities(true); // from here an intent nothing resolves throws, as on a phone
        String web = "https://play.google.com/store/apps/details?id=ff.charades.guess.android";
        String store = "market://details?id=ff.charades.guess.android";
        // Only the web address resolves for the first rate-us tap; the store address is made
        // resolvable just before the second.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        phone.tap(794, 283); // rate us, no store app: the web page
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), new ResolveInfo());
        phone.tap(794, 283);

        List<String> opened = new ArrayList<>();
        for (Intent i : phone.startedActivities()) opened.add(i.getAction() + " " + i.getDataString());
        assertEquals(List.of(
                "android.intent.action.VIEW https://www.facebook.com/examplepage/",
                "android.intent.action.VIEW fb://facewebmodal/f?href=https://www.facebook.com/examplepage/",
                "android.intent.action.VIEW " + web,
                "android.intent.action.VIEW " + store), opened);
    }

    @Test
    public void backTwiceWithinFiveSecondsExits() {
        Phone phone = TestPhones.onMenu(new Phone());
        AndroidLauncher activity = phone.activity();
        phone.back();
        // 5.5 s is past the five-second window, so the next press counts as a new first press and
        // shows the toast again, making two.
        phone.waitSeconds(5.5); // the first press is forgotten
        phone.back();
        assertTrue(phone.isAppRunning());
        assertEquals(2, Collections.frequency(phone.toasts(), EXIT));
        // A third press inside the window exits and adds no toast, so the count stays at 2.
        phone.back();
        assertFalse(phone.isAppRunning());
        assertTrue(activity.isFinishing());
        assertEquals(2, Collections.frequency(phone.toasts(), EXIT));
    }

    @Test
    public void backTwiceInARoundExits() throws Exception {
        Phone phone = TestPhones.onMenu(new Phone());
        // One unplayed news word gives the round a word to show.
        TestPhones.addWords("news", false, "pear");
        phone.tap(792, 183);
        phone.waitSeconds(1.5);
        phone.tap(151, 127);
        assertTrue(phone.waitForScreen("GameScreen", 10));
        // Two presses in a row on GameScreen are enough to close the app, with no wait between
        // them.
        phone.back();
        phone.back();
        assertFalse(phone.isAppRunning());
    }
}
