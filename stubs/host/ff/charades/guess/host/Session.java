// Part of the host stand-in (the phone that Robolectric and Mesa play): the start command's session on the phone.
package ff.charades.guess.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Starts the app on a {@link Phone} and runs the commands read from standard input, one a line, while the frames go
 * on, until quit or the end of the input. Run by {@link Start} (not a test of the suite: its name has no Test).
 */
@RunWith(HostRunner.class)
public class Session {
    private static final String END = "\u0000end of input";

    @Test
    public void run() throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            lines.add(END);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        Phone phone = new Phone().catchingCrashes().start();
        while (true) {
            String line = lines.poll();
            if (line == null) {
                phone.frame();
            } else if (line.equals(END)) {
                phone.quit();
                return;
            } else if (!phone.command(line)) {
                return;
            }
        }
    }
}
