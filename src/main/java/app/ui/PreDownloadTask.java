/*
 * Downloads a fixed test file from a server, discards the bytes, and posts message 320 to the
 * handler when done. The constructor puts a random query parameter on the URL. run opens the
 * connection and reads in 128 KB chunks until the stream ends, the thread is interrupted or stop
 * is called. It then calls stop itself, which releases the stream and the connection, so stop is
 * both the external way to cancel and the cleanup step.
 */
package app.ui;

import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class PreDownloadTask extends BaseTask {
    private final Handler handler;
    private InputStream inputStream = null;
    private HttpURLConnection connection = null;
    private boolean running = true;
    private final String url;

    public PreDownloadTask(Handler handler, String server) {
        this.url = server + "/testfolder/" + "testvec_00512.bin" + "?param=" + new Random().nextInt();
        this.handler = handler;
    }

    @Override
    public void run() {
        final Thread thread = Thread.currentThread();
        byte[] buffer = new byte[128 * 1024];

        // Every pass ends with stop or a break, so the body runs at most once.
        while( !thread.isInterrupted() && this.running ) {
            try {
                URL url = new URL(this.url);
                this.connection = (HttpURLConnection) url.openConnection();
                this.connection.setRequestMethod("GET");
                this.connection.connect();
                this.inputStream = this.connection.getInputStream();
            } catch( Exception e ) {
                // Even after a failed connect, control reaches the message below, so the handler
                // is notified either way.
                stop();
                SdkLog.logException("RO.PreDLMultiTask", e);
                break;
            }

            int bytesRead;
            try {
                bytesRead = this.inputStream.read(buffer);
                // Each chunk overwrites the buffer; the data itself is never kept.
                while( bytesRead > 0 && !thread.isInterrupted() && this.running )
                    bytesRead = this.inputStream.read(buffer);
            } catch( Exception e ) {
                stop();
                break;
            }
            stop();
        }

        this.handler.obtainMessage(320, null).sendToTarget();

        SdkLog.logDebug("Speedtest_Speed", "Init DL done");
    }

    @Override
    public void stop() {
        this.running = false;

        SdkLog.logWarning("RO.PreDLMultiTask", "Interrupt()");

        CodecUtils.closeQuietly(this.inputStream);

        if( this.connection != null ) {
            SdkLog.logWarning("RO.PreDLMultiTask", "Disconnect HttpURLConnection.");
            try {
                this.connection.disconnect();
                this.connection = null;
            } catch( Exception e ) {
                SdkLog.logException("RO.PreDLMultiTask", e, "Could not disconnect.");
            }
        }

        SdkLog.logWarning("RO.PreDLMultiTask", "Interrupt done.");
    }
}
