// Stand-in for Play Games' Leaderboards (play-services-games): the calls on Games.Leaderboards (Games holds what they do).
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface Leaderboards {
    Intent getAllLeaderboardsIntent(GoogleApiClient client);

    Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan);

    PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int timeSpan, int collection);

    void submitScore(GoogleApiClient client, String leaderboardId, long score);

    interface LoadPlayerScoreResult {
        Status getStatus();

        /** The player's score, or null while the player has none on that board. */
        LeaderboardScore getScore();
    }
}
