package ff.charades.guess.utils;

import java.util.List;

/**
 * Reads the word files. They are hidden resources of which none ship here, so nothing is decoded:
 * the file's lines are handed back as they are stored.
 */
public class Agent {
    public static List<String> dSequence(String fileName) {
        return ReadStringFile.readLineByLine(fileName);
    }
}
