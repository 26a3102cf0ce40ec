/*
 * Builds the network record from live device state through the static factory of, with setters for
 * callers that fill or adjust one themselves. The factory reads the mobile generation and operator
 * name on a mobile network, or the active network's extra info on Wi-Fi.
 */
package app.ui;

import android.net.NetworkInfo;

/**
 * The network a speed test case ran on: its type (1 Wi-Fi, 0 mobile), the radio technology code
 * of a mobile network (TelephonyManager.NETWORK_TYPE_*) and the name of its provider. A speed test
 * result keeps the best one of a run (NetworkTypeRanker.pickBest).
 */
public class SpeedTestNetwork {

    /**
     * Set to 1 or 0 by of; setType accepts any value.
     */
    private int type;
    /**
     * Stays 0 on Wi-Fi, because of sets it only on the mobile path.
     */
    private int strength;
    private String ssid = "";

    /** The network the device is on now: Wi-Fi or the mobile network with its technology. */
    public static SpeedTestNetwork of(boolean wifi) {
        SpeedTestNetwork info = new SpeedTestNetwork();
        info.type = wifi ? 1 : 0;
        if (!wifi) {
            CellContext generation = NetworkUtils.getNetworkGeneration();
            info.strength = generation.getRawType();
            info.ssid = NetworkUtils.getNetworkIdentity().getOperatorName();
        } else {
            NetworkInfo active = NetworkUtils.getActiveNetwork();
            info.ssid = active != null ? active.getExtraInfo() : "";
        }
        // A null from either lookup becomes the empty string, so getSsid returns null only if
        // setSsid is given null.
        if (info.ssid == null) {
            info.ssid = "";
        }
        return info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
