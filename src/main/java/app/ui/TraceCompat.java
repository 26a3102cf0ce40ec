/*
 * Forwards trace section calls to android.os.Trace on API 18 and above and does nothing on older
 * devices, which lack that class.
 */
package app.ui;

import android.os.Build;
import android.os.Trace;

public final class TraceCompat {

    public static void beginSection(String sectionName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        } else {
            Trace.beginSection(sectionName);
        }
    }

    public static void endSection() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        } else {
            Trace.endSection();
        }

    }
}
