package app.ui;

import android.content.res.Resources;

/**
 * The kind of device the app runs on, as sent in the X-MobileCare-DeviceType header: "Tablet"
 * when the smallest screen width is at least 600 dp, else "Phone".
 */
public final class DeviceInfo {

    private static DeviceInfo instance;

    private final String type;

    private DeviceInfo(String type) {
        this.type = type;
    }

    public static DeviceInfo getInstance() {
        // Worked out once on first use and kept, so a later configuration change is not picked up.
        if (instance == null) {
            // The system resources give the configuration without needing a Context.
            int smallestWidthDp = Resources.getSystem().getConfiguration().smallestScreenWidthDp;
            instance = new DeviceInfo(smallestWidthDp >= 600 ? "Tablet" : "Phone");
        }
        return instance;
    }

    @Override
    public String toString() {
        return type;
    }
}
