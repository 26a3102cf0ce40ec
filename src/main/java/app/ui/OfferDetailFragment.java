/*
 * Shows an offers screen with a header image and eight buttons, and sends each button tap to the
 * navigator with an offer screen id and an optional Bundle. The constructor sets the inherited
 * isReady flag and layout resource. onBundleReady then looks the buttons up in rootView, so those
 * views must exist by the time it is called.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alnoto.selfcare.safaricom.ui.BlazeTextView;

public class OfferDetailFragment extends BaseFragment {
    public OfferDetailFragment() {
        isReady = true;
        layoutRes = R.layout.fragment_offer_detail;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        // Shows the screen message, then sets the header image from
        // ButtonStyler.decodeSampledBitmapResource, passing the screen width and height.
        showActivityMessageWithFlag(getString(R.string.msg_my_offers), false);

        ((ImageView)rootView.findViewById(R.id.mainImage)).setImageBitmap(ButtonStyler.decodeSampledBitmapResource(getResources(), R.drawable.data_plans, getScreenWidth(),getScreenHeight()));
        // Every button gets the same bold typeface and this fragment as its click listener, so
        // onClick needs a case for each id wired here; a tap on an id without a case does nothing.
        BlazeTextView btnTopup = (BlazeTextView) rootView.findViewById(R.id.btnTopup);
        btnTopup.setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        btnTopup.setOnClickListener(this);
        BlazeTextView btnDaily = (BlazeTextView) rootView.findViewById(R.id.btnDaily);
        btnDaily.setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        btnDaily.setOnClickListener(this);
        BlazeTextView btnDpi = (BlazeTextView) rootView.findViewById(R.id.btnDpi);
        btnDpi.setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        btnDpi.setOnClickListener(this);
        BlazeTextView btnSms = (BlazeTextView) rootView.findViewById(R.id.btn_sms_bundles);
        btnSms.setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        btnSms.setOnClickListener(this);
        BlazeTextView btnData = (BlazeTextView) rootView.findViewById(R.id.btnData);
        btnData.setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        btnData.setOnClickListener(this);
        BlazeTextView btnWeekly = (BlazeTextView) rootView.findViewById(R.id.btn_blaze_weekly);
        btnWeekly.setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        btnWeekly.setOnClickListener(this);
        BlazeTextView btnMonthly = (BlazeTextView) rootView.findViewById(R.id.btnPowerHourData);
        btnMonthly.setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        btnMonthly.setOnClickListener(this);
        BlazeTextView btnVas = (BlazeTextView) rootView.findViewById(R.id.btnVas);
        btnVas.setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        btnVas.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; only the eight button ids below have cases.
        switch (v.getId()){
            case R.id.btnTopup:
                navigator.onViewAction(OfferFragmentID.OFFER_TOPUP_HISTORY, null,new Bundle());
                break;
            case R.id.btnDaily:
                Bundle dailyPackageBundle = new Bundle();
                // The period is stored under the key "DATA" as the Period ordinal. The receiving
                // screen has to read that same key, and reordering Period would change which
                // period is chosen.
                dailyPackageBundle.putInt("DATA", PowerHourFragment.Period.Daily.ordinal());
                navigator.onViewAction(OfferFragmentID.OFFER_POWER_HOUR,null,dailyPackageBundle);
                break;
            case R.id.btn_blaze_weekly:
                Bundle weeklyPackageBundle = new Bundle();
                weeklyPackageBundle.putInt("DATA", PowerHourFragment.Period.Weekly.ordinal());
                navigator.onViewAction(OfferFragmentID.OFFER_POWER_HOUR,null,weeklyPackageBundle);
                break;
            // The btnPowerHourData button opens the power hour screen with the Monthly period.
            case R.id.btnPowerHourData:
                Bundle monthlyPackageBundle = new Bundle();
                monthlyPackageBundle.putInt("DATA", PowerHourFragment.Period.Monthly.ordinal());
                navigator.onViewAction(OfferFragmentID.OFFER_POWER_HOUR,null,monthlyPackageBundle);
                break;
            case R.id.btnData:
                navigator.onViewAction(OfferFragmentID.OFFER_DATA_BUNDLE,null,new Bundle());
                break;
            case R.id.btn_sms_bundles:
                navigator.onViewAction(OfferFragmentID.OFFER_SMS_BUNDLE,null,new Bundle());
                break;
            // These two cases pass null where the others pass an empty Bundle.
            case R.id.btnDpi:
                navigator.onViewAction(OfferFragmentID.OFFER_DPI,null,null);
                break;
            case R.id.btnVas:
                navigator.onViewAction(OfferFragmentID.OFFER_GET_VAS,null,null);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking runs on every resume, not only on first display.
        Analytics.trackScreenById(78);
    }
    public static String TAG = "blazebundlesfragment";

}
