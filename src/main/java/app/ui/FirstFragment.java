/*
 * Shows a screen with three clickable views: two forward view actions to the navigator, and one
 * pops the back stack.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import com.alnoto.selfcare.safaricom.R;

public class FirstFragment extends BaseFragment {

    public static final String TAG = FirstFragment.class.getName();
    View primaryButton;
    View backButton;
    View secondaryButton;

    public FirstFragment(){
        // Sets the inherited layout resource before the fragment is used.
        layoutRes = R.layout.first_fragment;
    }

    @Override
    public void onBundleReady(Bundle bundle) {

        // rootView must already exist here. The three ids are looked up and each gets this
        // fragment as its click listener.
        primaryButton = rootView.findViewById(R.id.lnr_3);
        backButton = rootView.findViewById(R.id.lnr_4);
        secondaryButton = rootView.findViewById(R.id.lnr_5);

        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void handleSuccess(String error, int retryReason) throws Exception {

    }

    @Override
    public void onClick(View v) {
        // lnr_3 sends action 190 and lnr_5 sends action 195, each with an empty Bundle; lnr_4 pops
        // the back stack, and other ids do nothing.
        switch (v.getId()) {
            case R.id.lnr_3: {
                navigator.onViewAction(190, v, new Bundle());
                break;
            }
            case R.id.lnr_4: {
                getFragmentManager().popBackStack();
                break;
            }
            case R.id.lnr_5: {
                navigator.onViewAction(195, v, new Bundle());
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
