/*
 * Holds weight and M parameters for the cov, sig, data and voice quality types, read from a JSON
 * array under the key qos. parse fills them from a JSON object, save writes that array
 * Base64-encoded to a private file, and load restores them from that file, so parsing and saving
 * are separate calls. Each array stays null until an entry of its type is seen.
 */
package app.ui;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QosConfig {

    /**
     * Each array holds [w, m]; cov stores 1 - m instead of m.
     */
    double[] covParams = null;
    double[] dataParams = null;
    double[] voiceParams = null;
    double[] sigParams = null;

    public QosConfig() {
    }

    public void load(Context ctx) {
        try {
            byte[] data = DataFileUtil.readFileIn(ctx, "ro_fbk_qos.dat");
            // A missing file leaves all parameters unchanged.
            if (data == null) {
                return;
            }
            byte[] jsonBytes = Base64.decode(data, Base64.NO_WRAP);
            String json = new String(jsonBytes);

            parseArray(new JSONArray(json));
        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }
    }


    public void save(JSONObject json, Context ctx) {
        try {
            // Throws when qos is absent or not an array; the exception is reported and the file is
            // left as it was.
            JSONArray arr = json.getJSONArray("qos");

            byte[] data = arr.toString().getBytes();

            String encodedData = Base64.encodeToString(data, Base64.NO_WRAP);
            DataFileUtil.writeFileWithMode(ctx, encodedData.getBytes(), "ro_fbk_qos.dat", Context.MODE_PRIVATE);

        } catch (Exception e) {
            SdkMonitor.reportException(e);
        }
    }


    public boolean parse(JSONObject json) {

        boolean collected = false;

        try {

            if (json.has("qos")) {
                // Returns false when qos is missing, empty, or parsing throws; entries already
                // read before an exception keep their values.
                collected = parseArray(json.getJSONArray("qos"));
            }

        } catch (Exception ex) {
            SdkMonitor.reportException(ex);
        }

        return collected;
    }

    private boolean parseArray(JSONArray arr) throws JSONException {

        if (arr == null || arr.length() == 0) {
            return false;
        }

        SdkLog.logDebug("TMFeedbackQuality", "Parsing JSON::" + arr.toString());
        for (int i = 0; i < arr.length(); i++) {

            JSONObject cc = arr.getJSONObject(i);
            String type = cc.optString("t", "");

            // Missing or non-numeric w and m become 0.0, so a cov entry without m stores 1.0.
            Double m = cc.optDouble("m", 0.0);
            Double w = cc.optDouble("w", 0.0);

            // Unknown types are skipped and a later entry of the same type replaces an earlier
            // one; a cov entry with w 0.4 and m 0.3 becomes [0.4, 0.7].
            if (type.equals("cov")) {
                covParams = new double[2];
                covParams[0] = w;
                covParams[1] = m;

                //Reverse M value.
                covParams[1] = 1.0 - covParams[1];
            }

            if (type.equals("sig")) {
                sigParams = new double[2];
                sigParams[0] = w;
                sigParams[1] = m;
            }

            if (type.equals("data")) {
                dataParams = new double[2];
                dataParams[0] = w;
                dataParams[1] = m;
            }

            if (type.equals("voice")) {
                voiceParams = new double[2];
                voiceParams[0] = w;
                voiceParams[1] = m;
            }


        }

        // True for any non-empty array, even when no entry had a known type.
        return true;
    }
}
