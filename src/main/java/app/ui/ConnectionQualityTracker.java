/*
 * Turns a time-ordered map of event times to integer codes into a short quality tag, which it
 * saves with SdkMonitor under the key given at construction. report runs a fixed pipeline.
 * collapseWindow finds short windows holding at least five distinct codes, and buildRanges merges
 * those windows into numbered Range objects. attachRanges copies each range's events into it,
 * removeWeakRanges drops ranges with too few distinct codes, and the ranges that remain are
 * scored. Each Range works out its score lazily from the first and last times each code appears,
 * then caches it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ConnectionQualityTracker
{
    private String trackingKey;

    public ConnectionQualityTracker(String key)
    {
        trackingKey = key;
    }

    public void report(TreeMap<Long, Integer> events)
    {
        // A null map saves nothing, and any exception later in the pipeline goes to
        // SdkMonitor.reportException instead of escaping.
        if (events == null)
            return;

        try
        {
            // events in window
            TreeMap<Long, Long> windows = collapseWindow(events, 30 * 60 * 1000, 5);

            // ranges in window
            TreeMap<Integer, Range> ranges = buildRanges(windows);

            // attach every ranges subranges
            attachRanges(ranges, events);

            // remove weak ranges
            removeWeakRanges(ranges);

            // compute client score;
            computeScores(ranges);

            // build tag string
            StringBuilder tagPart = new StringBuilder();

            // convert ranges to string
            for (int rangeIndex : ranges.keySet()) {
                // get range
                long rangeScore = Math.round(ranges.get(rangeIndex).getScore() * 100);

                // build quality tag
                tagPart.append(TimeFormatter.formatMillis(ranges.get(rangeIndex).getStart()));
                // Each remaining range adds start,end,score and then a bar, with the score as a
                // rounded percentage: 0.7 becomes 70. Because balanceScore can go below zero, the
                // number can be negative.
                tagPart.append(",");
                tagPart.append(TimeFormatter.formatMillis(ranges.get(rangeIndex).getEnd()));
                tagPart.append(",");
                tagPart.append(String.valueOf(rangeScore));
                tagPart.append("|");
            }

            // With no ranges left nothing is saved; otherwise the tag is mobC{, then every piece
            // with its trailing bar, then }.
            if (tagPart.length() > 0) {
                String tag = "mobC{" + tagPart.toString() + "}";

                if (tag != null) {
                    SdkMonitor.getInstance().saveTag(trackingKey, tag);
                }
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    /**
     * Slides a window of windowSize over the events in time order. Each time the window holds at
     * least minimumRangeCount distinct codes, it records the tightest stretch ending at the
     * current event that still holds that many. The entry is keyed by that stretch's first time,
     * with the current time as its value, and a later stretch with the same first time replaces
     * the earlier entry.
     */
    private TreeMap<Long, Long> collapseWindow(TreeMap<Long, Integer> events, int windowSize, int minimumRangeCount)
    {
        // ranges found
        TreeMap<Long, Long> ranges = new TreeMap<>();

        // keep window here
        TreeMap<Long, Integer> window = new TreeMap<>();

        // keep codes in window;
        HashSet<Integer> codesInWindow = new HashSet<>(minimumRangeCount);

        // iterate client events to find ranges
        for (long start : events.keySet())
        {
            // push every new event to window
            window.put(start, events.get(start));

            // push event to test window later
            codesInWindow.add(events.get(start));

            // get first event
            long first = window.firstKey();
            // difference spans the whole window before eviction, so windowIsBusy is true exactly
            // when the loop below removes at least one old event.
            long difference = start - first;

            // remove older elements if greater then window
            boolean windowIsBusy = difference > windowSize;

            // remove first element if time exceeded
            while ((start - window.firstKey()) > windowSize)
                window.remove(window.firstKey());

            // codesInWindow only grows as events are added, so after an eviction it is rebuilt
            // from the window; otherwise codes of removed events would still count.
            if (windowIsBusy)
                codesInWindow = collectValues(window);

            // Example with every event inside the window: times 0 to 5 carrying codes A, B, A, C,
            // D, E reach five codes at time 5. Removing time 0 still leaves five codes, and
            // removing time 1 leaves four, so end is 1 and the range 1 to 5 is stored. With a
            // minimum of five, at least four events remain, so lastKey exists.
            if (codesInWindow.size() >= minimumRangeCount)
            {
                // window of interest found, capture these for further processing
                long end;

                // lets trigger cleanup start from beginning, and remove older events if window diversity condition is still alive
                do
                {

                    // store range from begin to last element
                    end = window.firstKey();

                    // remove first element if window diversity condition is satisfied
                    window.remove(end);

                    // collect values in window
                    codesInWindow = collectValues(window);
                }

                // test if we still have enough unique values in current window
                while (codesInWindow.size() >= minimumRangeCount);

                // push range
                ranges.put(end, window.lastKey());
            }
        }

        return ranges;
    }

    private HashSet<Integer> collectValues(TreeMap<Long, Integer> events)
    {
        HashSet<Integer> codes = new HashSet<>();
        for(long start : events.keySet())
        {
            codes.add(events.get(start));
        }

        return codes;
    }

    /**
     * Visits the windows in ascending start order and turns them into ranges keyed 0, 1, 2 and so
     * on. The first range matched by one of the four tests below absorbs the window and its count
     * goes up. A window that matches none becomes a new range with count 1, keyed by
     * ranges.size(). For example, windows 1-5 and 3-8 give one range 1-8 with count 2.
     */
    private TreeMap<Integer, Range> buildRanges(TreeMap<Long, Long> windows)
    {
        TreeMap<Integer, Range> ranges = new TreeMap<>();

        // process each range found
        for(long start : windows.keySet())
        {
            // get end
            long end = windows.get(start);

            // search test is ranges consist this proposed range
            boolean windowIsMerged = false;

            // windows iteration
            int windowId = -1; Range overlapedRange = null;
            for (int w: ranges.keySet())
            {
                windowId = w;
                overlapedRange = ranges.get(windowId);

                if ((start < overlapedRange.getStart() && overlapedRange.getEnd() < end)) {
                    overlapedRange.setStart(start);
                    overlapedRange.setEnd(end);
                    windowIsMerged = true;
                    break;
                }

                if (overlapedRange.getStart() < start && start <= overlapedRange.getEnd() && overlapedRange.getEnd() < end) {
                    overlapedRange.setEnd(end);
                    windowIsMerged = true;
                    break;
                }

                if (start < overlapedRange.getStart() && overlapedRange.getStart() <= end && end < overlapedRange.getEnd()) {
                    overlapedRange.setStart(start);
                    windowIsMerged = true;
                    break;
                }

                // When the window lies inside the range, the bounds stay the same but the count
                // still goes up.
                if (overlapedRange.getStart() <= start && end <= overlapedRange.getEnd()) {
                    windowIsMerged = true;
                    break;
                }

                // reset window id - window not found
                windowId = -1;
            }

            // windows merging
            if (windowIsMerged) {
                if (overlapedRange != null) {
                    overlapedRange.setCount(overlapedRange.getCount() + 1);
                    ranges.put(windowId, overlapedRange);
                }
            } else if (windowId == -1) {
                    ranges.put(ranges.size(), new Range(start, end, 1));
            }
        }

        return ranges;
    }

    /**
     * subMap includes the start but leaves out the end, so the event at the end time is passed in
     * separately. Range ends always come from window.lastKey(), so an event exists at that time.
     */
    private void attachRanges(TreeMap<Integer, Range> ranges, TreeMap<Long, Integer> events)
    {
        for (int windowId : ranges.keySet())
        {
            // get range
            Range r = ranges.get(windowId);

            // get end
            long end = r.getEnd();

            // attach sub range
            r.addSubRange(events.subMap(r.getStart(), end), events.get(end));

            // push range to tree
            ranges.put(windowId, r);
        }
    }

    /**
     * A range needs at least round(4/7 x (count - 2) + 6) distinct codes. So count 1 needs 5 (5.43
     * rounds down), count 2 needs 6 and count 9 needs 10. Keys are removed only after the loop,
     * because removing while iterating keySet would throw ConcurrentModificationException; the
     * keys that remain may have gaps.
     */
    private void removeWeakRanges(TreeMap<Integer, Range> ranges)
    {
        if (ranges == null) return;

        List<Integer> ranges_to_remove = new ArrayList<>();
        for(int rangeIndex : ranges.keySet())
        {
            double rangesFound = ranges.get(rangeIndex).getCount();
            long minimumPoints = Math.round((4.0/7.0) * (rangesFound - 2) + 6);
            long rangePoints = ranges.get(rangeIndex).getSize();

            if (rangePoints < minimumPoints)
            {
                ranges_to_remove.add(rangeIndex);
            }
        }

        for(int rangeIndex : ranges_to_remove)
        {
            if (ranges.containsKey(rangeIndex))
                ranges.remove(rangeIndex);
        }

    }

    /**
     * Calls getScore on each remaining range, so every score is computed and cached before the tag
     * is built.
     */
    private void computeScores(TreeMap<Integer, Range> ranges)
    {
        if (ranges == null) return;

        for(int range_index : ranges.keySet())
        {
            Range r = ranges.get(range_index);
            double perc = r.getScore();
        }
    }

    class Range
    {
        private long start, end;
        private int count;
        private TreeMap<Long, Integer> timeline;
        private Integer size;
        private HashMap<Integer, Long> indexFirst;
        private HashMap<Integer, Long> indexLast;
        private Double medianFirst;
        private Double medianLast;
        private ArrayList<Long> diffFirst;
        private ArrayList<Long> diffLast;
        private Double score;

        public Range(long start, long end, int count)
        {
            this.timeline = null;
            this.size = null;
            this.indexFirst = null;
            this.indexLast = null;
            this.medianFirst = null;
            this.medianLast = null;
            this.diffFirst = null;
            this.diffLast = null;
            this.score = null;
            this.start = start;
            this.end = end;
            this.count = count;
        }

        public long getStart()
        {
            return start;
        }

        public void setStart(long start)
        {
            this.start = start;
        }

        public long getEnd()
        {
            return end;
        }

        public void setEnd(long end)
        {
            this.end = end;
        }

        public long getLength()
        {
            return end - start;
        }

        public int getCount()
        {
            return count;
        }

        public void setCount(int count)
        {
            this.count = count;
        }

        /**
         * Copies the events only on the first call and adds endEvent at this range's end time.
         * Later calls, and a null map, return false and change nothing.
         */
        public boolean addSubRange(SortedMap<Long, Integer> timeline, Integer endEvent)
        {
            if (timeline == null) return false;

            if (this.timeline == null)
            {
                // create timeline
                this.timeline = new TreeMap<>();

                // fill timeline with sub map entries
                for (long key : timeline.keySet())
                {
                    this.timeline.put(key, timeline.get(key));
                }

                // insert end event into the map
                this.timeline.put(end, endEvent);

                return true;
            }
            else
                return false;
        }

        public HashMap<Integer, Long> buildFirstIndex()
        {
            if (indexFirst == null && timeline != null)
            {
                indexFirst = new HashMap<>();
                for (long key : timeline.keySet())
                {
                    if (!indexFirst.containsKey(timeline.get(key)))
                        indexFirst.put(timeline.get(key), key);
                }
            }

            return indexFirst;
        }

        /**
         * Later entries overwrite earlier ones, so each code maps to its latest time. The map's
         * size is the distinct-code count that getSize returns.
         */
        public HashMap<Integer, Long> buildLastIndex()
        {
            if (indexLast == null && timeline != null)
            {
                indexLast = new HashMap<>();


                for (long key : timeline.keySet())
                    indexLast.put(timeline.get(key), key);
            }

            return indexLast;
        }

        public Integer getSize()
        {
            if (size == null)
                if (buildLastIndex() != null)
                    size = indexLast.size();

            return size;
        }

        /**
         * Takes the time stored for each code, measures how far each one lies before the latest of
         * them, and returns the median gap. For example, times 10, 20 and 40 give gaps 30, 20 and
         * 0, which sort to 0, 20, 30 with median 20; with an even count the two middle gaps are
         * averaged. type 1 or 2 stores the list in diffFirst or diffLast, and that stored list is
         * the same one sorted below.
         */
        public Double medianGap(HashMap<Integer, Long> index, int type)
        {
            if (index == null)
                return null;

            // build filter search list
            ArrayList<Long> timeline_list = new ArrayList<>(index.size());

            // copy map to sequence
            for (int i : index.keySet())
                timeline_list.add(index.get(i));

            // find maximum element
            Long max_range = Collections.<Long>max(timeline_list);

            // diffs in locals
            ArrayList<Long> diffs = new ArrayList<>(index.size());

            // calculate diff for each entry
            for (long inside_range : timeline_list)
            {
                diffs.add(max_range - inside_range);
            }

            if (type == 1)
                diffFirst = diffs;

            if (type == 2)
                diffLast = diffs;

            Collections.sort(diffs);

            int n = diffs.size(), middle = n / 2;

            if (n % 2 == 1) {
                return (double)diffs.get(middle);
            } else {
                return (diffs.get(middle - 1) + diffs.get(middle)) / 2.0;
            }
        }

        /**
         * The medians must be filled before balanceScore runs, because only medianGap sets the
         * diffFirst and diffLast that it reads. The score is the plain average of the three parts,
         * so 0.5, 1 and 0.6 give 0.7.
         */
        public double getScore()
        {
            if (score == null)
            {
                if (medianFirst == null || diffFirst == null)
                    medianFirst = medianGap(buildFirstIndex(), 1);

                if (medianLast == null || diffLast == null)
                    medianLast = medianGap(buildLastIndex(), 2);

                // average of both position weights and the balance score
                double p1 = positionWeight(medianFirst);
                double p2 = positionWeight(medianLast);
                double p3 = balanceScore();
                score = (p1 + p2 + p3) / 3;
            }

            return score;
        }

        /**
         * A trapezoid over the range length L: 0 up to 10% of L, rising to 1 at 25%, flat at 1
         * through 75%, falling to 0 at 90%, and 0 beyond. With L = 1000, a median of 175 gives
         * (175 - 100) / 150 = 0.5, and 825 gives 1 - 75 / 150 = 0.5. A zero-length range always
         * scores 0.
         */
        private double positionWeight(double median)
        {
            double l1 = 10, l2 = 25, l3 = 75, l4 = 90;
            double x1 = (l1 / 100) * getLength(), x2 = (l2 / 100) * getLength(), x3 = (l3 / 100) * getLength(), x4 = (l4 / 100) * getLength();

            if (x1 < median && median <= x2)
                return 0d + (1d / (x2 - x1)) * (median - x1);
            else if (x2 < median && median <= x3)
                return 1d;
            else if (x3 <= median && median < x4)
                return 1d +(-1d / (x4 - x3)) * (median - x3);
            else
                return 0d;
        }

        /**
         * Computes 1 - |falls - rises| / (falls / 2). Falls of 100 and rises of 80 give 1 - 20/50
         * = 0.6, while rises of 200 give 1 - 100/50 = -1. When falls is zero the score is 0.
         */
        private double balanceScore()
        {
            long falls = 0, rises = 0 ;
            if (diffFirst != null)
                for(long d : diffFirst)
                    falls += d;

            if (diffLast != null)
                for(long d : diffLast)
                    rises += d;

            double threshold = falls/2.0;
            double score = 0;
            if (threshold > 0)
            {
                double diff = Math.abs(falls - rises);
                double balance = diff/threshold;
                score = 1d - balance;
            }

            return score;
        }
    }
}
