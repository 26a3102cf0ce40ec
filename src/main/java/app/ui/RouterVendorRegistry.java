package app.ui;

import android.content.SharedPreferences;

/**
 * Remembers, per Wi-Fi access point (BSSID), which kind of home router answered the speed test's
 * router queries, so later runs probe only the kind that answered and skip routers that answered
 * neither. Kept in the SDK's preferences under "router_vendor." + BSSID.
 */
public final class RouterVendorRegistry {

    /** The router kinds the speed test can query. */
    public enum RouterVendor {
        UNKNOWN,
        FRITZBOX,
        EASYBOX,
        NOT_SUPPORTED
    }

    private static final String PREFIX = "router_vendor.";
    private static RouterVendorRegistry instance;

    private RouterVendorRegistry() {
    }

    /**
     * The method is synchronized, so two threads calling it at once never create two registries.
     */
    public static synchronized RouterVendorRegistry getInstance() {
        if (instance == null) {
            instance = new RouterVendorRegistry();
        }
        return instance;
    }

    /** The vendor stored for the access point, UNKNOWN when none is stored or the BSSID is null. */
    public RouterVendor getVendor(String bssid) {
        if (bssid == null) {
            return RouterVendor.UNKNOWN;
        }
        // The key is the prefix followed by the BSSID exactly as given. Different casing of the
        // same BSSID gives separate entries.
        String name = Prefs.preferences().getString(PREFIX + bssid, null);
        if (name != null) {
            try {
                // valueOf matches the constant name exactly. Renaming a constant makes entries
                // stored under the old name read as UNKNOWN.
                return RouterVendor.valueOf(name);
            } catch (IllegalArgumentException e) {
                // an unknown stored name counts as not stored
            }
        }
        return RouterVendor.UNKNOWN;
    }

    public void setVendor(String bssid, RouterVendor vendor) {
        // A null vendor is ignored rather than clearing the entry. This class offers no way to
        // remove an entry.
        if (bssid == null || vendor == null) {
            return;
        }
        SharedPreferences.Editor editor = Prefs.preferences().edit();
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a getVendor right after sees the new value.
        editor.putString(PREFIX + bssid, vendor.name()).apply();
    }
}
