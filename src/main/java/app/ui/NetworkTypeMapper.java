package app.ui;

import android.net.ConnectivityManager;

/**
 * The SDK's network type vocabulary: the radio technology (TelephonyManager's network type
 * codes), the generation class it belongs to, and the transport of a connection.
 */
public final class NetworkTypeMapper {

    private NetworkTypeMapper() {
    }

    /** Generation class of a radio technology. */
    public enum Type {
        UNKNOWN,
        CLASS_2G,
        CLASS_3G,
        CLASS_4G,
        CLASS_5G
    }

    /** Radio technology, coded as TelephonyManager.NETWORK_TYPE_*. */
    public enum NetworkType {
        /**
         * Each code must equal its TelephonyManager.NETWORK_TYPE_* value. fromCode matches by
         * code, so a technology not listed here reads as UNKNOWN, and with a duplicate code the
         * first listed wins.
         */
        UNKNOWN(0, Type.UNKNOWN),
        GPRS(1, Type.CLASS_2G),
        EDGE(2, Type.CLASS_2G),
        UMTS(3, Type.CLASS_3G),
        CDMA(4, Type.CLASS_2G),
        EVDO_0(5, Type.CLASS_3G),
        EVDO_A(6, Type.CLASS_3G),
        RTT(7, Type.CLASS_2G),
        HSDPA(8, Type.CLASS_3G),
        HSUPA(9, Type.CLASS_3G),
        HSPA(10, Type.CLASS_3G),
        IDEN(11, Type.CLASS_2G),
        EVDO_B(12, Type.CLASS_3G),
        LTE(13, Type.CLASS_4G),
        EHRPD(14, Type.CLASS_3G),
        HSPAP(15, Type.CLASS_3G),
        GSM(16, Type.CLASS_2G),
        TD_SCDMA(17, Type.CLASS_3G),
        /**
         * IWLAN is counted as 4G here, so it falls into the CLASS_4G class with LTE.
         */
        IWLAN(18, Type.CLASS_4G),
        LTE_CA(19, Type.CLASS_4G),
        NR(20, Type.CLASS_5G);

        private final int code;
        private final Type generation;

        NetworkType(int code, Type generation) {
            this.code = code;
            this.generation = generation;
        }

        public int getCode() {
            return code;
        }

        public Type getGeneration() {
            return generation;
        }

        /** The technology with this TelephonyManager code, UNKNOWN for a code not listed. */
        public static NetworkType fromCode(int code) {
            for (NetworkType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /** Transport of a connection, coded as ConnectivityManager.TYPE_*; ALL stands for any. */
    public enum Transport {
        /**
         * -1 is no ConnectivityManager type, so ALL never equals a real network's type and must be
         * checked for on its own.
         */
        ALL(-1),
        MOBILE(ConnectivityManager.TYPE_MOBILE),
        WIFI(ConnectivityManager.TYPE_WIFI);

        private final int code;

        Transport(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
