// Stand-in for Google Analytics' ExceptionReporter (play-services-analytics): an UncaughtExceptionHandler that sends
// the tracker a hit {hitType=exception, description=<class: message (thread name) at first frame>, fatal=true},
// then hands the exception on to the next handler. Log tag "ExceptionReporter".
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ExceptionReporter";

    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler next;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler next, Context context) {
        this.tracker = tracker;
        this.next = next;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.d(TAG, "uncaughtException on " + thread.getName() + ": " + throwable);
        try {
            StackTraceElement[] frames = throwable.getStackTrace();
            Map<String, String> hit = new LinkedHashMap<>();
            hit.put("hitType", "exception");
            hit.put("description", throwable + " (" + thread.getName() + ")"
                    + (frames.length > 0 ? " at " + frames[0] : ""));
            hit.put("fatal", "true");
            tracker.send(hit);
        } catch (RuntimeException e) {
            Log.d(TAG, "could not send the exception hit: " + e);
        }
        if (next != null) {
            next.uncaughtException(thread, throwable);
        }
    }
}
