package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.core.CrashlyticsCore;

/**
 * The crash kit's default preference file: private to the app and named after the kit's class.
 */
public class PreferenceStoreImpl implements PreferenceStore {
    private final SharedPreferences sharedPreferences;

    public PreferenceStoreImpl(CrashlyticsCore kit) {
        // The file is named after the kit's class, so each kit class gets its own private file.
        this.sharedPreferences = kit.getContext().getSharedPreferences(kit.getClass().getName(), Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return sharedPreferences.edit();
    }

    @Override
    public boolean save(SharedPreferences.Editor editor) {
        // commit writes synchronously, so save blocks the calling thread until the file is
        // written, then reports the result.
        return editor.commit();
    }
}
