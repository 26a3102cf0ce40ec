/*
 * Times repeated HTTP requests to one URL and reports progress and results to an Android Handler.
 * The constructor sends message 310 right away. run makes up to repeatCount probes with
 * HttpTimingClient, each going through connect, send, header read and parse, and content read, and
 * posts message 311 after each success. A failure adds an error entry with a code for the failing
 * stage and ends the series. The collected list is then posted with message 312.
 */
package app.ui;

import android.os.Handler;

import com.tm.net.PingConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class RepeatedProbeTask extends BaseTask {
    private final Handler handler;
    private final String url;
    private final int repeatCount;
    private int averageTime;
    private boolean running;

    public RepeatedProbeTask(Handler handler, String url, int repeatCount) {
        this.running = true;
        this.averageTime = 0;
        this.handler = handler;
        this.url = url;
        this.repeatCount = repeatCount;
        handler.sendEmptyMessage(310);
    }

    @Override
    public void run() {
        List<PingConfig> results = new ArrayList<PingConfig>(5);

        // running is checked only between probes, so stop does not abort a probe that is already
        // in progress.
        for( int i = 0; running && i < this.repeatCount; i++ ) {
            URL url = null;
            try {
                url = new URL(this.url);
            } catch( MalformedURLException e ) {
                // No client exists yet, so the error goes into a bare PingConfig: code 501 in the
                // ping-count field and the message in the host field.
                addErrorResult(results, 501, e.getMessage());
                break;
            }

            HttpTimingClient client = new HttpTimingClient(url, 2000);
            try {
                client.connect();
            } catch( Exception e ) {
                // The codes mark the failing stage: 502 for connect, 503 for request or headers,
                // 504 for content.
                addFailedResult(results, client, 502, e.getMessage());
                break;
            }

            try {
                client.sendRequest();
                client.readHeaders();
                client.parseHeaders();
            } catch( Exception e ) {
                addFailedResult(results, client, 503, e.getMessage());
                break;
            }

            try {
                client.readContent();
            } catch( Exception e ) {
                addFailedResult(results, client, 504, e.getMessage());
                break;
            }
            client.disconnect();

            PingConfig roundTripTime = client.createReport();
            // The label is the resolved host address, and the current DNS servers are attached.
            roundTripTime.setLabel(PingUtils.resolveHostAddress(url)).setAddresses(DnsUtils.getDnsServers());

            results.add(roundTripTime);
            reportProgress(roundTripTime, i);
        }

        this.handler.obtainMessage(312, results).sendToTarget();
    }

    private void addErrorResult(List<PingConfig> results, int errorCode, String errorMessage) {
        PingConfig errorResult = new PingConfig();

        errorResult.setPingCount(errorCode).setHost(errorMessage);

        results.add(errorResult);
    }

    private void addFailedResult(List<PingConfig> results, HttpTimingClient client, int errorCode, String errorMessage) {
        client.disconnect();
        results.add(client.buildReport(errorCode, errorMessage));
    }

    // sends progress percentage, the latest time and the mean time so far
    private void reportProgress(PingConfig roundTripTime, int i) {
        int iterations = i + 1;
        // averageTime holds the running sum of times; the mean is computed from it on each call.
        this.averageTime += roundTripTime.getTimeout();
        // For example, on the third probe (i = 2) with times 10, 20 and 30, the sum is 60, the
        // average 20 and the progress 60.
        int average = this.averageTime / iterations;

        int i1 = 100 * iterations;
        // The divisor is fixed at 5. With five probes this gives 20, 40, 60, 80 and 100, and
        // Math.round receives an integer that is already truncated.
        int vector = Math.round(i1 / 5);
        int[] payload = { vector, roundTripTime.getTimeout(), average };

        this.handler.obtainMessage(311, payload).sendToTarget();
    }

    @Override
    public void stop() {
        this.running = false;
    }
}
