package app.ui;

import android.os.Bundle;

/**
 * The servers one speed test talks to: a main server and, where the server configuration names
 * them, separate download, upload, ping and website servers (each falls back to the main one).
 * Until a server configuration arrives (update), the main server is the one in the speed test's
 * {@link PlayerConfig}.
 */
public class SpeedTestServers {

    private final PlayerConfig config;
    /**
     * The main server starts as an empty entry rather than null, and is only ever replaced by a
     * built entry, so every getter returns an entry.
     */
    private ServerEntry mainServer = new ServerEntry();
    private ServerEntry downloadServer;
    private ServerEntry uploadServer;
    private ServerEntry pingServer;
    private ServerEntry webServer;

    public SpeedTestServers(PlayerConfig config) {
        this.config = config;
    }

    /** Makes sure there is a main server: the configured one unless an update brought others. */
    public void load() {
        // Only a main server without a URL is filled, so one brought by update is never
        // overwritten here.
        if (!mainServer.hasUrl() && config != null && config.getServerUrl() != null) {
            mainServer = entry(config.getServerUrl());
        }
    }

    /** Takes the server lists of a server configuration message (one URL picked per list). */
    public void update(Bundle data) {
        // A missing main list keeps the current main server. Each other list is replaced outright,
        // so an update without it falls back to the main server.
        ServerEntry main = pick(data.getStringArray("speedtest_server_url"));
        if (main != null) {
            mainServer = main;
        }
        downloadServer = pick(data.getStringArray("speedtest_server_url_downlink"));
        uploadServer = pick(data.getStringArray("speedtest_server_url_uplink"));
        pingServer = pick(data.getStringArray("speedtest_server_url_ping"));
        webServer = pick(data.getStringArray("speedtest_server_url_website"));
    }

    public ServerEntry getMainServer() {
        return mainServer;
    }

    public ServerEntry getDownloadServer() {
        return downloadServer != null ? downloadServer : mainServer;
    }

    public ServerEntry getUploadServer() {
        return uploadServer != null ? uploadServer : mainServer;
    }

    public ServerEntry getPingServer() {
        return pingServer != null ? pingServer : mainServer;
    }

    public ServerEntry getWebServer() {
        return webServer != null ? webServer : mainServer;
    }

    private static ServerEntry pick(String[] urls) {
        if (urls == null || urls.length == 0) {
            return null;
        }
        // Math.random() is below 1, so the index stays within the array. For example, with 3 URLs
        // a draw of 0.7 gives index 2.
        return entry(urls[(int) (Math.random() * urls.length)]);
    }

    private static ServerEntry entry(String url) {
        ServerEntry entry = new ServerEntry(-1, url, 0, "");
        entry.substituteServerIndex();
        return entry;
    }
}
