// Stand-in for Play Games' Achievements (play-services-games): the calls on Games.Achievements (Games holds what they do).
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Achievements {
    void increment(GoogleApiClient client, String achievementId, int numSteps);

    void unlock(GoogleApiClient client, String achievementId);
}
