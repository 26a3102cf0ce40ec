/*
 * Measures upload throughput by streaming random bytes to a URL over one HttpURLConnection in
 * chunked mode, until the task is stopped or the owning collector reports it is finished. At fixed
 * stages, run records the boot-clock time and the device's total transmitted byte count in the
 * owner. It reports each 1 KiB write, with its start and end time, to the sample buffer, and adds
 * the resolved server address and the DNS servers to shared collections. Each failure is added to
 * the shared error list, which also stops the task, and the final code and message go to the owner
 * through onTaskDone.
 */
package app.ui;

import android.net.TrafficStats;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 上传测试线程
 */
public final class UploadTask extends BaseTask {

    private final SpeedTestCollector owner;
    private final SpeedTestCollector.SampleBuffer progressListener;
    private final String url;
    private final ArrayList<String> visitedUrls;
    private Set<InetAddress> addresses;
    // 上传过程中出现的错误信息
    private final List<ErrorReport> errors;
    private OutputStream output = null;
    private InputStream input = null;
    private HttpURLConnection connection = null;

    private boolean running = true;

    // 构造函数
    UploadTask(final SpeedTestCollector owner, final SpeedTestCollector.SampleBuffer progressListener, final String url,
            final ArrayList<String> visitedUrls, final Set<InetAddress> addresses,
            final List<ErrorReport> errors) {
        this.owner = owner;
        this.progressListener = progressListener;
        this.url = url;
        this.visitedUrls = visitedUrls;
        this.addresses = addresses;
        this.errors = errors;
    }

    @Override
    public void run() {
        SdkLog.logWarning("RO.ULMultiTask", "run()");
        Thread thread = Thread.currentThread();
        int exceptionCode = 0;
        String exceptionStr = "";
        // A 600 KiB buffer is filled once with random bytes from a clock-seeded generator and
        // reused for every chunk, so no data is generated during the timed writes.
        final int BUFFER_SIZE = 600 * 1024;
        byte[] randBuffer = new byte[BUFFER_SIZE];
        Random rand = new Random(Clock.getNowMillis());
        rand.nextBytes(randBuffer);
        final int CHUNK_SIZE = 1024;
        while (!thread.isInterrupted() && this.running) {
            // Stages 0 to 4 mark the loop start, URL parsed, connection configured, connected and
            // output stream obtained, each with boot time and total transmitted bytes.
            owner.recordSampleAt(0, Clock.getBootMillis(), TrafficStats.getTotalTxBytes());
            URL targetUrl;
            try {
                SdkLog.logWarning("RO.ULMultiTask", "URL=" + this.url);
                final URL url = new URL(this.url);
                targetUrl = url;
                owner.recordSampleAt(1, Clock.getBootMillis(), TrafficStats.getTotalTxBytes());
            } catch (final Exception ex) {
                // Codes: 501 bad URL, 502 open or connect failure, 504 no output stream, 505 write
                // failure; 0 remains when the upload ends normally.
                exceptionCode = 501;
                exceptionStr = ex.getMessage();
                this.addError(ErrorReport.fromException(501, ex));
                SdkLog.logException("RO.ULMultiTask", ex);
                break;
            }
            try {
                this.connection = (HttpURLConnection) targetUrl.openConnection();
                this.connection.setDoOutput(true);
                // Chunk length 0 selects the default chunk size, so the body is sent as it is
                // written rather than buffered to learn its length.
                this.connection.setChunkedStreamingMode(0);
                owner.recordSampleAt(2, Clock.getBootMillis(), TrafficStats.getTotalTxBytes());
                this.connection.connect();
                owner.recordSampleAt(3, Clock.getBootMillis(), TrafficStats.getTotalTxBytes());
            } catch (final Exception ex) {
                exceptionCode = 502;
                exceptionStr = ex.getMessage();
                this.addError(ErrorReport.fromException(502, ex));
                SdkLog.logException("RO.ULMultiTask", ex);
                break;
            }
            // These shared collections are filled only after a successful connect.
            this.visitedUrls.add(PingUtils.resolveHostAddress(targetUrl));
            this.addresses.addAll(DnsUtils.getDnsServers());
            try {
                this.output = this.connection.getOutputStream();
                owner.recordSampleAt(4, Clock.getBootMillis(), TrafficStats.getTotalTxBytes());
            } catch (final Exception ex) {
                exceptionCode = 504;
                exceptionStr = ex.getMessage();
                this.addError(ErrorReport.fromException(504, ex));
                SdkLog.logException("RO.ULMultiTask", ex);
                break;
            }
            try {
                final long t1 = Clock.getBootMillis();
                this.output.write(randBuffer, 0, CHUNK_SIZE);
                final long t2 = Clock.getBootMillis();
                this.progressListener.addSample(t1, t2, CHUNK_SIZE);
                int startPos = CHUNK_SIZE;
                while (!thread.isInterrupted() && this.running) {
                    final long t3 = Clock.getBootMillis();
                    // stop is synchronized on this task, so it cannot close the stream in the
                    // middle of one of these chunk writes.
                    synchronized (this) {
                        this.output.write(randBuffer, startPos, CHUNK_SIZE);
                    }
                    final long t4 = Clock.getBootMillis();
                    this.progressListener.addSample(t3, t4, CHUNK_SIZE);
                    startPos += CHUNK_SIZE;
                    // The offset wraps before any write could pass the end. With 600 chunks of
                    // 1024 bytes, offset 613376 plus 1024 equals 614400, so the offset resets to 0
                    // and the largest offset written is 612352.
                    if (startPos + CHUNK_SIZE >= randBuffer.length) {
                        startPos = 0;
                    }
                    if (this.owner.isFinished()) {
                        break;
                    }
                }
            } catch (final Exception ex) {
                exceptionCode = 505;
                exceptionStr = ex.getMessage();
                this.addError(ErrorReport.fromException(505, ex));
                SdkLog.logException("RO.ULMultiTask", ex);
                break;
            }
            try {
                // For non-200 codes the response is drained from the error stream. Failures here
                // are only logged and leave the exception code unchanged.
                if (this.connection.getResponseCode() != 200) {
                    this.input = this.connection.getErrorStream();
                } else {
                    this.input = this.connection.getInputStream();
                }
                final byte[] responseBuffer = new byte[10];
                owner.recordSample(Clock.getBootMillis(), TrafficStats.getTotalTxBytes());
                while (this.input != null && this.input.read(responseBuffer) > 0) {}
                owner.recordSample(Clock.getBootMillis(), TrafficStats.getTotalTxBytes());
            } catch (final Exception ex) {
                SdkLog.logException("RO.ULMultiTask", ex);
            }
            // stop clears running, so the outer loop ends after one upload.
            this.stop();
        }
        owner.onTaskDone(exceptionCode, exceptionStr);
    }

    @Override
    public synchronized void stop() {
        this.running = false;
        SdkLog.logWarning("RO.ULMultiTask", "Interrupt()");
        CodecUtils.closeQuietly(this.input);
        CodecUtils.closeQuietly(this.output);

        if (this.connection != null) {
            SdkLog.logWarning("RO.ULMultiTask", "Disconnect HttpURLConnection.");
            try {
                this.connection.disconnect();
                this.connection = null;
            } catch (Exception e) {
                SdkLog.logException("RO.ULMultiTask", e, "Could not disconnect.");
            }
        }

        SdkLog.logWarning("RO.ULMultiTask", "Interrupt done.");
    }

    /**
     * Every reported error also stops the task; a null list or a null error is just not recorded.
     */
    public void addError(final ErrorReport error) {
        if (this.errors != null && error != null) {
            this.errors.add(error);
        }
        this.stop();
    }

}
