/*
 * Parses a JSON string into word units keyed by id. It walks the array under "definedword" and,
 * for each entry, reads an integer id, a "category" array of strings and a "word" string, then
 * builds a WordUnit from them. If two entries share an id, the later one replaces the earlier one
 * in the returned map.
 */
package ff.charades.guess.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import ff.charades.guess.logicunit.WordUnit;

public class MyJsonReader
{
    private static final String TAG = "MyJsonReader";

    public static IntMap<WordUnit> readDataBase(String dataString)
    {
        IntMap<WordUnit> map = new IntMap<WordUnit>();
        JsonValue root = new JsonReader().parse(dataString);
        JsonValue definedwords = root.get("definedword");

        for (int i = 0; i < definedwords.size; i++)
        {
            JsonValue entry = definedwords.get(i);
            int id = entry.getInt("id");
            JsonValue categories = entry.get("category");
            Gdx.app.log(TAG, "category size: " + categories.size);
            String[] categoryNames = new String[categories.size];
            for (int k = 0; k < categories.size; k++)
            {
                categoryNames[k] = categories.getString(k);
            }
            String word = entry.getString("word");

            WordUnit wordUnit = WordUnit.getInstance(word, id, categoryNames);
            map.put(id, wordUnit);
        }

        return map;
    }
}
