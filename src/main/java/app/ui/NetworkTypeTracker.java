/*
 * Keeps an enabled flag for each network generation and persists the flags in Prefs under the tag
 * as "ordinal,flag#" pairs. Each call to recordResult closes the interval since the previous call.
 * It adds the interval's length in seconds, with the previous signal value, to a CellHistogram for
 * the generation that was active at that previous call. When a generation's counter moves from 9,
 * that histogram's classify verdict can rewrite and save that generation's flag. Once a verdict
 * enables it, the generation stops counting.
 */
package app.ui;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Persists whether recording is enabled per network type (2G/3G/4G/UNKNOWN).
 */
public class NetworkTypeTracker {
  private Integer lastState = null;
  private Long lastTime = null;
  private int lastTypeOrdinal = NetworkUtils.getNetworkGeneration().getGeneration().ordinal();
  private HashMap<Integer,CellHistogram> samples = null;
  private HashMap<Integer,Boolean> enabledByType = null;
  private HashMap<Integer,Long> countByType = null;
  private String storageKey = "";
  
  @SuppressLint("UseSparseArrays")
  public NetworkTypeTracker(boolean defaultEnabled, String tag) {
    storageKey = tag;
    enabledByType = new HashMap<Integer,Boolean>(4);
    enabledByType.put(NetworkTypeMapper.Type.CLASS_2G.ordinal(), defaultEnabled);
    enabledByType.put(NetworkTypeMapper.Type.CLASS_3G.ordinal(), defaultEnabled);
    enabledByType.put(NetworkTypeMapper.Type.CLASS_4G.ordinal(), defaultEnabled);
    enabledByType.put(NetworkTypeMapper.Type.UNKNOWN.ordinal(), defaultEnabled);
    // Runs after the defaults are set, so saved flags override them, but only for the four seeded
    // ordinals.
    loadState();
    samples = new HashMap<Integer,CellHistogram>(4);
    countByType = new HashMap<Integer,Long>(4);
    countByType.put(NetworkTypeMapper.Type.CLASS_2G.ordinal(), 0L);
    countByType.put(NetworkTypeMapper.Type.CLASS_3G.ordinal(), 0L);
    countByType.put(NetworkTypeMapper.Type.CLASS_4G.ordinal(), 0L);
    countByType.put(NetworkTypeMapper.Type.UNKNOWN.ordinal(), 0L);
  }
  
  private void loadState() {
    String saved = Prefs.getString(storageKey);
    if (saved == null) return;
    // Example: a saved "0,1#1,0#" enables ordinal 0 and disables ordinal 1; parts without exactly
    // two fields are skipped, and so are keys that are not in the map.
    String[] parts = saved.split("#");
    if (parts == null) return;
    for (String part : parts) {
      if (part == null) continue;
      String[] fields = part.split(",");
      if (fields == null || fields.length != 2) continue;
      int key = Integer.valueOf(fields[0]);
      if (enabledByType.containsKey(key)) {
        enabledByType.put(key, fields[1].equals("1"));
      }
    }
  }
  
  private void saveState() {
    if (enabledByType == null) return;
    StringBuilder sb = new StringBuilder();
    Iterator it = enabledByType.keySet().iterator();
    while (it.hasNext()) {
      int key = (Integer)it.next();
      String val = enabledByType.get(key) ? "1" : "0";
      // Every pair ends with '#'; on load, split drops the trailing empty piece.
      sb.append(key).append(",").append(val).append("#");
    }          
    Prefs.putString(storageKey, sb.toString());
  }
  
  public boolean isEnabled(NetworkTypeMapper.Type type) {
    // An ordinal that is not in the map reports disabled.
    if (enabledByType.containsKey(type.ordinal()) == false) {
      return false;
    }
    return enabledByType.get(type.ordinal());
  }

  /**
   * Records a new state and adds the time spent in the previous one
   * to the histogram of the previous network type.
   */
  public void recordResult(int cellSignal) {
    if (lastState == null || lastTime == null) {
      markStart(cellSignal);
      return;
    }
    // Example: 1 499 ms elapsed rounds to 1 s and is counted, while 400 ms rounds to 0 and is
    // dropped; gaps over 300 s are dropped too and only restart the interval.
    int diff = (int)Math.round((double)(Clock.getBootMillis() - lastTime) / 1000.0); // elapsed seconds, rounded
    if (diff < 1 || diff > 300) {
      // do nothing when diff b/w invocations is less than 1s or greater than 5 min.
      markStart(cellSignal);
      return;
    }
    // The interval belongs to the generation and signal value seen at the previous call, not to
    // the current ones.
    CellHistogram chart = samples.containsKey(lastTypeOrdinal) ? samples.get(lastTypeOrdinal) : new CellHistogram();
    chart.addSample(lastState, diff, Clock.getNowMillis());
    samples.put(lastTypeOrdinal, chart);
    // Called before markStart, so lastTypeOrdinal still names the generation whose histogram was
    // just updated.
    updateCount();
    markStart(cellSignal);
  }
  
  private void markStart(int cellSignal) {
    lastState = cellSignal;
    lastTime = Clock.getBootMillis();
    lastTypeOrdinal = NetworkUtils.getNetworkGeneration().getGeneration().ordinal();
  }
  
  /** Update the execution count for the current network generation. */
  private void updateCount() {
    // Trace: counts 0 to 8 simply increment. At 9, updateEnabled runs; if it returns false the
    // count restarts at 1, and if it returns true the count becomes 10 and this method returns at
    // once for that generation from then on.
    Long count = getCount();
    if (count == null) return;
    if (count >= 10) {
      return;
    } else if (count + 1 >= 10) {
      // recycle counter
      if (updateEnabled() == false) {
        count = 0L;
      }
    }
    setCount(count + 1 /*increment by one*/);
  }
  
  private boolean updateEnabled() {
    if (samples.containsKey(lastTypeOrdinal) == false) {
      return false;
    }
    int verdict = samples.get(lastTypeOrdinal).classify();
    // Verdicts 1 and 5 store enabled, and 0 or negative verdicts store disabled; 2, 3, 4 and
    // values above 5 return false without changing or saving the flag.
    boolean isEnabled = verdict == 1 || verdict == 5;
    if (verdict >= 2 && verdict != 5) {
      return isEnabled;
    }
    enabledByType.put(lastTypeOrdinal, isEnabled);
    saveState();
    return isEnabled;
  }
  
  /**
   * Returns null for a generation without a counter, so updateCount does nothing and setCount
   * ignores it.
   */
  private Long getCount() {
    if (countByType.containsKey(lastTypeOrdinal)) {
        return countByType.get(lastTypeOrdinal);
    } else {
        return null;
    }
  }  

  private void setCount(long v) {
    if (countByType.containsKey(lastTypeOrdinal)) {
        countByType.put(lastTypeOrdinal, v);
    }
  } 
}
