/*
 * Shows the notifications screen and loads notification offers for the stored profile's number and
 * customer id. The first load runs when the bundle is ready, with a placeholder message shown and
 * startService set. Later loads come from a broadcast receiver that is registered on resume and
 * unregistered on pause, so broadcasts trigger reloads only while the fragment is resumed.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class NotificationsFragment2 
  extends BaseFragment {
  public static String TAG = "NotificationsFragment";
  
  private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Reloads triggered by a broadcast show progress but pass false for startService, unlike the
      // first load.
      loadNotifications(false, true);
    }
  };

  public NotificationsFragment2() {
    isReady = true;
    layoutRes = R.layout.screen_notifications;
  }

  @Override
  public void onBundleReady(Bundle bundle) {

    showActivityMessageWithFlag(getString(R.string.no_notifications), false);
    loadNotifications(true, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    IntentFilter intentFilter = new IntentFilter("safaricom.service.action.ACTION_NOTIFICATION_RECEIVED");
    getActivity().registerReceiver(notificationReceiver, intentFilter);
  }

  @Override
  public void onPause() {
    super.onPause();
    getActivity().unregisterReceiver(notificationReceiver);
  }

  private void loadNotifications(boolean startService, boolean showProgress) {
    ProfileInfo profile = AppSession.getDefault().loadPrepaidSummary();
    RequestManager.getInstance().getNotificationOffers(this, profile.getMsisdn(),
        profile.getCustomerId(), startService, showProgress);
  }

  @Override
  protected void handleSuccess(String jsonError, int requestType) throws Exception {
  }

  @Override
  protected void handleResponse(int requestType, String response)
   {
  }
}
