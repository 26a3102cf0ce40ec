/*
 * Shows a points account summary as two text lines with pull-to-refresh, and turns button and card
 * taps into navigator actions. onBundleReady binds the views and listeners, then draws whatever
 * account data the session already holds. Becoming visible or a swipe asks RequestManager for a
 * points check. A success with action tag 57 stores the raw response in AppSession and redraws
 * through showAccountInfo, which also stops the refresh spinner. The views must be bound in
 * onBundleReady before showAccountInfo or handleSuccess runs, since both use them without null
 * checks.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class BlazeBongaFragment extends BaseContentFragment {


    private TextView primaryText;
    private TextView secondaryText;
    /**
     * Package-private, unlike the text fields. It is read inside the anonymous refresh listener
     * and in showAccountInfo.
     */
    SwipeRefreshLayout refreshLayout;

    public BlazeBongaFragment() {
        isReady = true;
        layoutRes = R.layout.my_blaze_fragment_layout;
    }


    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessageWithFlag(getString(R.string.message_load_more_content), false);
        Button buttonBuyBlaze = (Button) rootView.findViewById(R.id.buyBlazeButton);
        Button button4GB = (Button) rootView.findViewById(R.id.button4gb);
        Button buttonMagilka = (Button) rootView.findViewById(R.id.buttonMagilka);
        primaryText = (TextView) rootView.findViewById(R.id.primaryBlazeTextView);
        secondaryText = (TextView) rootView.findViewById(R.id.secondaryBlazeTextView);

        // Only these three buttons get this fragment as their listener here. Their taps reach
        // onClick below.
        buttonBuyBlaze.setOnClickListener(this);
        button4GB.setOnClickListener(this);
        buttonMagilka.setOnClickListener(this);
        // Must be assigned before the showAccountInfo call at the end of this method, which
        // dereferences it at once.
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.foundation_base_feed_layout_swipe_fresh_layout);
        refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorAction));
        refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorAction));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network no request is sent, so no response would ever stop the spinner.
                // It is stopped and re-enabled right here instead.
                if (AppUtils2.isNetworkAvailable(getActivity())) {
                    RequestManager.getInstance().checkPoints(BlazeBongaFragment.this, false, true);
                } else {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                }
            }
        });
        showAccountInfo();

    }

    /**
     * Stops the refresh before checking the data, so the spinner ends even when the session holds
     * no account. The text changes only when the account exists and its primary text is not blank;
     * otherwise the text already on screen stays.
     */
    private void showAccountInfo() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);
        BongaPointsAccount accountInfo = AppSession.getDefault().getAccountInfo2();
        if (accountInfo != null && AppUtils2.isNotBlank(accountInfo.getPrimaryText())) {
            primaryText.setText(accountInfo.getPrimaryText());
            secondaryText.setText(accountInfo.getSecondaryText());
        }
    }

    @Override
    protected void handleSuccess(String rawData, int actionTag) throws Exception {
        // Only tag 57 is handled here; any other tag is ignored by this fragment.
        switch (actionTag) {
            case 57:
                // The raw response is handed to the session first, so that showAccountInfo reads
                // the account back from AppSession rather than from rawData.
                AppSession.getDefault().setAccountInfo2(rawData);
                showAccountInfo();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            // The Magilka button has no case of its own, so its taps reach only super.onClick and
            // the default branch.
            switch (view.getId()) {
                case R.id.button4gb:
                    navigator.onViewAction(14, null, null);
                    break;
                case R.id.buyBlazeButton:
                    navigator.onViewAction(15, null, null);
                    break;
                case R.id.imageview_card:
                    // The tag is cast before the null check. A non-CardTag tag throws
                    // ClassCastException, which the catch below logs.
                    CardTag tag = (CardTag) view.getTag();
                    view.setTag(R.id.USER_PREF_RES_KEY, false);
                    if (tag != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", tag.getUrl());
                        bundle.putString("NAME", "MyBlazeBongaFragment");
                        // Action 3 receives the card's URL and a fixed screen name in the bundle.
                        // Without a tag, nothing is navigated.
                        navigator.onViewAction(3, view, bundle);
                        break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception cause) {
            Logger.error("MyBlazeBongaFragment", "Error in card click", cause);
        }
    }


    @Override
    public void onBecameVisible() {
        // A points check is requested each time the fragment becomes visible, with flags that
        // differ from the swipe refresh. The result comes back through handleSuccess.
        RequestManager.getInstance().checkPoints(this, true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen id 88 is reported on every resume, not only on the first display.
        Analytics.trackScreenById(88);
    }


}
