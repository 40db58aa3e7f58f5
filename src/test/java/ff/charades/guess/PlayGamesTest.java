/*
 * Plays two short rounds of the news card and reads the "Games" log lines to check submitted
 * scores, achievement steps and unlocks. It then checks the leaderboard button, which starts one
 * SHOW_LEADERBOARDS activity while connected. After the client is disconnected, the same button
 * starts no new activity, shows the reconnecting toast and connects the client again. playRound
 * drives a round by tilting; only and log filter the logged lines.
 */
package ff.charades.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.common.api.GoogleApiClient;

import ff.charades.guess.android.R;
import ff.charades.guess.host.HostRunner;
import ff.charades.guess.host.Phone;
import ff.charades.guess.utils.PreferenceHelper;
import ff.charades.guess.utils.PreferenceKeys;

@RunWith(HostRunner.class)
public class PlayGamesTest {

    @Test
    public void roundsAddToLeaderboardsAndAchievements() throws Exception {
        Phone phone = TestPhones.onMenu(new Phone());
        // 0.1 minutes makes a six-second round; flush writes it so the round reads the new length.
        PreferenceHelper.getInstance().putFloat(PreferenceKeys.minutesPerRound.key, 0.1f).flush();
        TestPhones.addWords("news", false, "alpha");
        TestPhones.addWords("food", true, "bread"); // food half played: no unlock
        TestPhones.addWords("food", false, "rice");
        TestPhones.addWords("tv_show", true, "drama"); // all played, but no achievement
        TestPhones.addWords("football", true, "goal");
        phone.tap(792, 183);
        phone.frames(20);
        phone.tap(151, 127);
        // The scores below are running totals: after round one, successes 1, failures 1 and rounds
        // 1; after round two, successes 2, failures still 1, rounds 2.
        playRound(phone, true); // alpha right, then alpha again passed; no score on any board yet
        phone.tap(255, 418); // the score screen's back: the same category again
        playRound(phone, false);

        List<String> games = log("Games");
        assertEquals(List.of(
                "submitScore leaderboard_total_words_successfully_guessed 1: score 1",
                "submitScore leaderboard_total_word_failingly_guessed 1: score 1",
                "submitScore leaderboard_no__of_round_played 1: score 1",
                "submitScore leaderboard_total_words_successfully_guessed 2: score 2",
                "submitScore leaderboard_total_word_failingly_guessed 1: score 1",
                "submitScore leaderboard_no__of_round_played 2: score 2"), only(games, "submitScore"));
        // Each increment line ends with its delta and the new step count: fifteen lines go up by 2
        // to 2 steps and fifteen by 1 to 3, so the first round counts two words and the second
        // one.
        assertEquals(15, only(games, "increment").stream().filter(l -> l.endsWith(" by 2: steps 2")).count());
        assertEquals(15, only(games, "increment").stream().filter(l -> l.endsWith(" by 1: steps 3")).count());
        // news is all played after each round; food is not; tv_show and football have no achievement
        assertEquals(List.of("unlock achievement_news_finisher: unlocked, steps 0",
                "unlock achievement_news_finisher: already unlocked, steps 0"), only(games, "unlock"));
    }

    @Test
    public void leaderboardButtonOpensAllOrReconnects() {
        Phone phone = TestPhones.onMenu(new Phone());
        phone.tap(794, 387);
        assertEquals(1, phone.startedActivities().size());
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", phone.startedActivities().get(0).getAction());

        // The activity's private client is read by reflection so the test can sign it out.
        GoogleApiClient client = ReflectionHelpers.getField(phone.activity(), "mGoogleApiClient");
        client.disconnect(); // signed out
        phone.tap(794, 387);
        // Still one started activity: the signed-out tap opens nothing.
        assertEquals(1, phone.startedActivities().size());
        assertTrue(phone.toasts().contains(phone.activity().getString(R.string.reconnecting_plz_try_again_later)));
        assertTrue(client.isConnected());
    }

    private static void playRound(Phone phone, boolean pass) {
        assertTrue(phone.waitForScreen("GameScreen", 20));
        // Waits past the 3-2-1 countdown before any tilt counts.
        phone.waitSeconds(3.5);
        // A tilt to 160 then back to 80 counts the shown word as guessed.
        phone.tilt(160, 0);
        phone.tilt(80, 0);
        if (pass) {
            // The second value at 60, then back to 0, counts the word as passed.
            phone.tilt(80, 60);
            phone.tilt(80, 0);
        }
        // Up to 30 s, because the score screen comes only once the round's time is up.
        assertTrue(phone.waitForScreen("YourScoreScreen2", 30));
        phone.frames(10);
    }

    /**
     * Keeps the lines that start with the prefix, in their logged order.
     */
    private static List<String> only(List<String> lines, String start) {
        List<String> kept = new ArrayList<>();
        for (String l : lines) if (l.startsWith(start)) kept.add(l);
        return kept;
    }

    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
        return lines;
    }
}
