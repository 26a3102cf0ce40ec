/*
 * Keeps the always-send-reports opt-in flag in a PreferenceStore and, on first read, copies it
 * over from a default store built from CrashlyticsCore. A migration marker makes that copy run at
 * most once per store, and a value already in this store is never overwritten.
 */
package app.ui;

import android.annotation.SuppressLint;

import com.crashlytics.android.core.CrashlyticsCore;

/**
 * The lint check for unapplied edits is turned off because each editor is handed to
 * PreferenceStore.save.
 */
@SuppressLint("CommitPrefEdits")
public class ReportPreferenceManager {

    private final PreferenceStore preferences;
    private final CrashlyticsCore core;

    public static ReportPreferenceManager create(
            PreferenceStore preferenceStore,
            CrashlyticsCore core) {
        return new ReportPreferenceManager(preferenceStore, core);
    }

    public ReportPreferenceManager(PreferenceStore preferences, CrashlyticsCore core) {
        this.preferences = preferences;
        this.core = core;
    }

    void setAlwaysSendReports(boolean sendReports) {
        preferences.save(preferences.edit().putBoolean("always_send_reports_opt_in", sendReports));
    }

    boolean migrateAndGetOptIn() {
        if (!preferences.getSharedPreferences().contains("preferences_migration_complete")) {
            PreferenceStore defaultPrefs = new PreferenceStoreImpl(core);
            boolean alwaysSendDoesNotExist =
                    !preferences.getSharedPreferences().contains("always_send_reports_opt_in")
                            && defaultPrefs.getSharedPreferences().contains("always_send_reports_opt_in");
            if (alwaysSendDoesNotExist) {
                // Copy the opt-in value over from the default preferences.
                boolean value=defaultPrefs.getSharedPreferences().getBoolean("always_send_reports_opt_in", false);
                preferences.save(preferences.edit().putBoolean("always_send_reports_opt_in", value));
            }

            // The marker is written even when nothing was copied, so later calls go straight to
            // the read below, which defaults to false.
            preferences.save(preferences.edit().putBoolean("preferences_migration_complete", true));
        }

        return preferences.getSharedPreferences().getBoolean("always_send_reports_opt_in", false);
    }
}
