/*
 * Shows a menu of service cards and turns a tap on a card into a navigator action, or, for action
 * 281, a PIN dialog whose entry goes to RequestManager.updateCustomerId. onBundleReady sets up the
 * phone or tablet layout, registers with AppSession, fills the list, and can open the PIN dialog
 * by itself when its arguments ask for it. The card set depends on eligibility and device type and
 * is rebuilt on each populateList call. Replies to request 258 end in either a timed message
 * dialog or a failure dialog.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

/**
 * Account menu screen; rebuilds its list when AppSession reports a ServiceConfig result.
 */
public class MpesaMyAccountFragment extends BaseFragment  implements CustomerModelListener {


    /**
     * Set from the ISFORUNLOCKPIN argument and reset once the delayed PIN dialog has been
     * scheduled.
     */
    private boolean isForUnlockPin = false;
    private RecyclerView recyclerView;
    private static boolean unlockFlag;

    public MpesaMyAccountFragment() {
        isReady = true;
        layoutRes = R.layout.mpesa_my_account_fragment;
        setSkipValidation(true);
    }

    @Override
    public void onBundleReady(Bundle data) {

        showActivityMessage(getString(R.string.str_myaccount));

        // The arguments are cleared after being read, so a later onBundleReady sees no flag and
        // does not reopen the PIN dialog.
        if (getArguments() != null && getArguments().containsKey("ISFORUNLOCKPIN") && getArguments().getBoolean("ISFORUNLOCKPIN")) {
            isForUnlockPin = true;
            getArguments().clear();
        }


        // Phones hide the sidebar and tell the navigator to select index 1; tablets show the
        // sidebar and paint two containers with the view background colour.
        if (!DeviceUtils.isTablet()) {
            navigator.onSelect(1);
            findViewSafe(R.id.llSidebar).setVisibility(View.GONE);
        } else {
            findViewSafe(R.id.llSidebar).setVisibility(View.VISIBLE);
            findViewSafe(2131363571).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.color_viewBg));
            findViewSafe(R.id.llAHContent).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.color_viewBg));
        }

        recyclerView = (RecyclerView) findViewSafe(R.id.rvServiceList);
        if (!DeviceUtils.isTablet()) {
            Drawable dr = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.line_divider);
            SpinnerDivider itemDecoration = new SpinnerDivider(recyclerView.getContext(), dr, 3);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            recyclerView.addItemDecoration(new GridSpacingDecoration(20, 3));
        }
        // Registering before populateList means a ServiceConfig result that arrives later rebuilds
        // the list through onResult; onDestroy removes the listener again.
        AppSession.getDefault().addModelListener(MpesaMyAccountFragment.this);
        populateList();
        if (isForUnlockPin) {
            // The runnable calls openCardAction(281) itself, so clearing the flag right after
            // posting does not cancel it; the 500 ms delay runs on the looper of the thread that
            // created the Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCardAction(281);
                }
            }, 500);
            isForUnlockPin = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppSession.getDefault().removeModelListener(this);
    }

    private void refreshList() {
        populateList();
    }
    /**
     * Eligible users see only the action 281 card on any device; otherwise tablets and phones get
     * their own lists. Each call sets a new ServiceListAdapter built with this fragment.
     */
    private void populateList() {
       ArrayList<ServiceCard> services = AppUtils2.isEligibleUser() ? buildUnlockItems() :
               (DeviceUtils.isTablet() ? buildTabletItems() : buildDefaultItems());
        recyclerView.setAdapter(new ServiceListAdapter(services, this, getActivity()));
    }

    private ArrayList<ServiceCard> buildUnlockItems() {
        ArrayList<ServiceCard> unlockItems = new ArrayList<>();
        unlockItems.add(new ServiceCard(281, 2131231401, getString(R.string.str_mpin_mpesa)));
        return unlockItems;
    }

    private ArrayList<ServiceCard> buildTabletItems() {
        ArrayList<ServiceCard> menuItems = new ArrayList<>();
        menuItems.add(new ServiceCard(130, R.drawable.ic_user, getString(R.string.str_profile).toUpperCase()));
        // Card 171 appears only when shouldBlockUi() and isAndroidMOrLater() both hold; cards 130
        // and 281 are always listed.
        if (shouldBlockUi() && isAndroidMOrLater()) {
            menuItems.add(new ServiceCard(171, R.drawable.ic_modify_mpesa, getString(R.string.str_manage_selfservice).toUpperCase()));
        }
        menuItems.add(new ServiceCard(281, R.drawable.ic_reset_mpin_m, getString(R.string.str_mpin_mpesa).toUpperCase()));
        return menuItems;
    }

    private ArrayList<ServiceCard> buildDefaultItems() {
        ArrayList<ServiceCard> menuItems = new ArrayList<>();
        menuItems.add(new ServiceCard(130, R.drawable.ic_profile, DeviceUtils.isTablet() ? getString(R.string.cost_calculator_message).toUpperCase() : getString(R.string.cost_calculator_message)));
        if (shouldBlockUi() && isAndroidMOrLater()) {
            menuItems.add(new ServiceCard(171, R.drawable.ic_modify_new, getString(R.string.str_manage_selfservice)));
        }
        menuItems.add(new ServiceCard(281, R.drawable.ic_reset_mpin, getString(R.string.str_mpin_mpesa)));
        return menuItems;
    }

    @Override
    public void onResume() {
        Analytics.trackScreenById(181);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try
        {
            // Only item_container_view clicks are handled, and a view with no tag does nothing.
            // Any exception, including a tag that is not a ServiceCard, is logged instead of
            // thrown.
            switch (view.getId()) {

                case R.id.item_container_view:
                    ServiceCard item = (ServiceCard) view.getTag();
                    if (item != null) {
                        openCardAction(item.getIndex());
                    }
                    break;
            }
        }
        catch (Exception ex)
        {
            Logger.log("MpesaMyAccountFragment", "Error in card click", ex);
        }
    }

    /**
     * With no navigator nothing happens, not even the PIN dialog. The entered PIN is passed to
     * RequestManager.updateCustomerId along with this fragment.
     */
    private void openCardAction(int action) {
        if (navigator!=null) {

            // action 281 asks for the PIN first instead of navigating
            if (action!= 281) {
                navigator.onViewAction(action, null, null);
            } else {
                PinDialogs.Companion.showPinDialog(getContext(), new PinDialogs.Companion.PinCallback() {
                    @Override
                    public void onPinEntered(String pin) {
                        RequestManager.getInstance().updateCustomerId(MpesaMyAccountFragment.this, pin);
                    }
                });
            }
        }
    }

    @Override
    protected void handleSuccess(String response, int requestId) throws Exception {

        // For request 258 the server message appears in a dialog with a 10000 ms timer, whose
        // negative button navigates to action 47. If parsing or showing it throws, nothing is
        // shown.
        if (requestId == 258) {
            try {
                DialogUtils.showTimedDialog(getContext(), "", new ServerResponse(response).getMessage(), "OK", new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNegativeClick() {
                        super.onNegativeClick();
                        navigator.onViewAction(47, null, null);
                    }
                }, DialogUtils.DialogStyle.Theme21, 10000);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void handleResponse(int requestId, String response) throws Exception {
        // For request 258 the parsed error message goes to the PIN failure dialog; a response that
        // fails to parse shows nothing.
        if(requestId == 258) {
            try {
                ServerResponse responseParser = new ServerResponse(response);
                PinDialogs.Companion.showFailureDialog(getContext(), responseParser.getErrorMessage());
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onResult(ServiceConfig data) {
        // Rebuilds the list on every ServiceConfig result without reading the data; errors are
        // logged.
        try {
            MpesaMyAccountFragment.this.refreshList();
        }catch (Exception e) {
            Logger.log("MpesaMyAccountFragment", "onViewMyServiceUpdate", e);
        }
    }
}
