/*
 * Accumulates, per signal level, a total of seconds (or sample counts) for one cell and network
 * type, limited to the day of year on which the histogram was created. Elements come in through
 * addElement, and their durations are summed into levelCounts under the element's level, with -1
 * for an invalid signal. appendTo serializes the totals after the last update time, and classify
 * grades how they are spread.
 */
package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CellHistogram {
  /**
   * Maps signal level to its summed duration or count; HashMap keeps no order, so appendTo writes
   * entries in hash order.
   */
  HashMap<Integer, Integer> levelCounts = new HashMap<>(32);

  private long lastUpdateTime;
  /**
   * Fixed at construction, and isDifferentDay compares against it, so one instance only counts
   * elements ending on that day of year.
   */
  private int dayBucket = TimeFormatter.dayOfYear(Clock.getNowMillis());

  public void addSample(int nsignalLevel, int count, long time) {
    Integer signalLevel = nsignalLevel;
    Integer current = levelCounts.get(signalLevel);
    lastUpdateTime = time;

    if (current != null) {
      current += count;
      levelCounts.put(signalLevel, current);
    } else {
      current = count;
      levelCounts.put(nsignalLevel, current);
    }
  }

  public void addElement(HistogramElement element) {
    if (element != null && element.getSignalStrength() != null) {
      if (isDifferentDay(element.getEndTime())) { // Only sums up the duration of one day.
        return;
      }

      Integer signalLevel = element.getSignalStrength().getLevel();
      if (element.getSignalStrength().isInvalid()) {
        signalLevel = -1;
      }

      Integer current = levelCounts.get(signalLevel);
      lastUpdateTime = element.getEndTime();

      int duration = element.getDurationSeconds();
      if (current != null) {
        current += duration;
        levelCounts.put(signalLevel, current);
      } else {
        current = duration;
        levelCounts.put(signalLevel, current);
      }
    }
  }

  void appendTo(StringBuilder sb) {
    sb.append("dt{");
    sb.append(TimeFormatter.formatMillis(lastUpdateTime));
    sb.append("}");

    Iterator<Map.Entry<Integer, Integer>> it = levelCounts.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<Integer, Integer> entry = it.next();

      sb.append("e{");
      sb.append(entry.getKey());
      sb.append("|");
      sb.append(entry.getValue());
      sb.append("}");
    }
  }

  int classify() {
    if (levelCounts == null) {
      return 2;
    }

    Collection<Integer> values = levelCounts.values();

    double sum = 0.0;
    Iterator<Integer> iterator = values.iterator();

    while (iterator.hasNext()) {
      sum += iterator.next();
    }

    // Totals under 300 are graded 3 before the share test. For values {-90: 400, -100: 10} the sum
    // is 410 and 400/410 is about 97.6%, above 95%, so a sum of at most 1800 gives 0 and the same
    // share of a sum over 1800 gives 5. No level above 95% gives 1.
    if (sum < 300) {
      return 3;
    }

    Iterator<Integer> iterator2 = values.iterator();
    while (iterator2.hasNext()) {
      int value = iterator2.next();

      if ((sum > 0.0) && ((100.0 * value) / sum) > 95.0) {
        if (sum > 1800.0) {
          return 5;
        } else {
          return 0;
        }
      }
    }

    return 1;
  }

  boolean isDifferentDay(long nEndTime) {
    return dayBucket != TimeFormatter.dayOfYear(nEndTime);
  }
}
