// Stand-in for Play services' ConnectionResult (play-services-base): why a GoogleApiClient failed to connect, and the
// resolution that may fix it. The stand-in client never fails, so none is made: only the members that the launcher's
// onConnectionFailed reaches (through BaseGameUtils) are here, and there is no resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
