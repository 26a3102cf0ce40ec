/*
 * Shows the sub-plans of the session's current data plan as a list and lets the user confirm
 * activating one, then updates the list when the server reply arrives. onBundleReady copies the
 * plan's sub-plans into results and gives them to an adapter that sends row clicks back to
 * onClick. onClick keeps the tapped item in selectedItem and, after confirmation, sends an order
 * request with this fragment as the callback target. handleSuccess reads the reply by message id
 * and opens a result dialog whose confirmation flags the item and rebuilds the adapter, so
 * selectedItem must stay set from the click until the reply.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import com.alnoto.selfcare.safaricom.R;

/**
 * Lists search results and lets the user activate one of them.
 */
public class SearchResultFragment extends BaseFragment {
    public static String TAG = "SkizaSearchResultFragment";
    ArrayList<SkizaTune> results;
    SkizaTune playlist;
    private SkizaTune selectedItem;
    private SkizaTune activeItem;

    /**
     * The layout is chosen once, at construction, from the same isFeatureEnabled check that
     * onBundleReady uses to call navigator.onSelect(1).
     */
    public SearchResultFragment(){
        if (isFeatureEnabled()) {
            layoutRes = R.layout.search_result_fragment;
        } else {
            layoutRes = R.layout.search_result_fragment_2;
        }
    }

    @Override
    public void onBundleReady(Bundle savedBundle) {
        showActivityMessage(getString(R.string.search_result_message));
        // When there is no plan, results keeps its previous value (null on first use) and the
        // adapter below still receives it.
        playlist = AppSession.getDefault().getDataPlan();
        if (isFeatureEnabled()){
            navigator.onSelect(1);
        }
        if (playlist != null) {
            // A fresh list is built, so the later set calls change this fragment's list and not
            // the plan's own sub-plan list.
            results = new ArrayList<>();
            results.addAll(playlist.getSubPlans());
            rootView.findViewById(R.id.content_frame).setVisibility(View.GONE);
        }

        if (AppSettings2.artistMode) {
           ((TextView) rootView.findViewById(R.id.title)).setText("Artist");
        } else {
            ((TextView) rootView.findViewById(R.id.title)).setText("Songs");
        }

        // Eligible users get extra styling: a colored bold title and a bold count label.
        if (AppUtils2.isEligibleUser()){
            ((TextView) rootView.findViewById(R.id.title)).setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(),R.color.background_send_money));
            ((TextView) rootView.findViewById(R.id.title)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) rootView.findViewById(R.id.count)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
        }

        ((ListView) rootView.findViewById(R.id.result_list)).setAdapter(new SkizaTuneAdapter(getActivity(), results,this));
    }

    @Override
    public void onResume(){
        super.onResume();
        Analytics.trackScreenById(28);
    }

    @Override
    public void onClick(View view){
        // Only the product button is handled; clicks on any other view are ignored.
        if (view.getId() == R.id.btnproduct) {
            // The row's tag carries its SkizaTune. A missing tag shows an error instead of a
            // dialog.
            selectedItem = (SkizaTune) view.getTag();
            if (selectedItem != null) {
                // The prompt shows the plan id, while the order request below sends the plan name.
                String message = "Are you sure you wish to activate " + selectedItem.getPlanId() + "?";
                new MessageDialog(getActivity(), getString(R.string.search_result_done_resource_id), message, getString(R.string.data_plans_cancel_text), getString(R.string.data_plans_confirm_text), new MessageDialog.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialogInterface) {
                        // Passing this fragment routes the reply back through handleSuccess.
                        RequestManager.getInstance().orderTone(SearchResultFragment.this,selectedItem.getPlanName());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                showError(getString(R.string.search_result_message_2));
            }
        }
    }

    @Override
    protected void handleSuccess(String error, int messageId) throws Exception {
        ServerResponse response;
        switch (messageId) {
            case 79:
                response = new ServerResponse(error);
                if (response.getCode() == 0) {
                    showActivateResult(response.getMessage());
                }else {
                    // On failure the reply's own message is shown when it is non-empty, otherwise
                    // its error message.
                    showError(response.getMessage() != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : response.getErrorMessage());
                }
                break;
            case 80:
                response = new ServerResponse(error);
                if (response.getCode() == 0) {
                    // For a successful reply of this kind, the error message is the fallback text
                    // when the message is empty.
                    showDeactivateResult(TextUtils.isEmpty(response.getMessage()) ? response.getErrorMessage() : response.getMessage());
                } else {
                    showError(response.getMessage() != null && !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : response.getErrorMessage());
                }
                break;
        }
    }

    /**
     * Same flow as showActivateResult, except that it acts on activeItem and clears the selected
     * flag instead of setting it.
     */
    private void showDeactivateResult(String message) {
        try {
            new MessageDialog(getActivity(),  message, "", getString(R.string.data_plans_confirm_text), new MessageDialog.DialogCallback() {
                @Override
                public void onConfirm(DialogInterface dialogInterface) {
                    try {
                        if (results != null && results.size() > 0 && activeItem != null) {
                            // indexOf matches by equals, and set writes the same object back at
                            // that index.
                            int position = results.indexOf(activeItem);
                            activeItem.setSelected(false);
                            activeItem.setVisible(false);
                            results.set(position, activeItem);
                            ((ListView) rootView.findViewById(R.id.result_list)).setAdapter(new SkizaTuneAdapter(getActivity(), results, SearchResultFragment.this));
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Opens a one-button dialog with the server text; the list changes only when the user confirms
     * it.
     */
    private void showActivateResult(String message) {
        try {
            new MessageDialog(getActivity(), message, "", getString(R.string.data_plans_confirm_text), new MessageDialog.DialogCallback() {
                @Override
                public void onConfirm(DialogInterface dialogInterface) {
                    try {
                        // The list is changed only when it has items and an item was tapped.
                        if (results != null && results.size() > 0 && selectedItem != null) {
                            int position = results.indexOf(selectedItem);
                            // For example, if the tapped item sits at index 2, it is flagged
                            // selected and not visible, stored back at index 2, and a new adapter
                            // redraws the list with those flags.
                            selectedItem.setSelected(true);
                            selectedItem.setVisible(false);
                            results.set(position, selectedItem);
                            ((ListView) rootView.findViewById(R.id.result_list)).setAdapter(new SkizaTuneAdapter(getActivity(), results, SearchResultFragment.this));
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
        }
    }
}
