/*
 * Plain holder for one cell and network snapshot: location, connection flags, byte counts, signal
 * data and responses by integer code.
 */
package app.ui;

import android.annotation.SuppressLint;

import java.util.HashMap;

class CellSample {
    CellLocationRecord cellLocation;

    boolean mobileNetwork;
    boolean active;
    int cellType;
    Boolean lastSuccess;
    long signalTimestamp;

    long timestamp;
    long rxBytes;
    long txBytes;

    DataBundle signalReport;
    DataBundle secondaryRequest;

    String cellIdentity;

    /**
     * Suppresses the Android lint hint to replace this Integer-keyed HashMap with SparseArray.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, CellMatch> responsesByCode;
    int simState;
    int moduleState;

    CellSample() {
        cellLocation = new CellLocationRecord();

        active = false;
        cellType = 0;

        cellIdentity = "";
        responsesByCode = new HashMap<>();
        simState = -2;
    }
}
