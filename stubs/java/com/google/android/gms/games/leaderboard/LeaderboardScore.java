// Stand-in for Play Games' LeaderboardScore (play-services-games): the player's score on a board.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
    long getRawScore();
}
