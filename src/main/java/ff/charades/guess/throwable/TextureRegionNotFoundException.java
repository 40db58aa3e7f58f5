/*
 * Unchecked exception for a missing texture region; since it extends RuntimeException, code can
 * throw it without a throws clause, and each constructor just forwards to the superclass.
 */
package ff.charades.guess.throwable;

/**
 * Will be used when not found a TextureRegion
 */
public class TextureRegionNotFoundException extends RuntimeException {
    public TextureRegionNotFoundException() {
    }

    public TextureRegionNotFoundException(String message) {
        super(message);
    }

    public TextureRegionNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public TextureRegionNotFoundException(Throwable cause) {
        super(cause);
    }

    /**
     * Unlike in GameBaseException, this full constructor is public.
     */
    public TextureRegionNotFoundException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
