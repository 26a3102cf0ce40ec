/*
 * Shows two service cards in a RecyclerView and reacts to taps on them. The open card navigates
 * with its index as the action, and the unlock card asks for confirmation before sending the
 * unlock request. The fragment itself is handed to LoanAdapter as the click listener and to
 * RequestManager as the callback, so taps arrive in onClick and the server reply arrives in
 * handleResponse.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.Analytics;
import com.alnoto.selfcare.safaricom.R;

/**
 * KCB M-PESA "Fixed Deposit" tab of SavingsTabsFragment (the first page of PlanPagerAdapter; the
 * second is MkcbTargetSavingsFragment): a card to open a fixed deposit account (action 121,
 * MkcbOpenAccountFragment) and one to unlock it (request 148).
 */
public class MkcbFixedDepositFragment extends BaseFragment {

    /** Card index that opens the unlock confirmation instead of navigating. */
    private static final int UNLOCK_CARD = 123;

    /**
     * One Bundle is reused for every navigation, so a value put on one tap is still present on the
     * next tap until it is overwritten.
     */
    private Bundle extras = new Bundle();

    public MkcbFixedDepositFragment() {
        // The layout is chosen once, when the fragment is constructed; a later change in the
        // prepaid summary does not switch it.
        if (AppSession.getDefault().loadPrepaidSummary().isActive())
            layoutRes = R.layout.mkcb_target_savings_fragment;
        else
            layoutRes = R.layout.mkcb_target_savings_fragment_2;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.mkcb_fixed_deposit));

        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.primary_tab_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing this as the listener routes each card tap to onClick below.
        list.setAdapter(new LoanAdapter(getActivity(), buildServiceCards(), this));
    }

    private ArrayList<ServiceCard> buildServiceCards() {
        ArrayList<ServiceCard> services = new ArrayList<>();
        services.add(new ServiceCard(121, getString(R.string.mkcb_fixed_deposit_open)));
        services.add(new ServiceCard(UNLOCK_CARD, getString(R.string.mkcb_fixed_deposit_unlock)));
        return services;
    }

    @Override
    public void onClick(View target) {
        super.onClick(target);
        try {
            // super.onClick runs first for every view. Only taps on this id are handled here, and
            // the card comes from the view's tag.
            if (target.getId() == R.id.unlock_dialog_button) { // tile_click
                ServiceCard service = (ServiceCard) target.getTag();
                if (service.getIndex() == UNLOCK_CARD) {
                    Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_UNLOCK_ACCOUNT);
                    Analytics.trackScreenById(109);
                    showUnlockDialog();
                } else {
                    Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_OPEN_ACCOUNT);
                    extras.putSerializable("MKCB_ACTION_TYPE", service.getIndex());
                    // Any index other than UNLOCK_CARD, here only 121, is both the
                    // MKCB_ACTION_TYPE extra and the action passed to the navigator.
                    navigator.onViewAction(service.getIndex(), null, extras);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a tag that is not a ServiceCard, is logged under the tag
            // PrimaryTabFragment2, and the tap then does nothing.
            Logger.error("PrimaryTabFragment2", "onClick", e);
        }
    }

    private void showUnlockDialog() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.loans_savings_fragment_confirm_dialog, null, false);
        layout.findViewById(R.id.title_text_view_content).setVisibility(View.VISIBLE);
        layout.findViewById(2131362462).setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.title_text_view_content)).setText(R.string.mkcb_fixed_deposit_unlock);
        ((TextView) layout.findViewById(R.id.msg_text_view)).setText(R.string.mkcb_fixed_deposit_unlock_message);
        final MessageDialog dialog = new MessageDialog(getActivity(), layout, 0, null);
        // The dialog is not cancelable, so back presses and outside taps leave it open; only its
        // two buttons close it.
        dialog.getDialog().setCancelable(false);
        layout.findViewById(2131361983).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_UNLOCK_ACCOUNT_CANCEL_BUTTON);
                dialog.getDialog().dismiss();
            }
        });
        layout.findViewById(2131361985).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_FIXED_DEPOSIT_TAB_UNLOCK_ACCOUNT_CONTINUE_BUTTON);
                dialog.getDialog().dismiss();
                // The dialog closes before the request goes out. The fragment is the callback, so
                // the reply reaches handleResponse.
                RequestManager.getInstance().unlockMkcbFixedDeposit(MkcbFixedDepositFragment.this);
            }
        });
    }

    @Override
    protected void handleResponse(int tag, String response) throws Exception {
        // 148: the unlock reply; its message is shown whatever the outcome
        if (tag == 148) {
            ServerResponse serverResponse = new ServerResponse(response);
            showError(serverResponse.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(108);
    }
}
