/*
 * Times one HTTP request to a URL and reports the outcome to a ConnectionSetupTest listener. run
 * goes through URL parsing, connecting, sending the request and handling the headers, then reading
 * the content. A failure at any stage stops the run with its own error code, 501 to 504, plus the
 * exception message. The result is a PingConfig built by the client, or a bare one when the URL
 * did not parse. It is delivered on the computation scheduler three seconds later.
 */
package app.ui;

import com.tm.net.PingConfig;

import java.net.URL;
import java.util.concurrent.TimeUnit;

public class UrlCheckTask extends BaseTask {

  private boolean running = true;
  private final ConnectionSetupTest listener;
  private String url;
  private long requestId;

  UrlCheckTask(ConnectionSetupTest listener,
               String url,
               long requestId) {
    this.listener = listener;
    this.url = url;
    this.requestId = requestId;
  }

  @Override
  /**
   * Entry point for the UrlCheckTask.
   * Executes a HTTP Timing sample and reports the results to a
   * registered listener.
   */
  public void run() {

    String errorMsg = "";
    int errorCode = 0;
    int rtt = 0;

    HttpTimingClient client = null;

    // The body runs at most once, since each failure breaks and success clears running. If stop
    // came before run, nothing is tried and a result with code 0 is still sent.
    while (running) {
      URL hostUrl;

      try {
        hostUrl = new URL(url);
      } catch (Exception e) {
        errorCode =  501;
        errorMsg = e.getMessage();
        break;
      }

      client = new HttpTimingClient(hostUrl);

      try {
        client.connect();
      } catch (Exception e) {
        errorCode =  502;
        errorMsg = e.getMessage();
        break;
      }

      try {
        client.sendRequest();
        client.readHeaders();
        client.parseHeaders();
      } catch (Exception e) {
        errorCode = 503;
        errorMsg = e.getMessage();
        break;
      }

      try {
        client.readContent();
      } catch (Exception e) {
        errorCode = 504;
        errorMsg = e.getMessage();
        break;
      }

      // rtt is taken from the report's timeout value only on success; on any failure it stays 0.
      rtt = client.createReport().getTimeout();
      running = false;
    }

    final PingConfig result;

    // client is non-null once the URL parses, so connect and later failures still disconnect and
    // build the client's report.
    if (client != null) {
      client.disconnect();
      result = client.buildReport(errorCode, errorMsg);
    }
    else {
       result = new PingConfig()
              .setPingCount(errorCode)
              .setHostname(errorMsg);
    }

    result.setCount(rtt);

    notifyListener(requestId, result);
  }


  /**
   * Notifies the listener about the measurement result after a three second delay.
   */
  private void notifyListener(final long requestId, final PingConfig result) {
    Schedulers.getComputationScheduler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onSampleResult(requestId, result);
        }
      }
    }, 3, TimeUnit.SECONDS);
  }


  @Override
  public void stop() {
    running = false;
  }

}
