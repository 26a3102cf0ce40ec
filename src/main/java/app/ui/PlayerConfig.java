package app.ui;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The speed test's configuration (SDK setting "core.st.config"): which tasks run (download,
 * upload, ICMP/HTTP ping, web download, website, video), their limits and transfer sizes per
 * network, the files fetched, the throughput calculation, and the server every task talks to.
 * The server defaults to this machine (http://127.0.0.1:8080) and is set with "server_url".
 */
public class PlayerConfig {

    /**
     * Only load changes it; there is no setter.
     */
    private String serverUrl = "http://127.0.0.1:8080";
    private String type = "manual";
    /**
     * Stays 0 until a config carries "config_id".
     */
    private long configId;

    private boolean downloadEnabled = true;
    private boolean uploadEnabled = true;
    private boolean icmpPingEnabled = true;
    private boolean httpPingEnabled = true;
    private boolean webDownloadEnabled;
    private boolean webDownloadForced;
    private boolean websiteEnabled;
    private boolean videoEnabled;
    private boolean feedbackEnabled;
    private boolean icmpExtended;
    private boolean deferredStart;
    private boolean autoAdvance;
    private boolean javaScriptEnabled;
    private boolean roamingAllowed;
    private boolean routerDetectionEnabled;
    private boolean resultUploadEnabled;
    private boolean stopOnError = true;
    /**
     * load never reads it and toJson leaves it out. Only setTrackingEnabled changes it, and it
     * gates isResultUploadEnabled.
     */
    private boolean trackingEnabled = true;

    private long uploadTimeLimit;
    private long pingTimeLimit;
    private long webDownloadTimeLimit;
    private long videoTimeLimit;

    // the video test: the stream or page to play, its title, whether the page must be resolved to
    // a stream first, how long playback may take and the preferred quality (Quality.QualityLevel
    // value)
    private String videoUrl = "";
    private String videoTitle = "";
    private boolean videoResolve;
    private long videoTimeoutMs;
    private int videoQualityRank = 2;

    /**
     * Connection counts, set by the keys "download_threads" and "upload_threads": 4 for download
     * and 2 for upload unless loaded.
     */
    private int downloadSettings = 4;
    private int uploadSettings = 2;
    private int throughputCalc;
    // how many speed test results the database keeps
    private int keepCount = 100;

    /**
     * Defaults shrink from WiFi to fast mobile to mobile: 50, 20 and 10 MB down, and 20, 10 and 5
     * MB up.
     */
    private int wifiDownloadMb = 50;
    private int fastMobileDownloadMb = 20;
    private int mobileDownloadMb = 10;
    private int wifiUploadMb = 20;
    private int fastMobileUploadMb = 10;
    private int mobileUploadMb = 5;

    /**
     * All three network classes fetch the same path by default; each can be set on its own.
     */
    private String wifiDownloadFile = "/download";
    private String fastMobileDownloadFile = "/download";
    private String mobileDownloadFile = "/download";

    /**
     * By default ping sends five echo requests ("-c" is ping's count option).
     */
    private String pingArgs = "-c 5";
    private String customWebPageUrl = "";
    /**
     * Empty until "web_page_paths" arrives. An array in a later load replaces the whole list, and
     * a missing or non-array key keeps the current one.
     */
    private String[] webPagePaths = new String[0];

    /** Every value loaded so far, later loads overriding earlier ones (see toJson). */
    private final JSONObject loaded = new JSONObject();

    /** Takes every value the JSON object holds; absent keys keep their current value. */
    public void load(JSONObject json) {
        // A null object changes nothing, neither the fields nor loaded.
        if (json == null) {
            return;
        }
        // Raw values go into loaded first, unknown keys included, so toJson returns them even when
        // no field reads them. A later load overwrites only the keys it carries.
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                loaded.put(key, json.get(key));
            } catch (org.json.JSONException e) {
                // a key just read from json always has a value
            }
        }
        // Each read falls back to the field's current value. Absent keys and values that cannot be
        // read as the field's type leave the field unchanged, so the defaults apply only until a
        // key sets them.
        serverUrl = json.optString("server_url", serverUrl);
        type = json.optString("type", type);
        configId = json.optLong("config_id", configId);

        downloadEnabled = json.optBoolean("download", downloadEnabled);
        uploadEnabled = json.optBoolean("upload", uploadEnabled);
        icmpPingEnabled = json.optBoolean("ping_icmp", icmpPingEnabled);
        httpPingEnabled = json.optBoolean("ping_http", httpPingEnabled);
        webDownloadEnabled = json.optBoolean("web_download", webDownloadEnabled);
        webDownloadForced = json.optBoolean("web_download_forced", webDownloadForced);
        websiteEnabled = json.optBoolean("website", websiteEnabled);
        videoEnabled = json.optBoolean("video", videoEnabled);
        feedbackEnabled = json.optBoolean("feedback", feedbackEnabled);
        icmpExtended = json.optBoolean("ping_icmp_extended", icmpExtended);
        deferredStart = json.optBoolean("deferred_start", deferredStart);
        autoAdvance = json.optBoolean("auto_advance", autoAdvance);
        javaScriptEnabled = json.optBoolean("javascript", javaScriptEnabled);
        roamingAllowed = json.optBoolean("roaming", roamingAllowed);
        routerDetectionEnabled = json.optBoolean("router_detection", routerDetectionEnabled);
        resultUploadEnabled = json.optBoolean("result_upload", resultUploadEnabled);
        stopOnError = json.optBoolean("stop_on_error", stopOnError);

        uploadTimeLimit = json.optLong("upload_time_limit", uploadTimeLimit);
        pingTimeLimit = json.optLong("ping_time_limit", pingTimeLimit);
        webDownloadTimeLimit = json.optLong("web_download_time_limit", webDownloadTimeLimit);
        videoTimeLimit = json.optLong("video_time_limit", videoTimeLimit);
        videoUrl = json.optString("video_url", videoUrl);
        videoTitle = json.optString("video_title", videoTitle);
        videoResolve = json.optBoolean("video_resolve", videoResolve);
        videoTimeoutMs = json.optLong("video_timeout_ms", videoTimeoutMs);
        videoQualityRank = json.optInt("video_quality_rank", videoQualityRank);

        downloadSettings = json.optInt("download_threads", downloadSettings);
        uploadSettings = json.optInt("upload_threads", uploadSettings);
        throughputCalc = json.optInt("throughput_calc", throughputCalc);
        keepCount = json.optInt("keep_count", keepCount);

        wifiDownloadMb = json.optInt("wifi_download_mb", wifiDownloadMb);
        fastMobileDownloadMb = json.optInt("fast_mobile_download_mb", fastMobileDownloadMb);
        mobileDownloadMb = json.optInt("mobile_download_mb", mobileDownloadMb);
        wifiUploadMb = json.optInt("wifi_upload_mb", wifiUploadMb);
        fastMobileUploadMb = json.optInt("fast_mobile_upload_mb", fastMobileUploadMb);
        mobileUploadMb = json.optInt("mobile_upload_mb", mobileUploadMb);

        wifiDownloadFile = json.optString("wifi_download_file", wifiDownloadFile);
        fastMobileDownloadFile = json.optString("fast_mobile_download_file", fastMobileDownloadFile);
        mobileDownloadFile = json.optString("mobile_download_file", mobileDownloadFile);

        pingArgs = json.optString("ping_args", pingArgs);
        customWebPageUrl = json.optString("web_page_url", customWebPageUrl);
        JSONArray paths = json.optJSONArray("web_page_paths");
        if (paths != null) {
            webPagePaths = new String[paths.length()];
            for (int i = 0; i < paths.length(); i++) {
                // Non-string entries are kept in their string form.
                webPagePaths[i] = paths.optString(i, "");
            }
        }
    }

    /** The video test's stream or page URL. */
    public String getUrl() {
        return videoUrl;
    }

    public String getTitle() {
        return videoTitle;
    }

    /** Whether getUrl is a page the stream must be resolved from rather than a stream. */
    public boolean isResolveRequired() {
        return videoResolve;
    }

    /** How long the video may play, 0 for the video test's own default. */
    public long getTimeoutMs() {
        return videoTimeoutMs;
    }

    /** The preferred stream quality, a Quality.QualityLevel value. */
    public int getPreferredQualityRank() {
        return videoQualityRank;
    }

    /** The loaded values as one JSON object, in the form load takes. */
    public JSONObject toJson() {
        try {
            // Round-trips through text so the caller gets a separate object whose changes do not
            // reach loaded. Defaults that were never loaded are absent, so load(toJson()) on a new
            // instance rebuilds these values but not trackingEnabled.
            return new JSONObject(loaded.toString());
        } catch (org.json.JSONException e) {
            // Parsing text that JSONObject itself wrote is not expected to fail; if it does, an
            // empty object is returned.
            return new JSONObject();
        }
    }

    /** The base URL of the speed test server (download, upload, ping and web targets). */
    public String getServerUrl() {
        return serverUrl;
    }

    public String getType() {
        return type;
    }

    public long getConfigId() {
        return configId;
    }

    public boolean isDownloadEnabled() {
        return downloadEnabled;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public boolean isIcmpPingEnabled() {
        return icmpPingEnabled;
    }

    public boolean isHttpPingEnabled() {
        return httpPingEnabled;
    }

    public boolean isWebDownloadEnabled() {
        return webDownloadEnabled;
    }

    public boolean isWebDownloadForced() {
        return webDownloadForced;
    }

    public boolean isWebsiteEnabled() {
        return websiteEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isFeedbackEnabled() {
        return feedbackEnabled;
    }

    public boolean isIcmpExtended() {
        return icmpExtended;
    }

    public boolean isDeferredStart() {
        return deferredStart;
    }

    public boolean isAutoAdvance() {
        return autoAdvance;
    }

    public boolean isJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    public boolean isRoamingAllowed() {
        return roamingAllowed;
    }

    public boolean isRouterDetectionEnabled() {
        return routerDetectionEnabled;
    }

    /** Results are uploaded only while tracking is on and the config allows it. */
    public boolean isResultUploadEnabled() {
        return resultUploadEnabled && trackingEnabled;
    }

    public boolean isStopOnError() {
        return stopOnError;
    }

    /**
     * toJson does not carry this flag, so set it again after restoring a config.
     */
    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    /** Time limits in ms; 0 means no limit. */
    public long getUploadTimeLimit() {
        return uploadTimeLimit;
    }

    public long getPingTimeLimit() {
        return pingTimeLimit;
    }

    public long getWebDownloadTimeLimit() {
        return webDownloadTimeLimit;
    }

    public long getVideoTimeLimit() {
        return videoTimeLimit;
    }

    /** Parallel download connections. */
    public int getDownloadSettings() {
        return downloadSettings;
    }

    /** Parallel upload connections. */
    public int getUploadSettings() {
        return uploadSettings;
    }

    /** The throughput calculation (a TrimMode value). */
    public int getThroughputCalc() {
        return throughputCalc;
    }

    /** How many speed test results the SDK database keeps before trimming the oldest. */
    public int getKeepCount() {
        return keepCount;
    }

    public int getWifiDownloadMb() {
        return wifiDownloadMb;
    }

    public int getFastMobileDownloadMb() {
        return fastMobileDownloadMb;
    }

    public int getMobileDownloadMb() {
        return mobileDownloadMb;
    }

    public int getWifiUploadMb() {
        return wifiUploadMb;
    }

    public int getFastMobileUploadMb() {
        return fastMobileUploadMb;
    }

    public int getMobileUploadMb() {
        return mobileUploadMb;
    }

    /** Paths of the download files, appended to the download server URL. */
    public String getWifiDownloadFile() {
        return wifiDownloadFile;
    }

    public String getFastMobileDownloadFile() {
        return fastMobileDownloadFile;
    }

    public String getMobileDownloadFile() {
        return mobileDownloadFile;
    }

    /** The ping command's options. */
    public String getPingArgs() {
        return pingArgs;
    }

    /**
     * Returns the same value as getPingArgs.
     */
    public String getPingArguments() {
        return pingArgs;
    }

    public boolean hasCustomWebPage() {
        // An empty URL means none. A later load can clear it with "web_page_url": "".
        return customWebPageUrl != null && customWebPageUrl.length() > 0;
    }

    public String getCustomWebPageUrl() {
        return customWebPageUrl;
    }

    public String[] getWebPagePaths() {
        return webPagePaths;
    }
}
