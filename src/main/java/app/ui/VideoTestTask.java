/*
 * Runs one video playback measurement on a MediaPlayer and reports progress as numbered messages
 * to the caller's Handler. startTest either posts a ready StreamSource as message 706 or starts a
 * StreamMapFetcher thread with that same handler. startVideo then prepares the player
 * asynchronously, and the MediaPlayer callbacks record load time, stalls, buffering percentages
 * and sampled positions. Traffic counters are read through onLevelChanged and a polling runnable
 * to give byte totals and bit-rate samples. endVideo tears everything down once, and writeTo
 * serializes the collected metrics into a DataBundle under "Video".
 */
package app.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoTestTask
        implements MediaPlayer.OnBufferingUpdateListener,
                   MediaPlayer.OnCompletionListener,
                   MediaPlayer.OnErrorListener,
                   MediaPlayer.OnInfoListener,
                   MediaPlayer.OnPreparedListener,
                   MediaPlayer.OnSeekCompleteListener,
                   MediaPlayer.OnVideoSizeChangedListener,
                   JsonWritable,
                   LevelCallback {
    /**
     * Collects lifecycle events at each step; endVideo sets its end time and writeTo serializes it
     * as "VideoTs".
     */
    private final TimingRecorder eventTracker;
    private final Handler eventHandler;
    /**
     * One of four parallel 180-slot arrays indexed by sampleIndex; this one holds the ms elapsed
     * since startMs for each buffering sample.
     */
    private Integer[] timeSamples;
    /**
     * Highest buffering percentage seen so far; onBufferingUpdate ignores lower values, so it
     * never decreases within a run.
     */
    private int bufferPercent;
    /**
     * Next slot in the sample arrays; it keeps growing past 180, but recordSample writes only
     * below that.
     */
    private int sampleIndex;
    /**
     * Fixed in the constructor from Wi-Fi state: true reads device-wide TrafficStats counters,
     * false reads per-uid counters through UidTraffic.
     */
    private boolean useDeviceStats;
    /**
     * Bit-rate samples in bits per second, averaged by computeAverageRate; null until initSession
     * runs.
     */
    private List<Long> rateSamples;
    private long totalBytes;
    /**
     * Receive counter and wall-clock time of the last accepted rate sample, the base for the next
     * rate delta.
     */
    private long lastBytes;
    private long lastSampleMs;
    /**
     * Stays -1 until initSession; traffic counters are read only while it is positive.
     */
    private int uid;
    private long baseBytes;
    /**
     * Set by the first onLevelChanged with a valid uid, so later calls do not post trafficPoller
     * again.
     */
    private boolean pollScheduled;
    private final Handler pollHandler;
    private final Runnable trafficPoller;
    private final Runnable positionPoller;
    private final Runnable stallPoller;
    /**
     * Boot-clock time of onPrepared; the base for completion, buffering and play-time figures.
     */
    private long loadedMs;
    private long startMs;
    /**
     * Starts at 709; endVideo stores the reason it is given, and isTerminal tests it.
     */
    private int endReason;
    private boolean muted;
    /**
     * Stays -1 until onPrepared reads the prepared player's duration.
     */
    private int sourceDurationMs;
    private boolean videoEnded;
    private Uri videoUri;
    private MediaPlayer mediaPlayer;
    private Integer[] positionSamples;
    private Integer[] bufferSamples;
    private long endMs;
    private PlayerConfig testConfig;
    private boolean finished;
    private boolean isPrepared;
    private String errorMessage;
    private StreamSource currentSource;
    /**
     * Delay for message 722: 60 s unless the config gives a positive value.
     */
    private long timeoutMs;
    private int stallCount;
    private long stallTimeMs;
    private long stallStartMs;
    private boolean stalled;
    private int durationMs;
    private long startTimeMs;
    private long endTimeMs;
    private DataBundle requestParams;
    private DataBundle responseParams;
    private boolean hasStalls;
    private Integer[] playSamples;   private int positionMs;

    public VideoTestTask(PlayerConfig configObj, Handler handler, MediaPlayer mPlayer) {
        timeoutMs = 60 * 1000L;
        isPrepared = false;
        finished = false;
        videoEnded = false;
        durationMs = 0;
        positionMs = 0;
        videoUri = null;
        requestParams = new DataBundle();
        responseParams = new DataBundle();
        currentSource = null;
        stalled = false;
        stallCount = 0;
        stallTimeMs = 0L;
        stallStartMs = 0L;
        baseBytes = 0L;
        uid = -1;
        totalBytes = 0L;
        lastBytes = 0L;
        lastSampleMs = 0L;
        startTimeMs = 0L;
        endTimeMs = 0L;
        useDeviceStats = false;
        muted = false;
        sourceDurationMs = -1;
        endReason = 709;
        pollScheduled = false;
        // Re-reads the traffic counters every 500 ms through onLevelChanged and reposts itself
        // until finishSession or endVideo removes it.
        trafficPoller = new Runnable() {
            public void run() {
                onLevelChanged(3, SystemServices.getDataSim().getDataState());
                pollHandler.postDelayed(this, 500L);
            }
        };
        // Sends the position as message 717 and, while playing, reposts aligned to the next whole
        // second: at position 2300 the delay is 1000 - 300 = 700 ms.
        positionPoller = new Runnable() {
            public void run() {
                if (mediaPlayer != null) {
                    int pos = mediaPlayer.getCurrentPosition();
                    eventHandler.obtainMessage(717, pos).sendToTarget();
                    if (mediaPlayer.isPlaying()) {
                        pollHandler
                              .postDelayed(this, 1000 - (pos % 1000));
                    }
                }
            }
        };
        // While a stall lasts, adds its elapsed time every second, so message 720 keeps updating
        // during a long stall.
        stallPoller = new Runnable() {
            public void run() {
                accumulateStall();
                if (stalled) {
                    pollHandler.postDelayed(this, 1000L);
                }
            }
        };
        // loadedMs, startMs and endMs start equal, so getLoadTimeMs and getCompletionTimeMs return
        // 0 until callbacks move them apart.
        long nanos = Clock.getBootMillis();
        eventTracker = new TimingRecorder(Clock.getNowMillis(), Clock.getBootMillis());
        loadedMs = nanos;
        startMs = nanos;
        endMs = nanos;
        finished = false;
        hasStalls = false;
        errorMessage = null;
        eventHandler = handler;
        durationMs = 0;
        isPrepared = false;
        // The four sample arrays hold null elements until startVideo zeroes them.
        bufferSamples = new Integer[180];
        positionSamples = new Integer[180];
        playSamples = new Integer[180];
        timeSamples = new Integer[180];
        sampleIndex = 0;
        bufferPercent = 0;
        mediaPlayer = mPlayer;
        testConfig = configObj;
        // A zero or negative configured timeout keeps the 60 s default.
        if (testConfig.getTimeoutMs() > 0L) {
            timeoutMs = testConfig.getTimeoutMs();
        }
        // Handler() binds to the Looper of the constructing thread, so all three pollers run on
        // that thread.
        pollHandler = new Handler();
        // Wi-Fi state is read once here and decides the counter source for the whole run.
        useDeviceStats = NetworkUtils.isWifiConnected();
        SdkLog.logDebug("RO.VideoTestTask", "VideoTestTask constructor");
        // Speed-test configs play silently: onPrepared sets both volumes to zero when this is
        // true.
        muted = configObj instanceof SpeedTestConfig;
    }

    /**
     * Wall-clock start for "dt"; the resolve path hands the URL to a fetcher on its own thread,
     * which reports through eventHandler.
     */
    public void startTest() {
        startTimeMs = Clock.getNowMillis();
        eventTracker.recordEvent(TimingRecorder.EventType.OnInit);
        if (testConfig.isResolveRequired()) {
            startResolver(testConfig.getUrl());
        } else {
            StreamSource video = new StreamSource();
            video.setUrl(testConfig.getUrl());
            video.setTitle(testConfig.getTitle());
            eventHandler.obtainMessage(706, video)
                        .sendToTarget();
        }
    }

    private void startResolver(String key) {
        StreamMapFetcher fetcher = new StreamMapFetcher(eventHandler, key, testConfig);
        Thread thread = new Thread(fetcher);
        thread.start();
    }

    /**
     * Needs a stream with a non-null URI; otherwise it returns false and leaves the reason in
     * errorMessage, and a setDataSource failure does the same with the exception message.
     */
    public boolean startVideo(StreamSource stream, Context context) {
        if (stream != null && stream.toUri() != null) {
            currentSource = stream;
            initSession();
            // Message 722 fires after timeoutMs unless onPrepared or onCompletion removes it;
            // endVideo with reason 722 records OnTimeOut.
            eventHandler.sendEmptyMessageDelayed(722,
                                                 timeoutMs);
            long nanos = Clock.getBootMillis();
            startMs = nanos;
            loadedMs = nanos;
            endMs = nanos;
            finished = false;
            hasStalls = false;
            errorMessage = null;
            durationMs = 0;
            // Clears samples from any earlier run so unused slots serialize as 0.
            for (int i = 0; i < 180; i++) {
                bufferSamples[i] = 0;
                positionSamples[i] = 0;
                playSamples[i] = 0;
                timeSamples[i] = 0;
            }
            isPrepared = false;
            sampleIndex = 0;
            bufferPercent = 0;
            // reset returns an existing player to the idle state, which MediaPlayer requires
            // before setDataSource can be called again.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                try {
                    videoUri = stream.toUri();
                    mediaPlayer.setDataSource(context, videoUri);
                } catch (Exception e) {
                    SdkMonitor.reportException(e);
                    errorMessage = e.getMessage();
                    return false;
                }
            } else {
                try {
                    videoUri = stream.toUri();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(context, videoUri);
                } catch (Exception e) {
                    SdkMonitor.reportException(e);
                    errorMessage = e.getMessage();
                    return false;
                }
                if (mediaPlayer == null) {
                    errorMessage =
                            "MediaPlayer creation failed for url:" + stream.toUri();
                    return false;
                }
            }
            // Listeners are attached before prepareAsync so preparation results reach this object;
            // the buffering listener is added only in onPrepared.
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // prepareAsync returns at once; onPrepared or onError follows on the player's callback
            // thread.
            mediaPlayer.prepareAsync();
            SdkLog.logDebug("RO.VideoTestTask", "video started");
            return true;
        } else {
            errorMessage = "VideoTestTask start failed - stream invalid";
            return false;
        }
    }

    /**
     * Reason 726 makes endVideo record OnCanceled and makes isTerminal true.
     */
    public void cancel() {
        endVideo(726);
    }

    /**
     * endReason is stored on every call, but the teardown runs only the first time, guarded by
     * videoEnded.
     */
    public void endVideo(int reason) {
        endReason = reason;
        if (!videoEnded) {
            eventHandler.removeMessages(709);
            eventHandler.removeMessages(704);
            isPrepared = true;
            videoEnded = true;
            // If playback had not finished, captures end time, duration and position, then runs
            // onCompletion to post the completion messages and the stall verdict.
            if (!finished) {
                endMs = Clock.getBootMillis();
                finished = true;
                if (mediaPlayer != null) {
                    durationMs = mediaPlayer.getDuration();
                    positionMs = mediaPlayer.getCurrentPosition();
                    onCompletion(mediaPlayer);
                }
            }
            // After releasing the player and the traffic session, drops every runnable and message
            // still queued on pollHandler.
            releasePlayer();
            finishSession();
            if (pollHandler != null) {
                pollHandler.removeCallbacks(positionPoller);
                pollHandler.removeCallbacks(trafficPoller);
                pollHandler.removeCallbacks(stallPoller);
                pollHandler.removeCallbacksAndMessages(null);
            }
            // Wall-clock end time, written as "dtE".
            endTimeMs = Clock.getNowMillis();
            if (endReason == 722) {
                eventTracker.recordEvent(TimingRecorder.EventType.OnTimeOut);
            } else if (endReason == 726) {
                eventTracker.recordEvent(TimingRecorder.EventType.OnCanceled);
            }
            eventTracker.setEndTime(endTimeMs);
            SdkLog.logDebug("RO.VideoTestTask", "VideoTestTask endVideo()");
        }
    }

    /**
     * Fills slot sampleIndex with buffer percent, player position, ms since startMs and ms since
     * loadedMs (0 before preparation). With startMs = 0, loadedMs = 1200 and the boot clock at
     * 4200, the slot gets T 4200 and PT 3000.
     */
    private void recordSample() {
        if (sampleIndex < 180) {
            bufferSamples[sampleIndex] = bufferPercent;
            if (mediaPlayer != null) {
                positionSamples[sampleIndex] = mediaPlayer.getCurrentPosition();
            } else {
                positionSamples[sampleIndex] = 0;
            }
            timeSamples[sampleIndex] = (int) (Clock.getBootMillis() - startMs);
            if (isPrepared) {
                playSamples[sampleIndex] = (int) (Clock.getBootMillis() - loadedMs);
            } else {
                playSamples[sampleIndex] = 0;
            }
        }
        sampleIndex++;
    }

    /**
     * Returning true tells MediaPlayer the error is handled, so it does not go on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        eventTracker.recordEventWithParams(TimingRecorder.EventType.OnError,
                                           new int[] {what, extra});
        eventHandler.removeMessages(704);
        // Message 723 is scheduled 1 s later only for the first end; the error text is stored as
        // "what|extra".
        if (!finished) {
            eventHandler.sendEmptyMessageDelayed(723,
                                                 1000L);
        }
        errorMessage = String.valueOf(what) + "|" + String.valueOf(extra);
        endMs = Clock.getBootMillis();
        if (mp != null) {
            durationMs = mp.getDuration();
            positionMs = mp.getCurrentPosition();
        }
        // Playback time minus clip length; with 31500 ms elapsed since preparation for a 30000 ms
        // clip the gap is 1500, at least 1000, so stalls are flagged.
        long completionTime = (endMs - loadedMs) - durationMs;
        finished = true;
        hasStalls =
                (completionTime >= 1000L)
                        || (completionTime <= -1000L);
        SdkLog.logDebug("RO.VideoTestTask", "VideoTestTask onError()");
        return true;
    }

    /**
     * Clears pending 704, 722, 723 and 709, posts 715, and on the first end schedules 709 after 1
     * s. mp must be non-null, since its duration is read.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        eventTracker.recordEvent(TimingRecorder.EventType.OnCompletion);
        eventHandler.removeMessages(704);
        eventHandler.removeMessages(722);
        eventHandler.removeMessages(723);
        eventHandler.removeMessages(709);
        eventHandler.sendEmptyMessage(715);
        if (!finished) {
            eventHandler.sendEmptyMessageDelayed(709,
                                                 1000L);
        }
        finished = true;
        endMs = Clock.getBootMillis();
        durationMs = mp.getDuration();
        positionMs = durationMs;
        long completionTime = endMs - loadedMs;
        SdkLog.logDebug("RO.VideoTestTask", "CompletionTime[ms]: " + completionTime);
        SdkLog.logDebug("RO.VideoTestTask",
                      "VideoTestTask: CompletionTime[ms]: " + completionTime);
        // Playback running within ±1 s of the clip length counts as no stalls: 30400 ms for a
        // 30000 ms clip gives diff 400.
        long diff = completionTime - mp.getDuration();
        if ((diff >= 1000L)
                || (diff <= -1000L)) {
            hasStalls = true;
            SdkLog.logDebug("RO.VideoTestTask", " videotest with stalls");
        } else {
            SdkLog.logDebug("RO.VideoTestTask", " videotest no stalls");
            hasStalls = false;
        }
    }

    /**
     * Load time is loadedMs - startMs, sent as message 700; then the player is muted if needed,
     * sized, given the buffering listener and started.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        eventTracker.recordEvent(TimingRecorder.EventType.OnPrepared);
        loadedMs = Clock.getBootMillis();
        long loadTimeMs = loadedMs - startMs;
        SdkLog.logDebug("RO.VideoTestTask", "Time to load video[ms]:" + loadTimeMs);
        SdkLog.logDebug("RO.VideoTestTask",
                      "VideoTestTask: Time to load video[ms]:" + loadTimeMs);
        eventHandler.obtainMessage(700, Long.valueOf(loadTimeMs))
                    .sendToTarget();
        eventHandler.sendEmptyMessage(712);
        // The timeout is restarted from this moment on the first preparation; removing 722 first
        // keeps only one pending.
        eventHandler.removeMessages(709);
        eventHandler.removeMessages(722);
        if (!isPrepared) {
            eventHandler.sendEmptyMessageDelayed(722,
                                                 timeoutMs);
        }
        isPrepared = true;
        if (muted) {
            mediaPlayer.setVolume(0.0f, 0.0f);
        }
        sourceDurationMs = mediaPlayer.getDuration();
        applyVideoSize(mediaPlayer);
        mediaPlayer.setOnBufferingUpdateListener(this);
        startPlayback(mediaPlayer);
    }

    private void startPlayback(MediaPlayer mp) {
        eventTracker.recordEvent(TimingRecorder.EventType.OnVideoStarted);
        mp.start();
    }

    /**
     * Skipped for resolved URLs and for VideoStream sources; otherwise the player's dimensions are
     * written into the source's format.
     */
    private void applyVideoSize(MediaPlayer mp) {
        if (testConfig.isResolveRequired()) return;
        if (!(currentSource instanceof VideoStream)) {
            StreamFormat format = currentSource.getFormat();
            format.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
        }
    }

    /**
     * Only non-decreasing percentages count; each one posts 716 and takes a sample. At 100, 713 is
     * sent and finishSession stops traffic polling and reports the average rate.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (percent >= bufferPercent) {
            bufferPercent = percent;
            if (eventHandler != null) {
                eventHandler.obtainMessage(716, percent)
                            .sendToTarget();
                if (percent == 100) {
                    eventHandler.sendEmptyMessage(713);
                    finishSession();
                }
            }
            recordSample();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {}

    /**
     * Buffering start opens a stall and starts stallPoller; buffering end closes it; first
     * rendering posts 714 and starts positionPoller. Returning false leaves the info unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        eventTracker.recordEventWithParams(TimingRecorder.EventType.OnInfo,
                                           new int[] {what, extra});
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                stalled = true;
                stallStartMs = Clock.getNowMillis();
                countStall();
                pollHandler.postDelayed(stallPoller, 100L);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // accumulateStall only adds while stalled is true, so it must run before the flag
                // is cleared.
                accumulateStall();
                pollHandler.removeCallbacks(stallPoller);
                stalled = false;
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                eventHandler.sendEmptyMessage(714);
                pollHandler.postDelayed(positionPoller, 100L);
                break;
        }
        return false;
    }

    /**
     * Each buffering start counts one stall, and the running total goes out as message 721.
     */
    private void countStall() {
        stallCount++;
        eventHandler.obtainMessage(721, Integer.valueOf(stallCount))
                    .sendToTarget();
    }

    /**
     * Adds the time since stallStartMs and moves stallStartMs to now, so no interval is counted
     * twice: a stall from t, polled at t+1000 and ended at t+1400, totals 1000 + 400 = 1400 ms.
     */
    private void accumulateStall() {
        if (stalled) {
            long now = Clock.getNowMillis();
            stallTimeMs += Math.abs(now - stallStartMs);
            eventHandler.obtainMessage(720,
                                       Long.valueOf(stallTimeMs)).sendToTarget();
            stallStartMs = now;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A 0x0 size report carries no dimensions and is not recorded.
        if ((width == 0) && (height == 0)) return;
        eventTracker.recordEventWithParams(
                TimingRecorder.EventType.OnVideoSizeChanged, new int[] {width, height});
    }

    /**
     * Stays 0 until onPrepared moves loadedMs past startMs.
     */
    public long getLoadTimeMs() {
        if (loadedMs > startMs) {
            return loadedMs - startMs;
        } else {
            return 0;
        }
    }

    /**
     * Time from preparation to the end, reported only once the run has finished.
     */
    public int getCompletionTimeMs() {
        if ((endMs > loadedMs) && finished) {
            return (int) (endMs - loadedMs);
        } else {
            return 0;
        }
    }

    public int getStallCount() {
        return stallCount;
    }

    public int getStallTimeMs() {
        return (int) stallTimeMs;
    }

    /**
     * Elapsed time since preparation minus the playback position: 32000 ms elapsed at position
     * 30000 gives 2000.
     */
    public int getBufferingTimeMs() {
        if (endMs > loadedMs) {
            return (int) (endMs - loadedMs) - positionMs;
        } else {
            return 0;
        }
    }

    public int getDurationMs() {
        return durationMs;
    }

    public long getAverageRate() {
        return computeAverageRate();
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Both parameter bundles are merged into the output by writeTo.
     */
    public void setResponseParams(DataBundle params) {
        responseParams = params;
    }

    public void setRequestParams(DataBundle params) {
        requestParams = params;
    }

    public StreamSource getCurrentSource() {
        return currentSource;
    }

    /**
     * Stops, resets and releases, then detaches every listener; an IllegalStateException is
     * reported rather than thrown.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnInfoListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnSeekCompleteListener(null);
                mediaPlayer.setOnVideoSizeChangedListener(null);
                mediaPlayer.setOnBufferingUpdateListener(null);
            } catch (IllegalStateException e) {
                SdkMonitor.reportException(e);
            }
        }
    }

    /**
     * Registers this object for connectivity level callbacks and records a baseline of rx plus tx
     * bytes, so totalBytes counts only this session. lastBytes keeps rx alone because rates use
     * received bytes.
     */
    private void initSession() {
        baseBytes = 0L;
        lastBytes = 0L;
        lastSampleMs = Clock.getNowMillis();
        rateSamples = new ArrayList<>();
        ListenerRegistry connectivity = SdkMonitor.getInstance().getConnectivity();
        connectivity.addListener(this);
        uid = Clock.getActiveUid();
        if (uid > 0) {
            lastBytes = getRxBytes();
            baseBytes = lastBytes + getTxBytes();
        }
        boolean wifi = NetworkUtils.isWifiConnected();
        // On Wi-Fi, an immediate level-3 call takes the first reading and starts the polling loop.
        if (wifi) onLevelChanged(3, SystemServices.getDataSim().getDataState());
    }

    /**
     * Stops traffic polling, unregisters from connectivity, and posts the average rate as message
     * 724.
     */
    private void finishSession() {
        pollHandler.removeCallbacks(trafficPoller);
        ListenerRegistry connectivity = SdkMonitor.getInstance().getConnectivity();
        connectivity.removeListener(this);
        eventHandler.obtainMessage(724,
                                   Long.valueOf(getAverageRate())).sendToTarget();
    }

    private long getRxBytes() {
        return useDeviceStats ? TrafficStats.getTotalRxBytes()
                              : UidTraffic.getRxBytes(uid);
    }

    private long getTxBytes() {
        return useDeviceStats ? TrafficStats.getTotalTxBytes()
                              : UidTraffic.getTxBytes(uid);
    }

    /**
     * The level is only logged; the counters are re-read on every call while uid is positive.
     */
    @Override
    public void onLevelChanged(int level, int previous) {
        SdkLog.logDebug("RO.VideoTestTask", "dir:" + level);
        if (uid > 0) {
            long bytes = getRxBytes();
            // Received plus sent bytes since the baseline, posted as message 719.
            totalBytes = (bytes + getTxBytes()) - baseBytes;
            SdkLog.logDebug("RO.VideoTestTask", "bytes: " + totalBytes);
            eventHandler.obtainMessage(719,
                                       Long.valueOf(totalBytes)).sendToTarget();
            long now = Clock.getNowMillis();
            // Floating-point division keeps fractions of a second; a zero interval gives an
            // infinite rate, which the next check rejects.
            float seconds = Math.abs(now - lastSampleMs) / 1000f;
            // Received-byte delta in bits: 250000 bytes over 0.5 s gives 2000000 / 0.5 = 4000000
            // bits per second.
            long delta = Math.abs(bytes - lastBytes) * 8L;
            long rate = (long) (delta / seconds);
            // Only a positive, finite rate is kept and moves the baseline; a zero delta leaves
            // lastSampleMs so the next interval covers the longer span.
            if ((rate > 0L) && (rate < Long.MAX_VALUE)) {
                if (rateSamples != null) {
                    rateSamples.add(Long.valueOf(rate));
                }
                SdkLog.logDebug("RO.VideoTestTask", "bytes/ms: " + rate);
                eventHandler.obtainMessage(718,
                                           Long.valueOf(rate)).sendToTarget();
                lastSampleMs = now;
                lastBytes = bytes;
            }
            // The first valid call starts trafficPoller after 100 ms; from then on the poller
            // reposts itself.
            if (!pollScheduled) {
                pollScheduled = true;
                pollHandler.postDelayed(trafficPoller, 100L);
            }
        }
    }

    /**
     * Arithmetic mean of the samples, truncated to long: 1000000, 2000000 and 3000000 give
     * 2000000. It is 0 with no samples or before initSession.
     */
    private long computeAverageRate() {
        long avgRate = 0L;
        if (rateSamples != null && !rateSamples.isEmpty()) {
            long sum = 0L;
            for (long value : rateSamples) {
                sum += value;
            }
            long count = rateSamples.size();
            avgRate = (long) (1.0D * sum / count);
        }
        return avgRate;
    }

    /**
     * Narrows the config id to int for "cfgres".
     */
    private int getConfigValue() {
        return (int) testConfig.getConfigId();
    }

    /**
     * True only for end reasons 722, 723, 725 and 726; the default 709 gives false. It fills the
     * "can" flag.
     */
    private boolean isTerminal() {
        return (endReason == 722)
               || (endReason == 723)
               || (endReason == 725)
               || (endReason == 726);
    }

    /**
     * Builds a version-7 record: base URL, source fields, timestamps, timing and stall metrics,
     * the error text, the sample vectors joined with "|", both parameter bundles and the event
     * timeline. The result is placed in the caller's bundle under "Video".
     */
    @Override
    public void writeTo(DataBundle bundle) {
        DataBundle output = new DataBundle();
        output.putLong("v", 7L);
        output.putString("burl", testConfig.getUrl());
        StreamSource stream = getCurrentSource();
        if (stream != null) {
            stream.writeTo(output);
        }
        output.putTimestamp("dt", startTimeMs)
              .putTimestamp("dtE", endTimeMs)
              .putLong("cfgres", getConfigValue())
              .putBoolean("can", isTerminal())
              .putLong("LE", durationMs)
              .putLong("LT", getLoadTimeMs())
              .putLong("PT", getCompletionTimeMs())
              .putLong("POT", positionMs)
              .putLong("ST", getBufferingTimeMs())
              .putLong("STBuff", stallTimeMs)
              .putLong("STCnt", stallCount)
              .putString("er", errorMessage);
        if ((bufferSamples != null && positionSamples != null && playSamples != null)
                && (timeSamples != null)) {
            output.putJoined("BUF_VEC", "|", Arrays.asList(bufferSamples));
            output.putJoined("POT_VEC", "|", Arrays.asList(positionSamples));
            output.putJoined("PT_VEC", "|", Arrays.asList(playSamples));
            output.putJoined("T_VEC", "|", Arrays.asList(timeSamples));
        }
        output.mergeFrom(requestParams);
        output.mergeFrom(responseParams);
        if (eventTracker != null) {
            output.putString("VideoTs", eventTracker.serialize());
        }
        bundle.putObject("Video", output);
    }
}
