/*
 * Shows offer details for the account. Once the bundle is ready it binds the text views, routes
 * terms and action clicks to this fragment, colours repeated "BLAZE" words in the about text, and
 * then requests the about-app data. A response tagged 122 with code 0 is stored in AppSession and
 * read back to fill up to four detail lines. A terms click navigates with a URL built from that
 * stored offer's name, but only once such an offer exists.
 */
package app.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class AccountInfoFragment extends BaseFragment {

    TextView firstLine,
            secondLine,
            thirdLine,
            fourthLine,
            actionButton,
            termsButton;

    /**
     * Marks the fragment ready and chooses its layout through fields inherited from BaseFragment.
     */
    public AccountInfoFragment() {
        this.isReady = true;
        this.layoutRes = R.layout.layout_account_info;
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.msg_launching_blaze));

        firstLine = (TextView) rootView.findViewById(R.id.firstLine);
        secondLine = (TextView) rootView.findViewById(R.id.secondLine);
        TextView aboutBlazeBtn = (TextView) rootView.findViewById(R.id.aboutBlaze);
        actionButton = (TextView) rootView.findViewById(R.id.actionButton);
        termsButton = (TextView) rootView.findViewById(R.id.termsButton);
        thirdLine = (TextView) rootView.findViewById(R.id.thirdLine);
        fourthLine = (TextView) rootView.findViewById(R.id.fourthLine);

        termsButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        final String aboutApp = getString(R.string.msg_about_blaze);
        // Without "BLAZE" the about view keeps its layout text. Example: "BLAZE and BLAZE" has
        // both words wrapped in font tags, then the first wrapped copy is turned back into plain
        // text, giving "BLAZE and <font…>BLAZE</font>".
        if (aboutApp != null && aboutApp.contains("BLAZE")) {
            // Colour every "BLAZE" except the first one.
            String text = aboutApp.replaceAll("BLAZE", "<font color= '" + androidx.core.content.ContextCompat.getColor(getContext(), R.color.blaze_blue) + "'>BLAZE</font>")
                    .replaceFirst("<font color= '" + androidx.core.content.ContextCompat.getColor(getContext(), R.color.blaze_blue) + "'>BLAZE</font>", "BLAZE");
            aboutBlazeBtn.setText(Html.fromHtml(text));
        }

        // The request is sent only after every line view is bound, because the reply reaches
        // populateDetails, which writes into those views.
        RequestManager.getInstance().requestBlazeAboutApp(this);
    }


    @Override
    protected void handleSuccess(String raw, int responseTag) throws Exception {
        super.handleSuccess(raw, responseTag);

        // Only tag 122 is handled here. A parse failure is swallowed, and a non-zero code is
        // ignored, so the lines keep their previous text.
        if (responseTag == 122) {
            try {
                final ServerResponse response = new ServerResponse(raw);
                if (response.getCode() == 0) {
                    // The raw reply is stored first and the parsed offer is then read back from
                    // the session, so onClick later sees this same offer.
                    AppSession.getDefault().setOfferResponse(raw);
                    populateDetails(AppSession.getDefault().getOfferResponse());
                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Action button clicks reach only the base handler.
        if (view.getId() == R.id.termsButton) {
            view.setTag(getString(R.string.terms_privacyTitle));
            view.setTag(R.id.param1, true);
            view.setTag(R.id.paramStr1, "termsandconditions");
            OfferResponse offer = AppSession.getDefault().getOfferResponse();
            // The title and the keyed tags are set on the view even when no offer is stored, but
            // navigation with action 3 happens only when an offer with a non-blank name exists.
            if (offer != null && AppUtils2.isNotBlank(offer.getOfferName())) {
                Bundle extra = new Bundle();
                extra.putString("URL", ImageUrlBuilder.buildUrl(false, offer.getOfferName()));
                extra.putString("NAME", "termsandconditions");

                navigator.onViewAction(3, view, extra);
            }

        }
    }

    /**
     * Each line is written only when its value is non-null and non-empty; otherwise it keeps its
     * current text. Example: category "Gold" gives "<category label> Gold", and description
     * "Active" gives "<status label>: Active".
     */
    private void populateDetails(OfferResponse details) {

        if (details.getOfferId() != null && !details.getOfferId().isEmpty())
            firstLine.setText(details.getOfferId());

        if (details.getOfferParam() != null && !details.getOfferParam().isEmpty())
            secondLine.setText(details.getOfferParam());

        if (details.getOfferCategory() != null && !details.getOfferCategory().isEmpty()) {
            String text = getString(R.string.blaze_offer_category) + " " + details.getOfferCategory();
            thirdLine.setText(text);
        }

        if (details.getOfferDesc() != null && !details.getOfferDesc().isEmpty()) {
            String text = getString(R.string.blaze_status) + ": " + details.getOfferDesc();
            fourthLine.setText(text);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reports screen 75 on every resume, not just on the first display.
        Analytics.trackScreenById(75);

    }
}
