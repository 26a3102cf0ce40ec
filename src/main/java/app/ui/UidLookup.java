/*
 * Maps Android's fixed system uids to their names through one static table, filled once when the
 * class loads. getName looks a uid up and returns its name or null.
 */
package app.ui;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of Android's fixed system uids (the AID_* ids below 10000 that belong to no app).
 */
@SuppressLint("UseSparseArrays")
public class UidLookup {
    /**
     * Only the static block below fills this map, and getKnownUids returns this same map, so a
     * caller's changes to it show up in every later getName.
     */
    private static final Map<Integer, String> KNOWN_UIDS = new HashMap<>();

    static {
        KNOWN_UIDS.put(0, "root");
        KNOWN_UIDS.put(1000, "system");
        KNOWN_UIDS.put(1001, "radio");
        KNOWN_UIDS.put(1002, "bluetooth");
        KNOWN_UIDS.put(1003, "graphics");
        KNOWN_UIDS.put(1004, "input");
        KNOWN_UIDS.put(1005, "audio");
        KNOWN_UIDS.put(1006, "camera");
        KNOWN_UIDS.put(1007, "log");
        KNOWN_UIDS.put(1008, "compass");
        KNOWN_UIDS.put(1009, "mount");
        KNOWN_UIDS.put(1010, "wifi");
        KNOWN_UIDS.put(1011, "adb");
        KNOWN_UIDS.put(1012, "install");
        KNOWN_UIDS.put(1013, "media");
        KNOWN_UIDS.put(1014, "dhcp");
        KNOWN_UIDS.put(1015, "sdcard_rw");
        KNOWN_UIDS.put(1016, "vpn");
        KNOWN_UIDS.put(1017, "keystore");
        KNOWN_UIDS.put(1018, "usb");
        KNOWN_UIDS.put(1019, "drm");
        KNOWN_UIDS.put(1020, "mdnsr");
        KNOWN_UIDS.put(1021, "gps");
        // Not every id in the range is listed: 1022 and 1025 have no entry, so getName(1022) gives
        // null.
        KNOWN_UIDS.put(1023, "media_rw");
        KNOWN_UIDS.put(1024, "mtp");
        KNOWN_UIDS.put(1026, "drmrpc");
        KNOWN_UIDS.put(1027, "nfc");
        KNOWN_UIDS.put(2000, "shell");
        KNOWN_UIDS.put(9999, "nobody");
    }

    public static Map<Integer, String> getKnownUids() {
        return KNOWN_UIDS;
    }

    /** The uid's name, or null when it is not a known system uid. */
    public static String getName(int uid) {
        // The int is autoboxed to an Integer key; for example getName(1010) returns "wifi" and
        // getName(10050) returns null.
        return KNOWN_UIDS.get(uid);
    }
}
