package ff.charades.guess.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import ff.charades.guess.logicunit.WordUnit;

public class MyJsonReader
{
    private static final String TAG = "MyJsonReader";

    /**
     * Expects {"definedword":[{"id", "category":[...], "word"}]} and keys the map by id. A later
     * entry with the same id replaces an earlier one.
     */
    public static IntMap<WordUnit> readDataBase(String dataString)
    {
        IntMap<WordUnit> map = new IntMap<WordUnit>();
        JsonValue v = new JsonReader().parse(dataString);
        JsonValue definedwords = v.get("definedword");

        for (int i = 0; i < definedwords.size; i++)
        {
            JsonValue w = definedwords.get(i);
            int id = w.getInt("id");
            JsonValue categories = w.get("category");
            Gdx.app.log(TAG, "category size: " + categories.size);
            String[] categorieS = new String[categories.size];
            for (int k = 0; k < categories.size; k++)
            {
                categorieS[k] = categories.getString(k);
            }
            String word = w.getString("word");

            WordUnit wordUnit = WordUnit.getInstance(word, id, categorieS);
            map.put(id, wordUnit);
        }

        return map;
    }
}
