/*
 * Declares an enum with no constants, so it has no values.
 */
package ff.charades.guess.utils;

public enum PreferenceKey 
{
    ;
}
