package ff.charades.guess.utils;

import com.badlogic.gdx.utils.Array;

import ff.charades.guess.checker.WordTableComplianceChecker;
import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.logicunit.DuplicateWordGroup;
import ff.charades.guess.logicunit.WordUnit;
import ff.charades.guess.throwable.NoDatabaseConnectionException;

public class DuplicateWordFixer
{
    /**
     * Merges a group into its first word. For example, played flags false, true, false leave one
     * row of the word, played=true. Groups of size 0 or 1 are left untouched.
     */
    public static void fix(DuplicateWordGroup group, DatabaseWrapper db) throws NoDatabaseConnectionException
    {
        if(group.wordUnitSize() > 1)
        {
            WordUnit base = group.getWordUnit(0);
            for(int i = 0; i < group.wordUnitSize(); i++)
            {
                base.setPlayed(base.isPlayed() || group.getWordUnit(i).isPlayed());
            }
            for(int i = 1; i < group.wordUnitSize(); i++)
            {
                db.delWord(group.getWordUnit(i));
            }
            // delWord removes every row of the word in its category, the first one too, so the
            // merged first word is written again.
            db.addManyWordsBatchArryWordUnit(new Array<WordUnit>(new WordUnit[]{base}));
            db.updateWordUnit(base);
        }
    }

    /**
     * If the connection fails midway, groups already handled stay merged.
     */
    public static void fixDuplicateWord(String categoryName, DatabaseWrapper databaseWrapper)
	            throws NoDatabaseConnectionException
    {
        WordTableComplianceChecker checker = new WordTableComplianceChecker();
        Array<DuplicateWordGroup> dups = checker
                .findAllDuplicateWord(categoryName);

        for(int i = 0; i < dups.size; i++)
        {
            fix(dups.get(i), databaseWrapper);
        }
    }
}
