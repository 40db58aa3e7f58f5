/*
 * Sends screen views, events and exception reports to Google Analytics through one Tracker owned
 * by a process-wide singleton. The first getInstance(Context) call builds the instance, and its
 * constructor creates and configures the tracker; the no-argument getInstance throws until that
 * has happened. Exception reports go through static helpers that take the tracker as a parameter.
 * Each helper sends nothing and returns false when the tracker or throwable is null. Otherwise it
 * sends an event whose category marks the exception as caught or fatal and whose label says where
 * it came from.
 */
package ff.charades.guess.android.analytics;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ff.charades.guess.analytics.AnalysisWrapper;
import ff.charades.guess.android.R;
import ff.charades.guess.android.utils.BasicInformation;
import ff.charades.guess.throwable.CCExceptionParser;

public class AndroidAnalyticsResolver implements AnalysisWrapper.AnalysisResolver {
    private static final String CATEGORY_CAUGHT_EXCEPTION = "Exception";
    private static final String CATEGORY_FATAL_EXCEPTION = "Fatal Exception";
    public static final String CATEGORY_FAILURE = "Failure";
    public static final String ACTION_FAILURE_CANNOT_OPEN_CAMERA = "Cannot Open Camera";

    /**
     * Assigned only in getDefaultTracker, which the constructor calls, so the instance methods can
     * use it directly without a null check.
     */
    private Tracker mTracker;

    private Context mContext;

    private static AndroidAnalyticsResolver instance;

    private static final String TAG = "AnalyticsResolver";

    private AndroidAnalyticsResolver(Context context) {
        this.mContext = context;
        // 获得Tracker
        getDefaultTracker();
    }

    /**
     * Create or return the instance of AndroidAnalyticsResolver
     */
    public static AndroidAnalyticsResolver getInstance(Context context) {
        // Once the instance exists, the context passed on later calls is ignored.
        if(instance == null) {
            instance = new AndroidAnalyticsResolver(context);
        }
        return instance;
    }

    /**
     * Same with {@link #getInstance(Context)} except that the
     * context is not required.
     */
    public static AndroidAnalyticsResolver getInstance() {
        if(instance == null) {
            // Callers such as CCVideoRecordHelper rely on getInstance(Context) having run first;
            // otherwise they get this exception rather than a null.
            throw new NullPointerException();
        }
        return instance;
    }

    /**
     * 获取已创建的Tracker或者新建一个并返回
     */
    synchronized public Tracker getDefaultTracker() {
        // The tracker is built and configured only once, and every later call returns the same
        // object; exception reporting lets Google Analytics record uncaught exceptions as well as
        // the events sent below.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            mTracker = analytics.newTracker(R.xml.app_tracker);
            //追踪AdvertisingId
            mTracker.enableAdvertisingIdCollection(true);
            //捕捉异常
            mTracker.enableExceptionReporting(true);
        }
        return mTracker;
    }

    @Override
    public void sendScreenName(String name) {
        Gdx.app.log(TAG, "Setting screen name: " +name);
        // Set screen name.
        mTracker.setScreenName(name);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        // Build and send an Event.
        mTracker.send(new HitBuilders.EventBuilder()
                        .setAction(action)
                        .setCategory(category)
                        .setLabel(label)
                        .build()
        );
    }

    @Override
    public void reportException(Throwable t, String msg) {
        // The message becomes the start of the event label, and the device's basic information is
        // appended to it.
        reportExceptionVerboselyWithMsg(mTracker, t, msg);
    }

    @Override
    public void reportFatalException(Throwable t, String msg) {
        reportFatalExceptionVerboselyWithMsg(mTracker, t, msg);
    }


    /**
     * 提交异常信息,比如一些catch到的异常
     */
    public void reportException(Throwable throwable) {
        reportCaughtException(mTracker, throwable);
    }

    /**
     * 提交异常信息
     */
    public static boolean reportCaughtException(Tracker tracker,
                                                Throwable throwable) {
        if (tracker != null && throwable != null) {
            final StringBuilder msg = new StringBuilder();
            msg.append(throwable.getClass().getSimpleName());

            //只取第一个比较值得参考
            StackTraceElement[] traces = throwable.getStackTrace();
            final StringBuilder oneTrace = new StringBuilder();
            // Only the first frame whose class name contains "ff.charades" is kept, giving a label
            // like "Game:ff.charades.guess.Game:start:42". If no frame matches, the label is
            // empty. String.valueOf turns a missing file name into "null".
            for (int i = 0; i < traces.length; i++) {
                StackTraceElement trace = traces[i];
                String className = trace.getClassName();
                if (className.contains("ff.charades")) {
                    oneTrace.append(
                            String.valueOf(trace.getFileName()).replace(".java", ""))
                            .append(":").append(trace.getClassName())
                            .append(":").append(trace.getMethodName())
                            .append(":").append(trace.getLineNumber());
                    break;
                }
            }
            // Build and send an Event.
            // The action is the simple class name only, e.g. "IllegalStateException", with no
            // message text.
            tracker.send(new HitBuilders.EventBuilder(
                    AndroidAnalyticsResolver.CATEGORY_CAUGHT_EXCEPTION, msg.toString())
                    .setLabel(oneTrace.toString()).build());

            return true;
        }

        return false;
    }

    /**
     * 提供aciton和详细的异常信息
     */
    public static boolean reportExceptionVerboselyWithMsg(Tracker tracker,
                                                          Throwable throwable, String action) {
        if (tracker != null && throwable != null) {
            // The event action is the long description that CCExceptionParser builds from the
            // throwable and the current thread's name. The label is the action text followed by
            // BasicInformation.getBasicInfo(), so an empty action leaves only the device
            // information.
            String exDescription = new CCExceptionParser("ff.charades.guess.android").getLengthyDescription(throwable,
                    Thread.currentThread().getName());
            Log.d(TAG, "reportExceptionVerboselyWithMsg: "+exDescription);
            // Build and send an Event.
            tracker
                    .send(new HitBuilders.EventBuilder(
                            AndroidAnalyticsResolver.CATEGORY_CAUGHT_EXCEPTION, exDescription)
                            .setLabel(action + BasicInformation.getBasicInfo())
                            .build());

            return true;
        }

        return false;
    }

    /**
     * 提供aciton和详细的异常信息
     */
    public static boolean reportFatalExceptionVerboselyWithMsg(Tracker tracker,
                                                          Throwable throwable, String action) {
        if (tracker != null && throwable != null) {
            // This matches reportExceptionVerboselyWithMsg except for the category, which lets
            // fatal reports be told apart from caught ones.
            String exDescription = new CCExceptionParser("ff.charades.guess.android").getLengthyDescription(throwable,
                    Thread.currentThread().getName());
            Log.d(TAG, String.format("reportFatalExceptionVerboselyWithMsg: %s",exDescription));
            // Build and send an Event.
            tracker
                    .send(new HitBuilders.EventBuilder(
                            AndroidAnalyticsResolver.CATEGORY_FATAL_EXCEPTION, exDescription)
                            .setLabel(action + BasicInformation.getBasicInfo())
                            .build());

            return true;
        }

        return false;
    }
}
