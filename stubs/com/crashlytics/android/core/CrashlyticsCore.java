// Stand-in for com.crashlytics.android.core.CrashlyticsCore (Crashlytics, served by no registry).
// Caller: ReportPreferenceManager, which hands it to PreferenceStoreImpl for the kit's preferences.
package com.crashlytics.android.core;

import android.content.Context;

/**
 * The crash-report kit as far as the app uses it: the owner of the crash-report preferences (their
 * file is named after this class, in this context). It reports nothing and sends nothing.
 */
public class CrashlyticsCore {

    private final Context context;

    public CrashlyticsCore(Context context) {
        this.context = context;
    }

    /** The context the kit's preferences live in. */
    public Context getContext() {
        return context;
    }
}
