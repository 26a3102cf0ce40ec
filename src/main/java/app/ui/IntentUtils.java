/*
 * Stores a Parcelable in an Intent inside a Bundle kept under the same name, and reads it back
 * from that Bundle.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class IntentUtils {

    public static Intent putParcelableExtra(Intent intent, String name, Parcelable value) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(name, value);
        return intent.putExtra(name, bundle);
    }

    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name) {
        try {
            return intent.getBundleExtra(name).getParcelable(name);
        } catch (Exception e) {
            SdkLog.logInfo("IntentUtils", e.getMessage());
            return null;
        }
    }
}
