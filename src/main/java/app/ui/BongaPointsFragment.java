/*
 * Screen that shows the user's points profile and lets them enroll. onBundleReady restyles labels
 * on tablets, fills in the first and last name and a cached profile picture from the prepaid
 * summary, and wires the activate button to this fragment. A click calls RequestManager.enroll,
 * and replies come back through handleSuccess keyed by service id. Id 63 shows the server's
 * message in a dialog that cannot be cancelled; confirming it clears the stored account info and
 * requests points again. Id 57 carries account info that is saved in AppSession and handled by its
 * code.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BongaPointsFragment extends BaseFragment {
    public BongaPointsFragment() {
        this.layoutRes = R.layout.fragment_bonga_points;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.bonga_points));
        if (DeviceUtils.isTablet()) {
            this.navigator.onSelect(1);
            ((TextView) this.rootView.findViewById(R.id.title)).setText(((TextView) findViewSafe(R.id.title)).getText().toString().toUpperCase());
            // Each label gets its own tint style, and the activate button gets a separate one.
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.tv), R.style.Theme_MobitelBlue1);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.firstNameTv), R.style.Theme_MobitelBlue2);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.lastNameTv), R.style.Theme_MobitelBlue2);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.activateTv), R.style.Theme_MobitelBlue2);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.tv1), R.style.Theme_MobitelBlue2);
            DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.activateBtn), R.style.Theme_MobitelBlue0);
        }
        this.rootView.findViewById(R.id.activateBtn).setOnClickListener(this);
        ProfileInfo loadPrepaidSummary = AppSession.getDefault().loadPrepaidSummary();
        if (loadPrepaidSummary != null) {
            ((TextView) this.rootView.findViewById(R.id.firstNameTv)).setText(String.format("%s", loadPrepaidSummary.getFirstName()));
            ((TextView) this.rootView.findViewById(R.id.lastNameTv)).setText(String.format("%s", loadPrepaidSummary.getLastName()));
            // The picture is looked up by the subscriber number; when none is found, the layout's
            // default image stays.
            Bitmap image = EventTracker.getInstance().getImage(loadPrepaidSummary.getMsisdn());
            if (image != null) {
                ((ImageView) this.rootView.findViewById(R.id.profilePic)).setImageBitmap(image);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(4);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activateBtn) {
            RequestManager.getInstance().enroll(this);
        }
    }

    @Override
    protected void handleSuccess(String response, int serviceId) throws Exception {
        super.handleSuccess(response, serviceId);
        // Only ids 57 and 63 are handled here; every other id gets only the base class handling.
        if (serviceId != 57) {
            if (serviceId == 63) {
                try {
                    ServerResponse serverResponse = new ServerResponse(response);
                    // Prefixing "" makes a null message appear as the text "null" in the dialog.
                    new MessageDialog(getActivity(), "" + serverResponse.getMessage(), new DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialogInterface) {
                            // The stored account info is cleared before checkPoints is called
                            // again with both flags true.
                            AppSession.getDefault().setAccountInfo2(null);
                            RequestManager.getInstance().checkPoints(BongaPointsFragment.this, true, true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).getDialog().setCancelable(false);
                } catch (Exception e) {
                    Logger.error("BongaPointsFragment", "onDataDownloaded", e);
                }
            }
        } else {
            // The raw response is stored first and then read back as a parsed BongaPointsAccount.
            AppSession.getDefault().setAccountInfo2(response);
            BongaPointsAccount accountInfo = AppSession.getDefault().getAccountInfo2();
            // A missing account or code 9 does nothing. Code 32 shows the server's message as an
            // error, and any other code navigates with onViewAction(106, null, 14).
            if (accountInfo == null || accountInfo.getCode() == 9) {
                if (accountInfo != null) {
                    accountInfo.getCode();
                }
            } else if (accountInfo.getCode() != 32) {
                this.navigator.onViewAction(106, null, 14);
            } else {
                showError(accountInfo.getMessage());
            }
        }
    }
}
