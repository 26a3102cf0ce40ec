/*
 * Picks one network from a list. A network whose getType() is 1 wins outright; otherwise each
 * network's strength code is mapped to a NetworkType and ranked through a fixed table, and the
 * highest rank wins. Types absent from the table are reported and ranked like UNKNOWN.
 */
package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the order of importance of network types (with older networks at the bottom) and picks the best
 * network from a list.
 */
public class NetworkTypeRanker {

    /**
     * Higher is better and several types share a rank; EHRPD (10) sits above HSPAP (9). The static
     * block fills the table once, and after that it is only read.
     */
    private static final Map<NetworkTypeMapper.NetworkType, Integer> typeRanks = new HashMap<>();

    static {
        typeRanks.put(NetworkTypeMapper.NetworkType.UNKNOWN, -1);
        typeRanks.put(NetworkTypeMapper.NetworkType.GSM, 0);
        typeRanks.put(NetworkTypeMapper.NetworkType.GPRS, 1);
        typeRanks.put(NetworkTypeMapper.NetworkType.IDEN, 2);
        typeRanks.put(NetworkTypeMapper.NetworkType.EDGE, 2);
        typeRanks.put(NetworkTypeMapper.NetworkType.TD_SCDMA, 3);
        typeRanks.put(NetworkTypeMapper.NetworkType.UMTS, 3);
        typeRanks.put(NetworkTypeMapper.NetworkType.CDMA, 3);
        typeRanks.put(NetworkTypeMapper.NetworkType.RTT, 4);
        typeRanks.put(NetworkTypeMapper.NetworkType.EVDO_0, 5);
        typeRanks.put(NetworkTypeMapper.NetworkType.EVDO_A, 6);
        typeRanks.put(NetworkTypeMapper.NetworkType.EVDO_B, 7);
        typeRanks.put(NetworkTypeMapper.NetworkType.HSPA, 8);
        typeRanks.put(NetworkTypeMapper.NetworkType.HSDPA, 8);
        typeRanks.put(NetworkTypeMapper.NetworkType.HSUPA, 8);
        typeRanks.put(NetworkTypeMapper.NetworkType.EHRPD, 10);
        typeRanks.put(NetworkTypeMapper.NetworkType.HSPAP, 9);
        typeRanks.put(NetworkTypeMapper.NetworkType.LTE, 11);
        typeRanks.put(NetworkTypeMapper.NetworkType.IWLAN, 12);
        typeRanks.put(NetworkTypeMapper.NetworkType.LTE_CA, 13);
        typeRanks.put(NetworkTypeMapper.NetworkType.NR, 14);
    }

    public static SpeedTestNetwork pickBest(List<SpeedTestNetwork> networks) {
        // a network of type 1 always wins
        for (SpeedTestNetwork n : networks) {
            if (n.getType() == 1) {
                return n;
            }
        }

        SpeedTestNetwork best = null;
        // Starting at -1 means a network must rank at least 0 to be picked, so an empty list, or a
        // list of only UNKNOWN or unlisted types, returns null.
        int bestRank = -1;
        for (SpeedTestNetwork n : networks) {
            final NetworkTypeMapper.NetworkType t = NetworkTypeMapper.NetworkType.fromCode(n.getStrength());
            final int rank = rankOf(t);
            // Strictly greater keeps the first of equal ranks: for HSPA, HSDPA (both 8) and LTE
            // (11), LTE wins; for HSPA followed by HSDPA, HSPA stays.
            if (rank > bestRank) {
                bestRank = rank;
                best = n;
            }
        }

        return best;
    }

    private static int rankOf(NetworkTypeMapper.NetworkType networkType) {
        if (typeRanks.containsKey(networkType)) {
            return typeRanks.get(networkType);
        } else {
            // The missing entry is reported and the type is ranked -1, the same as UNKNOWN.
            SdkMonitor.reportException(new NullPointerException("NetworkTechnologyCalculator is missing the network type: " + networkType.name()));
            return -1;
        }
    }
}
