/*
 * Downloads a page over HTTP, looks in it for JSON objects that describe video streams, and posts
 * the chosen VideoStream to the handler as message 706. run fetches the body, then
 * deliverBestStream parses it through parseStreams. parseStreams pulls JSON text out line by line,
 * finds a stream map key at any nesting depth, and builds VideoStream objects from its array or
 * comma-separated form. The choice is the first stream matching the configured quality rank, or
 * else the highest-ranked stream that has a format. stop closes the stream and connection, which
 * makes a blocked read fail.
 */
package app.ui;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamMapFetcher extends BaseTask {

    private PlayerConfig config;
    private final Handler handler;
    /**
     * Matches text running from {" through at least two colons to a closing }; the greedy .* makes
     * it span from the first {" to the last } on the line.
     */
    private static Pattern streamMapPattern = Pattern.compile("\\{\\\".*\\:.*\\:.*\\}");
    private final byte[] buffer;
    /**
     * Cleared by a malformed URL, by any failing setup step, at the end of run and by stop; run
     * does nothing when it is already false.
     */
    private boolean valid;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private URL url;
    private String body;

    public StreamMapFetcher(Handler handler, String url, PlayerConfig config) {
        this.valid = true;
        this.connection = null;
        this.inputStream = null;
        this.url = null;
        this.body = "";
        this.handler = handler;
        this.buffer = new byte[128];
        this.config = config;
        try {
            this.url = new URL(url);
        } catch (MalformedURLException ex) {
            this.valid = false;
        }
    }

    @Override
    public void run() {
        // A failing setup step only clears valid, and the steps after it still run. A null
        // connection makes each of them throw, and its own catch absorbs that.
        if (!Thread.currentThread().isInterrupted() && this.valid) {
            try {
                this.connection = (HttpURLConnection) this.url.openConnection();
            } catch (Exception ex) {
                this.valid = false;
            }
            try {
                connection.setRequestMethod("GET");
            } catch (Exception ex) {
                this.valid = false;
            }
            try {
                connection.connect();
            } catch (Exception ex) {
                this.valid = false;
            }
            ByteArrayOutputStream bytes = null;
            try {
                bytes = new ByteArrayOutputStream();
                inputStream = connection.getInputStream();
                // Reads in 128-byte chunks until read returns 0 or -1.
                int n = inputStream.read(buffer);
                while (n > 0) {
                    bytes.write(buffer, 0, n);
                    n = inputStream.read(buffer);
                }
                bytes.flush();
                // toString decodes with the platform default charset.
                body = bytes.toString();
            } catch (Exception e) {
                SdkMonitor.reportException(e);
            } finally {
                // Runs in finally, so the handler receives message 706 even when the download
                // failed; body is then still "", and the stream sent is null.
                deliverBestStream(body);
                CodecUtils.closeQuietly(bytes);
                CodecUtils.closeQuietly(inputStream);
                if (connection != null) {
                    connection.disconnect();
                }
                valid = false;
            }
            valid = false;
        } // end if running
    }

    private void deliverBestStream(String content) {
        List<VideoStream> streams = parseStreams(content);
        VideoStream bestHit = null;
        VideoStream priorityHit = null;
        // Walks the streams in order, tracking the best candidate so far. It stops at the first
        // stream whose quality value equals the preferred rank and that has a format.
        if (streams != null && streams.size() > 0) {
            int preferredRank = config.getPreferredQualityRank();
            for (VideoStream current : streams) {
                priorityHit = pickBetter(priorityHit, current);
                Quality.QualityLevel currentQuality = current.getQualityLevel();
                if (currentQuality.getValue() == preferredRank && current.getFormat() != null) {
                    bestHit = current;
                    break;
                }
            }
            if (bestHit == null) {
                // Fallback when no stream matches the rank exactly.
                bestHit = priorityHit;
            }
        }
        handler.obtainMessage(706, bestHit).sendToTarget();
    }

    private VideoStream pickBetter(VideoStream current, VideoStream candidate) {
        Quality.QualityLevel candidateLevel = (candidate != null) ? candidate.getQualityLevel() : Quality.QualityLevel.UNKNOWN;
        Quality.QualityLevel currentLevel = (current != null) ? current.getQualityLevel() : Quality.QualityLevel.UNKNOWN;
        // The candidate wins only if it has a format and either nothing is held yet or its quality
        // value is strictly higher. On a tie the earlier stream stays, so values 2, 5, 5 keep the
        // first 5.
        if (((current == null && candidate != null && candidate.getFormat() != null) ||
                (candidate != null && candidate.getFormat() != null && candidateLevel.getValue() > currentLevel.getValue()))) {
            return candidate;
        }
        return current;
    }

    @Override
    public void stop() {
        // Closing the stream while run is reading makes the read throw; run reports that and still
        // delivers, with body left at "".
        valid = false;
        CodecUtils.closeQuietly(inputStream);
        if (connection != null) {
            connection.disconnect();
        }
    }

    List<VideoStream> parseStreams(String html) {
        List<JSONObject> sources = extractJsonObjects(html);

        // The first object that holds either key, at any depth, decides the result, and the array
        // form wins when both are present. An object whose parsing throws is reported and the next
        // one tried; no match gives an empty list.
        for (JSONObject obj : sources) {
            try {
                JSONArray flashStreamMap = getJsonArray(obj, "fmt_stream_map");
                String encodedStreamMap = getString(obj, "url_encoded_fmt_stream_map");
                if (flashStreamMap != null) {
                    return parseStreamArray(flashStreamMap);
                } else if (encodedStreamMap != null) {
                    return parseEncodedStreams(encodedStreamMap);
                }
            } catch (Exception ex) {
                SdkMonitor.reportException(ex);
            }
        }
        return new ArrayList<VideoStream>();
    }

    private static List<JSONObject> extractJsonObjects(String html) {
        // Each line yields at most one object; matched text that does not parse as JSON is
        // skipped.
        String lines[] = html.split("\n");
        List<JSONObject> objects = new ArrayList<JSONObject>();
        for (String line : lines) {
            Matcher matcher = streamMapPattern.matcher(line);
            try {
                if (matcher.find()) {
                    line = matcher.group();
                    objects.add(new JSONObject(line));
                }
            } catch (JSONException e) {
            }
        }
        return objects;
    }

    private String getString(JSONObject json, String key) {
        return (String) findValue(json, key, String.class);
    }

    private JSONArray getJsonArray(JSONObject json, String key) {
        return (JSONArray) findValue(json, key, JSONArray.class);
    }

    private Object findValue(JSONObject json, String key, Class<?> expected) {
        Object val = null;
        // A key present at this level is read directly; otherwise nested objects are searched
        // depth first and the first non-null match is returned. Arrays are not searched, and a
        // JSONException at this level makes the method return null.
        boolean found = json.has(key);
        try {
            if (!found) {
                Iterator<String> keyIter = json.keys();
                String nextKey;
                while (keyIter.hasNext() && !found) {
                    nextKey = keyIter.next();
                    if (json.get(nextKey) instanceof JSONObject) {
                        val = findValue(json.getJSONObject(nextKey), key, expected);
                        found = (val != null);
                    }
                }
            } else {
                // Only String and JSONArray are handled; any other expected class yields null.
                if (expected == String.class) {
                    val = json.getString(key);
                } else if (expected == JSONArray.class) {
                    val = json.getJSONArray(key);
                }
            }
        } catch (JSONException e) {
        }
        return val;
    }

    private List<VideoStream> parseEncodedStreams(String stream) {
        List<VideoStream> streams = new ArrayList<VideoStream>();
        if (stream != null && stream.length() > 0) {
            // Entries are comma-separated query strings, one per stream.
            String[] parts = stream.split(",");
            for (String s : parts) {
                streams.add(VideoStream.fromQueryString(s, config.getTitle()));
            }
        }
        return streams;
    }

    private List<VideoStream> parseStreamArray(JSONArray streams) {
        List<VideoStream> parsed = new ArrayList<VideoStream>();
        for (int i = 0; i < streams.length(); i++) {
            JSONObject stream;
            try {
                stream = streams.getJSONObject(i);
                VideoStream vs = VideoStream.fromJson(stream, config.getTitle());
                parsed.add(vs);
            } catch (JSONException e) {
                SdkMonitor.reportException(e);
            }
        }
        return parsed;
    }
}
