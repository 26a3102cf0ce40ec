/*
 * Lets the user pick a category name and then one of its values before redeeming points.
 * onBundleReady wires the two value fields and the submit button, then requests categories. A
 * status 65 reply builds a PickerItem tree, fills the name list and preselects the first child.
 * Picking a name refreshes the value list and the default value, and the second dialog picks among
 * values with that name. Submit asks for confirmation and calls redeemPoints; a status 59 reply
 * shows the server message, and status 57 stores account info and goes back.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ProductPickerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * groups and names run in parallel: names holds each distinct child name once, and groups
     * holds the first child carrying that name.
     */
    ArrayList<PickerItem> groups = new ArrayList<PickerItem>();
    /**
     * Children whose name matches the chosen name; their values are listed in filteredNames in the
     * same order.
     */
    ArrayList<PickerItem> filteredGroups = new ArrayList<PickerItem>();
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> filteredNames = new ArrayList<String>();
    TextView firstValueView, secondValueView, submitButton;
    Dialog pickerDialog;
    OptionListAdapter listAdapter;
    /**
     * Current choices; submit needs both to be non-blank and the value not to be "Select", the
     * placeholder that findValueFor returns for an unknown name.
     */
    String selectedName;
    String selectedValue;
    /**
     * Root of the last status 65 reply; it is null until that reply arrives and is the source for
     * populateValues.
     */
    private PickerItem selectedGroup;

    /**
     * The layout depends on isFeatureEnabled, read once when the fragment is constructed.
     */
    public ProductPickerFragment() {
        isReady = true;
        if(isFeatureEnabled()) {
            layoutRes = R.layout.points_one_layout;
        }else{
            layoutRes = R.layout.points_offer_gotv;
        }
    }

    @Override
    public void onBundleReady(Bundle reason) {
        showActivityMessage(getString(R.string.loading));
        if(AppSession.getDefault().loadPrepaidSummary().isNewLayout()){
            navigator.onSelect(1);
        }
        firstValueView = (TextView) rootView.findViewById(R.id.firstValue);
        secondValueView = (TextView) rootView.findViewById(R.id.secondValue);
        submitButton = (TextView) rootView.findViewById(R.id.buttonSubmit);

        firstValueView.setOnClickListener(this);
        secondValueView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        TextView firstLabelView = (TextView) rootView.findViewById(R.id.firstLabelP);
        TextView secondLabelView = (TextView) rootView.findViewById(R.id.secondLabelP);

        // Category data is expected to arrive in handleSuccess under status 65, not in
        // handleResponse.
        RequestManager.getInstance().getBongaCategories(this);

        // Eligible users get red labels and bold Gothic typefaces. Other users on tablets get an
        // upper-cased user name and dark header styles, and phones keep the layout as it is.
        if(AppUtils2.isEligibleUser()){
            firstLabelView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.intouch_red));
            secondLabelView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.intouch_red));
            submitButton.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.intouch_red));
            firstLabelView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            firstValueView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            secondValueView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            secondLabelView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(R.id.userName)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            submitButton.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }else {
            if (DeviceUtils.isTablet()) {
                ((TextView) rootView.findViewById(R.id.userName))
                        .setText(((TextView) findViewSafe(R.id.userName)).getText()
                                .toString().toUpperCase());
                DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.userName), R.style.header_dark);
                DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.firstLabelP), R.style.header_dark);
                DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.secondLabelP), R.style.header_dark);
                DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.firstValue), R.style.header_amount_small_dark);
                DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.secondValue), R.style.header_amount_small_dark);
                DeviceUtils.TintHelper.applyStyle(findViewSafe(R.id.buttonSubmit), R.style.button_action);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Tapping the first field repeats the category request while no names have loaded, so a
        // failed first load can be retried. Tapping the second field does nothing until a chosen
        // name has produced values.
        switch (view.getId()) {
            case R.id.firstValue:
                if (names.size() > 0) {
                    showPackageDialog();
                } else {
                    RequestManager.getInstance().getBongaCategories(this);
                }
                break;
            case R.id.secondValue:
                if (filteredNames.size() > 0) {
                    showNameDialog();
                }
                break;
            case R.id.buttonSubmit:
                // The comparison with "Select" ignores case, so the placeholder from findValueFor
                // blocks submission. onConfirm sends only selectedValue to redeemPoints;
                // selectedName appears only in the question text.
                if (AppUtils2.isNotBlank(selectedName) &&
                        AppUtils2.isNotBlank(selectedValue) &&
                        !selectedValue.equalsIgnoreCase("Select")) {
                    new MessageDialog(getActivity(), getString(R.string.are_you_sure_want_convert_title) + " " + selectedName + " for " + selectedValue + "?", getString(R.string.no), getString(R.string.yes), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            RequestManager.getInstance().redeemPoints(ProductPickerFragment.this, selectedValue);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                } else {
                    new MessageDialog(getActivity(), getString(R.string.please_select_points_to_nredeem));
                }
                break;
        }
    }

    /**
     * Each opening builds a new Dialog and adapter over names. A pick stores the name, shows its
     * value from groups as the default, and refreshes filteredNames for the second picker.
     */
    private void showPackageDialog() {
        pickerDialog = new Dialog(getActivity());
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.single_list);
        ListView options = (ListView) pickerDialog.findViewById(R.id.billing_list);

        listAdapter = new OptionListAdapter(getActivity(), names, new OptionListAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(String name) {
                ProductPickerFragment.this.selectedName = name;
                firstValueView.setText(name);
                ProductPickerFragment.this.secondValueView.setText(findValueFor(name));
                selectedValue = findValueFor(name);
                ProductPickerFragment.this.populateValues(selectedGroup, name);
                pickerDialog.dismiss();
            }
        });
        options.setAdapter(listAdapter);
        pickerDialog.show();
    }

    /**
     * Names are matched ignoring case and the loop never stops early, so the last match wins; with
     * no match the result is the placeholder "Select".
     */
    private String findValueFor(String name) {
        String name2 = "Select";
        for (PickerItem pickerItem : groups) {
            if (pickerItem.getName().equalsIgnoreCase(name)) {
                name2 = pickerItem.getValue();
            }
        }
        return name2;
    }

    /**
     * Offers the values gathered by populateValues; choosing one changes only selectedValue and
     * leaves the chosen name as it is.
     */
    private void showNameDialog() {
        pickerDialog = new Dialog(getActivity());
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.single_list);
        ListView options = (ListView) pickerDialog.findViewById(R.id.billing_list);

        listAdapter = new OptionListAdapter(getActivity(), filteredNames, new OptionListAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(String name) {
                ProductPickerFragment.this.selectedValue = name;
                secondValueView.setText(name);
                pickerDialog.dismiss();
            }
        });
        options.setAdapter(listAdapter);

        pickerDialog.show();
    }

    /**
     * Rebuilds names and groups from the group's direct children and keeps the first child per
     * exact name, so children A=1, A=2, B=3 give names [A, B]. A null group leaves both lists
     * empty.
     */
    void populateNames(PickerItem group) {
        names = new ArrayList<String>();
        groups = new ArrayList<PickerItem>();

        if (group != null) {
            for (PickerItem item : group.getChildren()) {
                if (!names.contains(item.getName())) {
                    names.add(item.getName());
                    groups.add(item);
                }
            }
        }
    }

    /**
     * Collects every child whose name matches ignoring case, duplicates included, so for name A
     * and children A=1, a=2, B=3 the values are [1, 2].
     */
    void populateValues(PickerItem group, String name) {
        filteredGroups = new ArrayList<PickerItem>();
        filteredNames = new ArrayList<String>();

        if (group != null) {
            for (PickerItem item : group.getChildren()) {
                if (item.getName().equalsIgnoreCase(name)) {
                    filteredGroups.add(item);
                    filteredNames.add(item.getValue());
                }
            }
        }
    }

    @Override
    protected void handleSuccess(String data, int status) {
        // Any exception in any branch is dropped without a message.
        try {
            if (status == 65) {
                System.gc();
                this.selectedGroup = new PickerItem(data);
                populateNames(selectedGroup);
                // The first child becomes the default for both fields, so submit works without
                // opening either dialog.
                if (selectedGroup.getChildren().size() > 0) {
                    populateValues(selectedGroup, selectedGroup.getChildren().get(0).getName());
                    selectedName = selectedGroup.getChildren().get(0).getName();
                    firstValueView.setText(selectedGroup.getChildren().get(0).getName());
                    selectedValue = selectedGroup.getChildren().get(0).getValue();
                    secondValueView.setText(selectedGroup.getChildren().get(0).getValue());
                }
            } else if (status == 59) {
                ServerResponse resp = new ServerResponse(data);
                // On code 0, confirming the message calls checkPoints with both flags true; any
                // other code only shows the message.
                if (resp.getCode() == 0) {
                    new MessageDialog(getActivity(), resp.getMessage(), new MessageDialog.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            RequestManager.getInstance().checkPoints(ProductPickerFragment.this, true, true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    new MessageDialog(getActivity(), resp.getMessage());
                }
            } else if (status == 57) {
                // The status 57 data is saved as account info before a back press leaves the
                // screen.
                AppSession.getDefault().setAccountInfo2(data);
                this.getActivity().onBackPressed();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void handleResponse(int status, String data) throws Exception {
        // The superclass handles the reply first; status 57 then also triggers a back press here,
        // and a missing activity or any other failure is ignored.
        super.handleResponse(status, data);
        if (status == 57) {
            try {
                this.getActivity().onBackPressed();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the screen on every resume, and unlike the location screen it does not catch a
        // tracking failure.
        Analytics.trackScreenById(62);
    }
}
