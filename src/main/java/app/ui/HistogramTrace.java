/*
 * Builds per-cell signal-level histograms from radio events and saves them as a tagged text
 * record. Each cell, signal or data-status event closes the current HistogramElement by counting a
 * serving-cell change, stamping its end time and adding its duration to the matching
 * CellHistogram, then opens a new element. Listeners are registered while the display is on.
 * Display off closes the running interval and saves once more than 15 minutes have accumulated,
 * and a histogram from another day forces an immediate save. Saving serializes, then clears, all
 * histograms and cell counts.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HistogramTrace implements ReportSource, CellStateListener, DataListener, StatusListener {
  private static final String tag = "RO.SignalStrengthHistogramTrace";

  /**
   * Sum of interval durations since the last save, in milliseconds; compared with persistInterval
   * and reset to 0 by persist.
   */
  private long aggregatedTimeMs = 0;
  private HistogramElement currentElement = null;

  private static final int persistInterval = 15 * 60 * 1000; // 15 min. => persist signal strength histogram record after aggregatedTimeMs is bigger

  private final Object lock = new Object();
  /**
   * Guarded by lock together with cellCounts; keys group elements by cell key and network type
   * through HistogramElement.equals and hashCode.
   */
  private final HashMap<HistogramElement, CellHistogram> histogramsByElement = new HashMap<>(10);
  /**
   * How many times each cell key was recorded as a new serving cell since the last save.
   */
  private final HashMap<String, Integer> cellCounts = new HashMap<>(10);

  private static HistogramStore histogramStore;

  public HistogramTrace() {
    SdkMonitor.getInstance().getConnectivity().addDataListener(this);
    currentElement = new HistogramElement();

    histogramStore = HistogramStore.getInstance();
  }

  public HistogramStore getStore() {
    return histogramStore;
  }

  @Override
  public String getTag() {
    return "v{2}";
  }

  @Override
  public void onCellLocation(CellLocationRecord ai, int pri) {
    SdkLog.logDebug(tag, "onROCellLocationChanged");
    // The running interval is closed first, and the next one keeps the old signal reading but
    // takes the new cell's key, so time is attributed to the cell it was spent on.
    if (ai.supports(RadioEvent.EventType.DATA)) {
      updateHistogram();

      if (currentElement != null) {
        // repeat adding of current signal strength
        currentElement = nextElement();
        currentElement.update(ai);
      }
    }
  }

  @Override
  public void onSignalStrength(SignalInfo signalStrength, int pri) {
    SdkLog.logDebug(tag, "onROSignalStrengthEvaluatedChanged");

    if (signalStrength.supports(RadioEvent.EventType.DATA)) {
      // Runs before the interval is closed so that an invalid reading in it can be replaced by
      // this one.
      evaluateSignalLevel(signalStrength);

      updateHistogram();
      currentElement = new HistogramElement(signalStrength);
    }
  }

  @Override
  public void onCellInfo(final RadioEvent k, final int pri) {
  }

  @Override
  public void onStatus(int status, int subscription, int polling) {
    SdkLog.logDebug(tag, "onDataConnectionStateChanged");

    // While data is suspended the running interval stays open and keeps accruing time.
    if (SystemServices.getTelephonyService().isDataSuspended()) {
      return; // ignore signal
    }

    updateHistogram();
    // repeat adding of current signal strength
    if (currentElement != null) {
      currentElement = nextElement();
      currentElement.update((CellLocationRecord) null);
    }
  }

  @Override
  public void onDisplayOn(DisplayStateReceiver.DisplayState d) {
    SdkLog.logDebug(tag, "onDisplayOn");

    registerListeners();
    // A fresh element restarts timing, so the span between display off and on is not counted.
    currentElement = new HistogramElement();
  }

  @Override
  public void onDisplayOff(DisplayStateReceiver.DisplayState d) {
    SdkLog.logDebug(tag, "onDisplayOff");
    unregisterListeners();
    updateHistogram();

    persistPeriodically();
  }

  @Override
  public String getSummary() {
    return "SIGNALHISTO";
  }

  @Override
  public Details getDetails() {
    return null;
  }

  private void registerListeners() {
    ListenerRegistry listenerRegistry = SdkMonitor.getInstance().getConnectivity();
    listenerRegistry.addListener((CellStateListener) this);
    listenerRegistry.addStatusListener(this);
  }

  private void unregisterListeners() {
    ListenerRegistry listenerRegistry = SdkMonitor.getInstance().getConnectivity();
    listenerRegistry.removeListener((CellStateListener) this);
    listenerRegistry.removeStatusListener(this);
  }

  private void updateHistogram() {
    recordServingCell();
    aggregateHistogram();
  }

  /**
   * Carries over the signal reading; the new element starts now, with a cell key computed without
   * a record until update is called.
   */
  private HistogramElement nextElement() {
    HistogramElement next = new HistogramElement();
    next.setSignalStrength(currentElement.getSignalStrength());
    return next;
  }

  /**
   * adds itself to a list of histograms / persists them based on a condition
   */
  private void aggregateHistogram() {
    SdkLog.logDebug(tag, "aggregateSignalStrengthHistogram");

    try {
      if (currentElement == null) {
        return;
      }
      long now = Clock.getNowMillis();
      SdkLog.logDebug(tag, "timestamp aggregation has finished: " + TimeFormatter.formatDateTime(now));
      currentElement.setEndTime(now);
      histogramStore.add(currentElement);

      int deltaSeconds = currentElement.getDurationSeconds();
      SdkLog.logDebug(tag, "time delta: " + deltaSeconds + " s");
      SdkLog.logDebug(tag, "signal level: " + currentElement.getSignalStrength().getLevel() + " dBm");
      // Zero-length intervals skip both the time total and the histogram, because getHistogram
      // below is what adds the element's duration. A 6 min interval adds 360000 ms, and three of
      // them reach 1080000, past the 900000 ms threshold.
      if (deltaSeconds > 0 && deltaSeconds < 3600000) {
        aggregatedTimeMs = aggregatedTimeMs + (long) (deltaSeconds * 1000);
        SdkLog.logDebug(tag, "time span aggregation: " + aggregatedTimeMs + " ms");

        synchronized (lock) {
          // getHistogram is called for its side effect of adding this interval. The day test then
          // compares that histogram's creation day with now and saves at once on a change. persist
          // re-enters lock through appendHistograms, which Java's intrinsic locks allow.
          if (this.getHistogram(currentElement).isDifferentDay(now)) {
            persist(true);
          }
        }
      }
    } catch (Exception ex) {
      SdkMonitor.reportException(ex);
    }
  }

  /**
   * Returns the histogram for the element's cell key and network type, creating it on first use,
   * and in both cases adds the element's duration to it.
   */
  CellHistogram getHistogram(HistogramElement histogram) {
    CellHistogram result = histogramsByElement.get(histogram);

    if (result == null) {
      result = new CellHistogram();
      result.addElement(histogram);
      histogramsByElement.put(histogram, result);
    } else {
      result.addElement(histogram);
    }

    return result;
  }

  private void recordServingCell() {
    // Counts only elements flagged as changed; a key seen the first time gets 1, the next time 2.
    if (currentElement == null || !currentElement.isChanged()) {
      return;
    }

    String s = currentElement.getCellKey();
    synchronized (lock) {
      if (s != null) {
        Integer c;
        if (cellCounts.containsKey(s)) {
          c = cellCounts.get(s) + 1;
        } else {
          c = 1;
        }

        cellCounts.put(s, c);
        String msg = "New serving cell: " + s + " Count: " + c;
        SdkLog.logDebug(tag, msg);
      }
    }
  }

  private void clearHistograms() {
    synchronized (lock) {
      histogramsByElement.clear();
      cellCounts.clear();

      SdkLog.logDebug(tag, "Cleared Signal Strength Histogram");
    }
  }

  /**
   * Writes "v{2}", then one h{nw{type}ch{key}dt{time}e{level|total}...} block per histogram and
   * one cc{hash{key}cnt{n}} block per cell count, then clears both maps, so each histogram is
   * written once.
   */
  private void appendHistograms(StringBuilder out) {
    if (histogramsByElement.isEmpty()) {
      return;
    }

    synchronized (lock) {
      out.append(getTag());

      Iterator<Map.Entry<HistogramElement, CellHistogram>> iterator = histogramsByElement.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<HistogramElement, CellHistogram> entry = iterator.next();

        out.append("h{");
        out.append("nw{");
        out.append(entry.getKey().getNetworkType());
        out.append("}");
        out.append("ch{");
        out.append(entry.getKey().getCellKey());
        out.append("}");
        entry.getValue().appendTo(out);
        out.append("}");
      }

      Iterator<Map.Entry<String, Integer>> cc_it = cellCounts.entrySet().iterator();
      while (cc_it.hasNext()) {
        Map.Entry<String, Integer> count_entry = cc_it.next();

        out.append("cc{");
        out.append("hash{");
        out.append(count_entry.getKey());
        out.append("}");
        out.append("cnt{");
        out.append(count_entry.getValue());
        out.append("}");
        out.append("}");
      }
    }

    clearHistograms();
  }

  public void appendTo(StringBuilder dst) {
    if (dst == null) {
      return;
    }

    dst.append(getSummary());
    dst.append("{");
    appendHistograms(dst);
    dst.append("}");
  }

  private void persistPeriodically() {
    persist(false);
  }

  private void persist(boolean hasToBeStoredDirectly) {
    SdkLog.logDebug(tag, "toPersistentStorage()");

    // A forced save ignores the 15 minute threshold, and either way the time counter restarts at 0
    // before the text is built.
    if (isPersistDue() || hasToBeStoredDirectly) {
      String msg = "toPersistentStorage() - can be stored!";
      msg += " (time span aggregation = " + aggregatedTimeMs + " ms";
      msg += ", hasToBeStoredDirectly = " + hasToBeStoredDirectly;
      msg += ")";
      SdkLog.logDebug(tag, msg);

      aggregatedTimeMs = 0;

      StringBuilder builder = new StringBuilder(1024);
      appendHistograms(builder);
      String csvItems = builder.toString();
      SdkMonitor.getInstance().saveTag(getSummary(), csvItems);
    }
  }

  private void evaluateSignalLevel(SignalInfo signalStrength) {
    SdkLog.logDebug(tag, "evaluateSignalLevel");
    // if signal level is UNKNOWN in the current trace element
    // use the latest signal level
    if (signalStrength == null || currentElement == null) {
      return;
    }

    SignalInfo currentSignal = currentElement.getSignalStrength();

    if (currentSignal == null) {
      return;
    }

    int maxLatestAge = 30 * 1000; // 30 s

    // Applies only when the current interval's reading is invalid, the new one is valid, and the
    // new reading's timestamp lies within 30 s of the interval's start on either side. The closed
    // interval is then counted at the new level rather than in the -1 bucket.
    if (currentSignal.isInvalid() && !signalStrength.isInvalid() &&
        Math.abs(signalStrength.getTimestamp() - currentElement.getStartTime()) < maxLatestAge) {
      SdkLog.logDebug(tag, "use current signal level: " + signalStrength.getLevel() + " dBm (instead of UNKNOWN)");

      currentElement.setSignalStrength(signalStrength);
    }
  }

  private boolean isPersistDue() {
    if (aggregatedTimeMs > persistInterval) { // > 15 min.
      return true;
    } else {
      return false;
    }
  }
}
