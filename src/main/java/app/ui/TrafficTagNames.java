/*
 * Maps traffic tags to display names, checking the fixed entries in tagNames first and then names
 * from UidLookup.
 */
package app.ui;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class TrafficTagNames {
    public static Map<Integer, String> tagNames = new HashMap<Integer, String>();
    static {
        tagNames.put(-5, "Tethering Traffic");
        tagNames.put(-4, "uninstalled");
        tagNames.put(  1, "Total Traffic");
        tagNames.put(  2, "Debug Mobile Traffic");
        tagNames.put(  3, "Debug AppSum Traffic");
        tagNames.put(  4, "Debug Diff Traffic");
        tagNames.put(  5, "Tethering WiFi");
        tagNames.put(  6, "System Traffic");
        tagNames.put(  7, "Tethering USB");
        tagNames.put( 10, "Tethering Bluetooth");
        tagNames.put( 11, "Tethering");
        tagNames.put(1013, "system.android.media");
        tagNames.put(1019, "system.android.drm");

    }
    /**
     * Tags above 10000 are rejected before any lookup, so 10001 is unknown even if UidLookup has
     * it, while negative tags such as -5 pass the limit.
     */
    public static boolean isKnownTag(int tag)
    {
        if(tag > 10000)
            return false;

        if(tagNames.containsKey(tag))
            return true;

        if(UidLookup.getKnownUids().get(tag) != null)
            return true;

        return false;
    }
    /**
     * Unlike isKnownTag, this applies no 10000 limit; a tag found in neither place yields
     * 'Unknown'.
     */
    public static String getTagName(int tag)
    {
        if (tagNames.containsKey(tag)) {
            return tagNames.get(tag);
        }
        String tagName = UidLookup.getName(tag);
        if (tagName != null)
        {
            return tagName;
        }
        return "Unknown";
    }
}
