/*
 * Shows one page of an intro pager. newInstance packs the page position, an image resource and
 * three texts into the fragment's arguments, and onBundleReady reads them back under the same
 * keys. It then finds the views in rootView, hides each text view whose text is empty, sets the
 * image, and colours one of three background strips chosen by position. A click on the skip button
 * goes to the navigator.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class IntroPageFragment extends BaseFragment {
    private TextView helloView;
    private TextView message1View;
    private TextView message2View;
    private ImageView imageView;
    private View background0;
    private View background1;
    private View background2;

    private String helloText;
    private String message1Text;
    private String message2Text;
    private int imageResId;
    private int position;

    /**
     * The argument keys written here must match the keys onBundleReady reads. For example,
     * position 1 leads onBundleReady to colour background1.
     */
    public static IntroPageFragment newInstance(int position, int resImageID, String helloText, String text1, String text2){
        IntroPageFragment pageFragment = new IntroPageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("intPosition", position);
        arguments.putInt("resImageBackground", resImageID);
        arguments.putString("textHello", helloText);
        arguments.putString("textMessage1", text1);
        arguments.putString("textMessage2", text2);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    public IntroPageFragment() {
        layoutRes = R.layout.page_intro;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        // All views come from rootView, so rootView must already hold the page_intro layout when
        // this method runs.
        helloView = rootView.findViewById(R.id.tv_hello);
        message1View = rootView.findViewById(R.id.tv_content1);
        message2View = rootView.findViewById(R.id.tv_content2);
        imageView = rootView.findViewById(R.id.img_ic_screen);
        background0 = rootView.findViewById(R.id.bkg_vertical_0);
        background1 = rootView.findViewById(R.id.bkg_vertical_1);
        background2 = rootView.findViewById(R.id.bkg_vertical_2);

        // Arguments are read only when they are present; otherwise the fields keep their
        // defaults and the views show empty text.
        if(!DeviceUtils.hasNullArgument(getArguments())) {
            // The bundle parameter is replaced by the fragment's own arguments. A missing key
            // falls back to "" for the texts and to -1 for the image and the position.
            bundle = getArguments();
            helloText = bundle.containsKey("textHello") ? bundle.getString("textHello") : "";
            message1Text = bundle.containsKey("textMessage1") ? bundle.getString("textMessage1") : "";
            message2Text = bundle.containsKey("textMessage2") ? bundle.getString("textMessage2") : "";
            imageResId = bundle.containsKey("resImageBackground") ? bundle.getInt("resImageBackground") : -1;
            position = bundle.containsKey("intPosition") ? bundle.getInt("intPosition") : -1;
        }
        // An empty or null text makes its view GONE, so it takes no space in the layout.
        helloView.setVisibility(TextUtils.isEmpty(helloText) ? View.GONE :  View.VISIBLE);
        message1View.setVisibility(TextUtils.isEmpty(message1Text) ? View.GONE :  View.VISIBLE);
        message2View.setVisibility(TextUtils.isEmpty(message2Text) ? View.GONE :  View.VISIBLE);
        helloView.setText(helloText);
        message1View.setText(message1Text);
        message2View.setText(message2Text);
        // -1 means no image was given, so the image from the layout stays.
        if(imageResId != -1) {
            imageView.setImageResource(imageResId);
        }
        // Only positions 0, 1 and 2 colour a strip. For example, position 2 colours background2
        // with colorOnBackground, while -1 or 3 leaves all three strips unchanged.
        switch (position) {
            case 0:
                background0.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.colorOnBackground));
                break;
            case 1:
                background1.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorOnBackground));
                break;
            case 2:
                background2.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.colorOnBackground));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The skip click is passed to the navigator as action code 195 with no extra data.
        if(view.getId() == R.id.btSkipIntro){
                navigator.onViewAction(195, null, null);
        }

    }

}
