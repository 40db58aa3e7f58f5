/*
 * Drives the app on a host-run phone and checks what reaches the log under the "Tracker" tag. It
 * looks for screen views, button-click events, a caught database failure sent as an Exception
 * event, and an uncaught thread exception sent first as an exception hit and then as a "Fatal
 * Exception" event before it reaches the handler that was set earlier. Every tracker check is a
 * substring match on the tag's messages joined with newlines. The second test ends by checking
 * CCExceptionParser's description text directly.
 */
package ff.charades.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.host.HostRunner;
import ff.charades.guess.host.Phone;
import ff.charades.guess.throwable.CCExceptionParser;

@RunWith(HostRunner.class)
public class AnalyticsTest {

    @Test
    public void screensEventsAndACaughtExceptionReachTheTracker() throws Exception {
        Phone phone = TestPhones.onMenu(new Phone());
        phone.tap(792, 183); // start
        // Twenty frames let the start tap take effect while the database still works, before it is
        // taken away.
        phone.frames(20);
        // The database can't be opened any more: its connection closed, its folder a plain file.
        DatabaseWrapper.getInstance().resolver.getConnection().close();
        // With every file in the database folder deleted and the folder replaced by an empty plain
        // file, nothing can be created at that path; assertTrue stops the test here if either step
        // fails.
        File folder = phone.activity().getDatabasePath("charades.db").getParentFile();
        for (File f : folder.listFiles()) f.delete();
        assertTrue(folder.delete() && folder.createNewFile());
        phone.tap(151, 127); // news
        phone.waitSeconds(2);
        List<String> screens = phone.screens();
        // Only the last two screens are compared: after the failed news tap the app ends on
        // LoadingScreen and then the menu, not on a game screen.
        assertEquals(List.of("LoadingScreen", "MainMenuScreen2"), screens.subList(screens.size() - 2, screens.size()));
        assertTrue(phone.toasts().contains("Sorry, an error occurred. Please retry."));

        String hits = String.join("\n", log("Tracker"));
        assertTrue(hits.contains("send screen=LogoScreen {hitType=screenview}"));
        assertTrue(hits.contains("send screen=MainMenuScreen2 {hitType=screenview}"));
        assertTrue(hits.contains("{hitType=event, category=ButtonClick, action=start, label=}"));
        assertTrue(hits.contains("{hitType=event, category=ButtonClick, action=Go to game Screen, label=世界新聞}"));
        // The joined hits are the failure message, so a failed check prints every tracked line;
        // only the class name and colon are matched, so the exception's message is free.
        assertTrue(hits, hits.contains("category=Exception, action=ff.charades.guess.throwable.NoDatabaseConnectionException: "));
    }

    @Test
    public void uncaughtExceptionsGoThroughTheReporterThenTheNextHandler() throws Exception {
        // The old default handler is kept so it can be put back; the recording lambda below plays
        // the platform's handler and is installed before start, so the app finds it as the next
        // handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> platform = new ArrayList<>(); // the platform's handler, which ends the process
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> platform.add(e));
        new Phone().start();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("x");
        }, "worker");
        worker.start();
        // join returns only after the worker's uncaught exception has gone through every handler,
        // so the log checks below see all of it.
        worker.join();
        // Restored before any assertion, so a failing check cannot leave the recorder installed
        // for later tests.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(1, platform.size());
        String hits = String.join("\n", log("Tracker"));
        assertTrue(hits, hits.contains("{hitType=exception, description=java.lang.IllegalStateException: x (worker) at "));
        assertTrue(hits, hits.contains("category=Fatal Exception, action=java.lang.IllegalStateException: x (thread worker) at "));
        // The exception hit has to come before the Fatal Exception event: the reporter runs first,
        // then the next handler.
        assertTrue(hits.indexOf("hitType=exception") < hits.indexOf("category=Fatal Exception"));

        // The description's rule: the first frame inside the package, else the first frame; the cause.
        CCExceptionParser parser = new CCExceptionParser("ff.charades.guess.android");
        Exception e = new Exception("boom", new IOException("disk"));
        StackTraceElement outside = new StackTraceElement("java.util.Timer", "run", "Timer.java", 1);
        StackTraceElement inside = new StackTraceElement("ff.charades.guess.android.AndroidLauncher", "exit", "AndroidLauncher.java", 2);
        e.setStackTrace(new StackTraceElement[] {outside, inside});
        // Worked example: the frames are [Timer.run, AndroidLauncher.exit], and the first one
        // whose class starts with the parser's package is the second, so that one follows "at";
        // the cause is added as " caused by " plus its toString.
        assertEquals("java.lang.Exception: boom (thread t) at " + inside + " caused by java.io.IOException: disk",
                parser.getLengthyDescription(e, "t"));
        e = new Exception("boom");
        e.setStackTrace(new StackTraceElement[] {outside});
        // With no frame in the package and no cause, the first frame is used and nothing is added
        // after it.
        assertEquals("java.lang.Exception: boom (thread t) at " + outside, parser.getLengthyDescription(e, "t"));
    }

    /**
     * Collects just the message text of every ShadowLog entry with the given tag, in logging
     * order.
     */
    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
        return lines;
    }
}
