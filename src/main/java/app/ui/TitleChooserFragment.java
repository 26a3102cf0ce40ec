/*
 * Shows a background image and three title choices; a tap stores the choice's index under TITLE in
 * a shared bundle and asks the navigator for action 87 with that bundle.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alnoto.selfcare.safaricom.ui.BlazeTextView;

/**
 * A fragment to choose the account holder's title (Mr, Ms or Mrs).
 */
public class TitleChooserFragment extends BaseFragment {
    /**
     * Reused on every tap, so a later choice overwrites the TITLE value of an earlier one.
     */
    private Bundle titleArgs=new Bundle();
    public TitleChooserFragment(){
        isReady=true;
        layoutRes=R.layout.fragment_title_chooser;
    }

    @Override
    public void onBundleReady(Bundle args) {
        ImageView el_background=(ImageView)rootView.findViewById(R.id.zk_splash_image);

        // Passes the screen width and height as the target size for decoding the background
        // drawable.
        Bitmap bitmap= ButtonStyler.decodeSampledBitmapResource(this.getResources(), R.drawable.slide_create_account, getScreenWidth(), getScreenHeight());

        el_background.setImageBitmap(bitmap);

        showActivityMessageWithFlag(getString(R.string.prompt_loading_wait), false);

        BlazeTextView mrRadioBtn = (BlazeTextView)rootView.findViewById(R.id.radioBtnMr);
        // The names and ids cross here: mrsRadioBtnb is bound to radioBtnMs and msRadioBtn to
        // radioBtnMrs; onClick goes by the ids.
        BlazeTextView mrsRadioBtnb = (BlazeTextView)rootView.findViewById(R.id.radioBtnMs);
        BlazeTextView msRadioBtn = (BlazeTextView)rootView.findViewById(R.id.radioBtnMrs);

        mrRadioBtn.setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        mrsRadioBtnb.setFont(FontLoader.getTypeface(FontStyle.GothicBold));
        msRadioBtn.setFont(FontLoader.getTypeface(FontStyle.GothicBold));

        mrRadioBtn.setOnClickListener(this);
        mrsRadioBtnb.setOnClickListener(this);
        msRadioBtn.setOnClickListener(this);

    }




    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then reacts only to the three title
        // ids.
        super.onClick(v);
        switch (v.getId()){
            case R.id.radioBtnMr:
                // The index is 0 for Mr, 1 for Ms and 2 for Mrs, stored as a boxed Integer.
                titleArgs.putSerializable("TITLE",0);
                navigator.onViewAction(87, null, titleArgs);
                break;

            case R.id.radioBtnMs:
                titleArgs.putSerializable("TITLE",1);
                navigator.onViewAction(87, null, titleArgs);
                break;

            case R.id.radioBtnMrs:
                titleArgs.putSerializable("TITLE",2);
                navigator.onViewAction(87, null, titleArgs);
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports screen id 84, the same id TabsFragment reports.
        Analytics.trackScreenById(84);

    }
}
