/*
 * Lists linked bank accounts in a RecyclerView through BankAdapter and lets the user add or delete
 * them. Every server call goes through RequestManager, and the replies come back to handleSuccess
 * and handleResponse keyed by numeric codes. loadBanks and the add button both call
 * requestActivateBlazePlans, passing true and false respectively. Deleting asks for confirmation
 * first, then calls requestBankTransfer with the chosen bank. A 221 success fills the adapter, or
 * leaves the screen when no accounts remain; 210 opens another screen with the parsed model; 216
 * shows a timed message and then reloads.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.model.MyBanksModel;

public class MyAccountsManageFragment extends BaseFragment {

    public static String SCREEN_NAME = "MyAccountsManageFragment";
    private BankAdapter bankAdapter;
    private View emptyView;
    private View addButton;

    public MyAccountsManageFragment() {
        layoutRes = R.layout.fragment_manage_accounts;
        setSkipValidation(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenById(176);
    }

    @Override
    public void onBundleReady(Bundle savedInstanceState) {
        showActivityMessage(getString(R.string.my_accounts));
        navigator.onSelect(1);
        RecyclerView rvBanks = (RecyclerView) findViewSafe(R.id.rvBanks);
        emptyView = findViewSafe(R.id.emptyView);
        // The adapter is given this fragment, and onClick below expects delete buttons to carry
        // their bank in the R.id.bank tag.
        bankAdapter = new BankAdapter(this, getActivity());
        rvBanks.setAdapter(bankAdapter);
        emptyView.setVisibility(View.GONE);
        loadBanks();
        addButton = findViewSafe(R.id.addButton);
        addButton.setOnClickListener(this);
        // Eligible users get the header text in a light gray and the Gothic regular font.
        if (AppUtils2.isEligibleUser()){
            ((TextView)findViewSafe(R.id.headerText)).setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.gray_light));
            ((TextView)findViewSafe(R.id.headerText)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deleteButton:
                // The bank is read from the view tag keyed R.id.bank, so whatever sets up a delete
                // button must store the MyBanksModel there.
                MyBanksModel bank = (MyBanksModel) view.getTag(R.id.bank);
                confirmDelete(bank);
                break;
            case R.id.addButton:
                RequestManager.getInstance().requestActivateBlazePlans(this, false);
                break;
        }
    }

    private void confirmDelete(final MyBanksModel bank) {
        // Only the neutral callback is overridden, and it sends the delete request for this bank;
        // the other button just closes the dialog.
        DialogUtils.createThemedDialog(getContext(), "Confirmation",
                String.format(" Are you sure you want to delete %s ?", bank.getBankName()),
                "Continue",
                "Cancel",
                new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNeutralClick() {
                        RequestManager.getInstance().requestBankTransfer(MyAccountsManageFragment.this, bank);
                    }
                }, DialogUtils.ThemeStyle.Theme4);
    }

    private void loadBanks() {
        RequestManager.getInstance().requestActivateBlazePlans(this, true);
    }

    @Override
    protected void handleSuccess(String responseCode, int failed) {
        switch (failed) {
            case 216:
                try {
                    ServerResponse bankResponse = new ServerResponse(responseCode);
                    // The message dialog is timed at 10000 ms, and its negative callback reloads
                    // the bank list.
                    DialogUtils.showTimedDialog(getContext(), "", bankResponse.getMessage(), "OK", new DialogUtils.EmptyDialogListener() {
                        @Override
                        public void onNegativeClick() {
                            loadBanks();
                        }
                    }, DialogUtils.DialogStyle.Theme5, 10000);
                } catch (Exception ignored) {
                }
                break;
            case 210:
                try {
                    MyBanksModel myBanksModel = new MyBanksModel(responseCode);
                    // The next screen opens only when the parsed model has linked accounts, and
                    // parse errors are ignored.
                    if (ButtonStyler.isNotEmpty(myBanksModel.getLinkedAccounts())) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("MYBANKS", myBanksModel);
                        navigator.onViewAction(243, null, bundle);
                    }
                } catch (Exception ignored) {
                }
                break;
            case 221:
                try {
                    MyBanksModel myBanksModel = new MyBanksModel(responseCode);
                    // A non-empty list goes into the adapter. An empty one means no accounts
                    // remain, so the screen is left through onDeleteSuccess.
                    if (ButtonStyler.isNotEmpty(myBanksModel.getLinkedAccounts())) {
                        emptyView.setVisibility(View.GONE);
                        bankAdapter.setAccounts(myBanksModel.getLinkedAccounts());
                    } else {
                        onDeleteSuccess();
                    }
                } catch (Exception ignored) {
                }
                break;
        }
    }

    @Override
    protected void handleResponse(int success, String responseCode) throws Exception {
        // The response is parsed before the switch, so a parse failure throws out of this method
        // before any dialog is shown.
        ServerResponse serverResponse = new ServerResponse(responseCode);
        switch (success) {
            case 221:
                // Cancelling and confirming both call onDeleteSuccess, so the user always leaves
                // this screen after a 221 failure.
                new MessageDialog(getActivity(), serverResponse.getErrorMessage(), "", getString(R.string.confirmText), new MessageDialog.DialogCallback() {
                    @Override
                    public void onCancel() {
                        onDeleteSuccess();
                    }

                    @Override
                    public void onConfirm(final DialogInterface dialog) {
                        onDeleteSuccess();
                    }
                });
                break;
            default:
                showError(serverResponse.getErrorMessage());
                break;
        }
    }

    /**
     * The back press runs only while an activity is attached, but navigator action 242 is
     * triggered in every case.
     */
    private void onDeleteSuccess() {
        if (getActivity() != null)
            getActivity().onBackPressed();
        navigator.onViewAction(242, null, new Bundle());
    }
}
