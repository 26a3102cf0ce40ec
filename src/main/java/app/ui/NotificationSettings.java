/*
 * Reads notification flags and raw JSON for mobile and wifi from one settings object. The
 * "notification_all" block fills both networks first; the "notification_wifi" and
 * "notification_mobile" blocks are read afterwards and override their own network. A block without
 * "enabled" changes only the stored JSON, and blocks that are absent leave earlier values in
 * place.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettings {
    private boolean mobileEnabled = false;

    private boolean wifiEnabled = false;

    private String wifiJson;

    private String mobileJson;

    public void parseSettings(JSONObject root) {
        if (root == null) {
            return;
        }

        try {
            if (root.has("notification_all")) {
                JSONObject generic = root.getJSONObject("notification_all");

                if (generic.has("enabled")) {
                    // A flag becomes true only for a positive integer; optInt gives 0 for values
                    // it cannot convert, so those read as false.
                    mobileEnabled = generic.optInt("enabled", 0) > 0;
                    wifiEnabled = generic.optInt("enabled", 0) > 0;
                }

                mobileJson = generic.toString();
                wifiJson = generic.toString();
            }

            if (root.has("notification_wifi")) {
                JSONObject wifi = root.getJSONObject("notification_wifi");

                if (wifi.has("enabled")) {
                    wifiEnabled = wifi.optInt("enabled", 0) > 0;
                }

                wifiJson = wifi.toString();
            }

            if (root.has("notification_mobile")) {
                JSONObject mobile = root.getJSONObject("notification_mobile");

                if (mobile.has("enabled")) {
                    mobileEnabled = mobile.optInt("enabled", 0) > 0;
                }

                mobileJson = mobile.toString();
            }
        } catch (JSONException e) {
            SdkMonitor.reportException(e);
        }
    }
}
