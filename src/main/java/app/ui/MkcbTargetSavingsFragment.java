/*
 * A fragment that lists three target-savings service cards and handles the unlock flow. It picks
 * its layout once, at construction, from whether the session's prepaid summary is active. When the
 * bundle is ready, it shows a message, selects navigator item 1 and fills the list through
 * LoanAdapter, with this fragment handling clicks. Clicking the card with index 125 opens an
 * unlock dialog whose continue button sends the unlock request; the other cards navigate using
 * their index.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

public class MkcbTargetSavingsFragment extends BaseFragment
{
    /**
     * One Bundle is reused across clicks, and each navigation overwrites its MKCB_ACTION_TYPE
     * entry with the clicked card's index.
     */
    private Bundle extras = new Bundle();

    public MkcbTargetSavingsFragment() {
        if (AppSession.getDefault().loadPrepaidSummary().isActive())
            layoutRes = R.layout.mkcb_target_savings_fragment;
        else
            layoutRes = R.layout.mkcb_target_savings_fragment_2;

        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.savings_tabs_message));
        navigator.onSelect(1);

        // rootView must already be inflated here; each call builds fresh cards and a new adapter.
        RecyclerView list = (RecyclerView)rootView.findViewById(R.id.primary_tab_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new LoanAdapter(getActivity(),buildServiceCards(),this));
    }

    private ArrayList<ServiceCard> buildServiceCards()
    {
        ArrayList<ServiceCard> services = new ArrayList<>();
        // onClick compares and forwards these indices: 125 opens the unlock dialog, while 122 and
        // 124 go to navigator.onViewAction.
        services.add(new ServiceCard(122, getString(R.string.mkcb_target_savings_label)));
        services.add(new ServiceCard(124, getString(R.string.mkcb_target_savings_label_2)));
        services.add(new ServiceCard(125, getString(R.string.mkcb_target_savings_label_3)));

        return services;
    }

    @Override
    public void onClick(View target) {
        super.onClick(target);
        try {
            // The clicked view's tag must be a ServiceCard; a missing or different tag throws, and
            // the catch below only logs it.
            switch(target.getId())
            {
                case R.id.unlock_dialog_button: //tile_click
                    ServiceCard service = (ServiceCard)target.getTag();
                    if (service.getIndex()==125) {
                        Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_UNLOCK_ACCOUNT);
                        Analytics.trackScreenById(112);
                        showUnlockDialog();
                    } else {
                        extras.putSerializable("MKCB_ACTION_TYPE", service.getIndex());
                        navigator.onViewAction(service.getIndex(), null, extras);
                    }
                    break;
            }

        } catch(Exception e) { Logger.logError("MKCBTargetSavingsFragment","onClick",e); }
    }

    private void showUnlockDialog() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.loans_savings_fragment_confirm_dialog, null,false);
        layout.findViewById(R.id.title_text_view_content).setVisibility(View.VISIBLE);
        layout.findViewById(2131362462).setVisibility(View.GONE);
        // Eligible users get a different continue background and the GothicRegular typeface on
        // four texts; the texts themselves are set afterwards for every user.
        if(AppUtils2.isEligibleUser()){
            layout.findViewById(2131361985).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.background_send_money));
            ((TextView)layout.findViewById(R.id.title_text_view_content)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)layout.findViewById(R.id.msg_text_view)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)layout.findViewById(2131361983)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)layout.findViewById(2131361985)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }
        ((TextView)layout.findViewById(R.id.title_text_view_content)).setText(R.string.mkcb_target_savings_msg_3);
        ((TextView)layout.findViewById(R.id.msg_text_view)).setText(R.string.mkcb_target_savings_msg_2);
        ((TextView)layout.findViewById(2131361983)).setText(R.string.mkcb_target_savings_msg);
        final MessageDialog dialog = new MessageDialog(getActivity(),layout, 0, null);
        // Because the dialog is not cancelable, back presses and outside taps do not close it;
        // only the two buttons below do.
        dialog.getDialog().setCancelable(false);
        layout.findViewById(2131361983).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_UNLOCK_ACCOUNT_CANCEL_BUTTON);
                dialog.getDialog().dismiss();
            }
        });
        layout.findViewById(2131361985).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(Analytics.ClickEvent.LOANS_AND_SAVINGS_KCB_M_PESA_FIXED_SAVINGS_TARGET_SAVINGS_TAB_UNLOCK_ACCOUNT_CONTINUE_BUTTON);
                // The dialog is dismissed before the request is sent, and the request gets this
                // fragment as its callback.
                dialog.getDialog().dismiss();
                RequestManager.getInstance().unlockMkcbTargetDeposit(MkcbTargetSavingsFragment.this);
            }
        });
    }

    @Override
    protected void handleSuccess(String errorMessage, int successFor) throws Exception {
        super.handleSuccess(errorMessage, successFor);
        // Only code 149 is handled. The string is parsed into a ServerResponse and its message is
        // shown in a retry prompt with code 118 and no extra data; a parse failure is logged, not
        // rethrown.
        if (successFor==149){
            try{
                ServerResponse response = new ServerResponse(errorMessage);
                showRetryPrompt(TextUtils.isEmpty(response.getMessage()) ?
                                response.getMessage()
                                : response.getMessage(),
                        118, null);
            } catch(Exception e) { Logger.logError("MKCBTargetSavingsFragment", "onDataDownloaded", e); }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen id 122 is logged every time the fragment resumes.
        Analytics.trackScreenById(122);
    }
}
