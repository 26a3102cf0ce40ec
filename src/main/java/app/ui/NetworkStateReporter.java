package app.ui;

import android.location.Location;
import android.net.NetworkInfo;

/**
 * Writes the state of the device's network at one phase of a measurement (INIT before it is set
 * up, PRE right before it starts, POST after it ends) as a report section: time, active network
 * and radio technology, operator, roaming, the data connection's signal and, when known, the
 * position.
 */
public final class NetworkStateReporter {

    /** The phase of a measurement a state snapshot belongs to. */
    public enum Phase {
        INIT("netInit"),
        PRE("netPre"),
        POST("netPost");

        private final String key;

        Phase(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private NetworkStateReporter() {
    }

    public static DataBundle createReportWithCell(Phase phase, long time, SignalInfo signal) {
        // This builds the same report with no "loc" entry.
        return createReportWithCell(phase, time, signal, null);
    }

    public static DataBundle createReportWithCell(Phase phase, long time, SignalInfo signal, Location location) {
        DataBundle state = new DataBundle();
        state.putTimestamp("dt", time);

        NetworkInfo active = NetworkUtils.getActiveNetwork();
        // -1 marks no active network; any other value is a ConnectivityManager.TYPE_* code.
        state.putInt("nw", active != null ? active.getType() : -1);
        state.putBoolean("con", active != null && active.isConnected());

        CellContext generation = NetworkUtils.getNetworkGeneration();
        state.putInt("nwt", generation.getRawType());
        state.putString("nwn", generation.getName());

        NetworkRequestBuilder operator = NetworkUtils.getNetworkIdentity();
        state.putString("op", operator.getOperator());
        state.putBoolean("roam", NetworkUtils.isRoaming());

        // Without a signal, both "lvl" and "sig" are left out rather than written with defaults.
        if (signal != null) {
            state.putInt("lvl", signal.getLevel());
            state.putObject("sig", signal.toReport());
        }

        if (location != null) {
            // The fields are joined by "#", for example "52.5#13.4#20.0#network". A reader must
            // split on "#" in this order.
            state.putString("loc", location.getLatitude() + "#" + location.getLongitude() + "#"
                    + location.getAccuracy() + "#" + location.getProvider());
        }

        DataBundle report = new DataBundle();
        // The snapshot is nested under its phase key (netInit, netPre, netPost), so each phase's
        // section stays apart from the others in a report.
        report.putObject(phase.getKey(), state);
        return report;
    }
}
