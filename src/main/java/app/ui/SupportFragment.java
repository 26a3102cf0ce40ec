/*
 * Builds the support screen: a banner scaled to the screen, four buttons in the GothicBold font
 * and a click handler for them. FAQ, chat and share each tag the clicked view and pass a URL from
 * the prepaid config model to navigator view action 3, then log a screen id; call only shows a
 * toast. onResume logs its own screen id.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alnoto.selfcare.safaricom.ui.BlazeTextView;

public class SupportFragment extends BaseFragment {
    /**
     * Public, static and mutable, so it is shared by every instance and any code may reassign it.
     */
    public static String tag = "talktous";

    public SupportFragment() {
        super();
        // Marked ready at construction, unlike fragments that wait for data before onBundleReady.
        isReady = true;
        layoutRes = R.layout.support_options;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        ImageView imv = ((ImageView)rootView.findViewById(R.id.supportImage));
        // Decoding with the screen size as target keeps the banner bitmap from being loaded at
        // full resolution.
        Bitmap bitmap = ButtonStyler.decodeSampledBitmapResource(getResources(), R.drawable.bannerbg_contact_new, getScreenWidth(), getScreenHeight());
        imv.setImageBitmap(bitmap);

        this.showActivityMessageWithFlag(getString(R.string.onestop_contact_loading), false);
        rootView.findViewById(R.id.buttonFAQ).setOnClickListener(this);
        rootView.findViewById(R.id.buttonChat).setOnClickListener(this);
        rootView.findViewById(R.id.buttonShare).setOnClickListener(this);
        rootView.findViewById(R.id.buttonCall).setOnClickListener(this);
        ((BlazeTextView) rootView.findViewById(R.id.buttonFAQ)).setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        ((BlazeTextView) rootView.findViewById(R.id.buttonChat)).setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        ((BlazeTextView) rootView.findViewById(R.id.buttonShare)).setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        ((BlazeTextView) rootView.findViewById(R.id.buttonCall)).setFont(FontLoader.getTypeface(FontStyle.GothicBold));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonChat:
                // The plain tag carries the page title, urlLabel is set to false and appsLabel
                // holds the page key, which also goes in the bundle as NAME.
                v.setTag(getString(R.string.chat_with_blaze));
                v.setTag(R.id.urlLabel, false);
                v.setTag(R.id.appsLabel, "chatwithblaze");
                Bundle data = new Bundle();
                // loadPrepaidModel must return a model here; the call is not checked for null.
                data.putString("URL", AppSession.getDefault().loadPrepaidModel().getParam41Value());
                data.putString("NAME", "chatwithblaze");
                navigator.onViewAction(3, v, data);
                Analytics.trackScreenById(98);
                break;
            case R.id.buttonCall:
                // The call option has no action and only shows a fixed toast.
                Toast.makeText(getActivity(), "Under development", Toast.LENGTH_LONG).show();
                break;
            case R.id.buttonFAQ:
                v.setTag(getString(R.string.faq));
                v.setTag(R.id.urlLabel, false);
                v.setTag(R.id.appsLabel, "FAQ");
                Bundle data0 = new Bundle();
                data0.putString("URL", AppSession.getDefault().loadPrepaidModel().getParam39Value());
                data0.putString("NAME", "FAQ");
                navigator.onViewAction(3, v, data0);
                Analytics.trackScreenById(97);
                break;
            case R.id.buttonShare:
                v.setTag(getString(R.string.share_your_story));
                v.setTag(R.id.urlLabel, false);
                v.setTag(R.id.appsLabel, "shareyourstory");
                Bundle data1 = new Bundle();
                data1.putString("URL", AppSession.getDefault().loadPrepaidModel().getParam40Value());
                data1.putString("NAME", "shareyourstory");
                navigator.onViewAction(3, v, data1);
                Analytics.trackScreenById(99);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(92);
    }
}
