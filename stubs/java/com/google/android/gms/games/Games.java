// Stand-in for Play Games' Games entry point (play-services-games). Nothing reaches a service: Games keeps, in static
// state for as long as the process runs, the one local player's steps and unlocked state of each achievement and score
// on each leaderboard (the higher of the stored and the submitted score; every span and collection share it).
// Each call logs under tag "Games", with the state after it:
//   "increment <id> by <n>: steps <total>"   "unlock <id>: unlocked, steps <total>" (or "already unlocked")
//   "submitScore <id> <score>: score <stored>"   "loadCurrentPlayerLeaderboardScore <id> span <s> collection <c>: score <stored or none>"
//   "getAllLeaderboardsIntent: <intent>"   "getLeaderboardIntent: <intent> <id> span <s>"
// A call while the client is not connected changes nothing ("... dropped: not connected"); a load then answers a status
// other than STATUS_OK. Loads answer on the main looper. The intents only name what they would show.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    private static final String TAG = "Games";
    private static final int STATUS_NOT_CONNECTED = 4;

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private static final Map<String, Integer> steps = new HashMap<>();
    private static final Set<String> unlocked = new HashSet<>();
    private static final Map<String, Long> scores = new HashMap<>();

    private Games() {
    }

    private static boolean connected(GoogleApiClient client, String call) {
        if (client != null && client.isConnected()) {
            return true;
        }
        Log.d(TAG, call + " dropped: not connected");
        return false;
    }

    public static final Achievements Achievements = new Achievements() {
        @Override
        public void increment(GoogleApiClient client, String achievementId, int numSteps) {
            synchronized (Games.class) {
                String call = "increment " + achievementId + " by " + numSteps;
                if (connected(client, call)) {
                    Integer had = steps.get(achievementId);
                    steps.put(achievementId, (had == null ? 0 : had) + numSteps);
                    Log.d(TAG, call + ": steps " + steps.get(achievementId));
                }
            }
        }

        @Override
        public void unlock(GoogleApiClient client, String achievementId) {
            synchronized (Games.class) {
                String call = "unlock " + achievementId;
                if (connected(client, call)) {
                    boolean first = unlocked.add(achievementId);
                    Integer had = steps.get(achievementId);
                    Log.d(TAG, call + (first ? ": unlocked" : ": already unlocked") + ", steps " + (had == null ? 0 : had));
                }
            }
        }
    };

    public static final Leaderboards Leaderboards = new Leaderboards() {
        @Override
        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
            Log.d(TAG, "getAllLeaderboardsIntent: " + intent);
            return intent;
        }

        @Override
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan) {
            Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId)
                    .putExtra("com.google.android.gms.games.LEADERBOARD_TIME_SPAN", timeSpan);
            Log.d(TAG, "getLeaderboardIntent: " + intent + " " + leaderboardId + " span " + timeSpan);
            return intent;
        }

        @Override
        public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
                String leaderboardId, int timeSpan, int collection) {
            final Status status;
            final Long score;
            synchronized (Games.class) {
                String call = "loadCurrentPlayerLeaderboardScore " + leaderboardId + " span " + timeSpan
                        + " collection " + collection;
                boolean ok = connected(client, call);
                status = new Status(ok ? GamesStatusCodes.STATUS_OK : STATUS_NOT_CONNECTED);
                score = ok ? scores.get(leaderboardId) : null;
                if (ok) {
                    Log.d(TAG, call + ": score " + (score == null ? "none" : score));
                }
            }
            final LoadPlayerScoreResult result = new LoadPlayerScoreResult() {
                @Override
                public Status getStatus() {
                    return status;
                }

                @Override
                public LeaderboardScore getScore() {
                    return score == null ? null : new LeaderboardScore() {
                        @Override
                        public long getRawScore() {
                            return score;
                        }
                    };
                }
            };
            return new PendingResult<LoadPlayerScoreResult>() {
                @Override
                public void setResultCallback(final ResultCallback<? super LoadPlayerScoreResult> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            };
        }

        @Override
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            synchronized (Games.class) {
                String call = "submitScore " + leaderboardId + " " + score;
                if (connected(client, call)) {
                    Long had = scores.get(leaderboardId);
                    scores.put(leaderboardId, had == null ? score : Math.max(had, score));
                    Log.d(TAG, call + ": score " + scores.get(leaderboardId));
                }
            }
        }
    };
}
