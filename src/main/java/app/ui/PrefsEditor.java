/*
 * Stages preference writes on one SharedPreferences.Editor, opened from Prefs.preferences() when
 * the object is built. Each put or remove returns the same instance so calls chain, and nothing
 * reaches storage until apply or commit runs.
 */
package app.ui;

import android.content.SharedPreferences;

/**
 * A batch of changes to the SDK's preferences ({@link Prefs}), written with apply or commit.
 */
public class PrefsEditor {

    private final SharedPreferences.Editor editor = Prefs.preferences().edit();

    public PrefsEditor putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    /**
     * Forwards to putInt, so the two store the same int entry.
     */
    public PrefsEditor put(String key, int value) {
        return putInt(key, value);
    }

    public PrefsEditor putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public PrefsEditor putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public PrefsEditor remove(String key) {
        editor.remove(key);
        return this;
    }

    public void apply() {
        editor.apply();
    }

    /**
     * commit writes synchronously and returns whether the write succeeded; apply returns at once
     * and writes in the background.
     */
    public boolean commit() {
        return editor.commit();
    }
}
