/*
 * Lists bill reminders in a RecyclerView and lets the user, from a row, open a reminder dialog,
 * validate an account or pay a bill. Server replies reach onDataDownloaded by identifier: 172
 * stores and shows the list, 164 copies bill details into the selected row, 96 adds a charge to
 * payParams and opens the payment confirmation, and 95 and 173 show the returned text in a dialog.
 * Paying takes several calls: onClick validates the amount and fills the shared fields and
 * payParams, then a later case 96 opens showPayBillConfirm, which reads them back.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class ReminderFragment extends BaseContentFragment{
    private RecyclerView reminderList;

    /**
     * Set from the saved reminder response in populateReminders. Case 164 indexes it by the
     * adapter's selected position, so it has to stay the same list the adapter was built from.
     */
    private ArrayList<BillReminderResponse> reminders;
    /**
     * Null until a non-empty list arrives; case 164 does nothing while it is null.
     */
    private OfferListAdapter reminderAdapter;

    String billName = "";
    String reminderName = "";
    String reminderNote = "";
    String reminderDate = "";
    String reminderTime = "";
    String reminderAmount = "";
    /**
     * Amount text read from the row's input at the last pay click. validateAmount checks it, and
     * showPayBillConfirm sends it later.
     */
    private String amount = "";
    private String shortCode = "";
    private String accountName = "";
    private String accountNumber = "";
    /**
     * Row of the last accepted pay click; case 95 passes it to showMessage, and it stays null
     * until a pay click succeeds.
     */
    private BillReminderResponse selectedReminder;
    /**
     * Shared with the payment dialog. Entries from an earlier pay stay until they are overwritten,
     * and case 96 adds transactionCost and showPayBillTo just before the dialog opens.
     */
    private HashMap<String, String> payParams = new HashMap<String, String>();
    /**
     * Sets only the layout and the ready flag; the list itself is filled only from server replies.
     */
    public ReminderFragment() {
        layoutRes = R.layout.fragment_reminders_new;
        isReady = true;
    }
    TextView messageView;
    /**
     * Only wires the views. The adapter is attached later in populateReminders, so until a reply
     * arrives the RecyclerView has a layout manager but no adapter.
     */
    @Override
    public void onBundleReady(Bundle extras) {

        reminderList = (RecyclerView)rootView.findViewById(R.id.reminderList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        reminderList.setLayoutManager(mLayoutManager);


        messageView = (TextView)rootView.findViewById(R.id.errorMessageTextV);







    }

    /**
     * Sends the request again each time the fragment becomes visible, passing this fragment as the
     * callback.
     */
    @Override
    public void onBecameVisible(){
        RequestManager.getInstance().getFavouriteContacts(this);
    }

    /**
     * Checks amount against the comma-separated limits in getParam27Value: the first value is the
     * minimum and the third is the maximum. With limits "10,100,70000", "5" fails the minimum,
     * "80000" fails the maximum and "500" passes. A value that AppUtils2.isPositiveNumber rejects
     * gets the third error message. Each failure calls showError before returning false.
     */
    private boolean validateAmount() {
        String amountString = AppSession.getDefault().loadPrepaidModel().getParam27Value();
        String[] bounds = amountString.split(",");
        if(AppUtils2.isPositiveNumber(amount)){

            // The part count is checked first, so a limit string without exactly three parts is
            // rejected with the minimum message and index 2 is never read.
            if(bounds.length != 3 || Double.parseDouble(amount) < Double.parseDouble(bounds[0])){
                showError(getString(R.string.error_buy_amount) + " " + bounds[0]);
                return false;
            }
            if(Double.parseDouble(amount) > Double.parseDouble(bounds[2])){
                showError(getString(R.string.error_buy_amount2) + " " + bounds[2]);
                return false;
            }else{
                return true;
            }

        }
        showError(getString(R.string.error_buy_amount3));
        return false;
    }

    @Override
    public void onClick(View view){
      super.onClick(view);
        try {
            switch (view.getId()) {

                case R.id.deleteButton:
                    BillReminderResponse meme = (BillReminderResponse) view.getTag();
                    showRemoveDialog(meme);

                    break;
                case R.id.saveAccountButton:
                    try {
                        BillReminderResponse response2 = (BillReminderResponse) view.getTag(R.id.topImage);
                        if (response2 != null) {
                            // Only a non-null row sends validateAccountNumber, with that row's
                            // account number and short code.
                            RequestManager.getInstance().validateAccountNumber(this, response2.getAccountNumber(), response2.getShortCode());

                        }

                    } catch (Exception e) {

                        Logger.error("ReminderFragment", "onClick", e);

                    }
                    break;
                case R.id.appNumberButton:
                    BillReminderResponse response = (BillReminderResponse) view.getTag(R.id.topImage);
                    if (response != null) {
                        EditText amnt = (EditText) view.getTag(R.id.cancelButton);
                        amount = amnt.getText().toString();
                        // The fields and payParams are filled only after the amount passes, so a
                        // rejected amount leaves the values of the previous pay in place.
                        if (validateAmount()) {
                            selectedReminder = response;
                            shortCode = response.getShortCode();
                            accountName = response.getAccountName();
                            accountNumber = response.getAccountNumber();
                            billName = response.getBillName();

                            payParams.put("billName", billName);
                            payParams.put("AccountNumber",accountNumber);
                            payParams.put("AccountName",accountName);
                            payParams.put("Amount",amount);
                            payParams.put("ShortCode",shortCode);
                            // This call does not open the payment dialog; that happens in case 96
                            // of onDataDownloaded.
                            RequestManager.getInstance().mpesaHakikisha(this, "PayBill", shortCode, amount, true);
                        }
                    }

                    break;
            }
        }catch (Exception e){
            Logger.error("ReminderFragment", "onClick", e);
        }

    }

    /**
     * Builds a dialog from dialog_delete_reminder that cannot be cancelled. Close only dismisses
     * it. The save button passes the reminder's bill id and the current text of
     * selectedReminderTime to saveReminder, then dismisses.
     */
    private void showRemoveDialog(final BillReminderResponse billReminderResponse) {
        final Context context = getContext();
        final View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_reminder, null, false);
        // The cast requires getContext to return an Activity.
        ButtonStyler.hideKeyboard((Activity) context);
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.Theme_Diag1);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(themedContext);
        mBuilder.setCancelable(false);
        mBuilder.setView(popupView);
        final AlertDialog dialog = mBuilder.create();

        // Gives the window a transparent background. On Lollipop and later the window also draws a
        // transparent status bar; on older versions only the background changes.
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.setStatusBarColor(context.getResources().getColor(R.color.transparent));
            }
        }

        // Eligible users get Gothic fonts on the dialog texts and an accent background on the save
        // button; other users keep the layout's styling.
        if(AppUtils2.isEligibleUser()){
            ((TextView)popupView.findViewById(R.id.selectedReminderDate)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView)popupView.findViewById(R.id.transactence_fields)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)popupView.findViewById(R.id.selectedReminderTime)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)popupView.findViewById(R.id.previousTransactionMessage)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)popupView.findViewById(R.id.closeDialogButton)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)popupView.findViewById(R.id.saveReuleBUtton)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)popupView.findViewById(R.id.saveReuleBUtton)).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.eligible_accent_primary));
        }

        // Final so the save listener below can read its text at click time rather than when the
        // dialog is built.
        final TextView selectedReminderTime = (TextView) popupView.findViewById(R.id.selectedReminderTime);

        TextView closeDialogButton = (TextView) popupView.findViewById(R.id.closeDialogButton);
        TextView saveReuleBUtton = (TextView) popupView.findViewById(R.id.saveReuleBUtton);

        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                dialog.dismiss();
            }
        });

        saveReuleBUtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                saveReminder(billReminderResponse.getBillId(), selectedReminderTime.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Puts only non-empty values in the body: an empty bill id or time is left out instead of
     * being sent empty.
     */
    private void saveReminder(String message, String dTime){
        HashMap<String, String> bodyObject = new HashMap<String, String>();

        if (!TextUtils.isEmpty(message)) {
            bodyObject.put("billId", message);
        }
        if (!TextUtils.isEmpty(dTime)) {
            bodyObject.put("reminderTime", dTime);
        }

        RequestManager.getInstance().saveFavourite(this, bodyObject);

    }



    @Override
    protected void onDataDownloaded(String message, int identifier) throws Exception {
           super.onDataDownloaded(message, identifier);

        try {
            switch (identifier) {



                case 95:
                    try {
                        ServerResponse serverResponse = new ServerResponse(message);
                        if (serverResponse.getCode() == 0) {
                            // Data equal to the literal text "null" is skipped as well, so no
                            // dialog shows that word.
                            if(serverResponse.getData() != null && !serverResponse.getData().equalsIgnoreCase("null")){
                                String message2 = serverResponse.getData();
                                // Passes the row of the last accepted pay click, or null if there
                                // has been none.
                                showMessage(message2, selectedReminder);
                            }


                        }
                    } catch (Exception e) {
                        Logger.error("ReminderFragment", "onDataDownloaded", e);
                    }
                    break;
                case 173:
                    try{
                        ServerResponse serverResponse = new ServerResponse(message);
                        if (serverResponse.getCode() == 0) {
                            String m = serverResponse.getData();
                            // Showed through showErrorMessage only when the code is 0.
                            showErrorMessage(m);
                        }
                    }catch (Exception e){
                        Logger.error("ReminderFragment", "onDataDownloaded", e);
                    }
                    break;

                case 96:
                    try {
                        ServerResponse serverResponse = new ServerResponse(message);
                        // charge starts empty, so a reply that is not code 0 still opens the
                        // confirmation, with an empty cost.
                        String charge = "";
                        if (serverResponse.getCode() == 0) {
                            if (serverResponse.getData() != null && !serverResponse.getData().equalsIgnoreCase("null")) {
                                String msg = serverResponse.getData();
                                // The charge is the text after the first "$". A reply without "$"
                                // has no charge.
                                String[] parts = msg.split("\\$");
                                // For "Fee$ 25.00" the parts are "Fee" and " 25.00", so charge is
                                // "25.00". A second "$" ends the charge: "Fee$ 30 $x" gives "30".
                                charge = parts.length > 1 ? parts[1].trim() : "";
                                if(charge.equals("null")){
                                    charge = "";
                                }
                            }
                        }

                        // Written after the parse, so both keys are present whatever the reply
                        // held.
                        payParams.put("transactionCost", charge);
                        payParams.put("showPayBillTo","");
                        showPayBillConfirm();


                    } catch (Exception e) {
                        Logger.error("ReminderFragment", "onDataDownloaded", e);
                    }
                    break;

                case 172:
                    try{
                        // The list is reset first, so if the parse below fails the fragment keeps
                        // an empty list, and case 164 then ignores replies.
                        reminders = new ArrayList<BillReminderResponse>();
                        Logger.info("LISTREMINDER:"," " + message);
                        AppSession.getDefault().setBillReminderResponse(message);
                        populateReminders(message);


                        }catch (Exception e){
                        Logger.error("ReminderFragment", "onDataDownloaded", e);
                    }
                    break;

                case 164:
                    // Updates only the row the adapter marks as selected. A position of -1, or one
                    // past the end of the list, returns at once, which also leaves
                    // onDataDownloaded.
                    try {
                        AppSession.getDefault().setBillDetails(message);
                        BillPaymentData billDetails = AppSession.getDefault().getBillDetails();
                        if(billDetails != null && reminderAdapter != null && reminders != null && reminders.size() > 0){
                            int selectedIndex = reminderAdapter.getSelectedPosition();
                            if(selectedIndex == -1 || reminders.size() <= selectedIndex){
                                return;
                            }
                            // This local shadows the field, so the pay target held in the field is
                            // not changed here.
                            BillReminderResponse selectedReminder = reminders.get(selectedIndex);
                            selectedReminder.setAccountName(billDetails.getAccountName());
                            selectedReminder.setAmount(billDetails.getAmount());
                            selectedReminder.setQueryDate(billDetails.getQueryDate());
                            selectedReminder.setDueDate(billDetails.getDueDate());
                            // Gives the edited list back to the adapter so the new account name,
                            // amount and dates are applied.
                            reminderAdapter.setItems(reminders);

                        }
                    } catch (Exception e) {
                        Logger.error("ReminderFragment", "onDataDownloaded", e);
                    }
                    break;


            }
        }catch (Exception e){
            Logger.error("ReminderFragment", "onDataDownloaded", e);
        }
    }

    /**
     * A non-empty list gets a new adapter, and the message area is hidden. An empty or missing
     * list shows the reply's data as a message, but only on code 0; otherwise the views are left
     * as they were. The message argument is parsed only in that empty case.
     */
    private void populateReminders(String message) {
        try{
        // This reads back what setBillReminderResponse just saved, so the order of those two steps in case
        // 172 matters.
        reminders = AppSession.getDefault().getBillReminderResponse().getReminders();
        if(reminders != null && !reminders.isEmpty()){
            reminderAdapter = new OfferListAdapter(reminders, this, getActivity());
            reminderList.setAdapter(reminderAdapter);
            rootView.findViewById(R.id.messageLayout).setVisibility(View.GONE);
        }else{
            ServerResponse serverResponse = new ServerResponse(message);
            if (serverResponse.getCode() == 0){
                rootView.findViewById(R.id.messageLayout).setVisibility(View.VISIBLE);
                messageView.setText(serverResponse.getData());
            }
        }
        }catch (Exception e){
            Logger.error("ReminderFragment", "populate_ReminderList", e);
        }
    }


    @Override
    public void onResume(){
        super.onResume();
        // Sends screen id 139 on every resume, not just the first.
        Analytics.trackScreenById(139);
    }

    /**
     * Opens the payment dialog with the short code and payParams. The neutral button sends
     * lipaNaMpesa, but only when payParams holds AccountName. The amount and short code come from
     * the fields set by the last accepted pay click, not from payParams.
     */
    private void showPayBillConfirm(){
        PaymentDialogs.Companion.createPaymentDialog(
                activity,
                getString(R.string.ok),
                getString(R.string.cancel),
                shortCode,
                payParams,
                new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNeutralClick() {
                        // Handle payment confirmation
                        if (payParams.containsKey("AccountName")) {
                            String name = payParams.get("AccountName");
                            // acc stays null when payParams has no AccountNumber, and is sent as
                            // null.
                            String acc = null;
                            if (payParams.containsKey("AccountNumber")) {
                                acc = payParams.get("AccountNumber");
                            }
                            RequestManager.getInstance().lipaNaMpesa(
                                    ReminderFragment.this,
                                    shortCode,
                                    amount,
                                    acc,
                                    "BILLMANAGER",
                                    null,
                                    null
                            );
                        }
                    }

                }
        );
    }



    /**
     * Posts a styled dialog with the given text and a Close button to the UI thread, so a reply
     * callback can call it. getActivity must be non-null at that moment.
     */
    public void showMessage(String message, BillReminderResponse item) {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.createStyledDialog(getContext(), "", message, "Close", new DialogUtils.EmptyDialogListener() {


                }, DialogUtils.DialogStyle.Theme20);
            }
        });

    }

    /**
     * Same dialog and thread switch as showMessage; case 173 uses it.
     */
    public void showErrorMessage(String mesg) {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DialogUtils.createStyledDialog(getContext(), "", mesg, "Close", new DialogUtils.EmptyDialogListener() {


                }, DialogUtils.DialogStyle.Theme20);
            }
        });

    }

}
