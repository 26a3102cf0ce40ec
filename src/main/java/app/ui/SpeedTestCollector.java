package app.ui;

import android.net.TrafficStats;
import android.os.Handler;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class SpeedTestCollector {

    private static final String[] PATHS = {
            "/testfolder/ds3jhgs7_01.php",
            "/testfolder/ds3jhgs7_02.php",
            "/testfolder/ds3jhgs7_03.php",
            "/testfolder/ds3jhgs7_04.php"
    };

    /**
     * Compared by value with equals() in the monitor loop. Progress percentages are never
     * negative, so this value cannot be mistaken for progress.
     */
    private final static Integer STOP_SIGNAL = -999; //Integer is important...

    // The minimum time a bucket collects samples before firing it (assuming there are samples).
    private static final int MINIMAL_BUCKET_DURATION_FILL_MILLI = 100;

    // After this amount of milliseconds without a finished test, the monitor gives up.
    private static final int NO_RESULTS_FAIL_TIMEOUT_MILLI = 20000;

    // Min buckets needed when doing a trimmed average.
    private static final int MINIMAL_BUCKETS_FOR_TRIMMER = 10;

    // Size of the sample and timestamp tables.
    private static final int MAX_BUCKET_COUNT = 150;

    // Offset between a sample index and its traffic counter entry.
    private static final int WINDOW_SIZE = 5;

    private int peakRate;
    private long startNanos;
    private long startMillis;
    private int sampleCount;

    // url to test
    private String baseUrl;

    private long cachedMinFirstTime;
    private long lastBucketTime;
    private int currentRate;
    private int timeSampleCount;
    private boolean running;
    private int prevBytes;
    private int remainingThreads;

    // how many buckets the pool contains (only valid after compactBuckets())
    private int bucketCount;

    private int expectedSize;
    private int threadCount = 2;

    // Limiters
    private final LimitTracker limits = new LimitTracker();

    // for trimming the samples: fastest buckets first, nulls last
    private final Comparator<SpeedBucket> sortComparator = new Comparator<SpeedBucket>() {
        @Override
        public int compare(SpeedBucket sb1, SpeedBucket sb2) {
            if ((sb1 == null) || (sb2 == null)) {
                if ((sb1 == null) && (sb2 == null)) {
                    return 0;
                }
                if (sb1 == null) {
                    return 1;
                } else {
                    return -1;
                }
            } else if (sb1.rate == sb2.rate) {
                return 0;
            } else if (sb2.rate < sb1.rate) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    private final Handler handler;

    // The type of algorithm to use on the bandwidth samples
    private TrimMode trimMode;

    private boolean download;

    // logging
    private String logTag;

    private final SampleBuffer[] buffers;
    private final BaseTask[] tasks;
    private final Thread[] threads;

    // If an error occurs, remember it here.
    private int[] errorCodes;
    private String[] errorMessages;

    private long[] rxBytes;
    private long[] timestamps;

    // Samples as segments/bytes per bucket.
    private SpeedBucket[] samples;
    // Re-bucketed samples, filled by compactBuckets().
    private SpeedBucket[] bucketPool;

    // Progress percentages and the stop signal for the monitor thread
    private final ArrayBlockingQueue<Integer> messageQueue;

    private ArrayList<String> hostNames;
    private Set<InetAddress> resolvedAddresses;
    private final List<ErrorReport> results;

    public SpeedTestCollector(Handler handler, int threadCount, TrimMode trimMode, boolean download) {
        this.handler = handler;
        this.trimMode = trimMode;
        this.threadCount = threadCount;
        this.download = download;
        this.logTag = download ? "RO.STCollectorDL" : "RO.STCollectorUL";
        this.buffers = new SampleBuffer[threadCount];
        this.tasks = new BaseTask[threadCount];
        this.threads = new Thread[threadCount];
        this.errorCodes = new int[threadCount];
        this.errorMessages = new String[threadCount];

        this.rxBytes = new long[MAX_BUCKET_COUNT];
        this.timestamps = new long[MAX_BUCKET_COUNT];

        this.samples = new SpeedBucket[MAX_BUCKET_COUNT];
        this.bucketPool = new SpeedBucket[MAX_BUCKET_COUNT];
        for (int i = 0; i < bucketPool.length; i++) {
            bucketPool[i] = new SpeedBucket();
        }
        this.messageQueue = new ArrayBlockingQueue<Integer>(100);
        this.hostNames = new ArrayList<String>(threadCount);
        this.resolvedAddresses = new HashSet<InetAddress>(threadCount);
        this.results = Collections.synchronizedList(new ArrayList<ErrorReport>(threadCount));
    }

    public int getTotalMegabytes() {
        // Whole MiB, rounded down. For example, 5,242,880 gives 5.
        return expectedSize >> 20;
    }

    /** The duration limit of a run in whole seconds. */
    public int getMaxDurationSec() {
        return limits.durationLimit / 1000;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public ArrayList<String> getHostNames() {
        return hostNames;
    }

    public Set<InetAddress> getResolvedAddresses() {
        return resolvedAddresses;
    }

    public List<ErrorReport> getResults() {
        return results;
    }

    /**
     * Resets the counters, starts the monitor and spawns one {@link DownloadTask} per thread.
     *
     * @param url the URL to download from
     * @param bodySizeBytes the expected size of the download in bytes
     */
    public void startDownload(String url, int bodySizeBytes)
    {
        // Reset and monitor start come before the workers, so the monitor is running when the
        // first sample arrives.
        this.startNanos= Clock.getNowMillis();
        this.startMillis= Clock.getBootMillis();

        baseUrl=url;
        this.reset(); // initialize all counters & arrays
        this.startMonitor();
        this.expectedSize=bodySizeBytes;
        for(int i=0;i<this.threadCount;i++)
        {
            this.tasks[i] = new DownloadTask(this,this.buffers[i],
                    url, this.hostNames, this.resolvedAddresses,
                    this.results);
            this.threads[i] = new Thread(this.tasks[i]);
        }

        for (int i = 0; i < this.threadCount; i++)
        {
            this.threads[i].start();
        }
    }

    /**
     * Resets the counters, starts the monitor and spawns one {@link UploadTask} per thread.
     *
     * @param base the URL prefix for this collection.
     * @param bodySizeBytes (the size of the upload in bytes).
     */
    public void startUpload(String base, int bodySizeBytes)
    {
        Logger.logDebug(logTag, "upload");
        this.startNanos= Clock.getNowMillis();
        this.startMillis= Clock.getBootMillis();

        this.reset(); // initialize all counters & arrays
        this.startMonitor();
        this.expectedSize=bodySizeBytes;

        this.baseUrl = base + "/testfolder/ds3jhgs7.php";

        for(int i=0;i<this.threadCount;i++)
        {
            // Paths are assigned round-robin, so thread 5 uses the second path again.
            String url = base + PATHS[i % PATHS.length];
            this.tasks[i] = new UploadTask(this,
                this.buffers[i], url, this.hostNames,
                this.resolvedAddresses,this.results);
            this.threads[i] = new Thread(this.tasks[i]);
        }

        for (int i = 0; i < this.threadCount; i++)
        {
            this.threads[i].start();
        }
    }

    /**
     * put() blocks while the queue is full. An interrupt here is swallowed and the signal is not
     * sent.
     */
    public void offerStop()
    {
        try
        {
            this.messageQueue.put(STOP_SIGNAL);
        }
        catch (Exception e)
        {
        }
    }

    private void cleanUp()
    {
        Logger.logWarning(logTag, "cleanUp()");
        for (int i = 0; i < this.threadCount; i++)
        {
            if (this.tasks[i] != null)
            {
                Logger.logWarning(logTag, "interrupt task " + i);
                // Tasks are stopped before their threads are interrupted. Slots are set to null,
                // so a second call does nothing.
                this.tasks[i].stop();
                this.tasks[i] = null;
            }
            if (this.threads[i] != null)
            {
                try
                {
                    Logger.logWarning(logTag, "interrupt thread " + i);
                    this.threads[i].interrupt();
                    this.threads[i]=null;
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Called by each worker when it ends. A positive error fills every slot that is still 0, so
     * the first error reported is kept in all slots and later errors leave them unchanged.
     */
    void onTaskDone(int error, String message) {
        if (error > 0) {
            for (int i = 0; i < this.threadCount; i++) {
                if (this.errorCodes[i] == 0) {
                    this.errorCodes[i] = error;
                    this.errorMessages[i] = message;
                }
            }
        }
        // When the last worker reports in, the monitor gets the stop signal and sends the final
        // message.
        this.remainingThreads--;

        if (this.remainingThreads <= 0) {
            try
            {
                this.messageQueue.put(STOP_SIGNAL);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Initialize all and set reasonable initial values.
     */
    private void reset() {
        for(int i=0;i<threadCount;i++)
        {
            this.buffers[i]=new SampleBuffer(2048);
        }
        Arrays.fill(this.timestamps, 0L);
        Arrays.fill(this.rxBytes, 0L);
        Arrays.fill(this.samples, null);
        Arrays.fill(this.errorCodes,0);
        Arrays.fill(this.errorMessages,null);

        this.timeSampleCount = 0;
        this.sampleCount = 0;
        this.prevBytes = 0;
        // One count per worker, counted down by onTaskDone().
        this.remainingThreads = this.threadCount;
        this.peakRate=0;
        this.lastBucketTime = 0;
        this.cachedMinFirstTime = 0;
        this.messageQueue.clear();
    }

    /**
     * Computes the progress as the larger of the elapsed time share (of 10 seconds)
     * and the transferred data share, capped at 100.
     *
     * @param elapsedSeconds the milliseconds between the first start and the last end
     * @param totalBytes the bytes downloaded (or uploaded)
     * @return the percentage
     */
    private int calculatePercent(int elapsedSeconds, int totalBytes) {
        // Example: an elapsed value of 2500 gives 25, and 3 MiB of an expected 12 MiB gives 25.
        // The larger share wins, capped at 100.
        double sPercent = elapsedSeconds * 100.0 / 10000.0;
        double mPercent = totalBytes * 100.0 / expectedSize;
        int maxPercent = Math.max((int) sPercent, (int) mPercent);
        int n1 = Math.min(100, maxPercent);
        int n2 = Math.min(100, n1);
        return n2;
    }

    /**
     * Decides the end of the task.
     *
     * @return if the task needs to stop
     */
    boolean isFinished() {
        updateLimits();
        return this.limits.isLimitReached();
    }

    /**
     * Updates the limit tracker and queues a progress update when the percentage grows.
     */
    void updateLimits()
    {
        // Limits are set again on every call. Data is bounded by expectedSize, and duration by
        // 10000.
        this.limits.dataLimit=this.expectedSize;
        this.limits.durationLimit = 10000;

        int elapsed = getElapsedSeconds();
        int totalBytes = getTotalBytes();
        int newPercent = calculatePercent(elapsed, totalBytes);
        // Progress is queued only when it grows past the highest value so far, which keeps it
        // rising. offer() does not block, so a full queue drops the update instead of stalling the
        // worker.
        if(newPercent>this.peakRate)
        {
            this.peakRate=newPercent;
            try
            {
                this.messageQueue.offer(newPercent);
            }
            catch (Exception e)
            {
            }
        }
        this.limits.dataUsed = totalBytes;
        this.limits.durationUsed = elapsed;
    }

    public int getTotalBytes() {
        int totalBytes = 0;
        for (int i = 0; i < this.threadCount; i++) {
            totalBytes += buffers[i].totalBytes;
        }
        return totalBytes;
    }

    private int getElapsedSeconds() {
        return (int) (getMaxLastTime() - getMinFirstTime());
    }

    /**
     * Gets the error code reported by the worker threads.
     *
     * @return the error code of the last slot if more than 0, zero otherwise
     */
    public int getFirstError()
    {
        int error=0;
        for (int code:this.errorCodes)
        {
            error=(code>0)?code:0;
        }
        return error;
    }

    /**
     * Get the last recorded error message.
     *
     * @return the error message or empty
     */
    public String getLastErrorMessage()
    {
        String errMsg=null;
        for (String message:this.errorMessages)
        {
            if(message != null)
            {
                errMsg=message;
            }
        }
        return errMsg != null ? errMsg : "";
    }

    /**
     * Records a sample in the next free slot.
     *
     * @param when the time of the sample
     * @param bytes the traffic counter value
     */
    void recordSample(long when, long bytes) {
        // Writes past the last slot are dropped without notice.
        if ((this.timeSampleCount >= 0) && (this.timeSampleCount < this.timestamps.length)) {
            this.timestamps[this.timeSampleCount] = when;
            this.rxBytes[this.timeSampleCount] = bytes;
            this.timeSampleCount++;
        }
    }

    /**
     * Records a sample at a specific index in the {@link #timestamps} and
     * {@link #rxBytes} array, unless that slot is already taken.
     *
     * @param index the place to set in the array
     * @param when the time of the sample
     * @param bytes the traffic counter value
     */
    void recordSampleAt(int index, long when, long bytes) {
        // Writes only into an empty slot, so the first counter reading at an index wins.
        // timeSampleCount grows to cover the highest index written.
        if ((index >= 0) && (index < this.rxBytes.length) && (this.rxBytes[index] == 0)) {
            this.timestamps[index] = when;
            this.rxBytes[index] = bytes;
            this.timeSampleCount = Math.max(this.timeSampleCount, (index + 1));
        }
    }

    /**
     * Gets the earliest start time of all {@link SampleBuffer}.
     *
     * @return the smallest start
     */
    private long getMinFirstTime() {
        // Cached once a buffer has reported a start. Later, earlier starts are ignored until
        // reset() sets the cache back to 0.
        if (this.cachedMinFirstTime > 0) {
            return this.cachedMinFirstTime;
        }
        long firstTime = 0;
        for (int i = 0; i < this.threadCount; i++) {
            long thisFirstTime = this.buffers[i].firstStart;
            // A firstStart of 0 means the buffer has no samples yet, so it is left out.
            if ((thisFirstTime > 0) && ((firstTime == 0) || (thisFirstTime < firstTime))) {
                firstTime = thisFirstTime;
            }
        }
        this.cachedMinFirstTime = firstTime;
        return firstTime;
    }

    /**
     * Gets the latest end time of any {@link SampleBuffer}.
     *
     * @return the biggest end
     */
    private long getMaxLastTime() {
        long lastTime = 0;
        for (int i = 0; i < this.threadCount; i++) {
            long thisLastTime = this.buffers[i].lastEnd;
            if ((thisLastTime > 0) && ((lastTime == 0) || (thisLastTime > lastTime))) {
                lastTime = thisLastTime;
            }
        }
        return lastTime;
    }

    /**
     * Cuts the next bucket across all buffers. Each buffer offers its first unread end time that
     * is at least 100 ms after the previous cut. The latest of these becomes the cut. Returns null
     * when no buffer has such a sample yet.
     */
    private SpeedBucket takeBucket() {
        if (lastBucketTime == 0) {
            lastBucketTime = getMinFirstTime();
        }
        long maxEnd = 0;
        // The 1st pass is to get the maximum end time
        for (int i = 0; i < threadCount; i++) {
            long thisEnd = firstEndAtLeast(buffers[i], lastBucketTime, MINIMAL_BUCKET_DURATION_FILL_MILLI);
            if (maxEnd == 0) {
                maxEnd = thisEnd;
            }
            if (thisEnd > maxEnd) {
                maxEnd = thisEnd;
            }
        }
        if (maxEnd <= 0) {
            return null;
        }
        // Takes every unread sample in every buffer that ends at or before the cut. readIndex
        // moves forward, so no sample is counted twice.
        int sumBytes = 0;
        // 2nd pass is to make the actual summing and removal.
        for (int i = 0; i < threadCount; i++) {
            SampleBuffer sb = buffers[i];
            int count = sb.count;
            // get the samples before or equal to the max time
            while ((sb.readIndex < count) && (sb.ends[sb.readIndex] <= maxEnd)) {
                sumBytes += sb.sizes[sb.readIndex];
                sb.readIndex++;
            }
        }
        int durationMilli = (int) (maxEnd - lastBucketTime);
        SpeedBucket bucket = new SpeedBucket();

        // uploads report the bytes of the previous bucket
        if (this.download) {
            bucket.set(durationMilli, sumBytes);
        } else {
            bucket.set(durationMilli, prevBytes);
            prevBytes = sumBytes;
        }
        // A zero-length bucket leaves the cut time where it is, so the next call measures from the
        // same point.
        if (durationMilli > 0) {
            lastBucketTime = maxEnd;
        }
        return bucket;
    }

    public int getAverageRate() {
        return this.getAverageRate(-1);
    }

    /**
     * Calculates the average rate depending on the {@link #trimMode}.
     *
     * @param minSegments the minimum duration to divide by
     * @return the average rate
     */
    private int getAverageRate(int minSegments) {
        switch (this.trimMode) {
            case SKIP_BEST10_WORST40:
                return getCustomAverageRate40(minSegments);
            case SKIP_BEST10_WORST30:
                return getCustomAverageRate30(minSegments);
            default:
                return getOverallRate();
        }
    }

    /**
     * The plain average of all samples.
     *
     * @return the average rate
     */
    public int getOverallRate() {
        return getCustomAverageRate(this.samples, 0, this.sampleCount, -1);
    }

    public int getTrimmedRate40() {
        return getCustomAverageRate40(-1);
    }

    public int getTrimmedRate30() {
        return getCustomAverageRate30(-1);
    }

    /**
     * Calculates the average rate discarding the 10% best and the 40% worst samples.
     */
    private int getCustomAverageRate40(int minSegments) {
        return this.getCustomAverageRate(0.1, 0.4, minSegments);
    }

    /**
     * Calculates the average rate discarding the 10% best and the 30% worst samples.
     */
    private int getCustomAverageRate30(int minSegments) {
        return this.getCustomAverageRate(0.1, 0.3, minSegments);
    }

    /**
     * Sums the buckets between both indices (inclusive) and returns bits per duration unit.
     *
     * @param samples the samples to iterate to
     * @param from the start index
     * @param to the end index
     * @param minDuration the minimum duration to divide by
     * @return the average rate
     */
    private static int getCustomAverageRate(SpeedBucket[] samples, int from, int to, int minDuration) {
        // Both bounds are inclusive. Callers pass sampleCount as the upper bound, and that slot is
        // still null, so it is skipped. A negative lower bound is clamped to 0.
        int thisFrom = Math.max(0, from);
        int thisTo = Math.min(samples.length - 1, to);
        int segmentCount = 0, byteCount = 0;
        SpeedBucket sb;
        for (int i = thisFrom; i <= thisTo; i++) {
            sb = samples[i];
            if (sb != null) {
                segmentCount += sb.segments;
                byteCount += sb.bytes;
            }
        }
        // minDuration sets the smallest divisor. For example, 1000 bytes over 100 units with a
        // floor of 750 gives 8000/750 = 10 instead of 80. A negative floor has no effect.
        segmentCount = Math.max(segmentCount, minDuration);
        if (segmentCount > 0) {
            return (int) (byteCount * 8.0 / segmentCount);
        }
        return 0;
    }

    /**
     * Re-buckets the samples, sorts them and computes a trimmed average;
     * falls back to the plain average when there are too few buckets.
     */
    private int getCustomAverageRate(double cutoffBest, double cutoffWorst, int minSegments) {
        // Needs at least 10 pool buckets. With fewer, it falls back to the untrimmed average over
        // all samples, which still uses the minSegments floor.
        int totalSegments = this.compactBuckets();
        int count = this.bucketCount;
        if (count < MINIMAL_BUCKETS_FOR_TRIMMER) {
            return getCustomAverageRate(this.samples, 0, this.sampleCount, minSegments);
        }
        // Sorts a copy, so bucketPool keeps the order in which the buckets were built.
        SpeedBucket[] tmp = new SpeedBucket[count];
        System.arraycopy(bucketPool, 0, tmp, 0, count);
        Arrays.sort(tmp, sortComparator);
        return getCustomAverageRate(tmp, totalSegments, cutoffBest, cutoffWorst);
    }

    /**
     * Merges consecutive samples into pool buckets of at least 200 duration units with data.
     *
     * @return total count of segments.
     */
    private int compactBuckets() {
        // Merges samples in order until a group spans at least 200 units and holds some bytes. The
        // last sample always closes a group, even a short one. Every index below sampleCount must
        // hold a bucket.
        this.bucketCount = 0;
        int totalSegments = 0, segmentsQuantum = 0, bytesQuantum = 0;
        SpeedBucket sb;
        for (int i = 0; i < this.sampleCount; i++) {
            sb = this.samples[i];
            totalSegments += sb.segments;
            segmentsQuantum += sb.segments;
            bytesQuantum += sb.bytes;
            boolean stopBucketing = (segmentsQuantum >= 200) && (bytesQuantum > 0);
            if (stopBucketing || (i == (this.sampleCount - 1))) {
                this.bucketPool[this.bucketCount].set(segmentsQuantum, bytesQuantum);
                this.bucketCount++;
                segmentsQuantum = 0;
                bytesQuantum = 0;
            }
        }
        return totalSegments;
    }

    /**
     * Skips the best share of the sorted buckets and averages the following ones.
     *
     * @param samples the buckets sorted fastest first
     * @param totalSegments the initial number of segments
     * @param cutoffBest the share to be dropped at the top
     * @param cutoffWorst the share to be dropped at the bottom
     * @return the trimmed average rate
     */
    private static int getCustomAverageRate(
            SpeedBucket[] samples,
            int totalSegments,
            double cutoffBest,
            double cutoffWorst) {
        // Example: totalSegments 1000 with cutoffs 0.1 and 0.3 gives elimBest 100 and newSegments
        // 600. Whole buckets are skipped or summed, so each boundary can overshoot by part of one
        // bucket.
        double total = (float) totalSegments;
        int elimBest = (int) (cutoffBest * total);
        int newSegments = (int) ((1.0 - cutoffBest - cutoffWorst) * total);
        boolean skipping = (elimBest > 0);
        int skipped = 0;
        int segmentCount = 0, byteCount = 0;
        for (SpeedBucket sb : samples) {
            if (skipping) {
                skipped += sb.segments;
                // The bucket that reaches the skip limit is skipped as a whole, and summing starts
                // with the next one.
                if (skipped >= elimBest) {
                    skipping = false;
                }
            } else {
                segmentCount += sb.segments;
                byteCount += sb.bytes;
                // Stops once the kept share is reached. The slowest buckets after this point are
                // never read.
                if (segmentCount >= newSegments) {
                    break;
                }
            }
        }
        if (segmentCount > 0) {
            return (int) (byteCount * 8.0 / segmentCount);
        }
        return 0;
    }

    /**
     * The rate based on the system traffic counters.
     *
     * @return the rate
     */
    public int getTimedRate() {
        return getTimedRate(this.samples, this.rxBytes, 0, this.sampleCount);
    }

    private static int getTimedRate(SpeedBucket[] rates, long[] bytes, int from, int to) {
        int thisFrom = Math.max(0, from);
        int thisTo = Math.min(rates.length - 1, to);
        int segmentCount = 0, byteCount = 0;
        SpeedBucket seg;
        for (int i = thisFrom; i <= thisTo; i++) {
            seg = rates[i];
            // Sample i is paired with traffic counter entry i + WINDOW_SIZE. The counter delta
            // comes from that entry minus the one before it. Pairs with no counter entry are left
            // out of both sums.
            int index = i + WINDOW_SIZE;
            if ((seg != null) && index > 0 && index < bytes.length) {
                segmentCount += seg.segments;
                byteCount += (int) (bytes[index] - bytes[index - 1]);
            }
        }
        if (segmentCount > 0) {
            return (int) (byteCount * 8.0 / segmentCount);
        }
        return 0;
    }

    /**
     * Finds the first unread end time at least the given delay after the last bucket time.
     *
     * @param segs the buffer to search in
     * @param lastBucketTime the end of the last bucket
     * @param minimalDelayMilli the minimal distance
     * @return the end time, or 0 if none
     */
    private static long firstEndAtLeast(SampleBuffer segs, long lastBucketTime, int minimalDelayMilli) {
        int count = segs.count;
        for (int i = segs.readIndex; i < count; i++) {
            // The difference is cast to int before the compare. Ends earlier than lastBucketTime
            // give a negative value and are passed over.
            if ((int) (segs.ends[i] - lastBucketTime) >= minimalDelayMilli) {
                return segs.ends[i];
            }
        }
        return 0;
    }

    /**
     * Sends the final message (with or without error) and stops the tasks.
     */
    private void finish() {
        Logger.logWarning(logTag, "done()");
        // The code is picked from getFirstError(). The payload is the last recent rate.
        int what = getFirstError() > 0 ? (this.download ? 103 : 203) : (this.download ? 102 : 202);
        handler.obtainMessage(what, Integer.valueOf(this.currentRate)).sendToTarget();
        cleanUp();
    }

    /**
     * Adds one traffic counter reading and one bucket per call, up to 150 of each. After that,
     * readings and buckets are dropped, but the rates are still reported.
     */
    private void onSample(int inputProgress)
    {
        SpeedBucket nextSample=takeBucket();
        if(nextSample==null)
        {
            return;
        }

        if ((this.timeSampleCount >= 0) && (this.timeSampleCount < this.timestamps.length))
        {
            this.timestamps[this.timeSampleCount] = Clock.getBootMillis();
            if (this.download)
            {
                this.rxBytes[this.timeSampleCount] = TrafficStats.getTotalRxBytes();
            }
            else
            {
                this.rxBytes[this.timeSampleCount] = TrafficStats.getTotalTxBytes();
            }
            this.timeSampleCount++;
        }

        if ((this.sampleCount >= 0) && (this.sampleCount < this.samples.length))
        {
            this.samples[this.sampleCount] = nextSample;
            this.sampleCount++;
        }

        // Uploads average over at least 750 units, which damps the early rate. Downloads use no
        // floor.
        int minRx=(this.download?0:750);

        // the recent rate covers the last 15 buckets
        this.currentRate = getCustomAverageRate(this.samples, this.sampleCount - 15, this.sampleCount, minRx);
        int averageRate = this.getAverageRate(minRx);
        int[] progressDetailsSample = {inputProgress, this.currentRate, averageRate};
        // 101/201 carry progress, recent rate and average rate. The final message uses 102/202, or
        // 103/203 on error.
        handler.obtainMessage((this.download ? 101 : 201),
                progressDetailsSample).sendToTarget();
    }

    private void runMonitorLoop()
    {
        Thread thisThread = Thread.currentThread();
        while(this.running && !thisThread.isInterrupted())
        {
            try
            {
                // Waits up to one second for a message. A timeout means no progress arrived, so
                // the limits and the 20 s no-result timeout are checked.
                Integer msg=this.messageQueue.poll(1000, TimeUnit.MILLISECONDS);
                if(msg==null)
                {
                    int elapsedMilli= (int) (Clock.getBootMillis()-this.startMillis);
                    this.updateLimits();
                    if(limits.isLimitReached() || elapsedMilli > NO_RESULTS_FAIL_TIMEOUT_MILLI)
                    {
                        // Records why the run ended before finishing. The data limit is checked
                        // first, then duration, then the no-result timeout.
                        this.results.add(buildLimitReport(elapsedMilli, limits));
                        this.finish();
                        break;
                    }
                }
                // The stop signal comes from offerStop() or from the last worker, and it ends the
                // loop after the final message.
                if(STOP_SIGNAL.equals(msg))
                {
                    this.finish();
                    break;
                }
                if(msg!=null)
                {
                    // Any other message is a progress percentage, and it triggers cutting one more
                    // bucket.
                    this.onSample(msg);
                }
            }
            catch (Exception e)
            {
                // keep polling
            }
        }
        this.running=false;
    }

    private ErrorReport buildLimitReport(int elapsedMilli, LimitTracker tracker) {
        if (tracker.isDataReached()) {
            return new ErrorReport(ErrorReport.Reason.DATA_LIMIT_REACHED).withExtras(
                    tracker.dataUsed,
                    tracker.dataLimit);
        }
        if (tracker.isDurationReached()) {
            return new ErrorReport(ErrorReport.Reason.DURATION_LIMIT_REACHED).withExtras(
                    tracker.durationUsed,
                    tracker.durationLimit);
        }
        return new ErrorReport(ErrorReport.Reason.DURATION_LIMIT_REACHED).withExtras(
                elapsedMilli,
                NO_RESULTS_FAIL_TIMEOUT_MILLI);
    }

    private void startMonitor() {
        if (!this.running) {
            Thread monitor = new Thread(new Runnable() {
                @Override
                public void run() {
                    SpeedTestCollector.this.runMonitorLoop();
                }
            });
            this.running = true;
            monitor.start();
        }
    }

    private void appendState(StringBuilder strGlob) {
        strGlob.append("mul{");
        strGlob.append(threadCount);
        strGlob.append("#");
        strGlob.append(getElapsedSeconds());
        strGlob.append("#");
        strGlob.append(getTotalBytes());
        for (int i = 0; i < threadCount; i++) {
            strGlob.append("|");
            strGlob.append(buffers[i].firstStart);
            strGlob.append("#");
            strGlob.append(buffers[i].lastEnd);
            strGlob.append("#");
            strGlob.append(buffers[i].count);
            strGlob.append("#");
            strGlob.append(buffers[i].totalDuration);
            strGlob.append("#");
            strGlob.append(buffers[i].totalBytes);
        }
        strGlob.append("}");
    }

    /**
     * Writes the state and the sample table into the given buffer.
     *
     * @param strGlob the buffer to write into
     */
    public void writeLog(StringBuilder strGlob)
    {
        appendState(strGlob);

        // A constant value per direction, written on every row of the last column.
        final int requestedBuffer = this.download ? 131072 : 1024;

        ByteArrayOutputStream resultsTableBaos = null;
        ByteArrayOutputStream intArrayBaos = null;
        ByteArrayOutputStream intArrayBaos1 = null;
        ByteArrayOutputStream intArrayBaos2 = null;
        DataOutputStream dos = null;
        DataOutputStream dos1 = null;
        DataOutputStream dos2 = null;
        DataOutputStream dos3 = null;
        try {
            String tableName = this.download ? "TableDL" : "TableUL";
            final int extraRows = this.download ? 0 : 2;
            // Row count is four lead intervals, then one row per bucket, then two extra rows for
            // uploads. This must match the counts passed to GTable.
            final int dataSize = this.sampleCount + 4 + extraRows;
            strGlob.append("dt{");
            strGlob.append(TimeFormatter.formatMillis(startNanos));
            strGlob.append("}");
            resultsTableBaos = new ByteArrayOutputStream(dataSize * 2);
            intArrayBaos = new ByteArrayOutputStream(dataSize * 4);
            intArrayBaos1 = new ByteArrayOutputStream(dataSize * 4);
            intArrayBaos2 = new ByteArrayOutputStream(dataSize * 4);
            dos = new DataOutputStream(resultsTableBaos);
            dos1 = new DataOutputStream(intArrayBaos);
            dos2 = new DataOutputStream(intArrayBaos1);
            dos3 = new DataOutputStream(intArrayBaos2);

            // the first four timestamp intervals
            for (int x = 1; x < 5; x++) {
                dos.writeShort((int) (this.timestamps[x] - this.timestamps[x - 1]));
                int apiBytes = (int) (this.rxBytes[x] - this.rxBytes[x - 1]);
                // The lead rows have no bucket, so BUF is 0 here.
                dos1.writeInt(0);
                dos2.writeInt(apiBytes);
                dos3.writeInt(requestedBuffer);
            }

            // one row per bucket
            for (int x = 0; x < sampleCount; x++) {
                SpeedBucket sb = this.samples[x];
                dos.writeShort(sb.segments);
                dos1.writeInt(sb.bytes);
                int index = x + WINDOW_SIZE;
                int apiBytes;
                // Rows whose counter entry was never recorded get 0 API bytes.
                if (index > 0 && index < timeSampleCount) {
                    apiBytes = (int) (this.rxBytes[index] - this.rxBytes[index - 1]);
                } else {
                    apiBytes = 0;
                }
                dos2.writeInt(apiBytes);
                dos3.writeInt(requestedBuffer);
            }

            // Upload only. The last two counter intervals come after the buckets, tagged -1 and -2
            // in the API column. They are written as zero when there are no counter readings
            // beyond the buckets.
            if (!this.download) {
                // second to last interval, marked -1
                int index = timeSampleCount - 2;
                if (index > sampleCount && index > 0) {
                    dos.writeShort((int) (this.timestamps[index] - this.timestamps[index - 1]));
                    dos1.writeInt((int) (this.rxBytes[index] - this.rxBytes[index - 1]));
                    dos2.writeInt(-1);
                    dos3.writeInt(requestedBuffer);
                } else {
                    dos.writeShort(0);
                    dos1.writeInt(0);
                    dos2.writeInt(-1);
                    dos3.writeInt(requestedBuffer);
                }
                // last interval, marked -2
                index = timeSampleCount - 1;
                if (index > sampleCount && index > 0) {
                    dos.writeShort((int) (this.timestamps[index] - this.timestamps[index - 1]));
                    dos1.writeInt((int) (this.rxBytes[index] - this.rxBytes[index - 1]));
                    dos2.writeInt(-2);
                    dos3.writeInt(requestedBuffer);
                } else {
                    dos.writeShort(0);
                    dos1.writeInt(0);
                    dos2.writeInt(-2);
                    dos3.writeInt(requestedBuffer);
                }
            }

            dos.flush();
            dos1.flush();
            dos2.flush();
            dos3.flush();
            // The four columns are parallel, one value per row: 16-bit delays and 32-bit byte
            // counts, each Base64 without line breaks.
            GTable sd = new GTable(tableName, sampleCount, 4, extraRows);
            sd.addColumn("Delay", "ms", "ui16", Base64.encodeToString(resultsTableBaos.toByteArray(), Base64.NO_WRAP));
            sd.addColumn("BUF", "bytes", "i32", Base64.encodeToString(intArrayBaos.toByteArray(), Base64.NO_WRAP));
            sd.addColumn("API", "bytes", "i32", Base64.encodeToString(intArrayBaos1.toByteArray(), Base64.NO_WRAP));
            sd.addColumn("BUF requested", "bytes", "i32", Base64.encodeToString(intArrayBaos2.toByteArray(), Base64.NO_WRAP));
            sd.appendTo(strGlob);
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        } finally {
            CodecUtils.closeQuietly(intArrayBaos1);
            CodecUtils.closeQuietly(intArrayBaos);
            CodecUtils.closeQuietly(intArrayBaos2);
            CodecUtils.closeQuietly(resultsTableBaos);
            CodecUtils.closeQuietly(dos2);
            CodecUtils.closeQuietly(dos1);
            CodecUtils.closeQuietly(dos3);
            CodecUtils.closeQuietly(dos);
        }
    }

    public int getFormatVersion() {
        return 10;
    }

    public class SampleBuffer {

        int count;
        long lastEnd;
        int totalBytes;
        int totalDuration;
        long firstStart;
        // index of the first sample not yet taken into a bucket
        int readIndex;

        // The allocated size of the sample arrays.
        int capacity;

        long[] starts;
        long[] ends;
        int[] sizes;

        SampleBuffer(int capacity) {
            this.capacity = capacity;
            this.starts = new long[this.capacity];
            this.ends = new long[this.capacity];
            this.sizes = new int[this.capacity];
        }

        /**
         * Adds a sample to the arrays. If necessary, the preallocated
         * arrays are expanded.
         *
         * @param start when the read started
         * @param end when the read completed
         * @param size the number of bytes transferred
         */
        public void addSample(long start, long end, int size) {
            // The capacity doubles when the arrays are full, so adding samples never fails for
            // lack of space.
            if (this.count >= this.capacity) {
                int newCapacity = this.capacity * 2;

                long[] newStarts = new long[newCapacity];
                System.arraycopy(this.starts, 0, newStarts, 0, this.starts.length);
                this.starts = newStarts;

                long[] newEnds = new long[newCapacity];
                System.arraycopy(this.ends, 0, newEnds, 0, this.ends.length);
                this.ends = newEnds;

                int[] newSizes = new int[newCapacity];
                System.arraycopy(this.sizes, 0, newSizes, 0, this.sizes.length);
                this.sizes = newSizes;
                this.capacity = newCapacity;
            }

            this.starts[this.count] = start;
            this.ends[this.count] = end;
            this.sizes[this.count] = size;
            this.totalBytes += size;
            this.totalDuration += (int) (end - start);

            // A start of 0 cannot be told apart from "no sample yet". Only a non-zero start is
            // kept as the first.
            if (this.firstStart == 0) {
                this.firstStart = start;
            }
            this.lastEnd = end;

            this.count++;
        }
    }

    class SpeedBucket {
        private int bytes;
        private int segments;
        private int rate;

        private SpeedBucket() {
        }

        /**
         * Bits per duration unit. A bucket with no duration has rate 0.
         */
        void computeRate() {
            if (segments > 0) {
                rate = (int) (bytes * 8.0 / segments);
            } else {
                rate = 0;
            }
        }

        void set(int segments, int bytes) {
            this.segments = segments;
            this.bytes = bytes;
            computeRate();
        }
    }

    class LimitTracker {
        int dataUsed = 0;
        int dataLimit = 0;
        int durationUsed = 0;
        int durationLimit = 0;

        boolean isDurationReached() {
            // With a limit of 0, as before the first update, both checks report the limit as
            // reached.
            return durationUsed >= durationLimit;
        }

        boolean isDataReached() {
            return dataUsed >= dataLimit;
        }

        boolean isLimitReached() {
            return isDurationReached() || isDataReached();
        }
    }
}
