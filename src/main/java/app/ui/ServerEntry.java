/*
 * Describes one test server: a URL template that may hold a "[SERVER_IDX]" placeholder, a label, a
 * server count and a numeric range packed into one code. substituteServerIndex turns the current
 * URL into a concrete one by picking a random index. equals and hashCode use only code, label,
 * rawUrl and serverCount, so URL changes do not affect equality.
 */
package app.ui;

public class ServerEntry {
    private final int code;
    private String rawUrl;
    private String url;
    final int minValue;
    final int maxValue;
    int serverCount;
    private final String label;

    ServerEntry(final int rangeCode, final String rawUrl, final int serverCount, final String label) {
        this.code = rangeCode;
        this.rawUrl = rawUrl;
        this.url = this.rawUrl;
        // The code packs two values: 12345 gives minValue 12 and maxValue 345. The no-argument
        // constructor's -1 gives 0 and -1, so inRange is false for every value.
        this.minValue = rangeCode / 1000;
        this.maxValue = rangeCode % 1000;
        this.serverCount = Math.max(0, serverCount);
        this.label = label;
    }

    ServerEntry() {
        this(-1, "", 0, "");
    }

    public String getLabel() {
        return this.label;
    }

    void substituteServerIndex() {
        String url = this.url;
        // With a count below 1 the placeholder stays and the URL is only trimmed. The method edits
        // the current url, so after one replacement a second call finds no placeholder.
        if (this.serverCount >= 1) {
            url = url.replace("[SERVER_IDX]", String.valueOf(randomInRange(1, serverCount)));
        }
        this.url = url.trim();
    }

    private static int randomInRange(final int min, final int max) {
        // Random integer in [min, max]
        return min + (int) (Math.random() * ((max - min) + 1));
    }

    boolean inRange(final int v) {
        return v >= this.minValue && this.maxValue >= v;
    }

    public String getUrl() {
        return this.url;
    }

    void setUrl(final String url) {
        this.url = url.trim();
    }

    String getRawUrl() {
        return this.rawUrl;
    }

    void setRawUrl(final String rawUrl) {
        this.rawUrl = rawUrl;
    }

    void setServerCount(final int serverCount) {
        // Unlike the constructor this does not clamp negatives, and because serverCount feeds
        // hashCode, changing it changes the hash.
        this.serverCount = serverCount;
    }

    int getServerCount() {
        return this.serverCount;
    }

    /** A server is usable when it has a URL. */
    public boolean isAvailable() {
        return hasUrl();
    }

    /** The country code the server is labelled with ("" when none). */
    public String getIsoCode() {
        return label;
    }

    public boolean hasUrl() {
        return this.url != null && this.url.trim().length() > 0;
    }

    int getCode() {
        return this.code;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerEntry)) {
            return false;
        }
        final ServerEntry other = (ServerEntry) obj;
        return this.serverCount == other.serverCount && this.code == other.code && this.label.equals(other.label) && this.rawUrl.equals(other.rawUrl);
    }

    @Override
    public int hashCode() {
        final int c = 2;
        final int c2 = 3;
        final int c3 = 5;
        final int c4 = 7;
        int hash = c;
        hash += this.serverCount;
        hash *= c2;
        hash += this.label.hashCode();
        hash *= c3;
        hash += this.rawUrl.hashCode();
        hash *= c4;
        hash += this.code;
        return hash;
    }
}
