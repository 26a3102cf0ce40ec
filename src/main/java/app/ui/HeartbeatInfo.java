/*
 * Holds the heartbeat monitor's state and its last timestamps, and writes them as one hb{...} text
 * block.
 */
package app.ui;

import android.util.Base64;

import com.tm.heartbeat.HeartBeatMonitor.ActivationMode;

public class HeartbeatInfo {

    public long activeTimestamp = 0L;

    public long deactivatedTimestamp = 0L;

    public long lastTransTimestamp = 0L;

    String lastTransResponse = "";

    public ActivationMode state = ActivationMode.INACTIVE;

    String toHeartbeatString() {
        StringBuilder gpsTable = new StringBuilder();
        gpsTable.append("hb{");
        gpsTable.append("v{1}");
        // The enum ordinal is written rather than its name, so reordering the ActivationMode
        // constants changes the output.
        gpsTable.append("state{").append(state.ordinal()).append("}");
        gpsTable.append("aTs{").append(activeTimestamp).append("}");
        gpsTable.append("deATs{").append(deactivatedTimestamp).append("}");
        gpsTable.append("lTransTs{").append(lastTransTimestamp).append("}");
        // NO_WRAP keeps the encoded response on a single line inside the braces. getBytes uses the
        // platform default charset.
        gpsTable.append("lTransResp{").append(Base64.encodeToString(lastTransResponse.getBytes(), Base64.NO_WRAP)).append("}");
        gpsTable.append("}");
        return gpsTable.toString();
    }
}
