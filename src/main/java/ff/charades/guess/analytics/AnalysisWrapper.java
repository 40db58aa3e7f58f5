package ff.charades.guess.analytics;

/**
 * Hands the game's screen names, events and caught exceptions to the platform's analytics.
 * getInstance(resolver) keeps the wrapper in {@link #instance}, where the screens read it.
 */
public class AnalysisWrapper {
    public static AnalysisWrapper instance;
    private final AnalysisResolver resolver;

    private AnalysisWrapper(AnalysisResolver resolver) {
        this.resolver = resolver;
    }

    public static AnalysisWrapper getInstance(AnalysisResolver resolver) {
        instance = new AnalysisWrapper(resolver);
        return instance;
    }

    public void sendScreenName(String name) {
        resolver.sendScreenName(name);
    }

    public void sendEvent(String category, String action, String label) {
        resolver.sendEvent(category, action, label);
    }

    public void sendException(Throwable throwable, String msg) {
        resolver.reportException(throwable, msg);
    }

    /**
     * Supplied by the platform layer.
     */
    public static interface AnalysisResolver {
        public void sendScreenName(String name);
        public void sendEvent(String category, String action, String label);
        public void reportException(Throwable t, String msg);
        public void reportFatalException(Throwable t, String msg);
    }
}
