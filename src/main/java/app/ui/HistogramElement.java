/*
 * Represents one interval of steady radio conditions, holding its start and end times, the signal
 * reading, the active network type and a key for the serving cell. Construction and update both
 * restart the interval at the current clock time and recompute the network type and cell key.
 * HistogramTrace later sets the end time and reads the rounded duration. It also relies on equals
 * and hashCode, which look only at the cell key and network type, to group intervals per cell.
 */
package app.ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HistogramElement {
  private final String tag = "RO.SignalStrengthHistogramElement";

  private NetworkService networkState;

  private long startTime;
  private long endTime;

  private SignalInfo signalStrength;

  private int networkType;
  private String networkTypeName;

  /**
   * Set by computeCellKey when a newly computed key differs from the one already held; for update
   * after construction, that is the key the constructor computed without a record.
   */
  private boolean changed = false;
  private String cellKey;

  HistogramElement(SignalInfo signalStrength) {
    this.signalStrength = signalStrength;
    initialize((CellLocationRecord) null);
  }

  HistogramElement() {
    this(SignalInfo.empty());
  }

  void update(CellLocationRecord cellInfo) {
    initialize(cellInfo);
  }

  /**
   * The network service must be fetched before resetNetworkType reads it. The constructors set the
   * signal field first, so the invalid check in resetNetworkType sees it.
   */
  private void initialize(CellLocationRecord cellInfo) {
    this.networkState = SystemServices.getNetworkService();

    resetNetworkType();

    this.startTime = Clock.getNowMillis();
    this.endTime = this.startTime;
    this.cellKey = computeCellKey(cellInfo);
  }

  public void setSignalStrength(SignalInfo signalStrength) {
    this.signalStrength = signalStrength;
  }

  void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  String getCellKey() {
    return this.cellKey;
  }

  boolean isChanged() {
    return changed;
  }

  private String computeCellKey(CellLocationRecord record) {
    this.changed = false;
    String cellHash;

    if (record == null) {
      cellHash = NetworkTypeUtil.unknown();
    } else {
      cellHash = NetworkTypeUtil.resolve(record.getNetworkType(), record.getOperator().getOperatorName(), record.getCellId());
    }

    String msg = "updateCellNwTypeHash: " + cellHash;
    SdkLog.logDebug(tag, msg);

    if (this.cellKey != null && !cellHash.equals(this.cellKey)) {
      changed = true;
    }

    return cellHash;
  }

  public SignalInfo getSignalStrength() {
    return this.signalStrength;
  }

  long getStartTime() {
    return startTime;
  }

  long getEndTime() {
    return this.endTime;
  }

  public int getDurationSeconds() {
    // Rounded to the nearest second: 1499 ms gives 1, 1500 ms gives 2.
    double time = endTime - startTime; // ms
    return (int) Math.round(time / 1000.0); // s
  }

  public int getNetworkType() {
    return this.networkType;
  }

  String getNetworkTypeName() {
    return this.networkTypeName;
  }

  private void resetNetworkType() {
    this.networkType = -1;
    this.networkTypeName = "off";

    if (networkState == null) {
      return;
    }

    NetworkInfo networkInfo = networkState.getActiveNetworkInfo();

    if (networkInfo == null) {
      return;
    }

    int type = networkInfo.getType();

    if (type == ConnectivityManager.TYPE_MOBILE) {
      this.networkType = ConnectivityManager.TYPE_MOBILE;
      this.networkTypeName = "mobile";
    } else if (type == ConnectivityManager.TYPE_WIFI) {
      this.networkType = ConnectivityManager.TYPE_WIFI;
      this.networkTypeName = "wifi";
    }

    String nwTypeName = networkInfo.getSubtypeName();
    // The suffix is added to whatever name was chosen, the default included: Wi-Fi with subtype
    // "LTE" yields "wifi LTE", other subtypes "wifi GSM", and an unmatched type "off GSM".
    this.networkTypeName = networkTypeName + (nwTypeName.trim().toUpperCase().equals("LTE") ? " LTE" : " GSM");

    if ((signalStrength != null) && (signalStrength.isInvalid())) {
      this.networkTypeName = "off";
    }
  }

  @Override
  public boolean equals(Object other) {
    if (other == null) {
      return false;
    }
    if (other == this) {
      return true;
    }

    HistogramElement el = (HistogramElement) other;
    // Only two non-empty cell keys can match; an element with a null or empty key equals nothing
    // but itself.
    if (cellKey != null && !cellKey.isEmpty() && el.cellKey != null && !el.cellKey.isEmpty()) {
      return cellKey.equals(el.cellKey) && (networkType == el.networkType);
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = cellKey != null ? cellKey.hashCode() : 0;
    result = result + networkType;
    return result;
  }
}
