/*
 * Wraps one private SharedPreferences file. Reads go straight to the file, while writes collect in
 * an editor that startEditing creates and commit writes out synchronously. saveString, saveBoolean
 * and commit use that shared editor field, so startEditing must run first.
 */
package com.solnenor.hala.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file. Writes go between startEditing and commit.
 */
public class PreferenceHelper {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferenceHelper(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void startEditing() {
        // Each call replaces the editor, so puts made since an earlier startEditing are dropped
        // unless commit ran before this.
        editor = preferences.edit();
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void commit() {
        editor.commit();
    }

    /**
     * Removes every key of the file at once.
     */
    public void clear() {
        // Uses its own editor, so it needs no startEditing and leaves any puts pending in the
        // shared editor untouched.
        preferences.edit().clear().commit();
    }
}
