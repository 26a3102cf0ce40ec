/*
 * Fragment with two buttons that send requests through RequestManager. handleSuccess routes each
 * reply by request id. For ids 114 and 115 it shows the server message in a dialog whose confirm
 * sends request 1 with an empty "action" header. The reply to request 1 stores the profile and
 * opens one of three home screens. A non-zero response code leaves the screen unchanged.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alnoto.selfcare.safaricom.HomeActivity;
import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.activity.BlazeOptInActivity;
import com.alnoto.selfcare.safaricom.ui.blaze.activity.BlazeHomeActivity;

import java.util.HashMap;

public class ServiceSelectFragment extends BaseFragment {


    public ServiceSelectFragment() {
        layoutRes = R.layout.service_select_fragment;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // rootView must already be inflated when this runs. Both views route to this fragment's
        // onClick.
        rootView.findViewById(R.id.servPrepaid).setOnClickListener(this);
        rootView.findViewById(R.id.servBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.servPrepaid:
                openSecondOption();
                break;

            case R.id.servBack:
                goBackToMainService();
                break;
        }
    }

    private void goBackToMainService() {
        RequestManager.getInstance()
                .requestBackToMainService(this);
    }

    private void openSecondOption() {
        RequestManager.getInstance()
                .requestOptIn(this);
    }

    @Override
    protected void handleSuccess(String data, int requestId) throws Exception {
        switch (requestId) {
            case 1:
                ServerResponse responseParser = new ServerResponse(data);

                if (responseParser.getCode() == 0) {
                    // The profile is stored before the summary is read, because
                    // loadPrepaidSummary reads the stored data.
                    AppSession.getDefault().setProfileInfo(data);

                    ProfileInfo prepaidAccount = AppSession.getDefault().loadPrepaidSummary();

                    // A null summary leaves the screen as it is. Otherwise exactly one activity
                    // starts, checked in order: the first account flag, then the opt-in flag, else
                    // the default home. Each is started with FLAG_ACTIVITY_NEW_TASK, and the
                    // hosting activity is finished so Back does not return here.
                    if (prepaidAccount != null) {
                        if (prepaidAccount.isBlazeUser()) {
                            Intent intent = new Intent(getActivity(), BlazeHomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        } else if (prepaidAccount.isBlazeOptinUser()) {
                            Intent intent = new Intent(getActivity(), BlazeOptInActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                }
                break;

            case 114:
                responseParser = new ServerResponse(data);

                if (responseParser.getCode() == 0) {
                    // The confirm callback sends request 1 with an empty action header and two
                    // true flags. When that reply arrives it is handled by case 1 above. Cancel
                    // does nothing.
                    onCancelled(responseParser.getMessage(), new DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("action", "");
                            RequestManager.getInstance().sendRequest(ServiceSelectFragment.this, headers, 1, true, true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;

            // Handled the same way as 114.
            case 115:
                responseParser = new ServerResponse(data);

                if (responseParser.getCode() == 0) {
                    onCancelled(responseParser.getMessage(), new DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("action", "");
                            RequestManager.getInstance().sendRequest(ServiceSelectFragment.this, headers, 1, true, true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
        }
    }
}
