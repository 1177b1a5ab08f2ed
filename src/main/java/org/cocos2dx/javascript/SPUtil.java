/*
 * Stores and reads values in one private SharedPreferences file. On a read the type of the
 * default, and on a write the type of the value, chooses between the boolean and string accessors.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's SharedPreferences; a boolean default or value is stored as a
 * boolean, any other as a string.
 */
public class SPUtil {
    private static final String FILE_NAME = "game_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        // Only a Boolean default selects getBoolean. A default of 5 comes back as the string "5",
        // and a null default returns null when the key is absent.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, with
        // no result to check.
        editor.apply();
    }
}
