// Stand-in for Play services' PendingResult (play-services-base): a result still to come; the callback hears it on the
// main looper.
package com.google.android.gms.common.api;

public interface PendingResult<R> {
    void setResultCallback(ResultCallback<? super R> callback);
}
