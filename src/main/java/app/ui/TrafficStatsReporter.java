/*
 * Samples the device-wide byte counters from TrafficStats and tags each changed sample with the
 * last data-capable cell location and signal reading from the CellStateListener callbacks. Each
 * sample is queued in a SampleUploader and also kept in a local window. Once the window spans more
 * than 20 seconds, the peak per-interval download or upload rate is reported to SdkMonitor
 * listeners and the window restarts from the last sample. sampleIfNeeded and periodicCheck drive
 * sampling and uploads, and startTracking uploads and then saves the event log text under the
 * "BGT" tag.
 */
package app.ui;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrafficStatsReporter implements ReportSource, CellStateListener {

    private boolean isActive;
    private SampleUploader sampleUploader;
    private CellLocationRecord dataConnection;
    /**
     * Counts every recordSample call, including calls where nothing changed. It caps sampling at
     * 30 in sampleIfNeeded and 20 in periodicCheck.
     */
    private int sampleCount;
    /**
     * Counts calls with unchanged counters since the last reset, not consecutive ones; a changed
     * sample does not clear it.
     */
    private int unchangedSamples;
    /**
     * These start at 0, so the first call records a sample unless both totals are 0.
     */
    private long lastRxBytes;
    private long lastTxBytes;
    public boolean running;
    private final SdkMonitor networkHost;
    private MeasurementLog eventLog = null;

    /**
     * The rate window used by evaluateSamples; after each evaluation it keeps only its newest
     * sample.
     */
    private List<CellSample> samples = new ArrayList<CellSample>();
    private SignalInfo cellConnection;

    public TrafficStatsReporter(SdkMonitor context) {
        networkHost = context;
        sampleUploader = new SampleUploader(getSummary());
        dataConnection = null;
        isActive = false;
        sampleCount = 0;
        unchangedSamples = 0;
        running = true;
        lastRxBytes = 0;
        lastTxBytes = 0;
        cellConnection = null;
        eventLog = new MeasurementLog();
        // The constructor registers this object as a connectivity listener and as a tag on the
        // host before any sampling starts.
        networkHost.getConnectivity().addListener(this);
        networkHost.addTag(this);
    }

    static public boolean isTrackingAvailable() {
        AppSettings trackerSettings = SdkMonitor.getSettingsStore();

        if (trackerSettings.isEnabled()) {
            return true;
        }

        return false;
    }

    @Override
    public String getTag() {
        return "version{13}";
    }

    @Override
    public void onCellLocation(CellLocationRecord loc, int errCode) {
        // Only locations that support the DATA event type are kept, but isActive is refreshed on
        // every callback.
        if (loc.supports(RadioEvent.EventType.DATA)) {
            dataConnection = loc;
        }
        isActive = NetworkUtils.isCurrentCellValid();
    }

    @Override
    public void onCellInfo(RadioEvent cell, int errCode) {
    }

    @Override
    public void onSignalStrength(SignalInfo ss, int errCode) {
        if (ss.supports(RadioEvent.EventType.DATA)) {
            cellConnection = ss;
        }
    }

    public void resetCounters() {
        sampleCount = 0;
        unchangedSamples = 0;
    }

    /**
     * Does nothing unless tracking is enabled in the settings store.
     */
    public void flush() {
        if(isTrackingAvailable()){
            running = false;
            sampleCount = 0;
            unchangedSamples = 0;
            eventLog.clear();
            sampleUploader.clear();
        }
    }

    public void startTracking() {
        try {
            running = true;
            // The log is started before the upload and the save, so the saved text includes this
            // start.
            eventLog.start();
            sendPending();
            reportSamples();
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }

    private void sendPending() {
        sampleUploader.upload();
    }

    private void reportSamples() {
        if(isTrackingAvailable()){
            String value = "";
            StringBuilder sb = new StringBuilder();
            eventLog.appendTo(sb);
            value = sb.toString();
            networkHost.saveTag(getSummary(), value);
        }
    }

    public boolean sampleIfNeeded() {
        // Samples while fewer than 30 calls have run and a data cell is known. Otherwise it
        // uploads and saves the log, and sampleCount is not reset here, so every later call keeps
        // taking this path until something resets the counters.
        if (sampleCount < 30 && dataConnection != null) {
            recordSample();
            if (eventLog.isFull()) {
                eventLog.flushBuffer();
            }
            return true;
        } else {
            startTracking();
            return false;
        }
    }

    public void periodicCheck() {
        // At 20 calls it uploads and restarts the count instead of sampling. Separately, once
        // unchangedSamples exceeds 4 (five unchanged calls since the last reset), it uploads and
        // resets both counters.
        if (sampleCount < 20) {
            recordSample();
        } else {
            sendPending();
            sampleCount = 0;
        }

        if (unchangedSamples > 4) {
            sendPending();
            sampleCount = 0;
            unchangedSamples = 0;
        }
    }

    private void recordSample() {
        running = false;
        sampleCount++;
        long rxBytes = TrafficStats.getTotalRxBytes();
        long txBytes = TrafficStats.getTotalTxBytes();

        // Unchanged totals add no sample and leave the window untouched.
        if ((rxBytes == lastRxBytes) && (txBytes == lastTxBytes)) {
            unchangedSamples++;
        } else {
            CellSample sample = new CellSample();
            sample.timestamp = Clock.getNowMillis();
            sample.rxBytes = rxBytes;
            sample.txBytes = txBytes;
            sample.mobileNetwork = NetworkUtils.isMobileNetwork(false);
            sample.cellLocation = dataConnection;
            // With no data cell known, the cell fields fall back to an empty id, type 0, and an
            // empty DataBundle with time 0 for the signal.
            sample.cellIdentity = dataConnection != null ? dataConnection.getCellId() : "";
            sample.active = isActive;
            sample.signalReport = cellConnection != null ? cellConnection.toReport() : new DataBundle();
            sample.signalTimestamp = cellConnection != null ? cellConnection.getTimestamp() : 0;
            sample.cellType = dataConnection != null ? dataConnection.getNetworkType().getCode() : 0;
            TelephonyService simIdentity = SystemServices.getTelephonyService();
            sample.simState = simIdentity.getSimState();
            DeviceStateHelper moduleCat = networkHost.getModuleRegistry();
            sample.moduleState = moduleCat.isEnabled() ? 1 : 0;
            sampleUploader.add(sample);
            samples.add(sample);
            // Evaluation runs after the new sample joins the window, so it is included in the
            // rates.
            evaluateSamples();
            lastRxBytes = rxBytes;
            lastTxBytes = txBytes;
        }
    }

    private void evaluateSamples() {
        if (samples.size() < 2) {
            return;
        }

        CellSample firstSample = samples.get(0);
        CellSample lastSample = samples.get(samples.size() - 1);

        // A window starting at timestamp 0 has no usable base time, so it is dropped.
        if (firstSample.timestamp == 0) {
            samples.clear();
            return;
        }

        long elapsedMs = lastSample.timestamp - firstSample.timestamp;
        // Rates are only computed once the window covers more than 20 seconds.
        if (elapsedMs > 20000) {
            int[] downRate = new int[samples.size()];
            int[] upRate = new int[samples.size()];

            // Rate in bits per millisecond between each pair of consecutive samples
            for (int i=samples.size()-1; i>0; i--) {
                // Index 0 is never written and stays 0. Each interval counts as a download when
                // its received delta exceeds its sent delta, and ties count as upload. Example:
                // 250,000 bytes received over 10,000 ms gives 250000*8/10000 = 200.
                CellSample sample = samples.get(i);
                CellSample prevSample = samples.get(i-1);
                long timeDiff = sample.timestamp - prevSample.timestamp;

                // A zero or negative gap is skipped, which also prevents division by zero.
                if (timeDiff <= 0) {
                    continue;
                }

                boolean isDownloadTask = ((sample.rxBytes - prevSample.rxBytes)
                        > (sample.txBytes - prevSample.txBytes));

                if (isDownloadTask) {
                    downRate[i] = (int)(((sample.rxBytes - prevSample.rxBytes) * 8) / timeDiff);
                } else {
                    upRate[i] = (int)(((sample.txBytes - prevSample.txBytes) * 8) / timeDiff);
                }

            }

            // After sorting, the last element is the maximum; both arrays are non-empty because
            // the window holds at least two samples.
            Arrays.sort(downRate);
            Arrays.sort(upRate);
            long maxDownRate = downRate[downRate.length - 1];
            long maxUpRate = upRate[upRate.length - 1];
            // The net direction over the whole window picks the report: the download peak when
            // received bytes grew more and that peak is above 0, otherwise the upload peak if it
            // is above 0.
            boolean isDownload = (lastSample.rxBytes - firstSample.rxBytes) > (lastSample.txBytes - firstSample.txBytes);
            if (maxDownRate > 0 && isDownload) {
                reportDownloadRate(maxDownRate);
            } else if (maxUpRate > 0) {
                reportUploadRate(maxUpRate);
            }


            samples.clear();
            // The last sample starts the next window, so consecutive windows share an edge.
            samples.add(lastSample);
        }
    }

    private static void reportDownloadRate(long rate) {
        // The download rate is delivered through notifyPositionChanged.
        SdkMonitor.getListeners().notifyPositionChanged(rate);
    }

    private static void reportUploadRate(long rate) {
        // The upload rate is delivered through notifyPositionRemoved.
        SdkMonitor.getListeners().notifyPositionRemoved(rate);
    }


    @Override
    public String getSummary() {
        return "BGT";
    }

    @Override
    public ReportSource.Details getDetails() {
        return null;
    }

}
