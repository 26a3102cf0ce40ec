/*
 * Fetches the speed test configuration and turns it into handler messages. run sends 1001 first,
 * downloads the config bytes through CodecUtils.decodeBytes and decodes them to JSON. It then
 * sends 2001 with the server URL lists and, if present, 2000 with the disclaimer text. Message
 * 1000 is always sent half a second later from the finally block, even after errors, so the
 * receiver always gets a closing message. Failures are reported through SdkMonitor, not thrown.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedtestConfigTask extends BaseTask {
    private final Handler handler;

    public SpeedtestConfigTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            this.handler.sendEmptyMessage(1001);

            TmConfiguration config = SdkMonitor.getSdkSettings();
            String service = config.getCfgUrl() + "/mobile_clients/configs/" + config.getSpeedTestCfg();
            byte[] responseBody = CodecUtils.decodeBytes(service, 5000);

            // An empty body is reported and run returns early; the finally block still sends 1000.
            if( responseBody.length == 0 ) {
                SdkMonitor.reportException(new IOException("Invalid speedtest server config length."));
                return;
            }

            JSONObject jsonObject = ClockInfo.decodeConfig(responseBody);
            Message msg = buildServerConfigMessage(jsonObject);
            // A null message means the main URL list was missing or empty, but the disclaimer
            // check below still runs.
            if( msg != null )
                this.handler.sendMessage(msg);

            if( jsonObject.has("speedtest_data_notif") ) {
                Bundle data = new Bundle();
                // The value is turned into a string with toString, so a non-string JSON value is
                // passed on as its JSON text.
                data.putString("SPEEDTEST_DISCLAIMER_TEXT", jsonObject.get("speedtest_data_notif").toString());

                Message notificationMessage = new Message();
                notificationMessage.what = 2000;
                notificationMessage.setData(data);
                this.handler.sendMessage(notificationMessage);
            }
        } catch( Exception e ) {
            SdkMonitor.reportException(e);
        } finally {
            this.handler.sendEmptyMessageDelayed(1000, 500L);
        }
    }

    /**
     * Returns message 2001, whose Bundle holds each URL array under its JSON key. It returns null
     * when the main key is missing, when its array is absent or empty, or when any exception
     * occurs.
     */
    public static Message buildServerConfigMessage(JSONObject configJson) {
        try {
            // Only a missing key is reported; an empty or unreadable array returns null without a
            // report.
            if( !configJson.has("speedtest_server_url") ) {
                SdkMonitor.reportException(new JSONException("Can't update speedtest server config due to missing config key."));
                return null;
            }

            Bundle bundle = new Bundle();

            String[] urls = CodecUtils.getStringArray(configJson, "speedtest_server_url", null);
            if( urls == null || urls.length < 1 )
                return null;

            bundle.putStringArray("speedtest_server_url", urls);

            // The optional lists are copied only when they are non-empty, so a key absent from the
            // bundle covers both a missing and an empty JSON entry.
            putStringArrayIfPresent(configJson, "speedtest_server_url_downlink", bundle);
            putStringArrayIfPresent(configJson, "speedtest_server_url_uplink", bundle);
            putStringArrayIfPresent(configJson, "speedtest_server_url_ping", bundle);
            putStringArrayIfPresent(configJson, "speedtest_server_url_website", bundle);

            Message message = new Message();
            message.what = 2001;
            message.setData(bundle);
            return message;
        } catch( Exception e ) {
            SdkMonitor.reportException(e);
            return null;
        }
    }

    private static void putStringArrayIfPresent(JSONObject json, String sourceName, Bundle target) {
        String[] valuesByKey = CodecUtils.getStringArray(json, sourceName, null);
        if( valuesByKey != null && valuesByKey.length > 0 )
            target.putStringArray(sourceName, valuesByKey);
    }

    /**
     * No-op: once run has started, this task cannot be stopped through stop.
     */
    @Override
    public void stop() {
    }
}
