/*
 * Posts a QosConfig to the SpeedtestListener callbacks on the main scheduler, then drops every
 * listener. Each registration therefore gets at most one result, and the other callbacks are
 * discarded unnotified.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ListenerDispatcher {

  private List<GeoRequestSender.JsonCallback> listeners = new ArrayList<>();

  public synchronized void notifyListeners(final QosConfig config) {
    Schedulers.getMainScheduler().post(new Runnable() {
      @Override public void run() {
        for (GeoRequestSender.JsonCallback listener : listeners) {
          if (!(listener instanceof GeoRequestSender.SpeedtestListener)) continue;
          ((GeoRequestSender.SpeedtestListener) listener).onResult(config);
        }
        clearListeners();
      }
    });
  }

  private void clearListeners() {
    listeners.clear();
  }
}
