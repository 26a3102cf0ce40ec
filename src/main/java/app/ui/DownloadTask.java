/*
 * Runs one HTTP GET against the stored URL on the calling thread. At checkpoints 0–4 it records
 * the boot time and the device's total received bytes into the monitor, and it reports the timing
 * and size of every read to the sample buffer. A failure at each stage is recorded through
 * addError with code 501, 502, 503 or 505, and addError also calls stop(). stop() closes the
 * stream and the connection, and another thread can call it to end the read loop. Every run ends
 * by passing the last error code (0 on success) and its message to monitor.onTaskDone.
 */
package app.ui;

import android.net.TrafficStats;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Downloads data using HTTP from the given URL. Every chunk that gets
 * read is reported to the listener.
 * <p/> The download stops when the task is interrupted or stopped, when
 * the end of the stream is reached, or as soon as the monitor reports
 * that it is finished.
 */
public class DownloadTask extends BaseTask
{
  /**
   * Cleared by stop(); both loops check it, so a stop() from another thread ends the download
   * between reads.
   */
  private boolean running = true;
  private InputStream inputStream = null;
  private HttpURLConnection connection = null;
  private final SpeedTestCollector monitor;
  private final SpeedTestCollector.SampleBuffer listener;
  private final String url;
  /**
   * These collections belong to the caller; run adds the resolved host address and the current DNS
   * servers to them after each connect, and addError adds reports to errors.
   */
  private final ArrayList<String> resolvedAddresses;
  private final Set<InetAddress> nameServers;
  private final List<ErrorReport> errors;
  
  DownloadTask(SpeedTestCollector mon, SpeedTestCollector.SampleBuffer listener, String link,
      ArrayList<String> resolvedAddresses, Set<InetAddress> nameServers, List<ErrorReport> errors)  {
    this.monitor = mon;
    this.listener = listener;
    this.url = link;
    this.resolvedAddresses = resolvedAddresses;
    this.nameServers = nameServers;
    this.errors = errors;
  }
  
  @Override
  public void run()  {
    String errorDetails = "";
    int error = 0;
    Thread task = Thread.currentThread();
    // One 128 KiB buffer is reused for every read; only bytesRead tells how much of it holds new
    // data.
    byte[] chunk = new byte[128 * 1024];
    int bytesRead = 0;
    // Every path through the body either breaks or reaches stop(), which clears running, so the
    // body runs at most once per call to run.
    while (true) {
      if (task.isInterrupted() || !running) {
        break;
      }
      // 0. before new connection 
      long now = Clock.getBootMillis();
      // TrafficStats.getTotalRxBytes counts bytes received by the whole device since boot, so
      // these checkpoints measure all traffic, not only this connection.
      long bytesTotal = TrafficStats.getTotalRxBytes();
      monitor.recordSampleAt(0, now, bytesTotal);
      URL netUrl = null;
      try {
        netUrl = new URL(url);
        // 1. after new()
        bytesTotal = TrafficStats.getTotalRxBytes();
        now = Clock.getBootMillis();
        monitor.recordSampleAt(1, now, bytesTotal);
      } catch (Exception e) {
        // A malformed URL ends the task here with 501, before any connection object exists.
        error = 501;
        errorDetails = e.getMessage();
        SdkLog.logException("RO.DLMultiTask", e);
        addError(ErrorReport.fromException(error, e));
        break;
      }
      try {
         connection = (HttpURLConnection)netUrl.openConnection();
         connection.setRequestMethod("GET");
         // 2. after open
         bytesTotal = TrafficStats.getTotalRxBytes();
         now = Clock.getBootMillis();
         monitor.recordSampleAt(2, now, bytesTotal);
         // Failures while opening or connecting, such as an unreachable host, give 502.
         connection.connect();
      } catch (Exception e) {
        error = 502;
        errorDetails = e.getMessage();
        SdkLog.logException("RO.DLMultiTask", e);
        addError(ErrorReport.fromException(error, e));
        break;
      }
      // 2b. record used server
      resolvedAddresses.add(PingUtils.resolveHostAddress(netUrl));
      nameServers.addAll(DnsUtils.getDnsServers());
      try {
        // 3. after connect
        bytesTotal = TrafficStats.getTotalRxBytes();
        now = Clock.getBootMillis();
        monitor.recordSampleAt(3, now, bytesTotal);
        // getInputStream waits for the response and throws for HTTP error statuses, so checkpoints
        // 3 and 4 bracket the wait for the response, and such failures give 503.
        inputStream = connection.getInputStream();
        // 4. after input stream
        bytesTotal = TrafficStats.getTotalRxBytes();
        now = Clock.getBootMillis();
        monitor.recordSampleAt(4, now, bytesTotal);
      } catch (Exception e) {
        error = 503;
        errorDetails = e.getMessage();
        SdkLog.logException("RO.DLMultiTask", e);
        addError(ErrorReport.fromException(error, e));
        break;
      }
      try {        
        long started = Clock.getBootMillis();
        // read first chunk
        bytesRead = inputStream.read(chunk);
        long finished = Clock.getBootMillis();
        listener.addSample(started, finished, bytesRead);
        // run until EOF reached
        while (bytesRead > 0 && !task.isInterrupted()
            && running) {
          started = Clock.getBootMillis();          
          bytesRead = inputStream.read(chunk);
          finished = Clock.getBootMillis();
          // At end of stream the last sample carries bytesRead -1, and the buffer receives it like
          // any other sample.
          listener.addSample(started, finished, bytesRead);
          // Checked after every read, so reading stops once the monitor has enough data even if
          // the server keeps sending.
          if (monitor.isFinished()) {
            // abort run-away download
            break;
          }
        }
      } catch (Exception e) {
        errorDetails = e.getMessage();
        addError(ErrorReport.fromException(505, e));
        error = 505;
        break;
      }
      stop();
    }
    // Reached on every exit from the loop, so the monitor is notified exactly once per run.
    monitor.onTaskDone(error, errorDetails);
  }
  
  @Override
  public void stop()  {
    running = false;
    SdkLog.logWarning("RO.DLMultiTask", "Interrupt()");
    CodecUtils.closeQuietly(inputStream);
    if (connection != null) {
      SdkLog.logWarning("RO.DLMultiTask", "Disconnect HttpURLConnection.");         
      try {
        connection.disconnect();
        // The field is cleared only when disconnect returns normally.
        connection = null;
      } catch (Exception e) {
        SdkLog.logException("RO.DLMultiTask", e, "Could not disconnect.");
      }
    }
    SdkLog.logWarning("RO.DLMultiTask", "Interrupt done.");
  }
  
  
  public void addError(ErrorReport error) {
    // A null list or a null report is skipped, but stop() still runs, so every reported failure
    // ends the download.
    if (errors != null && error != null) {
      errors.add(error);
    }
    stop();
  }
}
