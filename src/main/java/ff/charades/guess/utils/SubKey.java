/*
 * Wraps one preference entry: its key, a default, and the last value set or loaded. Reads and
 * writes pick the matching typed Preferences method from the runtime class of the default. Only
 * Boolean, String, Float, Integer and Long are handled, and any other type is logged as an error
 * with nothing read or written. The value field is shared by setValue, putValue and getValue, so a
 * put writes whatever was last set or loaded.
 */
package ff.charades.guess.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class SubKey<T> {
    private static final String TAG = "SubKey";
    public T value = null;
    public String key;
    /**
     * Holds the default itself, used only for its runtime class. A null default makes getValue
     * throw NullPointerException at its first line.
     */
    public T clazz;
    public T defaultValue;

    public SubKey(String key, T defaultValue) {
        this.key = key;
        this.clazz = defaultValue;
        this.defaultValue = defaultValue;
    }

    public SubKey<T> setValue(T value) {
        this.value = value;
        return this;
    }

    /**
     * Writes into the given Preferences without flushing. A null value is logged and nothing is
     * stored.
     */
    public SubKey<T> putValue(Preferences pref) {
        if (value == null) {
            Gdx.app.error(TAG, "In putValue method: value is null");
        } else {
            // Boolean is tested on the class of the value, while the other types are tested on the
            // class of the default.
            if (value.getClass().equals(Boolean.class)) {
                pref.putBoolean(key, (Boolean) value);
            } else if (clazz.getClass().equals(String.class)) {
                pref.putString(key, (String) value);
            } else if (clazz.getClass().equals(Float.class)) {
                pref.putFloat(key, (Float) value);
            } else if (clazz.getClass().equals(Integer.class)) {
                pref.putInteger(key, (Integer) value);
            } else if (clazz.getClass().equals(Long.class)) {
                pref.putLong(key, (Long) value);
            } else {
                Gdx.app.error(TAG, "no class found for keysClass in putValue: " + clazz.getClass());
            }
            Gdx.app.log(TAG, "save key: " + key + " value: " + value);
        }
        return this;
    }


    @SuppressWarnings("unchecked")
    public T getValue(Preferences pref) {
        Gdx.app.log(TAG, "getValue: class" + defaultValue.getClass().toString() + " key: " + key);
        if (clazz.getClass().equals(Boolean.class)) {
            // A missing key yields the default, and the result is also cached in value.
            value = (T) Boolean.class.cast(pref.getBoolean(key, Boolean.class.cast(defaultValue)));
        } else if (clazz.getClass().equals(String.class)) {
            value = (T) String.class.cast(pref.getString(key, String.class.cast(defaultValue)));
        } else if (clazz.getClass().equals(Float.class)) {
            value = (T) Float.class.cast(pref.getFloat(key, Float.class.cast(defaultValue)));
        } else if (clazz.getClass().equals(Integer.class)) {
            value = (T) Integer.class.cast(pref.getInteger(key, Integer.class.cast(defaultValue)));
        } else if (clazz.getClass().equals(Long.class)) {
            value = (T) Long.class.cast(pref.getLong(key, Long.class.cast(defaultValue)));
        } else {
            Gdx.app.error(TAG, "no class found for keysClass: " + clazz.getClass());
        }
        Gdx.app.log(TAG, "loadedValue: " + value + " this.class: " + clazz.toString());
        return value;
    }
}
