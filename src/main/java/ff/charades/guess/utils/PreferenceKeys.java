/*
 * Declares each stored setting and counter as a typed SubKey holding its preference key and
 * default value, and gathers them in one list so code can walk every setting together. SubKey
 * picks the Preferences getter or setter from the default's runtime class, so each default here is
 * written with the literal type of its generic parameter, as in 100f and 0L.
 */
package ff.charades.guess.utils;

import java.util.ArrayList;
import java.util.List;

public class PreferenceKeys {
    public static SubKey<Boolean> firstStartKey = new SubKey<>("firststartkey", true);
    public static SubKey<Boolean> finishedFirstStartSequence = new SubKey<>("finishedFirstStartSequence", false);
    public static SubKey<Boolean> musicOn = new SubKey<>("musicOn", true);
    public static SubKey<Boolean> soundOn = new SubKey<>("soundOn", true);
    public static SubKey<Float> musicVolume = new SubKey<>("musicVolume", 100f);
    public static SubKey<Float> soundVolume = new SubKey<>("soundVolume", 100f);
    public static SubKey<Float> minutesPerRound = new SubKey<>("minuteperround", 1f);
    public static SubKey<String> scoreArrayJson = new SubKey<>("scorearrayjson", "");
    public static SubKey<Boolean> shouldUseCorrectPassingButton = new SubKey<>("shouldUseCorrectPassingButton", false);
    public static SubKey<Integer> dbVersion = new SubKey<>("dbVersion", 1);
    public static SubKey<Long> successCount = new SubKey<>("successCount", 0L);
    public static SubKey<Long> failCount = new SubKey<>("failCount", 0L);
    public static SubKey<Long> playedRoundCount = new SubKey<>("playedRoundCount", 0L);
    public static SubKey<Boolean> shouldRecordVideo = new SubKey<>("shouldRecordVideo", false);
    public static SubKey<Boolean> checkAndCorrectedAllExistingDuplication = new SubKey<>("checkAndCorrectedAllExistingDuplication", false);


    /**
     * Raw-typed so that keys of different value types share one list. The static block adds all
     * fifteen declared keys in declaration order, and a new key must also be added there to be
     * included in the list.
     */
    public static List<SubKey> list = new ArrayList<>();

    static {
        list.add(firstStartKey);
        list.add(finishedFirstStartSequence);
        list.add(musicOn);
        list.add(soundOn);
        list.add(musicVolume);
        list.add(soundVolume);
        list.add(minutesPerRound);
        list.add(scoreArrayJson);
        list.add(shouldUseCorrectPassingButton);
        list.add(dbVersion);
        list.add(successCount);
        list.add(failCount);
        list.add(playedRoundCount);
        list.add(shouldRecordVideo);
        list.add(checkAndCorrectedAllExistingDuplication);
    }
}
