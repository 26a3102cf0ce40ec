/*
 * Shows the user's service status: the profile name, number and picture, then for the primary and
 * secondary types either a detail panel built from stored entries or a summary with radio-button
 * options to pick from. onBundleReady fills the profile views and sends the balance request, plus
 * the list request when the network allows. Results come back through handleSuccess and
 * handleResponse, keyed by request type, which store the parsed models in AppSession and redraw
 * from them. A shown detail always hides its type's summary, so the detail wins whichever result
 * arrives first. Tapping a summary's action view sends a top-up for the checked option.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

public class ServiceStatusFragment  extends BaseFragment {
    /**
     * The layout is fixed at construction from isFeatureEnabled(), and onBundleReady checks the
     * same flag again before styling the views of that layout.
     */
    public ServiceStatusFragment() {
        if (isFeatureEnabled())
            layoutRes = R.layout.activity_service_status;
        else
            layoutRes = R.layout.activity_service_status2;
        isReady = true;
            
    }
  @Override
  public void onBundleReady(Bundle bundle) {
    // Overlay order: the progress message is shown first, then the balance and list requests go
    // out; their results arrive through handleResponse and handleSuccess.
    rootView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.white));
    showActivityMessage(getString(R.string.updatingBalance));
    // Runs only with the feature-enabled layout: it selects navigator item 1, makes the provider
    // text red and applies the Montserrat fonts.
    if (isFeatureEnabled()) {
      navigator.onSelect(1);
      DeviceUtils.TintHelper.apply(findViewSafe(R.id.service_status_title), R.font.montserrat_bold);
      ((TextView) findViewSafe(R.id.service_status_provider)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.red));
      DeviceUtils.TintHelper.apply(findViewSafe(R.id.service_status_provider), R.font.montserrat_regular);
      DeviceUtils.TintHelper.apply(findViewSafe(R.id.service_status_credit), R.font.montserrat_regular);
      DeviceUtils.TintHelper.apply(findViewSafe(R.id.service_status_msisdn), R.font.montserrat_regular);
    }
    // Runs after the block above, so for eligible users the Gothic typeface is set last on the
    // four text views.
    if(AppUtils2.isEligibleUser()){
      ((TextView) rootView.findViewById(R.id.service_status_provider)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      ((TextView) rootView.findViewById(R.id.service_status_title)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      ((TextView) rootView.findViewById(R.id.service_status_credit)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      ((TextView) rootView.findViewById(R.id.service_status_msisdn)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      rootView.findViewById(R.id.service_status_view1).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.cardview_dark_background));
    }

        // A null profile leaves the name, number and picture views as the layout defines them.
        ProfileInfo profile = AppSession.getDefault().loadPrepaidSummary();
        if (profile != null) {
            ((TextView) rootView.findViewById(R.id.service_status_credit)).setText(String.format("%s", profile.getFullName()));
            ((TextView) rootView.findViewById(R.id.service_status_msisdn)).setText(String.format("%s", profile.getMsisdn()));
            // The picture is looked up by the profile's number, and when none is stored the image
            // view keeps its default.
            Bitmap bitmap = EventTracker.getInstance().getImage(profile.getMsisdn());
            if (bitmap != null)
                ((ImageView) rootView.findViewById(R.id.profile_image_view)).setImageBitmap(bitmap);
        }
        
    // The balance request always goes out, while the list request below waits for
    // isNetworkAvailableFor to return true.
    RequestManager.getInstance().getOkoaBalance(this);
    
    if(RequestManager.getInstance().isNetworkAvailableFor(this)){
      RequestManager.getInstance().getOkoaList(this);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    //screen tracking
    Analytics.trackScreenById(17);
  }

  private void showEntryDetails() {
    // Runs once the balance model is stored in handleSuccess case 67. Each primary or secondary
    // entry shows its detail container and hides the matching summary and the provider line.
    if (AppSession.getDefault().getDefaultEntry() != null && AppSession.getDefault().getDefaultEntry().getEntries() != null && AppSession.getDefault().getDefaultEntry().getEntries().size() > 0) {
      ArrayList<ServiceEntry> list = AppSession.getDefault().getDefaultEntry().getEntries();
      // Entries of any other type are skipped. If two entries share a type, the later one is
      // written into the same container and replaces the earlier one.
      for (int i = 0; i < list.size(); i++) {

        ServiceEntry entry = list.get(i);
        if (entry != null && entry.getType().equalsIgnoreCase(ServiceEntry.TYPE_PRIMARY)) {

          View view = rootView.findViewById(R.id.primary_status_container);
          ((View)rootView.findViewById(R.id.service_status_provider)).setVisibility(View.GONE);
          ((View)rootView.findViewById(R.id.primary_status_summary)).setVisibility(View.GONE);
          view.setVisibility(View.VISIBLE);
          // The entry's value fills the capacity column and its detail fills the used column.
          fillItemDetails(view, getString(R.string.Get_back_up), getString(R.string.get_back_up_last), entry.getValue(), entry.getDetail());

        } else if (entry != null && entry.getType().equalsIgnoreCase(ServiceEntry.TYPE_SECONDARY)) {

          View view = rootView.findViewById(R.id.secondary_status_container);
          ((View)rootView.findViewById(R.id.service_status_provider)).setVisibility(View.GONE);
          ((View)rootView.findViewById(R.id.secondary_status_summary)).setVisibility(View.GONE);
          view.setVisibility(View.VISIBLE);
          fillItemDetails(view, getString(R.string.Gift_back_up), getString(R.string.get_back_up_last), entry.getValue(), entry.getDetail());

        }

      }
    }

  }

  /**
   * An empty capacity falls back to NA. An empty used value falls back to nothing, so the column
   * still shows the used label followed by a space, while a used value of 2 shows the label, a
   * space and 2.
   */
  private void fillItemDetails(View view, String productName, String whos, String capacity, String used) {
    ((TextView) view.findViewById(R.id.column1)).setText(productName);
    ((TextView) view.findViewById(R.id.column2)).setText(whos);
    ((TextView) view.findViewById(R.id.column3)).setText(TextUtils.isEmpty(capacity) ? "NA" : capacity);
    ((TextView) view.findViewById(R.id.column4)).setText(String.format("%s %s", getString(R.string.M_used), (TextUtils.isEmpty(used))? "" : used));

    // Eligible users get the Gothic font on all five text views and the emp color on column1 and
    // who.
    if (AppUtils2.isEligibleUser()) {
      ((TextView) view.findViewById(R.id.who)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      ((TextView) view.findViewById(R.id.column3)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      ((TextView) view.findViewById(R.id.column4)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      ((TextView) view.findViewById(R.id.column2)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      ((TextView) view.findViewById(R.id.column1)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

      ((TextView) view.findViewById(R.id.column1)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.emp));
      ((TextView) view.findViewById(R.id.who)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.emp));

    }
  }

  /**
   * Fills a summary only when its detail container is still GONE, so an entry filled by showEntryDetails
   * takes precedence over pending options.
   */
  private void showPendingItems() {
    // Nothing happens unless the stored option has at least one sub-offer.
    if (AppSession.getDefault().getSelectedServiceOption() != null  && AppSession.getDefault().getSelectedServiceOption().getSubOffers() != null &&  AppSession.getDefault().getSelectedServiceOption().getSubOffers().size() > 0) {

      if (rootView.findViewById(R.id.primary_status_container).getVisibility() == View.GONE) {
        // Sub-offers are split by description, matched case-insensitively against the entry type
        // names.
        ArrayList<OfferModel> sublist = filterByKey(AppSession.getDefault().getSelectedServiceOption().getSubOffers(), ServiceEntry.TYPE_PRIMARY);
        if (sublist != null && sublist.size() > 0) {
          View view = rootView.findViewById(R.id.primary_status_summary);
          ((View)rootView.findViewById(R.id.service_status_provider)).setVisibility(View.GONE);
          view.setVisibility(View.VISIBLE);
          fillRadioOptions(view, getString(R.string.Get_back_up), sublist, ServiceEntry.TYPE_PRIMARY);

        }
      }
      if (rootView.findViewById(R.id.secondary_status_container).getVisibility() == View.GONE) {
        ArrayList<OfferModel> sublist = filterByKey(AppSession.getDefault().getSelectedServiceOption().getSubOffers(), ServiceEntry.TYPE_SECONDARY);
        if (sublist != null && sublist.size() > 0) {
          View view = rootView.findViewById(R.id.secondary_status_summary);
          ((View)rootView.findViewById(R.id.service_status_provider)).setVisibility(View.GONE);
          view.setVisibility(View.VISIBLE);
          fillRadioOptions(view, getString(R.string.Gift_back_up), sublist, ServiceEntry.TYPE_SECONDARY);

        }
      }

    }
  }

  /**
   * Adds the given options as radio buttons and tags the action view with the bundle type and the group.
   */
  private void fillRadioOptions(View parent, String providerUIText,
                                ArrayList<OfferModel> data, String bundleType) {
    ((TextView) parent.findViewById(R.id.column1)).setText(providerUIText);
      
    ((TextView) parent.findViewById(R.id.column_additional)).setText(providerUIText);

    if (AppUtils2.isEligibleUser()) {
      ((TextView) parent.findViewById(R.id.column1)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      ((TextView) parent.findViewById(R.id.column_days)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      ((TextView) parent.findViewById(R.id.column1)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.emp));
      ((TextView) parent.findViewById(R.id.column_additional)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      ((TextView) parent.findViewById(R.id.column_additional)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.cardview_dark_background));
    }

    // The radio buttons are added to the group in the same order as the data list.
    RadioGroup radioGroup = (RadioGroup) parent.findViewById(R.id.modifiedrdogrp);
    RadioButton rdb[] = new RadioButton[data.size()];

    for (int i = 0; i < data.size(); i++) {
      RadioButton radioButton = ButtonStyler.setRadioButtonPadding(new RadioButton(getActivity()));
      rdb[i] = radioButton;
      // The leading space is only for display, and onClick trims it off before sending the text as
      // the recipient.
      rdb[i].setText(String.format(" %s", data.get(i).getOfferId()));
      // IDs run 100, 101 and 102 for three options. The primary and secondary groups reuse the
      // same IDs, which works because onClick looks up the checked ID only inside the group tagged
      // on the clicked view.
      rdb[i].setId(100 + i);
      rdb[i].setButtonDrawable(R.drawable.radio_selector);
      rdb[i].setTextColor(getResources().getColor(R.color.bluehead));
      if (AppUtils2.isEligibleUser()) {
        rdb[i].setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
      }
      rdb[i].setPadding(0, 0, 0, 10);
      radioGroup.addView(rdb[i]);
    }

    //modify buttons tags
    parent.findViewById(R.id.column_additional).setTag(bundleType);
    // Both keyed tags hold the same RadioGroup: onClick reads the checked ID from one and finds
    // the button inside the other.
    parent.findViewById(R.id.column_additional).setTag(R.id.adapter_view, radioGroup);
    parent.findViewById(R.id.column_additional).setTag(R.id.parent_header, radioGroup);
    // The fragment itself handles the click, in onClick below.
    parent.findViewById(R.id.column_additional).setOnClickListener(this);
  }

  /**
   * Returns a new list in input order, empty when nothing matches, and leaves the input list
   * unchanged.
   */
  private ArrayList<OfferModel> filterByKey(ArrayList<OfferModel> list, String key) {
    ArrayList<OfferModel> filteredList = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      OfferModel serviceOption = list.get(i);
      if (serviceOption.getOfferDesc().equalsIgnoreCase(key))
        filteredList.add(serviceOption);
    }
    return filteredList;
  }


  @Override
  public void onClick(View view) {
    // The base class sees every click first. Only the action view is handled here, and any
    // exception while handling it is caught and dropped.
    super.onClick(view);
    try {

      if (view.getId() == R.id.column_additional) {
        final String bundleType = (String) view.getTag();
        final RadioGroup rdGroup = (RadioGroup) view.getTag(R.id.adapter_view);

        final View parent = (View) view.getTag(R.id.parent_header);
          
        // RadioGroup reports -1 when no button is checked, which leads to the prompt to pick a
        // recipient.
        int radioID = rdGroup.getCheckedRadioButtonId();
        if (radioID != -1) {

          final RadioButton rdButton =
                  ButtonStyler.setRadioButtonPadding((RadioButton) parent.findViewById(radioID));
          // For an option with id X1 the button text is " X1", so who becomes "X1", and it is sent
          // along with the group's bundle type.
          String who = rdButton.getText().toString().trim();
          RequestManager.getInstance().okoaTopUp(ServiceStatusFragment.this, who, bundleType);
        } else {
          new MessageDialog(getActivity(), getString(R.string.please_select_recipient));
        }

      }
    } catch (Exception ex) {
    }
  }


  @Override
  protected void handleSuccess(String jsonError, int requestType) throws Exception {
    // The base class handles the response first, and then the request type decides which model to
    // store and redraw.
    super.handleSuccess(jsonError, requestType);
    switch (requestType) {
      case 72:
        try {
          // Stores the raw response as the selected option before drawing the summaries. If that
          // throws, the exception is caught and no summaries are drawn.
          AppSession.getDefault().setSelectedServiceOption(jsonError);
          showPendingItems();
        } catch (Exception ex) {
        }
        break;
      case 14:
       try {
          ServerResponse response = new ServerResponse(jsonError);
          // Code 0 opens the error dialog, whose confirm button requests the balance again, and
          // any other code shows a plain message. In both cases the message text is used unless it
          // is empty, in which case the error message is shown.
          if (response.getCode() == 0)
            showErrorDialog(TextUtils.isEmpty(response.getMessage()) ? response.getErrorMessage() : response.getMessage());
          else
            showMessage(TextUtils.isEmpty(response.getMessage()) ? response.getErrorMessage() : response.getMessage());
        } catch (Exception ex) {
        }
        break;
      case 67:
        try {
          // The entries must be stored before showEntryDetails reads them back from AppSession.
          AppSession.getDefault().setDefaultEntry(jsonError);
          showEntryDetails();
        } catch (Exception ex) {
        }
        break;
    }
  }

  @Override
  protected void handleResponse(int requestType, String response)
          throws Exception {
    super.handleResponse(requestType, response);
    try {
      // The response is parsed once before the switch, so if parsing throws, no case runs.
      ServerResponse serviceStatusResp = new ServerResponse(response);
      switch (requestType) {
        // Puts the message into the provider line, or the error message when the message is empty.
        case 72:
          ((TextView) rootView.findViewById(R.id.service_status_provider)).setText((serviceStatusResp.getMessage().isEmpty()) ? serviceStatusResp.getErrorMessage() : serviceStatusResp.getMessage());
          break;
        // Request type 67 needs nothing here, since handleSuccess stores and draws its data.
        case 67:

          break;

          case 14:
              // Parsed again from the same text, and the branching matches case 14 in
              // handleSuccess.
              ServerResponse response2 = new ServerResponse(response);
              if (response2.getCode() == 0)
                  showErrorDialog(TextUtils.isEmpty(response2.getMessage()) ? response2.getErrorMessage() : response2.getMessage());
              else
                  showMessage(TextUtils.isEmpty(response2.getMessage()) ? response2.getErrorMessage() : response2.getMessage());
              break;
      }

    } catch (Exception ex) {
    }
  }

    private void showErrorDialog(String msg){
        try{
          final String message = msg;
            // Dialog creation is posted to the UI thread, with an empty second text and a close
            // label.
            getActivity().runOnUiThread(() -> new MessageDialog(getActivity(), message, "", getString(R.string.close), new MessageDialog.DialogCallback() {
              @Override
              public void onConfirm(DialogInterface dialog) {
                  // Confirming requests the balance again, and cancelling does nothing.
                  RequestManager.getInstance().getOkoaBalance(ServiceStatusFragment.this);
              }

              @Override
              public void onCancel() {
              }
            }));
        }catch (Exception ex){}

    }
}
