/*
 * Builds a location-keyed query string and fetches a JSON answer from a configured feedback or
 * incident service on a new background thread. The query carries latitude, longitude, a
 * two-character country code and optional fields, goes through CodecUtils.encodeWithCrc, and is
 * prefixed with a question mark. sendRequest then picks the endpoint from the SDK settings by
 * request type, issues a POST or GET, unescapes and parses the body, and reports through the
 * callback on that background thread.
 */
package app.ui;

import org.json.JSONObject;

public class GeoRequestSender {

    /**
     * Speedtest queries carry only position and country code; the index is null, so the result
     * arrives through onSuccess.
     */
    public void requestSpeedtest(
            JsonCallback callback,
            double lat,
            double lon,
            int timeout) {

        String query = buildQuery(
                lat, lon, RequestType.SPEEDTEST, null, null, null, null
        );
        sendRequest(query, RequestType.SPEEDTEST, callback, null, timeout);
    }

    private String buildQuery(
            double lat, double lon, RequestType type,
            Integer index, String pv, String ct, String ns) {

        // SPEEDTEST and INCIDENTS share the same position-only query; an unlisted type yields an
        // empty string.
        switch (type) {
            case SPEEDTEST:
            case INCIDENTS:
                return buildIncidentsQuery(lat, lon);

            case INCIDENTS_COMMENTS:
                return buildCommentsQuery(lat, lon, index, pv);

            case SPEEDTEST_OTHERS:
                return buildOthersQuery(lat, lon, ct, ns);

            default:
                return "";
        }
    }

    private static String buildIncidentsQuery(double lat, double lon) {
        byte[] qs = encodeParams(lat, lon, (Integer) null, null, null, null);
        // new String turns the encoded bytes back into text using the platform default charset.
        return "?" + new String(qs);
    }

    private static String buildOthersQuery(double lat, double lon,
                                           String ct, String ns) {
        byte[] qs = encodeParams(lat, lon, (Integer) null, null, ct, ns);
        return "?" + new String(qs);
    }

    private static String buildCommentsQuery(double lat, double lon,
                                             Integer lastIndex, String pv) {

        byte[] qs = encodeParams(lat, lon, lastIndex, pv, null, null);
        return "?" + new String(qs);
    }

    private static byte[] encodeParams(double lat, double lon,
                                    Integer lastIndex, String pv,
                                    String ct, String ns) {
        // Fields are written as name=value; pairs. For lat 48.5, lon 2.25 and country FR with no
        // optional fields, this builds lat=48.5;lon=2.25;cc=FR; before encoding.
        StringBuilder sb = new StringBuilder();

        sb.append("lat=");
        sb.append(lat);
        sb.append(";");
        sb.append("lon=");
        sb.append(lon);
        sb.append(";");

        String cc = NetworkUtils.getNetworkIdentity().getCountryCode();
        // A missing or wrongly sized country code is replaced by two spaces, so the field always
        // holds exactly two characters.
        if (null == cc || cc.length() != 2) {
            cc = "  ";
        }
        sb.append("cc=");
        sb.append(cc);
        sb.append(";");

        if (null != lastIndex) {
            sb.append("it=");
            sb.append(lastIndex);
            sb.append(";");
        }

        // Optional fields are left out entirely when null or empty, and lowercased with the
        // default locale when present.
        if (null != pv && pv.length() > 0) {
            sb.append("pv=");
            sb.append(pv.toLowerCase());
            sb.append(";");
        }

        if (null != ct && ct.length() > 0) {
            sb.append("ct=");
            sb.append(ct.toLowerCase());
            sb.append(";");
        }

        if (null != ns && ns.length() > 0) {
            sb.append("ns=");
            sb.append(ns.toLowerCase());
            sb.append(";");
        }

        return CodecUtils.encodeWithCrc(sb.toString());
    }

    private static void sendRequest(
            final String query, final RequestType type,
            final JsonCallback callback,
            final Integer index, final int timeout) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();

                    TmConfiguration config = SdkMonitor.getSdkSettings();
                    // Without settings the thread exits silently and neither callback method runs.
                    if (null == config) {
                        return;
                    }

                    String uri = null;

                    switch (type) {
                        case SPEEDTEST:
                            uri = config.getFbkQoSUrl() + config.getFeedbackServiceUrl() + "s2";
                            break;
                        case INCIDENTS:
                            uri = config.getFbkIncidentUrl() + config.getIncidentServiceUrl() + "i2";
                            break;
                        case INCIDENTS_COMMENTS:
                            uri = config.getFbkIncidentUrl() + config.getIncidentServiceUrl() + "c2";
                            break;
                        case SPEEDTEST_OTHERS:
                            uri = config.getFbkSpeedOthersUrl() + config.getFeedbackServiceUrl() + "sr2";
                            break;
                        case NETWORK_QUALITY:
                            uri = config.getFbkAppUrl() + config.getFeedbackServiceUrl() + "a";
                            break;
                        default:
                            break;
                    }

                    // An unlisted type leaves uri null and likewise ends without any callback.
                    if (null == uri) {
                        return;
                    }

                    byte[] body;

                    // Only NETWORK_QUALITY sends the query as a POST; every other type uses GET.
                    if (type == RequestType.NETWORK_QUALITY) {
                        body = HttpUtil.post(uri, query, timeout);
                    }
                    else {
                        body = HttpUtil.get(uri, query, timeout);
                    }

                    // A null or empty body keeps the empty JSONObject, so the caller still gets
                    // onSuccess, with no fields.
                    if (null != body && body.length > 0) {
                        String data = CodecUtils.unescapeJson(
                                new String(body)
                        );

                        result = new JSONObject(data);
                    }

                    // With a non-null index only an IndexedJsonCallback is told; any other
                    // callback type hears nothing.
                    if (null == index) {
                        callback.onSuccess(result);
                    }
                    else {
                        if (callback instanceof IndexedJsonCallback) {
                            IndexedJsonCallback ijc =
                                    (IndexedJsonCallback) callback;
                            ijc.onIndexedResult(index, result);
                        }
                    }

                } catch (Exception e) {
                    // Any exception, including a JSON parse error, is reported to SdkMonitor and
                    // then becomes onFailure.
                    SdkMonitor.reportException(e);
                    callback.onFailure();
                }
            }
        });

        t.start();
    }

    public enum RequestType {
        SPEEDTEST,
        INCIDENTS,
        INCIDENTS_COMMENTS,
        SPEEDTEST_OTHERS,
        NETWORK_QUALITY
    }

    public interface JsonCallback {
        void onSuccess(JSONObject data);
        void onFailure();
    }

    public interface SpeedtestListener extends JsonCallback {
        void onResult(QosConfig config);
    }

    public interface IndexedJsonCallback extends JsonCallback {
        void onIndexedResult(int i, JSONObject data);
    }
}
