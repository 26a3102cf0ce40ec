package app.ui;

import android.net.Uri;
import android.util.Size;

/**
 * A media stream the video test plays: its URL, its title and its format (picture size and
 * codec). A resolved stream (VideoStream) adds what its source page said about it.
 */
public class StreamSource {

    protected String title = "";
    protected String url = "";
    protected StreamFormat format = new StreamFormat();

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The stream's URL as a Uri, or null when there is none. */
    public Uri toUri() {
        // A null or empty URL gives null rather than an empty Uri.
        return url != null && url.length() > 0 ? Uri.parse(url) : null;
    }

    public StreamFormat getFormat() {
        return format;
    }

    /** The picture size, or null while it is not known. */
    public Size getSize() {
        // A new Size on each call. It is also null when there is no format.
        return format != null && format.hasSize() ? new Size(format.getWidth(), format.getHeight()) : null;
    }

    public String getCodec() {
        return format != null ? format.getCodec() : "";
    }

    public void writeTo(DataBundle bundle) {
        // res is "WIDTHxHEIGHT", e.g. "1920x1080", or "" while the size is unknown. cod is ""
        // without a codec.
        bundle.putString("url", url)
                .putString("ti", title)
                .putString("res", getSize() != null ? getSize().getWidth() + "x" + getSize().getHeight() : "")
                .putString("cod", getCodec());
    }
}
