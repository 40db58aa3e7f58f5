// Part of the host stand-in (the phone that Robolectric and Mesa play): the start command's entry point.
package ff.charades.guess.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command (start.sh): runs {@link Session} through JUnit, as Robolectric needs its runner. */
public final class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[host] failed: " + failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
