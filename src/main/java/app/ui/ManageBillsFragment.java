/*
 * Shows the user's saved bills, lets them search, edit, delete and refresh them, and drives a bill
 * payment that takes several steps. onBundleReady binds the views and calls updateBillsView, which
 * shows either an empty-state banner or a list adapter built from the session's bill data. Taps
 * arrive in onClick. A pay tap validates the typed amount, stores the bill's details in
 * billDetails and sends a prevalidation request. Server replies come back through handleSuccess or
 * handleResponse, keyed by request type, and these open the confirmation dialogs and lead to the
 * payment call. The fields amount, shortCode, transactionResponse, billDetails and pendingBundle
 * carry state between these steps, so the click that fills them must come before the replies that
 * read them.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.model.SaveBillAccountModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ManageBillsFragment extends BaseFragment {
    /**
     * Session bill data. Its saved list is the source for both the adapter and the search filter,
     * and it is replaced only on a 165 reply that keeps the list on the same side of empty.
     */
    private BillPaymentData bills;
    private RecyclerView billsList;
    private View progressView;
    private View addBillFooter;
    private CardView emptyStateCard;
    private CardView noBillsCard;
    private FrequentBillsRecyclerAdapter billsAdapter;
    private ImageView billerLogo;
    FloatingActionButton addBillButton;
    private LinearLayout helpLayout;
    /**
     * Amount text from the last pay tap, kept exactly as typed. validateAmount, payBill and both
     * payment dialogs read this field rather than the row's EditText.
     */
    private String amount = "";
    /**
     * Short code of the bill being paid. It is set on each pay tap and reused by prevalidation,
     * payBill and both confirmation dialogs.
     */
    private String shortCode = "";

    /**
     * Charges reply stored by request type 228 and cleared on each pay tap. While it is null, the
     * payment calls go out without a session id and the access fee row is left out of the dialog.
     */
    private ChargesResponse transactionResponse;
    /**
     * Holds the SAVE_BILL_ACCOUNT model built when a payment is confirmed. It lives as long as the
     * fragment, so each later confirmation overwrites the same key.
     */
    private Bundle pendingBundle = new Bundle();
    SwipeRefreshLayout refreshLayout;
    /**
     * Detail rows for the payment confirmation dialog. The platinum layout uses keys ending in "
     * :" and the other layout uses bare keys, except billName, which is bare in both. Each dialog
     * reads back the key style its branch wrote, so the two sides must change together. Entries
     * are overwritten key by key across payments.
     */
    private HashMap<String, String> billDetails = new HashMap<>();

    /**
     * The layout is chosen once here, at construction, so a tier change while the fragment exists
     * does not swap layouts.
     */
    public ManageBillsFragment() {
        // Platinum users and the others inflate different layouts.
        layoutRes = DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary()) ? R.layout.manage_bills_fragment : R.layout.manage_bills_fragment_2;

        isReady = true;
        setSkipValidation(true);
    }

    /**
     * Binds the views, wires the listeners and draws the first state. bills must be set before
     * updateBillsView runs, because that method reads it without a null check. For non-prepaid
     * sessions the navigator.onSelect(1) call does not return early, so the rest of the setup
     * still runs.
     */
    @Override
    public void onBundleReady(Bundle bundle) {
        refreshLayout = (SwipeRefreshLayout) findViewSafe(R.id.refreshLayout);
        if(!AppSession.getDefault().loadPrepaidSummary().isPrepaid()){
            navigator.onSelect(1);
        }

        bills = AppSession.getDefault().getBill();


        //bind the view elements
        billsList = (RecyclerView) findViewSafe(R.id.billsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        billsList.setLayoutManager(layoutManager);
        // The divider is added only on the platinum layout. The 0 passed is
        // DividerItemDecoration's HORIZONTAL orientation constant.
        if(DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())){
            billsList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(getActivity(), 0));
        }
        progressView = findViewSafe(R.id.progressView);
        addBillFooter = findViewSafe(R.id.addBillFooter);
        EditText searchText = (EditText) findViewSafe(R.id.searchText);
        emptyStateCard = (CardView) findViewSafe(R.id.emptyStateCard);
        noBillsCard = (CardView) findViewSafe(R.id.noBillsCard);
        TextView tVBannerText = (TextView) findViewSafe(R.id.tvBillsText);
        helpLayout = (LinearLayout) findViewSafe(R.id.help_layout);
        TextView textAddNew = (TextView) findViewSafe(R.id.txt_add_bill);
        billerLogo = (ImageView) findViewSafe(R.id.billerLogo);
        addBillButton = (FloatingActionButton) findViewSafe(R.id.btnAddBill);
        // The fragment is the click listener for these three views. It is also handed to the list
        // adapter, and every click is routed by view id in onClick.
        helpLayout.setOnClickListener(this);
        addBillButton.setOnClickListener(this);
        textAddNew.setOnClickListener(this);


        //update the UI
        updateBillsView();
        // Only afterTextChanged does any work: each edit reruns the filter over the whole saved
        // list.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterBills(s.toString());
            }
        });
        // The spinner colour follows the same eligibility check that gates the restyling block
        // below.
        refreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(),AppUtils2.isEligibleUser() ? R.color.text_save_pay_bill_2 : R.color.status_bar_message_dialog));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshBills();
            }
        });

        // Eligible users get a recoloured search box and add button, Gothic fonts and a different
        // help icon. These lines look the views up again by the same ids that were bound above.
        if(AppUtils2.isEligibleUser()){
            findViewSafe(R.id.searchText).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.background_popular_bills));
            ((EditText)findViewSafe(R.id.searchText)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)findViewSafe(R.id.tvBillsText)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)findViewSafe(R.id.txt_add_bill)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView)findViewSafe(R.id.tvHelpText)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            findViewSafe(R.id.txt_add_bill).setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_save_pay_bill_2));
            ((ImageView)findViewSafe(R.id.helpIcon)).setImageResource(R.drawable.popular_bills_search_icon);
        }

    }

    /**
     * Switches between two mutually exclusive states. With no saved bills (null or empty), the
     * list, add button and footer are hidden and the empty-state card is shown. Otherwise a new
     * adapter is built over the current saved list and replaces any earlier adapter.
     */
    private void updateBillsView() {
        if(bills.getSavedBills() == null || bills.getSavedBills().isEmpty()) {
            billsList.setVisibility(View.GONE);
            addBillButton.setVisibility(View.GONE);
            emptyStateCard.setVisibility(View.VISIBLE);
            addBillFooter.setVisibility(View.GONE);
            // The banner card appears when either the banner image or the redirect URL is set, so
            // it can show with only a redirect link and no image.
            if (!TextUtils.isEmpty(bills.getBannerImageUrl()) || !TextUtils.isEmpty(bills.getRedirectUrl()))
                noBillsCard.setVisibility(View.VISIBLE);
            else
                noBillsCard.setVisibility(View.GONE);



            // The banner path is joined to the image base URL, and the load is skipped when the
            // result is empty.
            String url = ImageUrlBuilder.appendToBaseUrl(bills.getBannerImageUrl());
            if(!TextUtils.isEmpty(url))
            {
                // Both callbacks hide the progress view and return false, which lets Glide carry
                // on with its normal handling on billerLogo: it sets the image on success and
                // applies its failure handling on error.
                Glide.with(this)
                        .load(url)
                        .listener(new RequestListener() {
                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                // The raw listener passes the resource as an Object, so it is cast
                                // and forwarded to the typed helper below.
                                return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
                            }
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                progressView.setVisibility(View.GONE);
                                return false;
                            }

                            public boolean onDrawableReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressView.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(billerLogo);
            }
        } else {
            billsList.setVisibility(View.VISIBLE);
            // A fresh adapter is created on every call, so billsAdapter stays null until the list
            // has been non-empty at least once. filterBills and the 164 reply both check for null
            // because of this.
            billsAdapter = new FrequentBillsRecyclerAdapter(bills.getSavedBills(), this, getActivity());
            billsList.setAdapter(billsAdapter);
            emptyStateCard.setVisibility(View.GONE);
            noBillsCard.setVisibility(View.GONE);
            addBillButton.setVisibility(View.VISIBLE);
            addBillFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the saved bills whose name contains the query, ignoring case, and pushes the result to
     * the adapter without changing the source list. An empty query matches every bill, so clearing
     * the box restores the full list. For example, "wat" keeps "Water Bill" and drops "Power
     * Bill".
     */
    private void filterBills(String filter) {
        // The search event is logged on every text change, before the empty check runs.
        Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_SEARCH);


        // With nothing saved there is no adapter to update, so the method returns early.
        if(ButtonStyler.isCollectionEmpty(bills.getSavedBills()))
            return;

        filter = filter.toLowerCase();
        List<BillPaymentData> filteredList = new ArrayList<>();
        for(BillPaymentData item : bills.getSavedBills()) {
            if(item.getBillName().toLowerCase().contains(filter))
                filteredList.add(item);
        }

        if(billsAdapter != null) {
            billsAdapter.updateList(filteredList);
            // Scrolls back to the top so the first match is visible after the list shrinks.
            billsList.scrollToPosition(0);
        }
    }

    /**
     * Routes taps by view id. Row views carry their bill in tags: tag_bill for the pay and history
     * buttons, and the plain tag for the popup button. The outer catch logs and swallows any
     * exception, so a bad tag leaves the screen unchanged.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        try {
            switch (view.getId())
            {
                case R.id.txt_add_bill:
                case R.id.btnAddBill:
                    //show add bill screen
                    Bundle bundle = new Bundle();
                    // Marks the add screen as opening for a new bill. The popup menu opens the
                    // same action 144 in edit mode, passing SAVE_BILL_ACCOUNT instead.
                    bundle.putSerializable("EXTRA", "NEW_BILL");
                    navigator.onViewAction(144, null, bundle);
                    break;
                case R.id.txtHistory:
                    try {
                        // A row with no bill in tag_bill is skipped silently; otherwise the
                        // account check is sent with this fragment as the callback.
                        BillPaymentData bill = (BillPaymentData) view.getTag(R.id.tag_bill);
                        if (bill != null)
                            RequestManager.getInstance().validateAccountNumber(this, bill.getAccountNumber(), bill.getShortCode());
                    } catch (Exception ex) {
                        Logger.error("ManageBillsFragment", "onClick", ex);
                    }
                    break;
                case R.id.popupMenu:
                    try {
                        BillPaymentData model = (BillPaymentData) view.getTag();
                        showBillPopupMenu(view, model);
                    } catch (Exception ex) {
                        Logger.error("ManageBillsFragment", "onClick", ex);
                    }
                    break;
                case R.id.btnPayment:
                    Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_MANAGE_BILL_ITEM_PAY_BUTTON);
                    // If tag_bill holds no bill, the tap does nothing and shows no message.
                    BillPaymentData model = (BillPaymentData) view.getTag(R.id.tag_bill);
                    if(model != null){

                        // The row's amount box is passed in tag_edit_text, and the local name
                        // shadows the field, hence this.amount. Copying the text now means the
                        // later reply handlers see the value from the moment of the tap, even if
                        // the box is edited meanwhile.
                        EditText amount = (EditText) view.getTag(R.id.tag_edit_text);
                        this.amount = amount.getText().toString();

                        // Only a valid amount starts prevalidation. On failure, validateAmount has
                        // already shown the error.
                        if(validateAmount()) {
                            String dueDate = model.getDueDate();
                            shortCode = model.getShortCode();
                            String accountName = model.getAccountName();
                            String accountNumber = model.getAccountNumber();
                            String accountAlias = model.getAlias();
                            String billName = model.getBillName();

                            // store all the bill details
                            if(DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())){
                                // These keys carry the " :" suffix because showSaveBillDialogAlt
                                // reads them back that way. The bare keys in the other branch
                                // match showSaveBillDialog.
                                billDetails.put("billName", billName);
                                billDetails.put("AccountAlias :", accountAlias);
                                billDetails.put("AccountNumber :", accountNumber);
                                billDetails.put("AccountName :", accountName);
                                billDetails.put("Amount :", this.amount);
                                billDetails.put("DueDate :", dueDate);
                                billDetails.put("ShortCode :", shortCode);
                            } else {
                                billDetails.put("billName", billName);
                                billDetails.put("AccountAlias", accountAlias);
                                billDetails.put("AccountNumber", accountNumber);
                                billDetails.put("AccountName", accountName);
                                billDetails.put("Amount", this.amount);
                                billDetails.put("DueDate", dueDate);
                                billDetails.put("ShortCode", shortCode);
                            }
                            // The payment does not start here. The reply arrives through
                            // handleSuccess with request type 96, which fills in the cost and name
                            // and then opens the confirmation dialog.
                            transactionResponse = null;
                            // Together with clearing transactionResponse, removing both spellings
                            // of the fee key stops a fee from an earlier payment from showing in
                            // this bill's dialog.
                            billDetails.remove("Access Fee :");
                            billDetails.remove("Access Fee");
                            RequestManager.getInstance().prevalidate(this, this.amount, "BillManager", shortCode, accountNumber);
                        }

                    }
                    break;
                case R.id.help_layout:
                    // Nothing happens when no redirect URL is configured.
                    if(!TextUtils.isEmpty(bills.getRedirectUrl()))
                    {
                        // A new, unattached view tagged false is passed as the source view for
                        // action 3, together with the URL and this screen's name.
                        View view2 = new View(getActivity());
                        view2.setTag(false);
                        Bundle extras = new Bundle();
                        extras.putString("URL", bills.getRedirectUrl());
                        extras.putString("NAME", "ManageBillsFragment");
                        navigator.onViewAction(3, view2, extras);
                    }
                    break;
            }
        } catch (Exception ex){
            Logger.error("ManageBillsFragment", "onClick", ex);
        }
    }

    /**
     * Sends the final payment request for the stored short code and amount. It is reached from the
     * charges dialog's confirm button, or directly when handleResponse gets action "1".
     */
    private void payBill() {
        RequestManager.getInstance().mpesaHakikisha(this, "PayBill", shortCode, amount, true);
    }

    /**
     * Checks amount against the comma-separated limits in the prepaid model's getParam27Value.
     * Input rejected by AppUtils2.isPositiveNumber fails first. A list without exactly three parts
     * also fails, with the minimum message naming its first part. With three parts, only the first
     * (minimum) and third (maximum) are read, and both bounds are inclusive. For example,
     * "10,x,150000" rejects 5 and 200000 and accepts 10, 100 and 150000.
     */
    private boolean validateAmount(){
        String[]limits=AppSession.getDefault().loadPrepaidModel().getParam27Value().split(",");
        if(AppUtils2.isPositiveNumber(amount)){
            if(limits.length==3) {
                if (Double.parseDouble(amount) < Double.parseDouble(limits[0]))
                {
                    showError(getString(R.string.manage_bills_message_2)+" "+limits[0]);
                    return false;
                }
                else if(Double.parseDouble(amount)>Double.parseDouble(limits[2]))
                {
                    showError(getString(R.string.app_utils2_message_2)+" "+limits[2]);
                    return false;
                }
                else {
                    return true;
                }
            }
            else {
                showError(getString(R.string.manage_bills_message_2)+" "+limits[0]);
                return false;
            }
        }
        else {
            showError(getString(R.string.manage_bills_message));
            return false;
        }
    }
    /**
     * Shows a server message in a styled dialog, posted to the UI thread because it is called from
     * a reply handler. The dialog's negative callback clears the adapter's row selection.
     */
    public void showMessageDialog(String message, Bundle bundle)
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.createStyledDialog(getContext(),"",message,getString(R.string.offer_list_positive_button), new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNegativeClick() {
                        billsAdapter.clearSelection();
                    }
                }, DialogUtils.DialogStyle.Theme8);
            }
        });
    }

    /**
     * Confirmation dialog for the non-platinum layout, filled from billDetails. The neutral button
     * reads the bare keys and stores a bill-account model in pendingBundle. It then takes one of
     * three paths: the POA screen (action 283) when isPoaEnabled is true, a payment carrying the
     * charges session id when a charges reply is held, or a plain payment otherwise.
     */
    private void showSaveBillDialog() {
        PaymentDialogs.Companion.createPaymentDialog(activity, getString(2131820660), getString(R.string.data_plans_cancel_text), shortCode, billDetails,  new DialogUtils.EmptyDialogListener() {

            @Override
            public void onNeutralClick() {
                // The stored billName becomes the account name. By this point it holds the
                // customer name taken from the prevalidation reply, not the saved bill's name.
                String accountName =  billDetails.containsKey("billName") ? billDetails.get("billName") : null;
                String accountNumber =  billDetails.containsKey("AccountNumber") ? billDetails.get("AccountNumber") : null;
                String accountType =  billDetails.containsKey("AccountAlias") ? billDetails.get("AccountAlias") : null;


                SaveBillAccountModel saveBillAccountModel = new SaveBillAccountModel();
                saveBillAccountModel.setAccountName(accountName);
                saveBillAccountModel.setAlias(accountType);
                saveBillAccountModel.setAccountNumber(accountNumber);
                pendingBundle.putParcelable("SAVE_BILL_ACCOUNT", saveBillAccountModel);
                if (isPoaEnabled()) {
                    // Without a charges reply, the POA transaction gets an empty session id. The
                    // fixed 143 and the account number are passed along unchanged in both forms.
                    PoaTransaction detail = transactionResponse!=null?
                            new PoaTransaction(PoaTransactionType.MANAGE_BILLS,
                                    amount,
                                    shortCode,
                                    accountName,
                                    transactionResponse.getMpesaOd().getTotalCharges().getSessionId(),
                                    143, accountNumber)
                            : new PoaTransaction(PoaTransactionType.MANAGE_BILLS,
                            amount,
                            shortCode,
                            accountName,
                            "",
                            143, accountNumber);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("poa_transaction", detail);
                    navigator.onViewAction(283, null, bundle);
                }
                else if(transactionResponse!=null)
                {
                    RequestManager.getInstance().lipaNaMpesa(ManageBillsFragment.this, shortCode, amount, accountNumber, "BILLMANAGER", null, "",
                            true, transactionResponse.getMpesaOd().getTotalCharges().getSessionId(),null);
                }
                else
                    RequestManager.getInstance().lipaNaMpesa(ManageBillsFragment.this, shortCode, amount, accountNumber, "BILLMANAGER", null,null);
            }
        });
    }

    /**
     * Same flow as showSaveBillDialog, but for the platinum layout and through a different dialog
     * factory. The only difference in what it reads is the " :" keys, which match what the pay tap
     * wrote in that branch.
     */
    private void showSaveBillDialogAlt() {
        BillDialogs.DialogFactory.createPaymentConfirmDialog(activity, getString(2131820661), getString(2131820834), shortCode,
                billDetails, new DialogUtils.EmptyDialogListener() {
                    @Override
                    public void onNeutralClick() {
                        String accountName =  billDetails.containsKey("billName") ? billDetails.get("billName") : null;
                        // These lookups must keep the suffix: the bare keys are never written on
                        // this layout, so reading them would give null.
                        String accountNumber =  billDetails.containsKey("AccountNumber :") ? billDetails.get("AccountNumber :") : null;
                        String accountType =  billDetails.containsKey("AccountAlias :") ? billDetails.get("AccountAlias :") : null;

                        SaveBillAccountModel saveBillAccountModel = new SaveBillAccountModel();
                        saveBillAccountModel.setAccountName(accountName);
                        saveBillAccountModel.setAlias(accountType);
                        saveBillAccountModel.setAccountNumber(accountNumber);
                        pendingBundle.putParcelable( "SAVE_BILL_ACCOUNT", saveBillAccountModel );
                        if (isPoaEnabled()) {
                            PoaTransaction detail = transactionResponse!=null?
                                    new PoaTransaction(PoaTransactionType.MANAGE_BILLS,
                                            amount,
                                            shortCode,
                                            accountName,
                                            transactionResponse.getMpesaOd().getTotalCharges().getSessionId(),
                                            143, accountNumber)
                                    : new PoaTransaction(PoaTransactionType.MANAGE_BILLS,
                                    amount,
                                    shortCode,
                                    accountName,
                                    "",
                                    143, accountNumber);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("poa_transaction", detail);
                            navigator.onViewAction(283, null, bundle);
                        }
                        else if(transactionResponse!=null)
                        {
                            RequestManager.getInstance().lipaNaMpesa(ManageBillsFragment.this, shortCode, amount, accountNumber, "BILLMANAGER", null, "",
                                    true, transactionResponse.getMpesaOd().getTotalCharges().getSessionId(),null);
                        }
                        else
                            RequestManager.getInstance().lipaNaMpesa(ManageBillsFragment.this, shortCode, amount, accountNumber, "BILLMANAGER", null,null);
                    }
                });
    }


    /**
     * Handles successful replies by request type. Each case catches and logs its own errors, so a
     * malformed reply leaves the screen as it was.
     */
    @Override
    protected void handleSuccess(final String response, int reqType) throws Exception {
        switch (reqType) {
            case 95:
                try {
                    ServerResponse result = new ServerResponse(response);
                    // A message is shown only for code 0 with data that is neither null nor the
                    // literal text "null".
                    if (result.getCode() == 0) {
                        if (result.getData() != null && !result.getData().equalsIgnoreCase("null")) {
                            showMessageDialog(result.getData(), pendingBundle);
                        }
                    }
                } catch (Exception ex) {
                    Logger.error("ManageBillsFragment", "onDataDownloaded", ex);
                }
                break;
            case 96:
                try {
                    ServerResponse result = new ServerResponse(response);
                    // Both values start empty, so the confirmation dialog still opens with blank
                    // name and cost when the reply carries an error code. This local amount is the
                    // transaction cost, not the amount field.
                    String customerName = "";
                    String amount = "";
                    /* check for errors */
                    if (result.getCode() == 0 &&
                            result.getData() != null && !result.getData().equalsIgnoreCase("null")) {
                     /* try to parse response */
                        String[] segments = result.getData().split("\\$");
                     /* bill name */
                        customerName = segments[0].trim();
                     /* transaction cost */
                        amount = segments.length > 1 ? segments[1].trim() : "";
                        // The data was split on "$": "NAME$25" gives customer name "NAME" and cost
                        // "25". With no "$", the cost stays empty, and a literal "null" in either
                        // part becomes empty.
                        if(amount.equals("null"))amount = "";
                        if(customerName.equals("null"))customerName ="";
                        if(amount.equals("null"))amount = "";
                    } else {
                        result.getCode();
                    }

                    // Keys follow the same platinum split as the pay tap. billName is overwritten
                    // with the customer name from the reply. The access fee row, prefixed with
                    // getDisplayName(), is added only when a charges reply is held.
                    if(DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())){
                        billDetails.put("transactionCost",amount);
                        billDetails.put("billName",customerName);
                        billDetails.put("showPayBillTo", "");
                        if(transactionResponse!=null)
                            billDetails.put("Access Fee :", getDisplayName() +" " + transactionResponse.getMpesaOd().getTotalCharges().getAccessFee());
                        showSaveBillDialogAlt();
                    }
                    else{
                        billDetails.put("transactionCost", amount);
                        billDetails.put("billName", customerName);
                        billDetails.put("showPayBillTo", "");
                        if(transactionResponse!=null)
                            billDetails.put("Access Fee", getDisplayName() +" " + transactionResponse.getMpesaOd().getTotalCharges().getAccessFee());
                        showSaveBillDialog();
                    }
                } catch (Exception ex) {
                    Logger.error("ManageBillsFragment", "onDataDownloaded", ex);
                }
                break;
            case 168:
                try {
                    // The reply data is shown as-is, and confirming the dialog reloads the saved
                    // bills.
                    showInfoDialog(new ServerResponse(response).getData(), new MessageDialog.DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            refreshBills();
                        }
                    });
                } catch (Exception ex) {
                    Logger.error("ManageBillsFragment", "onDataDownloaded", ex);
                }
                break;
            case 164:
                try {

                    // The reply is stored in the session first and then read back as a parsed
                    // bill. Its account name, amount, query date and due date are copied into the
                    // saved bill at the adapter's selected row, changing that list entry in place.
                    AppSession.getDefault().setBillDetails(response);
                    BillPaymentData models = AppSession.getDefault().getBillDetails();
                    if(models != null && billsAdapter != null) {
                        if(bills != null && bills.getSavedBills() != null && bills.getSavedBills().size() > 0) {
                            int position = billsAdapter.getSelectedPosition();
                            // The size check covers a list that has shrunk since the row was
                            // selected.
                            if (position != RecyclerView.NO_POSITION && bills.getSavedBills().size() > position) {
                                BillPaymentData model1 = bills.getSavedBills().get(position);
                                model1.setAccountName(models.getAccountName());
                                model1.setAmount(models.getAmount());
                                model1.setQueryDate(models.getQueryDate());
                                model1.setDueDate(models.getDueDate());

                                // The same list object, now edited in place, is passed back
                                // through updateListWithExpand rather than updateList.
                                billsAdapter.updateListWithExpand(bills.getSavedBills());
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.error("ManageBillsFragment", "onDataDownloaded", ex);
                }
                break;
            case 165:
                try {
                    // The spinner is stopped before any parsing, so it ends even if the code below
                    // throws.
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(true);
                    }

                    // The count is read before setBill because that call replaces the
                    // bills held in the session, so before and after describe two different lists.
                    int before = 0;
                    if (AppSession.getDefault().getBill() != null && AppSession.getDefault().getBill().getSavedBills() != null)
                        before = AppSession.getDefault().getBill().getSavedBills().size();

                    /* update the customer info */
                    AppSession.getDefault().setBill(response);

                    int after = 0;
                    if (AppSession.getDefault().getBill() != null && AppSession.getDefault().getBill().getSavedBills() != null)
                        after = AppSession.getDefault().getBill().getSavedBills().size();

                    // If the list crosses between empty and non-empty in either direction, the
                    // session's refresh task is restarted instead of patching this view. For
                    // example, 0 before and 2 after restarts the task, 2 and 3 update in place,
                    // and 0 and 0 just redraw the empty state.
                    if ((after == 0 && before > 0) || (before == 0 && after > 0)) {
                        /* restart the refresh task */
                        if (AppSession.getDefault().getRefreshTask() != null)
                            AppSession.getDefault().getRefreshTask().start();
                    } else {
                        /* update models */
                        bills = AppSession.getDefault().getBill();

                        // The adapter is touched only for a non-empty list, since it may not exist
                        // when the list was empty. updateBillsView then shows the empty state or
                        // builds a fresh adapter.
                        if(!bills.getSavedBills().isEmpty()){
                            billsAdapter.updateList(bills.getSavedBills());
                        }

                        updateBillsView();
                    }
                } catch (Exception ex) {
                    Logger.error("ManageBillsFragment", "onDataDownloaded", ex);
                }
                break;
            case 228:
                try{
                    // The charges reply is kept in transactionResponse for the later payment call
                    // and fee rows, and is then shown in a dialog whose confirm button pays.
                    transactionResponse= new ChargesResponse(response);
                    // If building or showing the dialog fails, the error is only printed, and the
                    // stored charges are kept.
                    try {
                        final ConfirmDialog2 confirmationDialog =
                                new ConfirmDialog2(getContext(), getString(2131821485), transactionResponse.getSrRefNumber(),
                                        createItems(transactionResponse.getMpesaOd().getTotalCharges().getPrincipalAmount(), transactionResponse.getMpesaOd().getTotalCharges().getAccessFee()),
                                        formatCurrency(transactionResponse.getMpesaOd().getTotalCharges().getInterestRate()), getString(R.string.popular_bills_confirm_text), getString(R.string.data_plans_cancel_text), new ConfirmDialog2.ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        payBill();
                                    }

                                });
                        confirmationDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }catch (Exception ex){
                    Logger.error("ManageBillsFragment", "onDataDownloaded", ex);
                }

                break;

                default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Screen id 141 is logged on every resume, not just the first.
        Analytics.trackScreenById(141);
    }

    /**
     * Copies a saved bill into the edit model. Several fields go into setters with other names:
     * short code into bank name, amount into currency, reminder message into branch, reminder
     * frequency into owner and reminder time into reference. A null bill gives an empty model.
     */
    public static SaveBillAccountModel buildSaveBillModel(BillPaymentData bills) {
        SaveBillAccountModel model = new SaveBillAccountModel();

        if (bills == null) return model;

        model.setBillId(bills.getBillId());
        model.setAccountName(bills.getAccountName());
        model.setAccountNumber(bills.getAccountNumber());
        model.setBankName(bills.getShortCode());
        model.setAlias(bills.getAlias());
        model.setCurrency(bills.getAmount());
        model.setBranch(bills.getReminderMessage());
        model.setOwner(bills.getReminderFrequency());
        // The reminder date is rewritten from dd.MM.yyyy to dd-MMM-yyyy with English month
        // abbreviations. A date that fails to parse leaves status empty, but the bill is still
        // marked default, because that test only checks for a non-empty string.
        if (!TextUtils.isEmpty(bills.getReminderDate())) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
            SimpleDateFormat format2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            try {
                model.setStatus(format2.format(format.parse(bills.getReminderDate())));
            } catch (Exception ex) {
                model.setStatus("");
            }
        }
        model.setReference(bills.getReminderTime());

        if (!TextUtils.isEmpty(bills.getReminderDate()))
            model.setDefaultAccount(true);

        return model;
    }

    /**
     * Fills the account fields from the session's stored bill details and the reminder fields from
     * currentAcc. If either argument is null, an empty model is returned. The session details are
     * read without a null check.
     */
    public static SaveBillAccountModel buildSaveBillModelFromAccount(BillPaymentData account, BillPaymentData currentAcc) {

        SaveBillAccountModel model = new SaveBillAccountModel();
        if (account == null) return model;
        if (currentAcc == null) return model;

        BillPaymentData account2 = AppSession.getDefault().getBillDetails();

        model.setAccountName(account2.getAccountName());
        model.setAccountNumber(account2.getAccountNumber());
        model.setBankName(account2.getShortCode());
        model.setAlias(account2.getAlias());
        model.setCurrency(account2.getAmount());
        // Same date rewrite and default-flag rule as buildSaveBillModel, applied to currentAcc.
        if (!TextUtils.isEmpty(currentAcc.getReminderDate())) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
            SimpleDateFormat format2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            try {
                model.setStatus(format2.format(format.parse(currentAcc.getReminderDate())));
            } catch (Exception ex) {
                model.setStatus("");
            }
        }
        model.setReference(currentAcc.getReminderTime());

        if (!TextUtils.isEmpty(currentAcc.getReminderDate()))
            model.setDefaultAccount(true);

        return model;
    }

    /**
     * Opens a floating menu beside a row with edit, set-default and remove actions. Each action
     * dismisses the popup before acting.
     */
    private void showBillPopupMenu(View view, final BillPaymentData bill) {

        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.manage_bills_fragment_bill_popup_menu, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(getContext(),android.R.color.transparent)));
        popupWindow.setFocusable(true);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm1 = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        // Real metrics include the system bars, so the offsets are measured from the physical
        // screen edges. Below API 17 only the app-area metrics are available.
        if (Build.VERSION.SDK_INT >= 17) {
            if (wm1 != null)
                wm1.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            if (wm1 != null)
                wm1.getDefaultDisplay().getMetrics(metrics);
        }

        // With bottom-right gravity, the offsets count in from the bottom and right edges. For a
        // 1080 by 2340 screen and a 60 by 48 button at left 900, top 1500: x = 1080 - 900 - 30 =
        // 150, which puts the popup's right edge at the button's centre. y = 2340 - 1500 - 144 =
        // 696, which puts its bottom edge three button heights below the button's top. If the
        // bounds are null the popup is not shown, though its buttons are still wired.
        Rect location = AppUtils2.getViewBounds(view);
        if(location!=null)
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT,
                    metrics.widthPixels - location.left - (view.getWidth() / 2),
                    metrics.heightPixels - location.top - (3 * view.getHeight()));
        // All three actions are made visible regardless of how the layout declares them.
        popupView.findViewById(R.id.modifyBill).setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.modifyDefault).setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.modifyRemove).setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.modifyBill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                   /* show save bill screen */
                Bundle bundle = new Bundle();
                // Edit reopens action 144 in edit mode with the model built from this row's bill.
                bundle.putParcelable( "SAVE_BILL_ACCOUNT", buildSaveBillModel(bill) );
                bundle.putBoolean("EDIT_BILL_ACCOUNT",true);
                navigator.onViewAction(144, null, bundle);
            }
      });
      popupView.findViewById(R.id.modifyDefault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                   /* show save bill screen with the bill marked as default */
                SaveBillAccountModel billModel = buildSaveBillModel(bill);
                billModel.setDefaultAccount(true);

                Bundle bundle = new Bundle();
                bundle.putParcelable( "SAVE_BILL_ACCOUNT", billModel );
                bundle.putBoolean("EDIT_BILL_ACCOUNT",true);
                navigator.onViewAction(144, null, bundle);
            }
        });
        popupView.findViewById(R.id.modifyRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

                // Removal asks for confirmation first, and only the confirm button sends the
                // delete.
                new ConfirmActionDialog(activity,
                        getString(2131820961),
                        getString(2131820884),
                        getString(2131822059),
                        getString(2131820833),
                        ConfirmActionDialog.Style.DANGEROUS,
                        new ConfirmActionDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                deleteBill(bill);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
        }

        });
    }

    /**
     * The delete goes through updateFavourite, with the bill's account number, short code and id
     * passed as a string map.
     */
    private void deleteBill(BillPaymentData bill) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("accountNumber", bill.getAccountNumber());
        extras.put("shortCode", bill.getShortCode());
        extras.put("billId", bill.getBillId());

        RequestManager.getInstance().updateFavourite(ManageBillsFragment.this, extras);
    }

    /**
     * Reloads the saved bills from the server. Used by pull-to-refresh and after the 168 info
     * dialog is confirmed.
     */
    private void refreshBills() {
        RequestManager.getInstance().getFavourites(ManageBillsFragment.this, true);
    }



    /**
     * Handles replies that are not successes. For 228, the reply's action code picks the next
     * step: "1" pays at once, "2" shows the message with a button leading to action 249, "3" shows
     * a retry prompt styled for the layout, and any other action does nothing. For every other
     * type, the spinner is stopped when the type is 165, and the message is shown as an error.
     */
    @Override
    protected void handleResponse(int reqType, String response) throws Exception {

        ServerResponse result = new ServerResponse(response);
        if (reqType == 228) {
            String action=result.getAction();
            switch (action){
                case "1":
                    payBill();
                    break;
                case "2":
                    final ConfirmDialog2 confirmationDialog =
                            new ConfirmDialog2(getContext(), getString(2131821485), result.getMessage(), "",
                                    getString(2131821450), getString(R.string.mkcb_target_savings_msg), new ConfirmDialog2.ConfirmDialogListener() {
                                @Override
                                public void onConfirm() {
                                    navigator.onViewAction(249, null, new Bundle());
                                }

                            });
                    confirmationDialog.show();
                    break;
                case "3":
                    if(DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary()))
                        showRetryDialog(result.getMessage(), 47, null);
                    else
                        showRetryPrompt(result.getMessage(), 47, null);
                    break;
            }
        } else {
            if (reqType == 165)
                refreshLayout.setRefreshing(false);
            showError(result.getMessage());
        }
    }
}
