package app.ui;

import android.annotation.SuppressLint;

import java.util.HashMap;

class CellSample {
    CellLocation2 taskQueue;

    boolean cancelled;
    boolean loaded;
    int retryCount;
    Boolean lastSuccess;
    long timeoutMillis;

    long startTime;
    long endTime;
    long elapsedTime;

    DataBundle primaryRequest;
    DataBundle secondaryRequest;

    String sessionId;

    /**
     * Keys are boxed Integer codes; the lint hint to use a sparse array is suppressed here.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, CellMatch> responsesByCode;
    int statusCode;

    CellSample() {
        taskQueue = new CellLocation2();

        loaded = false;
        retryCount = 0;

        sessionId = "";
        responsesByCode = new HashMap<>();
        statusCode = -2;
    }
}
