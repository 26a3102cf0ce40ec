/*
 * Shows a balance panel that opens and closes on taps and fills it through a two-step exchange.
 * The reply with id 94 yields a message that is kept in lastResponse. scheduleRetry sends that
 * message back through fetchMpesaBalance after a delay, and replies with id 98 carry the balance
 * text. waitingForResponse blocks taps while a step is outstanding. An empty message collapses the
 * panel and clears the text, and an empty balance is re-requested a bounded number of times,
 * counted by retryCount2.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class MpesaBalanceFragment extends BaseFragment {

    /**
     * Set when the balance is first requested and again on each scheduled retry. It is cleared
     * when a balance arrives, when the flow gives up and when parsing throws.
     */
    public boolean waitingForResponse = false;
    /**
     * Trace: the id 94 reply sets this to 1. The first empty 98 reply raises it to 2 and retries;
     * the second empty one raises it to 3 and gives up. That makes two follow-up fetches in all.
     */
    private int retryCount2 = 0;
    private String lastResponse;
    private TextView balanceText;
    private View progressView;

    public MpesaBalanceFragment() {

        layoutRes = R.layout.balance_layout;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        super.onBundleReady(bundle);
        rootView.findViewById(R.id.mpesa_balance).setOnClickListener(this);

        balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
        progressView = rootView.findViewById(R.id.progress);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.mpesa_balance) {
            // Taps are ignored mid-request, so the panel cannot be toggled while a reply is
            // pending.
            if (waitingForResponse) return;
            // The selected state of this view records whether the panel is open; setExpanded keeps
            // it in step with the group's visibility.
            if(!rootView.findViewById(R.id.mpesa_balance_unselected).isSelected()){
                setExpanded(true);
                requestMpesaBalance();
            }else{
                setExpanded(false);
            }

        }
    }

    private void setExpanded(boolean expanded){
        rootView.findViewById(R.id.mpesa_balance_unselected).setSelected(expanded);
        rootView.findViewById(R.id.mpesa_balance_group).setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    private void requestMpesaBalance() {
        RequestManager.getInstance().getMpesaBalance(this);
        progressView.setVisibility(View.VISIBLE);
        waitingForResponse = true;
    }

    @Override
    protected void handleSuccess(String response, int requestId) throws Exception {
        super.handleSuccess(response, requestId);

        switch (requestId) {
            case 94:

                try {
                    ServerResponse p = new ServerResponse(response);
                    lastResponse = p.getMessage();

                    // The literal text "null" counts as an empty message, just like null or "".
                    if (lastResponse == null || lastResponse.equals("") || lastResponse.equals("null")) {
                        waitingForResponse = false;
                        balanceText.setText("");
                        setExpanded(false);
                    } else {
                        scheduleRetry();
                        // The retry is only posted here and runs 15 seconds later, so setting the
                        // counter after scheduling still precedes the next reply.
                        retryCount2 = 1;
                    }
                } catch (Exception e) {
                    Logger.error("DPMPesaBalance", "onDataDownloaded", e);
                    waitingForResponse = false;
                    progressView.setVisibility(View.GONE);
                }

                break;

            case 98:
                try {
                    ServerResponse p = new ServerResponse(response);
                    String balance = p.getMessage();

                    // The counter is incremented before the check below, so it counts replies
                    // received.
                    retryCount2++;

                    if( balance != null && !balance.equals("null") && !balance.equals("")){
                        waitingForResponse = false;
                        progressView.setVisibility(View.GONE);
                        ConfigResponse model = AppSession.getDefault().loadPrepaidModel();
                        String currencySign = model.getCurrencySign();
                        // Without a currency sign the display name is used as the prefix; a sign
                        // "$" with balance "120" shows "$ 120".
                        balanceText.setText((currencySign == null ? getDisplayName() : currencySign)+" "+balance);
                    }else {
                        // Values 2 and below retry, so the second empty reply still retries and
                        // the third attempt is never made.
                        if (retryCount2 <= 2) {
                            scheduleRetry();
                            return;
                        }

                        waitingForResponse = false;
                        balanceText.setText("");
                        setExpanded(false);
                        progressView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Logger.error("DPMPesaBalance", "onDataDownloaded", e);
                    waitingForResponse = false;
                    progressView.setVisibility(View.GONE);
                }
                break;
        }

    }

    // Asks for the balance again after 15 seconds
    private void scheduleRetry() {
        // The flag is set again because a retry is an outstanding request. The no-argument Handler
        // posts to the looper of the calling thread.
        waitingForResponse = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestManager.getInstance().fetchMpesaBalance(MpesaBalanceFragment.this, lastResponse);
                } catch (Exception e) {

                }
            }
        }, 15000);
    }

}
