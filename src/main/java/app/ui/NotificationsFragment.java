/*
 * Shows the user's notification list from the server and keeps the badges and session flags in
 * step with it. The list is fetched each time the fragment becomes visible, when a notification
 * broadcast arrives while it is resumed, and after most action replies. Every server reply comes
 * through onDataDownloaded, which picks the handling by task id. Adapter actions and header
 * buttons go through a yes/no dialog, and the type code passed to it chooses unsubscribe,
 * cancel-all or subscribe. The receiver and the session's click and refresh hooks are set in
 * onResume and removed in onPause, so the two must stay paired.
 */
package app.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.HomeActivity;
import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.ui.blaze.activity.BlazeHomeActivity;
import com.alnoto.selfcare.safaricom.ui.platinum.ui.DPHomeActivity;

public class NotificationsFragment
        extends BaseContentFragment
        implements
        NotificationAdapter.AdapterListener,
        View.OnClickListener,
        RefreshableScreen {

    /**
     * Footer text inside the message container, used only when the list comes back empty.
     */
    TextView messageView;
    NotificationAdapter adapter;
    /**
     * The last parsed notification list, read back from the session after each list reply.
     */
    NotificationItem currentItem;

    public interface RefreshListener {
        void refreshNotifications();
    }


    /**
     * Action codes that showConfirm hands to its yes handler: 1 leads to unsubscribe, 2 to
     * cancel-all and 3 to subscribe.
     */
    int typeDelete = 1;
    int typeCancelAll = 2;
    int typeActivate=3;
    int typeNone = 0;
    /**
     * Refetches the list on each broadcast, and only while it is registered between onResume and
     * onPause.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchNotifications();

        }
    };

    public NotificationsFragment() {
        layoutRes = R.layout.fragment_notifications;
        showHeader = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {

        RecyclerView listView = (RecyclerView) findView(R.id.notificationList);
        // onDataDownloaded uses adapter without a null check, so a reply that arrives before this
        // setup throws inside its try and is only logged.
        adapter = new NotificationAdapter(this);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        messageView = (TextView) findView(R.id.footerText);

    }

    @Override
    public void onBecameVisible() {
        fetchNotifications();
    }

    private void fetchNotifications() {
        // The reply comes back through onDataDownloaded.
        RequestManager.getInstance().getInterests(this, true);
    }

    public void showMessage(String message, Bundle bundle) {
        // Posts the dialog to the UI thread, so this method can be called from the download
        // callbacks.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.createStyledDialog(getContext(), "", message, "Close", new DialogUtils.EmptyDialogListener() {

                }, DialogUtils.DialogStyle.Theme20);
            }
        });


    }


    @Override
    protected void onDataDownloaded(String data, int taskId) throws Exception {
        // Every exception, including ones from the base class in the default case, is caught and
        // logged here instead of reaching the caller.
        try {
            switch (taskId) {
                case 179: {

                    // The raw reply is stored in the session first, and the parsed item is then
                    // read back from there.
                    AppSession.getDefault().setNotificationItem(data);

                    currentItem = AppSession.getDefault().getNotificationItem();

                    if (!currentItem.getNotificationList().isEmpty()) {
                        rootView.findViewById(R.id.messageContainer).setVisibility(View.GONE);
                        adapter.setItems(currentItem.getNotificationList());
                        updateHomeBadge(true);
                    } else {
                        adapter.getItems().clear();
                        rootView.findViewById(R.id.messageContainer).setVisibility(View.VISIBLE);
                        // The same payload is read as a generic response, and the footer text
                        // changes only when its code is 0; otherwise the old text stays.
                        ServerResponse resp = new ServerResponse(data);
                        if (resp.getCode()==0){
                            messageView.setText(resp.getMessage());
                        }
                        updateHomeBadge(false);
                    }
                    // Runs after either branch, so the list redraws both after new items and after
                    // items are cleared.
                    adapter.notifyDataSetChanged();

                    // With no items the unread badge count is reset to 0. With items it is set to
                    // the unread count, and a list with every item viewed still clears the has-notifications
                    // flag.
                    if(currentItem.getNotificationList().isEmpty()){
                        AppSession.getDefault().setHasNotifications(false);
                        navigator.onDismiss();
                        AppUtils2.setBadgeCount(getContext(), 0);
                    }else{
                        AppUtils2.setBadgeCount(getContext(), currentItem.countUnviewed());
                        if(currentItem.allViewed()){
                            AppSession.getDefault().setHasNotifications(false);
                            navigator.onDismiss();
                        }else{
                            AppSession.getDefault().setHasNotifications(true);
                            navigator.onDismiss();
                        }
                    }
                    break;
                }
                case 180: {

                    // Only a code of 0 leads to a refetch and a message; any other code is ignored
                    // without feedback.
                    ServerResponse resp = new ServerResponse(data);
                    if (resp.getCode() == 0) {

                        fetchNotifications();
                        showMessage(resp.getMessage(), new Bundle());

                    }

                    break;
                }

                case 181: {

                    ServerResponse resp = new ServerResponse(data);
                    if (resp.getCode() == 0) {
                        showMessage(resp.getMessage(), new Bundle());
                        fetchNotifications();
                    }

                    break;
                }

                case 165: {

                    // The reply is stored as the bill, then the navigator opens view 143.
                    AppSession.getDefault().setBill(data);
                    navigator.onViewAction(143, null, null);
                    break;
                }

                case 183: {
                    // Unlike 180 and 181, this shows the message and refetches whatever the
                    // response code is.
                    ServerResponse response = new ServerResponse(data);
                    showMessage(response.getMessage(), new Bundle());
                    fetchNotifications();
                    break;
                }

                case 139: {
                    ServerResponse response = new ServerResponse(data);
                    // Both confirm and cancel refetch, so closing the dialog in either way reloads
                    // the list.
                    showMessageDialog(response.getMessage(), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            fetchNotifications();
                        }

                        @Override
                        public void onCancel() {
                            fetchNotifications();
                        }
                    });
                    break;

                }
                case 182: {
                    fetchNotifications();
                    break;
                }

                default:
                    // Task ids not handled here go to the base class.
                    super.onDataDownloaded(data, taskId);
                    break;
            }
        } catch (Exception e) {
            Logger.logError(getClass().getName(), "onDataDownloaded", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenById(137);
        // Registered on each resume and removed in onPause, so each registration is matched by one
        // unregister.
        IntentFilter f = new IntentFilter("safaricom.service.action.ACTION_NOTIFICATION_RECEIVED");
        getActivity().registerReceiver(notificationReceiver, f);
        // The session keeps this fragment as click listener and refreshable only while it is
        // resumed, and onPause clears both.
        AppSession.getDefault().setClickListener(this);
        AppSession.getDefault().setRefreshable(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(notificationReceiver);
        AppSession.getDefault().setClickListener(null);
        AppSession.getDefault().setRefreshable(null);
    }


    /**
     * The home badge can only become visible when the retry count is 0 and the host activity's
     * current fragment is a NotificationsFragment. In every other case, including a detached
     * fragment, it is forced off.
     */
    private void updateHomeBadge(boolean visible){

        if(getActivity()!=null) {
            if (AppSession.getDefault().getRetryCount() == 0 && ((getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).getCurrentFragment() instanceof NotificationsFragment) || (getActivity() instanceof DPHomeActivity && ((DPHomeActivity) getActivity()).getCurrentFragment() instanceof NotificationsFragment) || (getActivity() instanceof BlazeHomeActivity && ((BlazeHomeActivity) getActivity()).getCurrentFragment() instanceof NotificationsFragment))) {

                AppSession.getDefault().setHomeBadgeVisible(visible);
            } else {
                AppSession.getDefault().setHomeBadgeVisible(false);
            }
        }else{
            AppSession.getDefault().setHomeBadgeVisible(false);
        }
        // Runs after the badge update in every branch, but only when a navigator is set.
        if(navigator!=null)
        navigator.onDismiss();

    }

    private void showConfirm(String message, final int type, final String value, final NotificationItem item) {

        // Yes calls onNeutralClick, and No does nothing. For delete, an empty value makes
        // unsubscribe call addInterestOffers instead of removing one offer. Cancel-all ignores
        // value, and activate runs only when an item was given.
        DialogUtils.createThemedDialog(getContext(), getString(R.string.please_confirm),
                message, getString(R.string.yes), getString(R.string.no), new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNeutralClick() {
                        if (type == typeDelete) {
                            unsubscribe(value);
                        } else if (type == typeCancelAll) {
                            cancelNotification("");
                        }else if(type ==typeActivate){
                            if (item!=null){
                                subscribeItem(item);
                            }

                        }

                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }, DialogUtils.ThemeStyle.Theme4);

    }

    private void subscribeItem(NotificationItem item){
        // Sends the offer id, a fixed "104", the amount run through stripToNumber and the title.
        RequestManager.getInstance().subscribePushOffer(this, item.getOfferId(),
                "104", AppUtils2.stripToNumber(item.getAmount()), item.getTitle());
    }

    /**
     * This sends typeDelete with an empty id, so confirming it deletes every notification (181).
     */
    public void confirmDeleteAll() {
        showConfirm(getString(R.string.msg_request_delete_all_notification), typeDelete, "", null);
    }

    private void confirmCancelAll() {
        // The empty value is not read, because the cancel-all branch always calls
        // cancelNotification with "".
        showConfirm(getString(R.string.msg_request_cancel_all_notification), typeCancelAll, "", null);

    }

    private void cancelNotification(String notificationId) {

        // An empty id clears every system notification and then requests flagged offers. Any other
        // id only removes the flag for that offer through RequestManager.
        NotificationManager nm = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationId.equals("")) {
            nm.cancelAll();
            RequestManager.getInstance().getFlaggedOffers(this, true);
        } else {
            RequestManager.getInstance().removeOfferFlag(this, notificationId, false);
        }

    }

    private void unsubscribe(String itemId) {
        // The empty id is the delete-all case that confirmDeleteAll sends. Any other id removes
        // that single interest offer.
        if (itemId.equals("")) {
            RequestManager.getInstance().addInterestOffers(this);
        } else {
            RequestManager.getInstance().removeInterestOffer(this, itemId);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on other views fall through and do nothing.
        switch (view.getId()) {
            case R.id.btnDeleteNotifications:
                confirmDeleteAll();
                break;
            case R.id.btnCloseNotifications:
                confirmCancelAll();
                break;
        }
    }


    @Override
    public void onRefresh() {

        // Asks for a visible badge only when the adapter exists and holds items; updateHomeBadge
        // can still turn it off.
        updateHomeBadge(null != adapter && !adapter.getItems().isEmpty());
    }

    @Override
    public void onAction(NotificationAdapter.ActionType actionType, final NotificationItem item) {

        switch (actionType) {
            case Update: {
                navigator.onViewAction(248, null, new Bundle());
                break;
            }
            case Info: {
                DialogUtils.createStyledDialog(getActivity(), "", item.getDescription(), "OK",
                        new DialogUtils.EmptyDialogListener(), DialogUtils.DialogStyle.Theme8);
                break;
            }
            case Delete: {
                // Deletion goes through a confirmation and unsubscribe with the push id. An empty
                // push id would take the all-items branch.
                String itemId = item.getPushId();
                showConfirm(getString(R.string.msg_request_delete_notification),
                        typeDelete, itemId, item);
                break;
            }
            case Activate:{
                // The handler ignores the offer id passed as value and subscribes using the item
                // itself.
                showConfirm(String.format("Would you like to activate %s ?", item.getTitle()),
                        typeActivate, item.getOfferId(),item);
                break;
            }
            case Read: {
                String notifId = item.getPushId();
                String evtType = item.getNotifyFor().toLowerCase();
                // Only unviewed items clear their flag, and clearing it also empties the
                // fragment's arguments. An empty push id here takes the cancel-all path in
                // cancelNotification.
                if (!item.getViewed()) {
                    this.cancelNotification(notifId);
                    getArguments().clear();
                }


                switch (evtType.toLowerCase()) {

                    // Bill notifications hide the badge and then request favourites.
                    case "billnotification": {
                        updateHomeBadge(false);
                        RequestManager.getInstance().getFavourites(this, true);
                        break;
                    }
                    // Bill reminders hide the badge and ask the session's dialog listener to
                    // refresh, if one is set.
                    case "billreminder": {

                        updateHomeBadge(false);

                            if (AppSession.getDefault().getDialogListener()!=null){
                                AppSession.getDefault().getDialogListener().refreshNotifications();
                            }
                        break;
                    }

                    default: {
                        // Only types the dispatcher recognises hide the badge and navigate. Any
                        // other type leaves both as they are.
                        if (DeepLinkEntryPoint.DISPATCHER.isKnownAction(evtType)) {
                            updateHomeBadge(false);
                            DeepLinkEntryPoint.DISPATCHER.onNotificationAction(navigator, evtType);
                        }
                    }
                }
                break;
            }
        }
    }

}
