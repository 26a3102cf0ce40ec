package app.ui;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the SDK configuration embedded in the app for an environment: the asset
 * "netperform_production.cfg" or "netperform_pre_production.cfg", in the encoded form
 * ClockInfo.decodeConfig takes. "" when the app carries none.
 */
public class ConfigFetcher {

    public String fetchConfig(Context context, NetPerformContext.Environment2 environment) {
        // Locale.US keeps the lowercasing independent of the device language; e.g. an environment
        // named PRE_PRODUCTION gives "netperform_pre_production.cfg".
        String name = "netperform_" + environment.name().toLowerCase(java.util.Locale.US) + ".cfg";
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            CodecUtils.closeQuietly(in);
        }
    }
}
