package app.ui;

import android.content.SharedPreferences;

/**
 * A crash-kit preference file: read through getSharedPreferences, written by passing an editor
 * from edit() to save.
 */
public interface PreferenceStore {
    SharedPreferences getSharedPreferences();

    /**
     * Changes made on the editor take effect only when it is passed to save.
     */
    SharedPreferences.Editor edit();

    /** Writes the editor's changes; true when they were stored. */
    boolean save(SharedPreferences.Editor editor);
}
