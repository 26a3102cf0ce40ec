/*
 * Shows a screen where the user searches for tunes, picks one tune from each of three
 * server-filled lists (weekly, hottest and regional), and views or deactivates active services.
 * onBundleReady resets the selections and sends four list requests through RequestManager. Their
 * replies come back through handleSuccess, or handleResponse for the services list, keyed by
 * purpose. Each reply is stored in AppSession and turned into rows of radio buttons on the UI
 * thread. Check listeners keep one button per list checked and remember its tagged item, which
 * onClick later sends as a tone-category query. The name kept in selectedName is passed on when
 * that query's reply navigates onward.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This class implements all the operations for Ringtones and Services section.
 */
public class ServicesFragment extends BaseFragment {

    /**
     * Log tag passed to every Logger.log call in this class.
     */
    public static String TAG = "SkizaServicesFragement";
    /**
     * Id of the checked button in each list, or -1 when none is checked. Builders give each button
     * its item index as id, so these are also indexes into the matching list. onBundleReady resets
     * them to -1, and onClick compares against -1.
     */
    private int selectedRegionalId, selectedRingtoneId, selectedHottestId;
    /**
     * Services parsed from the case 83 payload; createServicesLayout reads them by index, one row
     * per entry.
     */
    ArrayList<OfferGroup> subscriptions;
    /**
     * Hottest items from the case 81 reply, read by HottestLayoutCommand when it runs rather than
     * copied into it.
     */
    ArrayList<HottestItem> hottestList;
    /**
     * Regional items from the case 75 reply, read by LayoutCommand when it runs.
     */
    ArrayList<RegionalItem> regionalList;
    /**
     * Sizes of hottestList and regionalList, recorded when the reply arrives and used to compute
     * row counts.
     */
    int hottestCount, regionalCount;
    /**
     * Every regional button the builders create is appended here so its check listener can uncheck
     * the others; the two lists below play the same role for hottest and weekly buttons.
     */
    ArrayList<RadioButton> regionalButtons = new ArrayList<RadioButton>();
    ArrayList<RadioButton> hottestButtons = new ArrayList<RadioButton>();
    ArrayList<RadioButton> ringtoneButtons = new ArrayList<RadioButton>();

    /**
     * Label of the last chosen tune or category, set in onClick and handed to
     * navigator.onViewAction when the case 78 reply succeeds.
     */
    private String selectedName = "";

    /**
     * Items taken from the tag of the checked button in each list; onClick needs both the item and
     * its id to be set before sending a query.
     */
    RegionalItem selectedRegional = null;
    HottestItem selectedHottest = null;
    OfferSelection selectedRingtone = null;

    // Keeps a single regional tone checked and remembers its item
    CompoundButton.OnCheckedChangeListener regionalCheckListener = new CompoundButton.OnCheckedChangeListener() {

        // Buttons sit in separately inflated rows, so no shared group keeps them exclusive; this
        // loop does it. When button 3 is checked, selectedRegionalId becomes 3, buttons 0, 1, 2, 4
        // and so on are unchecked, and button 3's tag becomes selectedRegional. Unchecking a
        // button calls back with arg1 false, which the outer if ignores, so the loop does not
        // recurse.
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

            if (arg1) {

                selectedRegionalId = arg0.getId();

                if (regionalButtons.size() > 0) {

                    for (int i = 0; i < regionalButtons.size(); i++) {

                        if (regionalButtons.get(i).getId() != selectedRegionalId) {

                            regionalButtons.get(i).setChecked(false);
                        } else {
                            selectedRegional = (RegionalItem) regionalButtons.get(i).getTag();
                        }
                    }
                }
            }
        }
    };

    // Keeps a single hottest tone checked and remembers its item
    CompoundButton.OnCheckedChangeListener hottestCheckListener = new CompoundButton.OnCheckedChangeListener() {

        // Same exclusivity loop as the regional listener, run over hottestButtons and storing the
        // tag of the checked button in selectedHottest.
        public void onCheckedChanged(android.widget.CompoundButton arg0, boolean arg1) {

            if (arg1) {

                selectedHottestId = arg0.getId();

                if (hottestButtons.size() > 0) {

                    for (int i = 0; i < hottestButtons.size(); i++) {

                        if (hottestButtons.get(i).getId() != selectedHottestId) {

                            hottestButtons.get(i).setChecked(false);
                        } else {

                            selectedHottest = (HottestItem) hottestButtons.get(i).getTag();
                        }
                    }
                }
            }
        }
    };

    // Keeps a single weekly ringtone checked and remembers its item
    CompoundButton.OnCheckedChangeListener ringtoneCheckListener = new CompoundButton.OnCheckedChangeListener() {

        // Same exclusivity loop over ringtoneButtons; the tag stored in selectedRingtone is the
        // OfferSelection the weekly builder attached.
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

            if (arg1) {

                selectedRingtoneId = arg0.getId();

                if (ringtoneButtons.size() > 0) {

                    for (int i = 0; i < ringtoneButtons.size(); i++) {

                        if (ringtoneButtons.get(i).getId() != selectedRingtoneId) {

                            ringtoneButtons.get(i).setChecked(false);
                        } else {

                            selectedRingtone = (OfferSelection) ringtoneButtons.get(i).getTag();
                        }
                    }
                }
            }
        }
    };

    // Attached to the generated tune rows; does nothing
    RadioGroup.OnCheckedChangeListener groupCheckListener = new RadioGroup.OnCheckedChangeListener() {

        // Leaves the per-row group checks with no effect, so exclusivity across all rows rests on
        // the three button listeners.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

        };
    };

    /**
     * The screen layout is chosen once, at construction, from isFeatureEnabled(). Item layouts and
     * button drawables later read the same flag again each time they are built.
     */
    public ServicesFragment() {

        if (isFeatureEnabled()) {
            layoutRes = R.layout.services;
        } else {
            layoutRes = R.layout.v2_services;
        }

        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle arg0) {

        // The loading message goes up before any request is sent, so it is showing while the four
        // replies are pending.
        showActivityMessage(getString(R.string.loading_data));

        // Tells the navigator which entry to mark, and only in the feature-enabled layout.
        if (isFeatureEnabled()) {
            navigator.onSelect(1);
        }
        // The fragment itself handles the search button; its onClick switch sends the id to the
        // search branch.
        rootView.findViewById(R.id.btnServices2).setOnClickListener(this);

        // Request the tune and service lists
        if (RequestManager.getInstance().isNetworkAvailableFor((Object) this)) {

            // The four list requests go out together only when the network check passes. Replies
            // can arrive in any order, and each builds only its own section in handleSuccess, so
            // the sections do not depend on one another.
            RequestManager.getInstance().getHottestCategories(this);
            RequestManager.getInstance().getSkizaCategories(this);
            RequestManager.getInstance().getMyTunes(this);
            RequestManager.getInstance().getRegionalCategories(this);
        }

        // The three choose buttons send regional, hottest and weekly selections to their own
        // onClick branches.
        rootView.findViewById(R.id.btnRegion2).setOnClickListener(this);
        rootView.findViewById(R.id.btnRankingBtn2).setOnClickListener(this);
        rootView.findViewById(R.id.btnRingtunBtn2).setOnClickListener(this);

        // Styles the two radio buttons that choose whether the search is by artist or by tune
        // name.
        ButtonStyler.style(((RadioButton) rootView.findViewById(R.id.rgSerachArtist2)));

        ButtonStyler.style(((RadioButton) rootView.findViewById(R.id.rgSerachRingTune2)));

        // The selections are cleared on every bundle so that a choose button reports "no track
        // selected" until the user checks a button again. The id value -1 matches the tests in
        // onClick.
        selectedRegional = null;
        selectedHottest = null;
        selectedRingtone = null;
        selectedRegionalId = -1;
        selectedRingtoneId = -1;
        selectedHottestId = -1;

        // Eligible users get the Gothic font and the bl_32 text colour on headings, inputs and
        // buttons. The bl_24 background is applied further down.
        if (AppUtils2.isEligibleUser()) {
            ((TextView) rootView.findViewById(R.id.txtWeeklytunes2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((TextView) rootView.findViewById(R.id.txtTopTunes2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((TextView) rootView.findViewById(R.id.txtRegionalTunes2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((TextView) rootView.findViewById(R.id.txtTopTunes2)).setTextColor(androidx.core.content.ContextCompat.getColor(
                    getActivity(), R.color.bl_32));

            ((TextView) rootView.findViewById(R.id.txtWeeklytunes2)).setTextColor(androidx.core.content.ContextCompat.getColor(
                    getActivity(), R.color.bl_32));

            ((TextView) rootView.findViewById(R.id.txtRegionalTunes2)).setTextColor(androidx.core.content.ContextCompat
                    .getColor(getActivity(), R.color.bl_32));

            ((TextView) rootView.findViewById(R.id.txtMessageTitle2)).setTextColor(androidx.core.content.ContextCompat.getColor(
                    getActivity(), R.color.bl_32));

            ((TextView) rootView.findViewById(R.id.txtTitleManageSubs2)).setTextColor(androidx.core.content.ContextCompat
                    .getColor(getActivity(), R.color.bl_32));

            ((TextView) rootView.findViewById(R.id.txtTitleToDeActivate2)).setTextColor(androidx.core.content.ContextCompat
                    .getColor(getActivity(), R.color.bl_32));

            ((TextView) rootView.findViewById(R.id.btnServices2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((EditText) rootView.findViewById(R.id.etSearchTune2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((EditText) rootView.findViewById(R.id.etMessage2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((RadioButton) rootView.findViewById(R.id.rgSerachArtist2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((RadioButton) rootView.findViewById(R.id.rgSerachRingTune2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((TextView) rootView.findViewById(R.id.btnRingtunBtn2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((TextView) rootView.findViewById(R.id.btnRegion2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((TextView) rootView.findViewById(R.id.txtMessageTitle2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((TextView) rootView.findViewById(R.id.btnRankingBtn2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((TextView) rootView.findViewById(R.id.txtTitleToDeActivate2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((TextView) rootView.findViewById(R.id.txtTitleManageSubs2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            ((TextView) rootView.findViewById(R.id.txtSelectedTune2)).setTypeface(FontLoader
                    .getTypeface(FontStyle.GothicRegular));

            // These background colours apply to the action buttons and the selected-tune label,
            // and only inside the eligible-user branch.
            rootView.findViewById(R.id.btnServices2).setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(getActivity(), R.color.bl_24));

            rootView.findViewById(R.id.btnRegion2).setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(getActivity(), R.color.bl_24));

            rootView.findViewById(R.id.btnRankingBtn2).setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(getActivity(), R.color.bl_24));

            rootView.findViewById(R.id.btnRingtunBtn2).setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(getActivity(), R.color.bl_24));

            rootView.findViewById(R.id.txtSelectedTune2).setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(getActivity(), R.color.bl_24));

        }
    }

    /**
     * Dispatches on the clicked view's id. super.onClick(view) runs after every case, including
     * the default case, so base-class click handling always happens as well.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnServices2:

                try {

                    // The search group tells whether the text is an artist or a tune name.
                    // getCheckedRadioButtonId returns -1 when neither is checked.
                    RadioGroup rgArtistORName = (RadioGroup) rootView
                            .findViewById(R.id.rgSearchGroup2);

                    int artistName = rgArtistORName.getCheckedRadioButtonId();

                    // Search value for searching tune by Name or Aritst
                    String searchValue = ((EditText) rootView.findViewById(
                            R.id.etSearchTune2)).getText().toString().trim();

                    // A checked id that matches neither radio button falls through both inner
                    // branches, and nothing is sent.
                    if (artistName != -1) {

                        // Search tune by Aritst
                        if (artistName == R.id.rgSerachArtist2) {

                            // If search value not empty start the search
                            // Otherwise show error message
                            if (isValidInput(searchValue)) {

                                // The shared flag records which field the search used. The text
                                // goes into the second argument for an artist search and the third
                                // for a name search, and the other argument is empty.
                                AppSettings2.searchByArtist = true;
                                RequestManager.getInstance().updateSkiza(this, searchValue, "");
                            }
                        }

                        // Search tune by name
                        else if (artistName == R.id.rgSerachRingTune2) {

                            // If search value not empty start the search
                            // Otherwise show error message
                            if (isValidInput(searchValue)) {

                                AppSettings2.searchByArtist = false;
                                RequestManager.getInstance().updateSkiza(this, "", searchValue);
                            }

                        }
                    } else {

                        showError("Please select any of one");
                    }

                } catch (Exception e) {
                    // Any failure while reading the views or sending the search is logged here and
                    // stops this branch.
                    Logger.log(TAG, "onClick", e);
                }

                break;

            case R.id.btnRegion2:

                // Clears the hottest flag before the regional query so that only one source flag
                // can be true when the reply comes back.
                AppSettings2.hottestSelected = false;
                // The lookup is scoped to the regional container because hottest and weekly
                // buttons reuse the same index ids, starting at 0.
                RadioButton region = (RadioButton) rootView.findViewById(R.id.linRegionaContainer2)
                        .findViewById(selectedRegionalId);

                // Both the id and the item must be set. After onBundleReady they stay at -1 and
                // null until a regional button is checked.
                if (selectedRegionalId != -1 && selectedRegional != null) {

                    String regionId = selectedRegional.getId().trim();
                    // The regional branch takes its label from the button text, while the other
                    // two branches use the item's offer category.
                    selectedName = region.getText().toString().trim();
                    if (regionId != null) {
                        // Marks the pending tone-category query as regional before sending it with
                        // the trimmed item id.
                        AppSettings2.regionalSelected = true;
                        RequestManager.getInstance().queryToneCategories(this, regionId);
                       
                    }

                } else {

                    showError(getString(R.string.no_track_selected));
                }

                break;

            case R.id.btnRankingBtn2:

                // Clears the regional flag; hottestSelected is set only once a valid hottest item
                // is confirmed below.
                AppSettings2.regionalSelected = false;
                if (selectedHottestId != -1 && selectedHottest != null) {

                    // The hottest item's offer id is the query key, and its category becomes the
                    // label passed on after navigation.
                    String rankingId = selectedHottest.getOfferId().trim();
                    selectedName = selectedHottest.getOfferCategory().trim();

                    if (rankingId != null) {

                         AppSettings2.hottestSelected = true;
                         RequestManager.getInstance().queryToneCategories(this, rankingId);
                       
                     }

                } else {

                    showError(getString(R.string.no_track_selected));
                }

                break;

            case R.id.btnRingtunBtn2:

                // A weekly query clears both source flags, which distinguishes it from regional
                // and hottest queries.
                AppSettings2.hottestSelected = false;
                AppSettings2.regionalSelected = false;
                if (selectedRingtoneId != -1 && selectedRingtone != null) {

                    // Uses the OfferSelection stored by ringtoneCheckListener; its offer id goes
                    // to queryToneCategories the same way as in the other two branches.
                    String id = selectedRingtone.getOfferId().trim();
                    selectedName = selectedRingtone.getOfferCategory().trim();

                    if (id != null) {

                        RequestManager.getInstance().queryToneCategories(this, id);
                       

                    }

                } else {

                    showError(getString(R.string.no_track_selected));
                }

                break;

            // Each services row's button carries its OfferGroup as a tag, set in
            // createServicesLayout, so one handler serves every row.
            case R.id.btnManageSubs2:

                OfferGroup group = (OfferGroup) view.getTag();
                // The confirmation text names the service taken from the tag.
                String msg = "Are you sure you wish to deactivate " + group.getName() + "?";

                new MessageDialog(getActivity(), msg, getString(R.string.remove_selection_yes),
                        getString(R.string.remove_selection_no),
                        new MessageDialog.DialogCallback() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm(android.content.DialogInterface arg0) {

                                // Deletion is requested only on confirmation, using the group's
                                // id. Cancelling does nothing.
                                if (group != null) {
                                    String id = group.getId();
                                    RequestManager.getInstance().deleteSkizaTone(ServicesFragment.this,id);
                                   
                                }

                            }
                        });

                break;
            default:

                // Do Nothing
        }
        super.onClick(view);
    }

    /**
     * This method validates user search text input
     * 
     * @param input
     * 
     * @return boolean
     */
    private boolean isValidInput(String input) {

        // Callers pass already trimmed text, so input made only of spaces arrives as "" here. It
        // shows the error and returns false, and no search is sent.
        if (TextUtils.isEmpty(input) || input.length() <= 0) {

            showError(getString(R.string.please_enter_valid_text));
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records a screen view on every resume, not only on first display.
        Analytics.trackScreen(27);
    }

    @Override
    protected void handleSuccess(String data, int purpose) throws Exception {

        // The base class handles the reply first. Then the same payload is parsed once into a
        // ServerResponse, whose code and message every case below checks.
        super.handleSuccess(data, purpose);

        try {

            ServerResponse response = new ServerResponse(data);

            switch (purpose) {

                case 78:

                    // Details are stored in the session before the check, so the screen reached by
                    // onViewAction can read them. Navigation needs status 0 and at least one tune.
                    // Otherwise the user message is shown, falling back to the plain message.
                    AppSession.getInstance().setOfferListAlt(data);

                    if (response.getCode() == 0
                            && AppSession.getInstance().getOfferListAlt() != null
                            && AppSession.getInstance().getOfferListAlt().getOffers().size() > 0)
                        navigator.onViewAction(22, null, selectedName);
                    else
                        showError(TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : response
                                .getMessage());

                    break;

                // The services list reply is stored in the session. Rows are rebuilt only when the
                // code is 0 and at least one offer exists; otherwise the services image is hidden.
                case 83:

                    AppSession.getInstance().setOfferGroup(data);
                    
                    if (response.getCode() == 0
                            && AppSession.getInstance().getOfferGroup() != null
                            && AppSession.getInstance().getOfferGroup().getOffers().size() > 0)

                    {

                        // The rows are built from a fresh OfferGroup parsed from the raw data, not
                        // from the session copy, and stored in the subscriptions field that
                        // createServicesLayout indexes.
                        subscriptions = new OfferGroup(data).getOffers();

                        int length = subscriptions.size();
                        if (length > 0)
                            createServicesLayout(length);

                        rootView.findViewById(R.id.layManageSubs2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.imgRamageSubs2).setVisibility(View.VISIBLE);
                    }
                    else {

                        rootView.findViewById(R.id.imgRamageSubs2).setVisibility(View.GONE);
                    }
                    
                    break;

                   
                // Stores the data-plan reply. The screen moves to view action 21 only when the
                // code is 0 and at least one sub-plan exists; otherwise the server message is
                // shown.
                case 74:

                    AppSession.getInstance().setDataPlan(data);

                    if (response.getCode() == 0
                            && AppSession.getInstance().getDataPlan() != null
                            && AppSession.getInstance().getDataPlan().getSubPlans().size() > 0) {

                       navigator.onViewAction(21, null, null);

                    } else {
                        showError(TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : response
                                .getMessage());

                    }

                    break;

                // A successful reply opens a dialog showing the server message; confirming it
                // requests the user's tunes again through showConfirmationDialog.
                case 14:

                    if (response.getCode() == 0) {

                        String message =TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : response.getMessage();
                        showConfirmationDialog(message);

                    } else
                        showError(TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : response
                                .getMessage());

                    break;

                // Stores the regional reply and shows the regional section only when the code is 0
                // and there is at least one sub-offer; otherwise the section and its image are
                // hidden.
                case 75:

                    AppSession.getInstance().setRegionalItem(data);
                    
                    if (response.getCode() == 0
                            && AppSession.getInstance().getRegionalItem() != null
                            && AppSession.getInstance().getRegionalItem().getSubOffers().size() > 0) {

                        regionalList = AppSession.getInstance().getRegionalItem().getSubOffers();

                        regionalCount = regionalList.size();

                        // Rows hold two tunes, so the row count rounds up. For 5 regions: 5 % 2
                        // gives 1, plus 5 / 2 = 2, which makes 3 rows.
                        int rowCount = regionalCount % 2 == 0 ? 0 : 1;
                        rowCount += regionalCount / 2;

                        if (regionalCount > 0)
                            createRegionalLayout(rowCount);

                        rootView.findViewById(R.id.layRegionalTune2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.imgtRegionalTune2)
                                .setVisibility(View.VISIBLE);

                    } else {

                        rootView.findViewById(R.id.layRegionalTune2).setVisibility(View.GONE);
                        rootView.findViewById(R.id.imgtRegionalTune2).setVisibility(View.GONE);
                    }

                    break;

                // Stores the weekly reply and, when its offers list is not empty, builds the
                // weekly rows and shows the section. A non-zero code leaves the section unchanged
                // and shows no message.
                case 82:

                    AppSession.getInstance().setOfferSelection(data);
                    
                    if (response.getCode() == 0
                            && AppSession.getInstance().getOfferSelection() != null) {

                        OfferSelection offerSelection = AppSession.getInstance().getOfferSelection();

                        if (offerSelection != null
                                && offerSelection.getOffers().size() > 0) {

                            ArrayList<OfferSelection> items = offerSelection.getOffers();
                            createWeeklyLayout(items);

                            rootView.findViewById(R.id.layWeeklyTune2).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.imgWeeklyTune2).setVisibility(View.VISIBLE);
                        } else {

                            showError(TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : response
                                    .getMessage());
                        }
                    }

                    break;

                // The hottest reply is stored with setHottestItem but read back through
                // getSettings().getChildren(). The section is shown only if that list is non-null
                // and not empty.
                case 81:

                    AppSession.getInstance().setHottestItem(data);

                    if (response.getCode() == 0
                            && AppSession.getInstance().getSettings() != null
                            && AppSession.getInstance().getSettings().getChildren().size() > 0) {

                        hottestList = AppSession.getInstance().getSettings().getChildren();

                        hottestCount = hottestList.size();

                        // Same rounding up as for regions: 7 tunes give 1 + 3 = 4 rows. The
                        // rowCount > 0 guard skips building when the list would give no rows.
                        int rowCount = hottestCount % 2 == 0 ? 0 : 1;
                        rowCount += hottestCount / 2;

                        if (rowCount > 0)
                            createHottestLayout(rowCount);

                        rootView.findViewById(R.id.layTopTune2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.imgTopTune2).setVisibility(View.VISIBLE);

                    } else {

                        rootView.findViewById(R.id.layTopTune2).setVisibility(View.GONE);
                        rootView.findViewById(R.id.imgTopTune2).setVisibility(View.GONE);
                    }

                    break;
            }

        } catch (Exception exp) {

        }
    };

    /**
     * Handles the services list reply arriving through this callback path with the same steps as
     * case 83 in handleSuccess.
     */
    @Override
    protected void handleResponse(int purpose, String data) throws Exception {

        super.handleResponse(purpose, data);

        try {

            ServerResponse response = new ServerResponse(data);

            switch (purpose) {

                case 83:

                    AppSession.getInstance().setOfferGroup(data);

                    if (response.getCode() == 0
                            && AppSession.getInstance().getOfferGroup() != null
                            && AppSession.getInstance().getOfferGroup().getOffers().size() > 0) {

                        subscriptions = new OfferGroup(data).getOffers();

                        int length = subscriptions.size();
                        if (length > 0)
                            createServicesLayout(length);

                        rootView.findViewById(R.id.layManageSubs2).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.imgRamageSubs2).setVisibility(View.VISIBLE);
                    } else {

                        rootView.findViewById(R.id.imgRamageSubs2).setVisibility(View.GONE);
                    }

                    break;

            }

        } catch (Exception exp) {

        }
    };

    /**
     * Shows the server message in a two-button dialog. Confirming it sends a fresh request for the
     * user's tunes, and cancelling does nothing.
     */
    private void showConfirmationDialog(final String message) {

        new MessageDialog(getActivity(), message, "",
                getString(R.string.remove_selection_no),
                new MessageDialog.DialogCallback() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(android.content.DialogInterface arg0) {

                        RequestManager.getInstance().getMyTunes(ServicesFragment.this);

                    }
                });
    }

    /**
     * Clears the services container first, so repeated replies replace the rows instead of adding
     * to them. count must not exceed subscriptions.size(); both callers pass exactly that size.
     */
    private void createServicesLayout(int count) {

        LayoutInflater inflator = LayoutInflater.from(getActivity());

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.linStatementContainer2);
        layout.removeAllViews();
        TextView textView = null;

        OfferGroup subsItem = null;

        for (int i = 0; i < count; i++) {

            // Each row uses the v2 item layout when the feature is enabled. The three ids read
            // below are used with both layouts.
            View view = inflator.inflate(isFeatureEnabled() ? R.layout.v2_activateservices_item
                    : R.layout.activateservices_item, null);

            subsItem = subscriptions.get(i);

            textView = (TextView) view.findViewById(R.id.txtServiceName2);
            textView.setText(subsItem.getName());

            textView = (TextView) view.findViewById(R.id.txtServiceAmt2);
            textView.setText(subsItem.getDescription());

            // The row's action button sends clicks to this fragment's onClick, which takes the
            // service from the tag attached at the end of this loop.
            textView = (TextView) view.findViewById(R.id.btnManageSubs2);
            textView.setOnClickListener(this);
            if (AppUtils2.isEligibleUser()) {
                ((TextView) view.findViewById(R.id.txtServiceName2)).setTypeface(FontLoader
                        .getTypeface(FontStyle.GothicRegular));

                ((TextView) view.findViewById(R.id.txtServiceAmt2)).setTypeface(FontLoader
                        .getTypeface(FontStyle.GothicRegular));

                ((TextView) view.findViewById(R.id.btnManageSubs2)).setTypeface(FontLoader
                        .getTypeface(FontStyle.GothicRegular));

                ((TextView) view.findViewById(R.id.btnManageSubs2)).setBackgroundColor(
                        androidx.core.content.ContextCompat.getColor(getActivity(), R.color.bl_24));
            }

            // The tag is the OfferGroup of this row, which the btnManageSubs2 branch casts back to
            // show and delete the service.
            textView.setTag(subsItem);

            // Add all together
            layout.addView(view);
        }

    }

    /**
     * The row count is computed up front, and building is posted to the UI thread with
     * runOnUiThread because the views are created and attached there.
     */
    private void createWeeklyLayout(ArrayList<OfferSelection> weeklyItem) {

        int rowCount = countRows(weeklyItem);
        ExecuteCommand command = new ExecuteCommand(weeklyItem, rowCount);
        getActivity().runOnUiThread(command);
    }

    /**
     * Builds the weekly rows from the list and row count captured at construction, two tunes per
     * row.
     */
    private class ExecuteCommand implements Runnable {

        private int rowCount;
        private ArrayList<OfferSelection> weeklyItem;

        public ExecuteCommand(ArrayList<OfferSelection> weeklyItem, int rowCount) {

            this.weeklyItem = weeklyItem;
            this.rowCount = rowCount;

        }

        public void run() {

            // j is the index of the next unplaced tune. It moves forward once per filled button,
            // and each button's id is set to its tune's index.
            int j = 0;

            View convertView = null;

            for (int i = 0; i < rowCount; i++) {

                RadioGroup radioGroup = new RadioGroup(getActivity());
                radioGroup.setId(i);

                LinearLayout.LayoutParams vgParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                radioGroup.setWeightSum(2f);

                radioGroup.setOrientation(LinearLayout.HORIZONTAL);

                radioGroup.setOnCheckedChangeListener(groupCheckListener);

                radioGroup.setLayoutParams(vgParams);

                RadioButton buttonLeft = null, ButtonRight = null;
                LayoutInflater inflator = null;

                // itemCount is the lesser of 2 and the tunes left. For 3 tunes, row 0 gets 2 (j
                // goes to 2) and row 1 gets 1 (j goes to 3), so the right button of the last row
                // is left unfilled.
                if (j <= weeklyItem.size()) {

                    int itemCount = 2;

                    int remaining = weeklyItem.size() - j;
                    if (remaining >= 2)
                        itemCount = 2;
                    else
                        itemCount = weeklyItem.size() - j;

                    try {

                        inflator = LayoutInflater.from(getActivity());
                        convertView = inflator.inflate(
                                isFeatureEnabled() ? R.layout.v2_singletune_item
                                        : R.layout.singletune_item, null);

                        // ButtonStyler.style returns the styled button. The two buttons are the
                        // left and right slots of one inflated row.
                        buttonLeft = ButtonStyler.style((RadioButton) convertView.findViewById(R.id.btnSongOne));

                        ButtonRight = ButtonStyler.style((RadioButton) convertView.findViewById(R.id.btnSongTwo));
                        if (AppUtils2.isEligibleUser()) {
                            buttonLeft.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

                            ButtonRight
                                    .setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

                        }
                        // A filled slot gets the tune's category as text, the item as tag for
                        // ringtoneCheckListener, and a place in ringtoneButtons so the listener
                        // can uncheck it later.
                        if (itemCount >= 1) {

                            buttonLeft.setText(weeklyItem.get(j).getOfferCategory());
                            buttonLeft.setTag(weeklyItem.get(j));
                            buttonLeft.setOnCheckedChangeListener(ringtoneCheckListener);
                            if (!isFeatureEnabled())
                                buttonLeft.setButtonDrawable(R.drawable.apply_button_selector);

                            buttonLeft.setVisibility(View.VISIBLE);
                            ringtoneButtons.add(buttonLeft);

                            // The id is set to the item index, which ringtoneCheckListener
                            // compares to find the checked button.
                            buttonLeft.setId(j);
                            j++;
                        }

                        if (itemCount >= 2) {

                            ButtonRight.setText(weeklyItem.get(j).getOfferCategory());
                            ButtonRight.setTag(weeklyItem.get(j));
                            ButtonRight.setOnCheckedChangeListener(ringtoneCheckListener);
                            if (!isFeatureEnabled())
                                ButtonRight.setButtonDrawable(R.drawable.apply_button_selector);

                            ButtonRight.setVisibility(View.VISIBLE);
                            ringtoneButtons.add(ButtonRight);
                            ButtonRight.setId(j);
                            j++;

                        }

                    } catch (Exception e) {
                        // A failure building one row is logged, and the loop continues with the
                        // next row.
                        Logger.log(TAG, "createRegionalLayoutView", e);
                    }
                }

                // Each inflated row is appended to the weekly container, which is looked up again
                // for every row.
                if (convertView != null) {

                    LinearLayout layout = (LinearLayout) rootView
                            .findViewById(R.id.linWeeklyTuneContainer2);

                    layout.addView(convertView);
                }

            }
        }
    }

    /**
     * Computes the ceiling of size / 2: 5 items give 2 plus 1 for the odd item, which makes 3
     * rows; an empty list gives 0.
     */
    private int countRows(ArrayList<OfferSelection> weeklyItem) {

        int rowCount = weeklyItem.size() / 2;

        if (weeklyItem.size() % 2 != 0)
            rowCount++;

        return rowCount;
    }

    /**
     * Posts the hottest row building to the UI thread; the row count comes from case 81 in
     * handleSuccess.
     */
    private void createHottestLayout(int length) {

        HottestLayoutCommand command = new HottestLayoutCommand(length);
        getActivity().runOnUiThread(command);
    }

    /**
     * Builds the hottest rows, two per row, reading the hottestList field at run time.
     */
    private class HottestLayoutCommand implements Runnable {

        private int length;

        public HottestLayoutCommand(int length) {

            this.length = length;
        }

        public void run() {

            int j = 0;

            View convertView = null;

            for (int i = 0; i < length; i++) {

                RadioGroup radioGroup = new RadioGroup(getActivity());

                radioGroup.setId(i);

                LinearLayout.LayoutParams vgParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                radioGroup.setWeightSum(2f);

                radioGroup.setOrientation(LinearLayout.HORIZONTAL);

                radioGroup.setOnCheckedChangeListener(groupCheckListener);

                radioGroup.setLayoutParams(vgParams);

                RadioButton buttonLeft = null, ButtonRight = null;
                LayoutInflater inflator = null;

                // As in the weekly builder, itemCount is at most 2. For 7 hottest tunes over 4
                // rows, the fourth row gets one tune with index 6.
                if (j <= hottestList.size()) {

                    int itemCount = 2;

                    int remaining = hottestList.size() - j;
                    if (remaining >= 2)
                        itemCount = 2;
                    else
                        itemCount = hottestList.size() - j;

                    try {

                        inflator = LayoutInflater.from(getActivity());
                        convertView = inflator.inflate(
                                isFeatureEnabled() ? R.layout.v2_singletune_item
                                        : R.layout.singletune_item, null);

                        buttonLeft = ButtonStyler.style((RadioButton) convertView.findViewById(R.id.btnSongOne));

                        ButtonRight = ButtonStyler.style((RadioButton) convertView.findViewById(R.id.btnSongTwo));
                        if (AppUtils2.isEligibleUser()) {
                            buttonLeft.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

                            ButtonRight
                                    .setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

                        }
                        // Filled slots get the offer category as text, the HottestItem as tag, and
                        // hottestCheckListener, which reads the tag back into selectedHottest.
                        if (itemCount >= 1) {

                            buttonLeft.setText(hottestList.get(j).getOfferCategory());
                            buttonLeft.setTag(hottestList.get(j));
                            buttonLeft.setOnCheckedChangeListener(hottestCheckListener);
                            if (!isFeatureEnabled())
                                buttonLeft.setButtonDrawable(R.drawable.apply_button_selector);

                            buttonLeft.setVisibility(View.VISIBLE);
                            hottestButtons.add(buttonLeft);

                            // Ids restart at 0 for this list and overlap the weekly and regional
                            // ids, which is why each listener scans only its own button list.
                            buttonLeft.setId(j);
                            j++;
                        }

                        if (itemCount >= 2) {

                            ButtonRight.setText(hottestList.get(j).getOfferCategory());
                            ButtonRight.setTag(hottestList.get(j));
                            ButtonRight.setOnCheckedChangeListener(hottestCheckListener);
                            if (!isFeatureEnabled())
                                ButtonRight.setButtonDrawable(R.drawable.apply_button_selector);

                            ButtonRight.setVisibility(View.VISIBLE);
                            hottestButtons.add(ButtonRight);

                            ButtonRight.setId(j);
                            j++;

                        }

                    } catch (Exception e) {
                        Logger.log(TAG, "createHottestLayout", e);
                    }
                }

                // Rows are appended to the top-tune container, which is not cleared first.
                if (convertView != null) {

                    LinearLayout layout = (LinearLayout) rootView
                            .findViewById(R.id.linTopTuneContainer2);

                    layout.addView(convertView);
                }

            }
        }
    }

    /**
     * Posts the regional row building to the UI thread with the row count computed in case 75.
     */
    private void createRegionalLayout(int length) {

        LayoutCommand command = new LayoutCommand(length);
        getActivity().runOnUiThread(command);
    }

    /**
     * Builds the regional rows from regionalList, reading the field at run time.
     */
    private class LayoutCommand implements Runnable {

        private int length;

        public LayoutCommand(int length) {

            this.length = length;
        }

        public void run() {

            int j = 0;

            View convertView = null;

            for (int i = 0; i < length; i++) {

                RadioGroup radioGroup = new RadioGroup(getActivity());

                radioGroup.setId(i);

                LinearLayout.LayoutParams vgParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                radioGroup.setWeightSum(3f);

                radioGroup.setOrientation(LinearLayout.HORIZONTAL);

                radioGroup.setOnCheckedChangeListener(groupCheckListener);

                radioGroup.setLayoutParams(vgParams);

                // itemCount can reach 3, but only the >= 1 and >= 2 branches exist, so each row
                // fills at most two buttons. With the two-per-row count from case 75 this places
                // every item: for 5 items, rows of 2, 2 and 1.
                int itemCount = 3;

                RadioButton buttonLeft = null, ButtonRight = null;
                LayoutInflater inflator = null;

                if (j <= regionalList.size()) {

                    int remaining = regionalList.size() - j;
                    if (remaining >= 3)
                        itemCount = 3;
                    else
                        itemCount = regionalList.size() - j;

                    try {

                        inflator = LayoutInflater.from(getActivity());
                        convertView = inflator.inflate(
                                isFeatureEnabled() ? R.layout.v2_singletune_item
                                        : R.layout.singletune_item, null);

                        buttonLeft = ButtonStyler.style((RadioButton) convertView.findViewById(R.id.btnSongOne));
                        ButtonRight = ButtonStyler.style((RadioButton) convertView.findViewById(R.id.btnSongTwo));
                        if (AppUtils2.isEligibleUser()) {
                            buttonLeft.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

                            ButtonRight
                                    .setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

                        }
                        if (itemCount >= 1) {

                            // Regional items supply their label through getCategory. onClick later
                            // reads this button's text back as selectedName.
                            buttonLeft.setText(regionalList.get(j).getCategory());
                            buttonLeft.setTag(regionalList.get(j));
                            buttonLeft.setOnCheckedChangeListener(regionalCheckListener);
                            if (!isFeatureEnabled())
                                buttonLeft.setButtonDrawable(R.drawable.apply_button_selector);

                            buttonLeft.setVisibility(View.VISIBLE);
                            regionalButtons.add(buttonLeft);

                            // The item index becomes the id that the btnRegion2 branch looks up
                            // inside linRegionaContainer2.
                            buttonLeft.setId(j);
                            j++;
                        }

                        if (itemCount >= 2) {

                            ButtonRight.setText(regionalList.get(j).getCategory());
                            ButtonRight.setTag(regionalList.get(j));
                            ButtonRight.setOnCheckedChangeListener(regionalCheckListener);
                            if (!isFeatureEnabled())
                                ButtonRight.setButtonDrawable(R.drawable.apply_button_selector);

                            ButtonRight.setVisibility(View.VISIBLE);
                            regionalButtons.add(ButtonRight);

                            ButtonRight.setId(j);
                            j++;

                        }

                    } catch (Exception e) {
                        // A failure in one regional row is logged and the remaining rows are still
                        // built.
                        Logger.log(TAG, "createLayoutView", e);
                    }

                }

                // Rows are appended to linRegionaContainer2, the same container onClick searches
                // to find the checked regional button.
                if (convertView != null) {

                    LinearLayout layout = (LinearLayout) rootView
                            .findViewById(R.id.linRegionaContainer2);

                    layout.addView(convertView);
                }

            }
        }

    }
}
