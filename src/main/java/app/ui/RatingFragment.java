/*
 * Rating screen: the user picks a star rating and a reason from five radio buttons, where the
 * fifth opens a text field for a typed reason. Submitting sends both through
 * RequestManager.sendRating. The listeners share state through rating, otherChosen and
 * selectedReason, which the submit handler reads. Replies with id 14 show the server's message,
 * and in handleSuccess the form is then reset. The fragment also acts as click listener for the
 * feedback, Twitter and Facebook icons, which open links taken from the prepaid config.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingFragment extends BaseFragment {
    /**
     * Set by the rating-bar listener and never below 1 once the bar changes; before any change it
     * holds float's default 0, which would be sent as "0.0".
     */
    float rating;
    TextView messageView;
    /**
     * True while the fifth radio button is checked; tells the submit handler to take the reason
     * from the text field.
     */
    private Boolean otherChosen = false;
    /**
     * The text of the last checked button among the first four, or the typed text once submit runs
     * with the fifth chosen.
     */
    private String selectedReason = "";

    public RatingFragment() {
        // The layout depends on prepaid status and must be chosen here, before the base class
        // inflates layoutRes.
        ProfileInfo summary = AppSession.getDefault().loadPrepaidSummary();

        if (summary.isPrepaid())
            layoutRes = R.layout.fragment_rating_prepaid;
        else
            layoutRes = R.layout.fragment_rating;

        isReady = true;
    }


    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        ProfileInfo summary = AppSession.getDefault().loadPrepaidSummary();

        // The summary is read again here; prepaid users also trigger navigator selection 1.
        if (summary.isPrepaid())
            navigator.onSelect(1);

        final RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);

        messageView = (TextView) rootView.findViewById(R.id.tv_submit);

        // Each of the five buttons is styled through the same helper the change listener uses
        // below.
        ButtonStyler.styleRadioButton((RadioButton) rootView.findViewById(R.id.radio_button_1));
        ButtonStyler.styleRadioButton((RadioButton) rootView.findViewById(R.id.radio_button_2));
        ButtonStyler.styleRadioButton((RadioButton) rootView.findViewById(R.id.radio_button_3));
        ButtonStyler.styleRadioButton((RadioButton) rootView.findViewById(R.id.radio_button_4));
        ButtonStyler.styleRadioButton((RadioButton) rootView.findViewById(R.id.radio_button_5));

        // These three icons use the fragment itself as click listener, so their clicks arrive in
        // onClick at the end of this class.
        rootView.findViewById(R.id.imageview_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.imageview_twitter).setOnClickListener(this);
        rootView.findViewById(R.id.imageview_facebook).setOnClickListener(this);

        // Eligible users get the regular typeface throughout, a red "follow us" label, and the
        // spinner layout hidden. Other users get tinted backgrounds only when DeviceUtils is
        // enabled.
        if (AppUtils2.isEligibleUser()) {
            ((RadioButton) rootView.findViewById(R.id.radio_button_1)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((EditText) rootView.findViewById(R.id.edit_text_other_reason)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.tv_title_reasons)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            ((RadioButton) rootView.findViewById(R.id.radio_button_2)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((RadioButton) rootView.findViewById(R.id.radio_button_3)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((RadioButton) rootView.findViewById(R.id.radio_button_4)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((RadioButton) rootView.findViewById(R.id.radio_button_5)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            messageView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            messageView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white2));

            ((TextView) rootView.findViewById(R.id.tv_follow_us)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) rootView.findViewById(R.id.tv_want_to_tell_us)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            ((TextView) rootView.findViewById(R.id.tv_follow_us)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.red5));

            rootView.findViewById(R.id.spinnerLayout).setVisibility(View.GONE);
        } else {
            if (DeviceUtils.isNewDesign()) {
                DeviceUtils.TintHelper.applyBackground(findViewSafe(R.id.radio_button_1), R.drawable.states);
                DeviceUtils.TintHelper.applyBackground(findViewSafe(R.id.radio_button_2), R.drawable.states);
                DeviceUtils.TintHelper.applyBackground(findViewSafe(R.id.radio_button_3), R.drawable.states);
                DeviceUtils.TintHelper.applyBackground(findViewSafe(R.id.radio_button_4), R.drawable.states);
                DeviceUtils.TintHelper.applyBackground(findViewSafe(R.id.radio_button_5), R.drawable.states);

                DeviceUtils.TintHelper.applyBackground(findViewSafe(R.id.edit_text_other_reason), R.drawable.states);
                DeviceUtils.TintHelper.applyBackground(findViewSafe(R.id.tv_title_reasons), R.drawable.states);
                DeviceUtils.TintHelper.applyBackground(findViewSafe(R.id.tv_submit), R.drawable.btn_register_gradient);
            }
        }

        ((RadioGroup) rootView.findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Checking the fifth button shows the free-text field. Any other id hides it and
                // records that button's text as the reason. clearCheck reports id -1, for which
                // findViewById finds no view, so selectedReason keeps its previous value. Errors
                // in that branch are swallowed.
                if (checkedId == R.id.radio_button_5) {
                    otherChosen = true;
                    rootView.findViewById(R.id.layout_edittext_other_reason).setVisibility(View.VISIBLE);
                } else {
                    otherChosen = false;
                    try {
                        rootView.findViewById(R.id.layout_edittext_other_reason).setVisibility(View.GONE);
                        RadioButton radioButton = ButtonStyler.styleRadioButton((RadioButton) group.findViewById(checkedId));
                        if (radioButton != null) {
                            selectedReason = radioButton.getText().toString();
                        }
                    } catch (Exception e) {

                    }
                }
                ((EditText) rootView.findViewById(R.id.edit_text_other_reason)).setText("");

            }
        });

        rootView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (otherChosen) {
                    // The typed text is read only at submit time, so edits made after choosing the
                    // fifth button are included.
                    selectedReason = ((EditText) rootView.findViewById(R.id.edit_text_other_reason)).getText().toString().trim();
                }
                // Two separate errors: nothing chosen among the first four gives select_reason,
                // while the fifth chosen with blank text gives type_reason.
                if (!otherChosen && TextUtils.isEmpty(selectedReason)) {
                    showError(getString(R.string.select_reason));
                } else if (otherChosen && selectedReason.length() == 0) {
                    showError(getString(R.string.type_reason));
                } else {
                    submitRating(selectedReason);
                }
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingStarts, boolean fromUser) {
                // Ratings of 1 or less are forced up to 1: a change to 0.5 resets the bar to 1 and
                // stores 1.0.
                if (ratingStarts <= 1.0)
                    ratingBar.setRating(1.0f);

                rating = ratingStarts <= 1.0 ? 1.0f : ratingStarts;
            }

        });
    }

    private void submitRating(String reason) {
        // The rating is sent as its float string, so 4 stars becomes "4.0" and 3.5 becomes "3.5".
        RequestManager.getInstance().sendRating(this, reason, "" + rating);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Screen 39 is tracked on every refresh, after the base refresh runs.
        Analytics.trackScreenById(39);
    }

    @Override
    protected void handleSuccess(String rawData, int id) throws Exception {
        // For id 14, the server message is shown, then the stars reset to 1, the typed reason is
        // cleared and the radio choice is removed. If the reply fails to parse, the exception is
        // swallowed and none of these steps run.
        switch (id) {
            case 14:
                try {
                    ServerResponse response = new ServerResponse((rawData));
                    showError(response.getMessage());
                    ((RatingBar) rootView.findViewById(R.id.ratingBar)).setRating(1);
                    ((EditText) rootView.findViewById(R.id.edit_text_other_reason)).setText("");
                    ((RadioGroup) rootView.findViewById(R.id.radioGroup)).clearCheck();
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    protected void handleResponse(int id, String rawData) {
        // Handles id 14 only by showing the server message, leaving the form as it is.
        switch (id) {
            case 14:
                try {
                    ServerResponse response = new ServerResponse((rawData));
                    showError(response.getMessage());
                } catch (Exception e) {

                }
                break;

        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the switch below adds the icon actions.
        super.onClick(view);

        try {
            // The config is loaded on each click. The whole switch sits in a try, so any exception
            // ends the click silently.
            ConfigResponse config = AppSession.getDefault().loadPrepaidModel();

            switch (view.getId()) {
                case R.id.imageview_facebook:
                    // Acts only when the config's param8First is set; the click is then reported
                    // to the server before anything opens.
                    if (config != null &&
                            AppUtils2.isNotBlank(config.getParam8First())) {
                        RequestManager.getInstance().sendFBTwitterClicks(this, "facebook");

                        // The installed Facebook app is used only when param8Second is also set.
                        // Otherwise param8First is opened as a URL.
                        if (AppUtils2.isAppInstalled(getActivity(), "com.facebook.katana") &&
                                AppUtils2.isNotBlank(config.getParam8Second())) {
                            openFacebookPage(config.getParam8Second(), config.getParam8First(), "com.facebook.katana");
                        } else {
                            openUrl(config.getParam8First());
                        }
                    }
                    break;

                case R.id.imageview_twitter:
                    // The Twitter click is reported and its URL opened only when the config has a
                    // non-blank Twitter URL.
                    if (config != null &&
                            AppUtils2.isNotBlank(config.getTwitterUrl())) {
                        RequestManager.getInstance().sendFBTwitterClicks(this, "twitter");
                        openUrl(config.getTwitterUrl());
                    }
                    break;

                case R.id.imageview_feedback:
                    // Requires a config, a navigator and a non-blank feedback URL. The URL and a
                    // "NAME" of "RatingFragment" go in a Bundle for navigator action 3.
                    if (config != null &&
                            navigator != null &&
                            AppUtils2.isNotBlank(config.getFeedbackUrl())) {
                        try {

                            // A new View with tag false is passed as the view argument of action
                            // 3.
                            View view1 = new View(getActivity());
                            view1.setTag(false);

                            Bundle bundle = new Bundle();
                            bundle.putString("URL", config.getFeedbackUrl());
                            bundle.putString("NAME", "RatingFragment");
                            navigator.onViewAction(3, view1, bundle);
                        } catch (Exception e) {
                            // Any failure while starting action 3 shows the failed_load_feedback
                            // message in a dialog instead.
                            new MessageDialog(getActivity(), getString(R.string.failed_load_feedback));
                        }
                    }
                    break;


            }
        } catch (Exception e) {

        }
    }
}
