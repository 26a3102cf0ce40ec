/*
 * Shows up to three frequent bills and drives the pay-bill flow from them. Each time the fragment
 * becomes visible it requests favourites; handleSuccess with code 165 picks saved bills, or
 * popular ones when none are saved, and updateBillList decides which views show and how many rows
 * the adapter gets. Tapping a bill's proceed button stores it in selectedBill, selectedShortCode
 * and billDetails and navigates with it; code 96 later adds the transaction cost to billDetails
 * and opens the confirm dialog, which pays from that map, and code 95 opens a saved-bill dialog
 * for selectedBill.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public class BillManagerFragment extends BaseContentFragment
{
   TextView toggleButton;
    RecyclerView recyclerView;
    FrequentBillsAdapter adapter;
    List<BillPaymentData> bills;
    /**
     * Set from the chosen bill in onClick and read by the confirm dialog and the payment request;
     * it stays empty until a bill is chosen.
     */
    private String selectedShortCode = "";
    /**
     * Shared by onClick, handleSuccess and the dialog listener; entries are overwritten on each
     * selection, not cleared, and the keys must match the exact strings looked up in
     * showPaymentDialog, including the ' :' suffix.
     */
    private HashMap<String, String> billDetails = new HashMap<>();
    private BillPaymentData selectedBill;
    public BillManagerFragment(){
        layoutRes = R.layout.bill_manager_layout;
    }

    @Override
    public void onBundleReady(Bundle paramBundle) {
        // The paybill label also serves as the show/hide toggle for the list; its taps reach
        // onClick.
        toggleButton = (TextView)rootView.findViewById(R.id.paybillLabel);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.frequentBills);
        adapter = new FrequentBillsAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        recyclerView.setAdapter(this.adapter);
        Drawable localDrawable = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.abc_cab_background_internal_bg);
        SpinnerDivider localSpinnerDivider = new SpinnerDivider(this.recyclerView.getContext(), localDrawable, 1);
        localSpinnerDivider.setHorizontalFraction(0.1F);
        this.recyclerView.addItemDecoration(localSpinnerDivider);
        this.toggleButton.setOnClickListener(this);
        this.rootView.findViewById(R.id.saveNewBillLink).setOnClickListener(this);
        this.rootView.findViewById(R.id.billListErrorTextHolder).setOnClickListener(this);

    }

    @Override
    public void onClick(View paramView)
    {
        switch (paramView.getId())
        {
            case R.id.paybillLabel:
            {
                // Flips selectable and keeps the list expandable: with three bills, true shows all
                // rows with the hide label, false shows the first two with the show label. Does
                // nothing while bills is still null.
                updateBillList(bills, !adapter.isSelectable(), true);
                return;
            }
            case R.id.saveNewBillLink:
            case R.id.billListErrorTextHolder:
            {
                // Both the save link and the error text open the same screen, passing the tapped
                // view and an empty bundle.
                navigator.onViewAction(143, paramView, new Bundle());
                return;
            }
            case R.id.proceedToPaymentButton:
            {
                // The proceed button carries its bill as the view tag; a tap with no tag does
                // nothing.
                BillPaymentData localBill = (BillPaymentData)paramView.getTag();
                if (localBill != null)
                {
                    String dueDate = localBill.getDueDate();
                    selectedShortCode = localBill.getShortCode();
                    String accountName = localBill.getAccountName();
                    String billName = localBill.getBillName();
                    String accountNumber = localBill.getAccountNumber();
                    String accountAlias = localBill.getAlias();
                    String amount = localBill.getAmount();
                    selectedBill = localBill;
                    selectedBill.setAmount(amount);
                    billDetails.put("billName", billName);
                    billDetails.put("AccountAlias :", accountAlias);
                    billDetails.put("AccountNumber :", accountNumber);
                    billDetails.put("AccountName :", accountName);
                    billDetails.put("Amount :", amount);
                    billDetails.put("DueDate :", dueDate);
                    billDetails.put("ShortCode :", selectedShortCode);

                    // The bill goes on as a Serializable under FETCH_BILL_MODEL, with no view
                    // passed.
                    Bundle args = new Bundle();
                    args.putSerializable("FETCH_BILL_MODEL", localBill);
                    navigator.onViewAction(227, null, args);
                }
                return;
            }
        }
    }

    /**
     * Shows the bill list or the empty state. A non-empty list shows the list and loadingSpinner
     * views and hides the save-link label; the toggle appears only for more than two bills with
     * expandable true, and then selectable picks all bills or the first two, otherwise all bills
     * show and the toggle hides. A null list or adapter changes nothing.
     */
    private void updateBillList(List<BillPaymentData> billList, boolean selectable, boolean expandable)
    {
        if ((billList != null) && (adapter != null))
        {
            adapter.setSelectable(selectable);
            if (!ButtonStyler.isCollectionEmpty(billList))
            {
                this.rootView.findViewById(R.id.saveNewBillLinkLabel).setVisibility(View.GONE);
                this.rootView.findViewById(R.id.frequentBills).setVisibility(View.VISIBLE);
                this.rootView.findViewById(R.id.loadingSpinner).setVisibility(View.VISIBLE);
                if ((billList.size() > 2) && (expandable))
                {
                    this.toggleButton.setVisibility(View.VISIBLE);
                    if (selectable)
                    {
                        this.toggleButton.setText(getString(R.string.hide_saved_bill));
                        this.adapter.setBills(billList);
                        return;
                    }
                    this.toggleButton.setText(getString(R.string.show_saved_bills));
                    this.adapter.setBills(billList.subList(0, 2));
                    return;
                }
                this.adapter.setBills(billList);
                this.toggleButton.setVisibility(View.GONE);
                return;
            }
            this.rootView.findViewById(R.id.saveNewBillLinkLabel).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.frequentBills).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.loadingSpinner).setVisibility(View.GONE);
        }
    }

    private void loadBills() {
        RequestManager.getInstance().getFavourites(this,false);
    }


    /**
     * Opens the confirm dialog with the short code and the whole billDetails map, including the
     * transactionCost added for code 96. Only the neutral button acts, and only when an account
     * name key exists; containsKey is true even if the stored value is null.
     */
    private void showPaymentDialog()
    {
        BillDialogs.DialogFactory.createPaymentConfirmDialog(activity, getString(R.string.str_confirm_paybill), getString(R.string.str_paybill), selectedShortCode, billDetails, new DialogUtils.EmptyDialogListener()
        {
            @Override
            public void onNeutralClick() {
                if (billDetails.containsKey("AccountName :")) {
                    String str = null;
                    if (billDetails.containsKey("AccountNumber :")) {
                        str = billDetails.get("AccountNumber :");
                    }
                    // The amount stored in billDetails is sent; str stays null without an account
                    // number.
                    RequestManager.getInstance().lipaNaMpesa(BillManagerFragment.this, selectedShortCode, billDetails.get("Amount :"), str, "BILLMANAGER", null, null);
                }
            }
        });
    }

    /**
     * Handles each successful response by request code; other codes are ignored. For codes 95 and
     * 96, success means status 0 and a message that is neither null nor the text 'null'.
     */
    @Override
    protected void handleSuccess(String paramString, int paramInt) throws Exception
    {
        switch (paramInt)
        {
            case 95:
                ServerResponse response2 = new ServerResponse(paramString);
                int statusCode2 = response2.getCode();
                boolean savedBill = false;
                if ((statusCode2 == 0) && (response2.getMessage() != null) && (!response2.getMessage().equalsIgnoreCase("null"))) {
                    savedBill = true;
                }
                if (savedBill) {
                    // Needs selectedBill from the last proceed tap; a failed save shows nothing.
                    showBillSavedDialog(response2.getMessage(),selectedBill);
                    return;
                }
                return;
            case 96:
                ServerResponse response = new ServerResponse(paramString);
                String transactionCost = "";
                int statusCode = response.getCode();
                boolean fetched = false;
                if ((statusCode == 0) && (response.getMessage() != null) && (!response.getMessage().equalsIgnoreCase("null"))) {
                    fetched = true;
                }
                if ((fetched)) {
                    // the transaction cost follows the '$' separator in the message
                    String parts[] = response.getMessage().split("\\$");
                    // e.g. "ok$ 30 " gives "30", while a message without '$' has no cost.
                    transactionCost = parts.length > 1 ? parts[1].trim() : "";
                    if (transactionCost.equals("null")) transactionCost = "";
                } else {
                    response.getCode();
                }
                // The dialog opens on failure too, with an empty transaction cost.
                billDetails.put("transactionCost", transactionCost);
                showPaymentDialog();
                return;
        case 165:
    // The raw response is stored in the session first, then the parsed bill is read back from it.
    AppSession.getDefault().setBill(paramString);
    BillPaymentData savedBillsModel = AppSession.getDefault().getBill();
    // Saved bills win; popular bills are used only when none are saved.
    if ((savedBillsModel != null) && (AppSession.getDefault().getBill().getSavedBills() != null) && (AppSession.getDefault().getBill().getSavedBills().size() > 0))
    {
        bills = AppSession.getDefault().getBill().getSavedBills();
        // Caps the list at three: 5 bills keep indices 0 to 2, while 2 bills stay as they are.
        // Passing expandable false hides the toggle.
        bills = bills.subList(0, bills.size() <= 3 ? bills.size() : 3);
        updateBillList(bills, true, false);
    }
else if ((AppSession.getDefault().getBill() != null) && (AppSession.getDefault().getBill().getPopularBills() != null) && (AppSession.getDefault().getBill().getPopularBills().size() > 0))
    {
        bills = AppSession.getDefault().getBill().getPopularBills();
        bills = bills.subList(0, bills.size() <= 3 ? bills.size() : 3);
        updateBillList(bills, true, false);
    }
    // If neither list had entries, bills keeps its value from before this response, so this check
    // sees that earlier value.
    if (ButtonStyler.isCollectionEmpty(bills))
    {
        rootView.findViewById(R.id.saveNewBillLinkLabel).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.frequentBills).setVisibility(View.GONE);
        rootView.findViewById(R.id.loadingSpinner).setVisibility(View.GONE);
    }
    return;
        }
    }

    /**
     * Runs through runOnUiThread, so it may be called from any thread. The dialog is not
     * cancelable, so only its buttons close it: cancel just dismisses, and the positive button
     * dismisses and opens the save screen with a parcelable model built from bill.
     */
    public void showBillSavedDialog(final String message, final BillPaymentData bill)
    {
        this.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                View localView = LayoutInflater.from(BillManagerFragment.this.getActivity()).inflate(R.layout.dialog_paybill_saved_and_paid_for, null, false);
                TextView localTextView = (TextView)localView.findViewById(R.id.dialogMessage);
                localTextView.setText(message);
                localView.findViewById(R.id.loadingSpinner).setVisibility(View.VISIBLE);
                localView.findViewById(2131362379).setVisibility(View.GONE);
                final MessageDialog localMessageDialog = new MessageDialog(BillManagerFragment.this.getActivity(), localView, 0, null);
                localMessageDialog.getDialog().setCancelable(false);
                localView.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View paramAnonymousView)
                    {
                        localMessageDialog.getDialog().dismiss();
                    }
                });
                localView.findViewById(R.id.dialogHeightedPositiveButton).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View paramAnonymousView)
                    {
                        localMessageDialog.getDialog().dismiss();
                        Bundle localBundle = new Bundle();
                        localBundle.putParcelable("SAVE_BILL_ACCOUNT", ManageBillsFragment.buildSaveBillModel(bill));
                        navigator.onViewAction(144, null, localBundle);
                    }
                });
            }
        });
    }

    /**
     * Requests favourites again each time the fragment becomes visible.
     */
    @Override public void onBecameVisible() {
        loadBills();
    }

}
