/*
 * Describes one video stream, built either from a query-string entry or from a JSON object. Both
 * factories store the title and the URL-decoded quality, type and URL. They map a non-negative
 * itag to a format through ItagFormat; only the query-string form reads fallback_host. writeTo
 * adds the itag, quality, fallback host and type to a DataBundle after the superclass fields.
 */
package app.ui;

import java.net.URLDecoder;

import org.json.JSONObject;

public class VideoStream extends StreamSource {

    private String quality = "";
    private String fallbackHost = "";
    private String type = "";
    private int itag = -1;

    public String getQuality() {
        return quality;
    }

    public static VideoStream fromQueryString(String stream, String title) {
        VideoStream out = new VideoStream();
        out.title = title;
        out.quality = extractParam("quality", stream);
        try {
            // A missing or empty itag makes extractParam return null, and Integer.valueOf then
            // throws NumberFormatException, so itag stays -1 and no format is set.
            out.itag = Integer.valueOf(extractParam("itag", stream));
        } catch (NumberFormatException e) {
        }
        out.type = extractParam("type", stream);
        out.url = extractParam("url", stream);
        out.fallbackHost = extractParam("fallback_host", stream);
        if (out.itag > -1) {
            out.format = ItagFormat.forItag(out.itag);
        }
        return out;
    }

    public static VideoStream fromJson(JSONObject node, String title) {
        VideoStream out = new VideoStream();
        out.title = title;
        // optString returns an empty string for a missing key, so these fields are not null on
        // this path.
        out.quality = decodeUrl(node.optString("quality"));
        out.itag = node.optInt("itag", -1);
        out.type = decodeUrl(node.optString("type"));
        out.url = decodeUrl(node.optString("url"));
        if (out.itag > -1) {
            out.format = ItagFormat.forItag(out.itag);
        }
        return out;
    }

    private static String decodeUrl(String url) {
        try {
            if (url != null) {
                url = URLDecoder.decode(url, "UTF-8");
            }
        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
        return url;
    }

    private static String extractParam(String param, String url) {
        String result = null;
        String paramMatch = param + "=";
        // The value ends at the nearest of &, \&, a comma or a backslash-quote, or else at the
        // string end. Example: for "itag=22&url=x", paramStart is 0, the & sits at 7 and the
        // result is "22".
        int paramStart = url.indexOf(paramMatch);
        int prevParam = url.indexOf("&", paramStart);
        int prevEscapedParam = url.indexOf("\\&", paramStart);
        if (prevEscapedParam != -1 && prevEscapedParam < prevParam) {
            prevParam = prevEscapedParam;
        }
        int prevComma = url.indexOf(",", paramStart);
        int prevEscapedComma = url.indexOf("\\\"", paramStart);
        if (prevEscapedComma != -1 && (prevComma == -1 || prevEscapedComma < prevComma)) {
            prevComma = prevEscapedComma;
        }
        int nextParam = paramStart;
        if (prevParam == -1 && prevComma == -1) {
            nextParam = url.length();
        } else if ((prevParam < prevComma || prevComma == -1) && prevParam != -1) {
            nextParam = prevParam;
        } else if (prevComma != -1) {
            nextParam = prevComma;
        }
        // Gives null when the name is absent or its value is empty, because the value must be at
        // least one character long.
        if (paramStart > -1 && nextParam > -1 && (paramStart + paramMatch.length()) < nextParam) {
            result = url.substring(paramStart + paramMatch.length(), nextParam);
        }
        return decodeUrl(result);
    }

    Quality.QualityLevel getQualityLevel() {
        // Relies on format holding an ItagFormat, which both factories assign when itag is
        // non-negative.
        ItagFormat fmt = (ItagFormat) this.format;
        return fmt.getQuality();
    }

    @Override
    public void writeTo(DataBundle bundle) {
        super.writeTo(bundle);
        bundle
                .putLong("itag", this.itag)
                .putString("qal", this.quality)
                .putString("fb", this.fallbackHost)
                .putString("ty", this.type);
    }
}
