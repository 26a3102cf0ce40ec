package app.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the app version and the last login and last used times, and opens pages from the link
 * views. The profile is bound only when request 192 reaches handleSuccess with status code 0.
 */
public class AboutUsFragment extends BaseFragment implements View.OnClickListener {

	public AboutUsFragment() {
		layoutRes = R.layout.about_us_activity;
		isReady = true;
	}

	private TextView versionText;
	private TextView lastLoginText;

	@Override
	public void onBundleReady(Bundle arguments) {
		// The notice goes up before the request is sent, so the screen shows activity while the
		// profile loads.
		showActivityMessage(getString(R.string.notice_fetching_data));
		versionText = (TextView) rootView.findViewById(R.id.versionText);
		lastLoginText = (TextView) rootView.findViewById(R.id.lastLoginText);

		rootView.findViewById(R.id.link3).setOnClickListener(this);
		rootView.findViewById(R.id.link2).setOnClickListener(this);
		rootView.findViewById(R.id.link4).setOnClickListener(this);
		rootView.findViewById(R.id.about_us_security_link).setOnClickListener(this);

		// The profile reply comes back through handleSuccess.
		RequestManager.getInstance().requestAllOffers(this);
	}

	@Override
	protected void handleSuccess(String data, int requestCode) throws Exception {
		super.handleSuccess(data, requestCode);
		// Only request 192 is handled. Its body is stored as user data and then read back from
		// AppSession to bind, so the screen shows what was stored.
		if (requestCode == 192) {
			try {
				ServerResponse parser = new ServerResponse(data);
				if (parser.getCode() == 0) {
					AppSession.getDefault().setUserProfile(data);
					bindProfile(AppSession.getDefault().getUserProfile());
				}
			} catch (Exception ignore) {
			}
		}
	}

	private void bindProfile(ProfileInfo profile) {
		try {
			// A failed version lookup leaves the version field empty and is logged. It never stops
			// the dates from being shown.
			String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			versionText.setText("Version " + version);
		} catch (PackageManager.NameNotFoundException e) {
			versionText.setText("");
			Logger.error("AboutUsFragment", "error while getting version name ", e);
		} catch (Exception e) {
			versionText.setText("");
			Logger.error("AboutUsFragment", "error while getting version name ", e);
		}
		// Called with the result of getUserProfile, which is not null-checked on this path. The
		// openPrimaryLink and open*Link handlers do check it.
		showDates(profile.getLastLogin(), profile.getLastUsed());
	}

	private void showDates(String lastLogin, String lastUsed) {
		// Null values are printed as "null" by string concatenation.
		lastLoginText.setText("LAST LOGIN: " + lastLogin + "\nLAST USED: " + lastUsed);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.link2:
				openSecondaryLink();
				break;
			case R.id.link3:
				openTertiaryLink();
				break;
			case R.id.link4:
				openPrimaryLink();
				break;
			case R.id.about_us_security_link:
				openServiceCharter();
				break;
		}
	}

	/**
	 * Runs on the link4 tap. It opens the primary link and does nothing if the
	 * profile or its URL is missing.
	 */
	private void openPrimaryLink() {
		ProfileInfo userDataModel = AppSession.getDefault().getUserProfile();
		if (userDataModel != null && AppUtils2.isNotBlank(userDataModel.getPrimaryLinkUrl())) {
			Bundle args = new Bundle();
			args.putString("URL", ImageUrlBuilder.buildUrl(false, userDataModel.getPrimaryLinkUrl()));
			args.putString("NAME", "AboutUsFragment");
			navigator.onViewAction(3, null, args);
		}
	}

	private void openSecondaryLink() {
		ProfileInfo userDataModel = AppSession.getDefault().getUserProfile();
		if (userDataModel != null && AppUtils2.isNotBlank(userDataModel.getSecondaryLinkUrl())) {
			Bundle args = new Bundle();
			args.putString("URL", ImageUrlBuilder.buildUrl(false, userDataModel.getSecondaryLinkUrl()));
			args.putString("NAME", "AboutUsFragment");
			navigator.onViewAction(3, null, args);
		}
	}
	/**
	 * The only link with a fixed URL, so it opens even when no profile is stored.
	 */
	private void openServiceCharter() {
		Bundle args = new Bundle();
		args.putString("URL", ImageUrlBuilder.buildUrl(false, "/service-charter"));
		args.putString("NAME", "AboutUsFragment");
		navigator.onViewAction(3, null, args);
	}
	private void openTertiaryLink() {
		ProfileInfo userDataModel = AppSession.getDefault().getUserProfile();
		if (userDataModel != null && AppUtils2.isNotBlank(userDataModel.getTertiaryLinkUrl())) {
			Bundle args = new Bundle();
			args.putString("URL", ImageUrlBuilder.buildUrl(false, userDataModel.getTertiaryLinkUrl()));
			args.putString("NAME", "AboutUsFragment");
			navigator.onViewAction(3, null, args);
		}
	}
}
