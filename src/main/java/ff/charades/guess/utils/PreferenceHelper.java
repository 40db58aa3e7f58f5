/*
 * Wraps the game's Preferences store in one lazily built shared instance and keeps a score
 * leaderboard stored in it as JSON. Construction reads the first-start flag, loads every key
 * listed in PreferenceKeys and decodes the leaderboard. The put methods write to the store and
 * mark it dirty. flush() writes to disk only when something is dirty, then reloads all keys so
 * their values match the store. flushLeaderboard() sorts the leaderboard and serializes it into
 * its key.
 */
package ff.charades.guess.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import ff.charades.guess.logicunit.ScoreUnit;

import java.util.Comparator;

public class PreferenceHelper
{
    private static final String TAG = "PreferenceHelper";
    public static final String firstStartKey = "firststartkey";
    public boolean isFirstStart = false;
    public Json json = new Json();
    public Array<ScoreUnit> leaderBoardArray;
    public Preferences pref = Gdx.app.getPreferences("CharadeGame");
    /**
     * Set by every put method and cleared by flush(); while it is false, flush() skips the disk
     * write and the reload.
     */
    public boolean isDirty;
    private static PreferenceHelper instance;


    private PreferenceHelper()
    {
        // Defaults to true when the key has never been written.
        isFirstStart = pref.getBoolean(firstStartKey, true);
        loadAllPreference();
        initLeaderboard();
    }

    public static PreferenceHelper getInstance()
    {
        if(instance == null)
        {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    public PreferenceHelper initLeaderboard()
    {
        String scoreArrayJsonString = PreferenceKeys.scoreArrayJson.getValue(pref);
        // A null string means no leaderboard has been stored yet, so an empty one is started.
        if(scoreArrayJsonString == null)
        {
            Gdx.app.error(TAG, "In initLeaderboard: scoreArrayJsonString is null");
            leaderBoardArray = new Array<ScoreUnit>();

        }
        else
        {
            json = new Json();
            // Decoded as a raw Array; a null result also falls back to an empty array.
            leaderBoardArray = json.fromJson(Array.class, scoreArrayJsonString);
            if(leaderBoardArray == null)
            {
                leaderBoardArray = new Array<ScoreUnit>();
            }
        }
        return this;
    }

    public PreferenceHelper flushLeaderboard()
    {

        // Sorts by score in ascending order: scores 30, 10, 20 become 10, 20, 30, so the highest
        // score ends up last.
        leaderBoardArray.sort(new Comparator<ScoreUnit>()
        {

            @Override
            public int compare(ScoreUnit o1, ScoreUnit o2)
            {
                return o1.score < o2.score ? -1 : o1.score == o2.score ? 0 : 1;
            }
        });
        String scoreArrayJsonString = json.toJson(leaderBoardArray);
        PreferenceKeys.scoreArrayJson.value = scoreArrayJsonString;
        PreferenceKeys.scoreArrayJson.putValue(pref);
        return this;
    }
    
    public boolean getBoolean(String key, boolean defaultValue)
    {
        return pref.getBoolean(key, defaultValue);
    }

    public PreferenceHelper putString(String key, String value)
    {
        pref.putString(key, value);
        isDirty = true;
        return this;
    }

    public PreferenceHelper putBoolean(String key, boolean value)
    {
        pref.putBoolean(key, value);
        isDirty = true;
        return this;
    }

    public PreferenceHelper putFloat(String key, float value)
    {
        pref.putFloat(key, value);
        isDirty = true;
        return this;
    }

    public PreferenceHelper putInteger(String key, int value)
    {
        pref.putInteger(key, value);
        isDirty = true;
        return this;
    }

    public PreferenceHelper flush()
    {
        if (isDirty)
        {
            pref.flush();
            loadAllPreference();
        }
        isDirty = false;
        return this;
    }

    /**
     * Calls getValue on each key in PreferenceKeys.list against the store; the returned values are
     * not used here.
     */
    public PreferenceHelper loadAllPreference()
    {
        Gdx.app.log(TAG, "loadAllPreference");
        for (int i = 0; i < PreferenceKeys.list.size(); i++)
        {
            SubKey subKey = PreferenceKeys.list.get(i);
            subKey.getValue(pref);
        }
        return this;
    }

    /**
     * Loads every preference key, writes each one back, reloads them and flushes.
     */
    public PreferenceHelper initAllPreference()
    {
        Gdx.app.log(TAG, "initAllPreference");

        loadAllPreference();

        for (int i = 0; i < PreferenceKeys.list.size(); i++)
        {
            SubKey subKey = PreferenceKeys.list.get(i);

            subKey.putValue(pref);
        }
        loadAllPreference();

        // Flushes the store directly, without checking or clearing isDirty.
        pref.flush();
        return this;
    }

    public interface KeyInterface<J>
    {
        public J getValue();

    }
}
