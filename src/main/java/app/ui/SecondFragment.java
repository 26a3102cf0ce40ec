/*
 * Shows the same three-view screen as FirstFragment, with its own layout. lnr_3 sends action 193,
 * lnr_5 sends action 195, and lnr_4 pops the back stack.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import com.alnoto.selfcare.safaricom.R;

public class SecondFragment extends BaseFragment {

    public static final String TAG = SecondFragment.class.getName();
    private View primaryButton;
    private View backButton;
    private View secondaryButton;

    public SecondFragment() {
        layoutRes = R.layout.second_fragment;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // Views come from rootView, so it must exist before onBundleReady runs. All three views
        // route taps to this fragment's onClick.
        primaryButton = rootView.findViewById(R.id.lnr_3);
        backButton = rootView.findViewById(R.id.lnr_4);
        secondaryButton = rootView.findViewById(R.id.lnr_5);
        primaryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
    }

    @Override
    protected void handleSuccess(String error, int retryReason) throws Exception {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnr_3:
                navigator.onViewAction(193, v, new Bundle());
                break;
            case R.id.lnr_4:
                getFragmentManager().popBackStack();
                break;
            case R.id.lnr_5:
                navigator.onViewAction(195, v, new Bundle());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports screen id 154 on every resume, after the base class's onResume.
        Analytics.trackScreenById(154);
    }
}
