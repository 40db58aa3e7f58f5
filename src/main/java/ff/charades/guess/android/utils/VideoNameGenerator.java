/*
 * Declares an empty class with no members.
 */
package ff.charades.guess.android.utils;

public class VideoNameGenerator {
}
