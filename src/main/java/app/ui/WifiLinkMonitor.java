package app.ui;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Forwards the current {@link WifiInfo} and Wi-Fi scan results to a listener via the scheduler.
 */
public class WifiLinkMonitor implements NetworkStateListener {

  WifiService state;
  /**
   * This is static, so every instance shares the last link speed.
   */
  private static int lastLinkSpeed = -1;

  /**
   * Listener that receives the updates on {@link WifiInfo} asynchronously.
   */
  private WeakReference<WifiListener> listenerRef;

  public WifiLinkMonitor(WifiListener listener) {
    listenerRef = new WeakReference<WifiListener>(listener);
  }

  /**
   * Give a callback upon {@link WifiInfo} being available and linkSpeed changed.
   */
  public interface WifiListener {
    /**
     * Callback to get {@link WifiInfo}, whenever information on connection has changed.
     * {@link NetworkStateListener#onSignalChanged(int)}
     * {@link NetworkStateListener#onNetworkInfoChanged(NetworkInfo)}.
     */
    void onWifiInfoChanged(WifiInfo activeEntry);

    /**
     * Only invoke, when linkSpeed is different.
     */
    void onLinkSpeedChanged(WifiInfo activeEntry);

    /**
     * Invoked when a non-empty scan result is available.
     *
     * @param scanResults the scan result obtained
     */
    void onScanResultsAvailable(List<ScanResult> scanResults);
  }

  @Override
  public void onNetworkInfoChanged(NetworkInfo networkInfo) {
    checkLinkSpeed();
  }

  @Override
  public void onWifiScanResults(final List<ScanResult> scanResults) {
    // Empty and null scan lists are dropped, which matches the listener contract.
    if (scanResults == null || scanResults.isEmpty()) {
      return;
    }

    Schedulers.getMainScheduler().post(new Runnable() {
      @Override
      public void run() {
        if (listenerRef.get() != null) {
          listenerRef.get().onScanResultsAvailable(scanResults);
        }
      }
    });
  }

  @Override
  public void onSignalChanged(int signal) {
    checkLinkSpeed();
  }

  @Override
  public void onCallStateChanged(int status) {
  }

  private void checkLinkSpeed() {
    if (state == null) {
      return;
    }
    final WifiInfo info = state.getConnectionInfo();
    if (info != null) {
      final int linkSpeed = info.getLinkSpeed();
      // The change is judged now, as lastLinkSpeed is set before the queued update runs.
      notifyListener(listenerRef, info, linkSpeed != lastLinkSpeed);
      lastLinkSpeed = linkSpeed;
    }
  }

  private void notifyListener(final WeakReference<WifiListener> ref, final WifiInfo info, final boolean speedChanged) {
    Schedulers.getMainScheduler().post(new Runnable() {
      @Override
      public void run() {
        // The weak reference lets the listener be collected. After that, updates are dropped
        // silently.
        WifiListener listener = ref.get();
        if (listener != null) {
          listener.onWifiInfoChanged(info);
          if (speedChanged) {
            listener.onLinkSpeedChanged(info);
          }
        }
      }
    });
  }
}
