/*
 * Accumulates received and transmitted byte totals for wifi and mobile interfaces, as filled by
 * NetStatsReader.collectTraffic. Each total starts at -1, meaning no sample yet. The add methods
 * replace that sentinel on the first non-negative value and add after that, and the getters turn
 * -1 into 0.
 */
package app.ui;

public class TrafficCounter {
    public long wifiRx;
    public long wifiTx;
    public long mobileRx;
    public long mobileTx;

    public TrafficCounter() {
        reset();
    }

    public void reset() {
        wifiRx = -1;
        wifiTx = -1;
        mobileRx = -1;
        mobileTx = -1;
    }

    /**
     * Negative inputs are ignored. After reset, addWifi(100, 40) then addWifi(50, -1) leaves
     * wifiRx at 150 and wifiTx at 40.
     */
    public void addWifi(long rx, long tx) {
        if (rx >= 0) {
            if (wifiRx >= 0) {
                wifiRx += rx;
            } else {
                wifiRx = rx;
            }
        }
        if (tx >= 0) {
            if (wifiTx >= 0) {
                wifiTx += tx;
            } else {
                wifiTx = tx;
            }
        }
    }

    public void addMobile(long rx, long tx) {
        if (rx >= 0) {
            if (mobileRx >= 0) {
                mobileRx += rx;
            } else {
                mobileRx = rx;
            }
        }
        if (tx >= 0) {
            if (mobileTx >= 0) {
                mobileTx += tx;
            } else {
                mobileTx = tx;
            }
        }
    }

    public long getWifiRx() {
        return wifiRx < 0 ? 0 : wifiRx;
    }

    public long getWifiTx() {
        return wifiTx < 0 ? 0 : wifiTx;
    }

    public long getMobileRx() {
        return mobileRx < 0 ? 0 : mobileRx;
    }

    public long getMobileTx() {
        return mobileTx < 0 ? 0 : mobileTx;
    }

    /**
     * Uses the clamped getters, so a type with no samples adds 0 instead of -1.
     */
    public long getTotalRx() {
        return getWifiRx() + getMobileRx();
    }

    public long getTotalTx() {
        return getWifiTx() + getMobileTx();
    }
}
