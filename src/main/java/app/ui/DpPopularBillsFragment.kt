/*
 * Shows the session's popular bills in a searchable list and drives payment through server
 * responses. A tap fills the shared bill fields and opens the account picker, which sends the
 * typed account for validation; a 164 response refills the fields from the session's bill details
 * and opens the amount dialog. Entering an amount drops any earlier charges lookup and requests
 * prevalidation; 228 stores the charges and asks for payment confirmation, 96 builds the summary
 * handed to showAccountOptions, and 165 reloads the list after pull-to-refresh. handleResponse
 * covers server errors and has action codes only for 228.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alnoto.selfcare.safaricom.R
import com.alnoto.selfcare.safaricom.model.SaveBillAccountModel
import java.util.Locale

/**
 * Lists popular bills with a name search and pull-to-refresh, and runs the pay flow for a chosen
 * bill through responses that arrive in onDataDownloaded and are keyed by request id.
 */
class DpPopularBillsFragment : BaseFragment() {

    companion object {
    }

    /**
     * Set in onBundleReady; reading it before then throws because it is lateinit.
     */
    private lateinit var binding: DpPopularBillsBinding

    /**
     * Charges from the latest 228 response, null until one arrives; it is reset whenever a new
     * amount is entered, so a lookup made for an older amount is dropped.
     */
    private var mpesaodPreValidateModel: ChargesResponse? = null
    /**
     * Rebuilt on every neutral click in showAccountOptions.
     */
    private var saveBillAccountModel: SaveBillAccountModel? = null

    /**
     * These hold the bill currently in the flow. A tap or a 164 response overwrites them, and
     * showAccountOptions reads them.
     */
    private var shortCode = ""
    private var amount = ""
    private var accountNumber = ""
    private var accountName = ""
    private var accountAlias = ""
    private var billName = ""
    private var selectedBill: BillPaymentData? = null

    /**
     * The unfiltered source for search; only loadPopularBills replaces it, while the adapter may
     * be showing a filtered subset.
     */
    private var popularBills: List<BillPaymentData> = emptyList()

    override fun onBundleReady(bundle: Bundle?) {

        // The cast relies on the layout set in init, whose binding class is DpPopularBillsBinding.
        binding = (this as BaseFragment).binding as DpPopularBillsBinding

        // The adapter already exists here because property initializers run at construction,
        // before onBundleReady.
        loadPopularBills()

        billsAdapter.setClickListener(object : PopularBillsAdapter.BillClickListener {
            override fun onBillClick(item: BillPaymentData) {
                Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_POPULAR_BILLS_ITEM)

                // A tap overwrites only the account number and short code; amount, name and alias
                // keep whatever an earlier 164 response left.
                accountNumber = item.accountNumber
                shortCode = item.shortCode

                // Keep this map at three keys: showPayOptions picks the account picker for a size
                // of 3 or less, so a fourth key would send a tap to the amount dialog.
                val billDetails = HashMap<String, String>()
                billDetails["billName"] = item.billName
                billDetails["AccountNumber :"] = accountNumber
                billDetails["ShortCode :"] = shortCode

                selectedBill = item

                // The account picker shows only frequent bills with the same short code as the
                // tapped bill. A null or empty list gives an empty picker.
                val bills = AppSession.getInstance().bill.frequentBills

                val filteredBills = ArrayList<BillPaymentData>()
                if (ButtonStyler.isCollectionNotEmpty(bills)) {
                    for (bill in bills) {
                        // TextUtils.equals treats two nulls as equal, so a bill with no short code
                        // matches when the tapped bill has none either.
                        if (TextUtils.equals(bill.shortCode, shortCode)) {
                            filteredBills.add(bill)
                        }
                    }
                }

                showPayOptions(billDetails, filteredBills)
            }
        })
        binding.recyclerView.setAdapter(billsAdapter)

        binding.inputSearchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Runs on every edit, so each keystroke filters the full list again and logs one
                // search event.
                filterBills(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // no-op
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // no-op
            }
        })

        context?.let {
            // The refresh spinner color depends on the eligible-user theme, and the same check
            // restyles the search field below.
            val colorResId = if (AppUtils2.isEligibleUser()) R.color.text_save_pay_bill_2 else R.color.status_bar_message_dialog
            binding.swipeRefreshLayout.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(it, colorResId))
        }

        // The spinner started by the pull is stopped only in the 165 branches of onDataDownloaded
        // and handleResponse.
        binding.swipeRefreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            fetchAccounts()
        })

        if (AppUtils2.isEligibleUser()) {
            context?.let {
                binding.inputSearchText.setBackgroundColor(androidx.core.content.ContextCompat.getColor(it, R.color.background_popular_bills))
            }
            binding.inputSearchText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            binding.searchIcon.setImageResource(R.drawable.popular_bills_search_icon)
        }

    }

    private fun filterBills(query: String) {
        Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_SEARCH)
        // An empty source list returns early, so the adapter keeps whatever it last showed.
        if (ButtonStyler.isCollectionEmpty(popularBills)) {
            return
        }

        // Both sides are lowercased with the same locale, so the match ignores case. An empty
        // query matches every item.
        val lowercaseQuery = query.lowercase(Locale.getDefault())
        val filteredList = ArrayList<BillPaymentData>()

        for (item in popularBills) {
            val itemName = item.billName.lowercase(Locale.getDefault())
            if (itemName.contains(lowercaseQuery)) {
                filteredList.add(item)
            }
        }

        // A query matching nothing sets an empty list, unlike the early return above, which leaves
        // the adapter untouched.
        billsAdapter.setItems(filteredList)

        // Jumps to the top of the list so the first match is visible after the list shrinks.
        binding.recyclerView.scrollToPosition(0)
    }

    private fun loadPopularBills() {
        val modelData = AppSession.getInstance().bill
        // The search source is replaced even when the new list is empty, so a later search returns
        // early and the adapter keeps its old items.
        popularBills = modelData.popularBills
        // This runs before the adapter and listener are attached. An empty list leaves the adapter
        // unchanged.
        if (popularBills.isNotEmpty()) {
            billsAdapter.setItems(popularBills)
        }
    }

    override fun onDataDownloaded(response: String, requestId: Int) {
        // Each request id has its own branch, and every branch catches its own exceptions, so a
        // malformed response is logged and the screen stays as it was; unknown ids are ignored.
        when (requestId) {
            95 -> {
                try {
                    val error1 = ServerResponse(response)
                    // The session's fetched bill details are passed on together with the tapped
                    // bill, which is still null if no bill was tapped.
                    val fetchSingleBillModel = AppSession.getInstance().billDetails
                    val srRefNumber = error1.srRefNumber
                    // Only a success code with a real reference opens the save dialog. A missing
                    // reference or the text "null" is ignored without any message.
                    if (error1.code == 0 && srRefNumber != null && !srRefNumber.equals("null", ignoreCase = true)) {
                        showSingleBillDialog(srRefNumber, selectedBill, fetchSingleBillModel)
                    }
                } catch (e: Exception) {
                    Logger.logError("DPPopularBillsFragment", "onDataDownloaded", e)
                }
            }

            96 -> {
                try {
                    val error = ServerResponse(response)
                    val srRefNumber = error.srRefNumber
                    // These blank defaults are kept when the code is not 0 or the reference is
                    // missing, and the summary is still shown with an empty name and cost.
                    var billName = ""
                    var transactionCost = ""
                    if (error.code == 0 && srRefNumber != null && !srRefNumber.equals("null", ignoreCase = true)) {
                        // The reference holds the bill name and the transaction cost separated by '$'
                        val errorSplit = srRefNumber.split("\\$".toRegex()).dropLastWhile { it.isEmpty() }
                        // Trimming every char up to ' ' matches Java's String.trim, so control
                        // characters are removed along with spaces.
                        billName = errorSplit[0].trim { it <= ' ' }
                        transactionCost = errorSplit[1].trim { it <= ' ' }
                        // The server may send the literal text "null" for either part, and it is
                        // shown as blank.
                        billName = if (billName == "null") "" else billName
                        transactionCost = if (transactionCost == "null") "" else transactionCost
                    }

                    val billData = HashMap<String, String>()
                    billData["billName"] = billName
                    // The remaining entries come from the shared fields, as last set by a tap or a
                    // 164 response.
                    billData["AccountAlias :"] = accountAlias
                    billData["AccountNumber :"] = accountNumber
                    billData["AccountName :"] = accountName
                    billData["Amount :"] = amount
                    billData["ShortCode :"] = shortCode
                    billData["transactionCost"] = transactionCost

                    // The access fee line is added only after a 228 lookup has stored a model.
                    // That model is cleared when a new amount is sent for prevalidation.
                    val preValidate = mpesaodPreValidateModel
                    if (preValidate != null) {
                        val accessFee = preValidate.mpesaOd.totalCharges.accessFee
                        // displayName is put in front of the fee in the line shown to the user.
                        billData["Access Fee :"] = "$displayName $accessFee"
                    }

                    showAccountOptions(billData)
                } catch (e: Exception) {
                    Logger.logError("DPPopularBillsFragment", "onDataDownloaded", e)
                }
            }

            164 -> {
                try {
                    // The session parses and keeps the response, and the fields are read back from
                    // the session model rather than from the raw text.
                    AppSession.getInstance().setBillDetails(response)
                    val data = AppSession.getInstance().billDetails
                    if (data != null) {
                        val dueDate = data.dueDate
                        val lastPayDate = data.queryDate
                        // All six shared fields are overwritten, so a later 96 summary or
                        // showAccountOptions uses this bill's values instead of the tapped bill's.
                        amount = data.amount
                        shortCode = data.shortCode
                        accountName = data.accountName
                        accountNumber = data.accountNumber
                        accountAlias = data.alias
                        billName = data.billName

                        val billData = HashMap<String, String>()
                        // This map gets eight entries, so showPayOptions takes the amount dialog
                        // branch.
                        billData["billName"] = billName
                        billData["AccountAlias :"] = accountAlias
                        billData["AccountNumber :"] = accountNumber
                        billData["AccountName :"] = accountName
                        billData["Amount :"] = amount
                        billData["LastUpdated :"] = lastPayDate
                        billData["DueDate :"] = dueDate
                        billData["ShortCode :"] = shortCode

                        val bills = AppSession.getInstance().bill.frequentBills
                        val filteredBills = ArrayList<BillPaymentData>()
                        if (ButtonStyler.isCollectionNotEmpty(bills)) {
                            for (bill in bills) {
                                if (TextUtils.equals(bill.shortCode, shortCode)) {
                                    filteredBills.add(bill)
                                }
                            }
                        }

                        showPayOptions(billData, filteredBills)
                    }
                } catch (e: Exception) {
                    Logger.logError("DPPopularBillsFragment", "onDataDownloaded", e)
                }
            }

            165 -> {
                try {
                    // The spinner is stopped before parsing, so a parse failure still clears the
                    // refresh state.
                    binding.swipeRefreshLayout.isRefreshing = false
                    binding.swipeRefreshLayout.isEnabled = true

                    AppSession.getInstance().setBill(response)
                    // This reloads from the model that was just parsed. The adapter is left as it
                    // was when the new list is empty.
                    loadPopularBills()
                } catch (e: Exception) {
                    Logger.logError("DPPopularBillsFragment", "onDataDownloaded", e)
                }
            }

            228 -> {
                try {
                    // Parsed before the assignment, so if parsing throws the previous model stays
                    // in place.
                    val model = ChargesResponse(response)
                    // Stored before the context check so that showAccountOptions can use its
                    // session id even if no dialog was shown.
                    mpesaodPreValidateModel = model
                    val ctx = context
                    if (ctx != null) {
                        // Not null here, because it was assigned two lines above.
                        val m = mpesaodPreValidateModel!!
                        val title = getString(R.string.pay_bill_caps)
                        val message = m.srRefNumber
                        // This local shadows the amount field: the dialog shows the principal from
                        // the charges response, not the typed text.
                        val amount = m.mpesaOd.totalCharges.principalAmount
                        val access = m.mpesaOd.totalCharges.accessFee
                        val chargeItems = createItems(amount, access)
                        val interestRate = formatCurrency(m.mpesaOd.totalCharges.interestRate)
                        val confirmText = getString(R.string.popular_bills_confirm_text)
                        val cancelText = getString(R.string.cancel)
                        val dialog = object : ConfirmDialog2.ConfirmDialogListener {
                            override fun onConfirm() {
                                // Confirming sends the payment request for the tapped bill.
                                sendPayBill()
                            }
                        }
                        ConfirmDialog2(ctx, title, message, chargeItems, interestRate, confirmText, cancelText, dialog).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            else -> {}
        }
    }

    private fun showAccountOptions(billDetails: HashMap<String, String>) {
        // The save model and the payment are built only when the neutral button is clicked, from
        // the map passed in when the dialog opened.
        val clickListener = object : DialogUtils.EmptyDialogListener() {
            override fun onNeutralClick() {
                // A new model on each click, so values from an earlier dialog do not carry over;
                // keys missing from the map leave the matching field unset.
                saveBillAccountModel = SaveBillAccountModel()

                // The amount goes into currency and the short code into bankName, which the
                // model reads back as amount and shortCode.
                if (billDetails.containsKey("AccountName :")) {
                    saveBillAccountModel!!.accountName = billDetails["AccountName :"]
                }
                if (billDetails.containsKey("AccountNumber :")) {
                    saveBillAccountModel!!.accountNumber = billDetails["AccountNumber :"]
                }
                if (billDetails.containsKey("AccountAlias :")) {
                    saveBillAccountModel!!.alias = billDetails["AccountAlias :"]
                }
                if (billDetails.containsKey("Amount :")) {
                    saveBillAccountModel!!.currency = billDetails["Amount :"]
                }
                if (billDetails.containsKey("ShortCode :")) {
                    saveBillAccountModel!!.bankName = billDetails["ShortCode :"]
                }

                // With the POA flag on, payment is handed off to another screen. The session id is
                // passed only when a 228 lookup ran, and an empty string is used otherwise.
                if (isPoaEnabled) {
                    val transaction: PoaTransaction
                    if (mpesaodPreValidateModel == null) {
                        // amount and shortCode come from the shared fields while the name and
                        // account come from the map; toString turns a missing key into the text
                        // "null".
                        transaction = PoaTransaction(
                            PoaTransactionType.MANAGE_BILLS,
                            amount,
                            shortCode,
                            billDetails["billName"].toString(),
                            "",
                            143,
                            billDetails["AccountNumber :"].toString()
                        )
                    } else {
                        val sessionId = mpesaodPreValidateModel!!.mpesaOd.totalCharges.sessionId
                        transaction = PoaTransaction(
                            PoaTransactionType.MANAGE_BILLS,
                            amount,
                            shortCode,
                            billDetails["billName"].toString(),
                            sessionId,
                            143,
                            billDetails["AccountNumber :"].toString()
                        )
                    }
                    val bundle = Bundle()
                    bundle.putSerializable("poa_transaction", transaction)
                    navigator.onViewAction(283, null, bundle)
                } else {
                    // When a lookup exists, its session id is sent with the payment. Otherwise a
                    // plain payment is requested with no session.
                    if (mpesaodPreValidateModel != null) {
                        // A missing account key falls back to an empty reference.
                        var accountReference: String? = ""
                        if (billDetails.containsKey("AccountNumber :")) {
                            accountReference = billDetails["AccountNumber :"]
                        }
                        val sessionId = mpesaodPreValidateModel!!.mpesaOd.totalCharges.sessionId
                        RequestManager.getInstance()
                            .lipaNaMpesa(
                                this@DpPopularBillsFragment,
                                shortCode,
                                amount,
                                accountReference,
                                "BILLMANAGER",
                                null,
                                "",
                                true,
                                sessionId,
                                null
                            )
                    } else {
                        RequestManager.getInstance().lipaNaMpesa(
                            this@DpPopularBillsFragment,
                            shortCode,
                            amount,
                            if (billDetails.containsKey("AccountNumber :")) billDetails["AccountNumber :"] else "",
                            "BILLMANAGER",
                            null,
                            null
                        )
                    }
                }
            }
        }

        // If the fragment is detached when a 96 response arrives, requireContext throws and the 96
        // branch logs it, so no dialog appears.
        val ctx: Context = requireContext()
        BillDialogs.createPaymentConfirmDialog(
            ctx,
            getString(R.string.advantage_continue),
            getString(R.string.cancel),
            shortCode,
            billDetails,
            clickListener
        )
    }

    override fun handleResponse(requestId: Int, response: String) {
        // Parsed before the id check so that every path can show the server's error message.
        val model = ServerResponse(response)
        // Only request 228 has action-specific handling. Every other request just shows the
        // server's error message.
        if (requestId != 228) {
            // Stops the refresh spinner on a 165 error, as the 165 success branch does.
            if (requestId == 165) {
                binding.swipeRefreshLayout.isRefreshing = false
            }
            showError(model.errorMessage)
            return
        }
        try {
            // Action "1" goes straight to payment, "2" offers an alternative through the confirm
            // dialog, and "3" shows a retry prompt. Any other value does nothing.
            when (model.action) {
                "1" -> sendPayBill()
                "2" -> {
                    val ctx = context
                    if (ctx != null) {
                        val title = getString(R.string.pay_bill_caps)
                        val message = model.errorMessage
                        val okoaText = getString(R.string.okoa_m_pesa)
                        val backText = getString(R.string.back)
                        val dialog = object : ConfirmDialog2.ConfirmDialogListener {
                            override fun onConfirm() {
                                navigator.onViewAction(249, null, Bundle())
                            }
                        }
                        ConfirmDialog2(ctx, title, message, "", okoaText, backText, dialog).show()
                    }
                }
                "3" -> {
                    // The retry prompt shows the server's own message text.
                    showRetryPromptWithText(model.errorMessage, 47, getString(R.string.offer_list_positive_button), null)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun sendPayBill() {
        // This does nothing if no bill has been tapped. It uses the amount stored on the bill,
        // which the amount dialog sets.
        selectedBill?.let { bill ->
            RequestManager.getInstance().mpesaHakikisha(
                this@DpPopularBillsFragment,
                "PayBill",
                bill.shortCode,
                bill.amount,
                true
            )
        }
    }

    private fun fetchAccounts() {
        RequestManager.getInstance().getFavourites(this, true)
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen(143)
    }

    fun showSingleBillDialog(message: String, bill: BillPaymentData?, fetchSingleBillModel: BillPaymentData) {
        val fragActivity = activity
        if (fragActivity != null) {
            // Dialog creation is posted to the UI thread because the response callback may run on
            // another thread. Nothing is shown once the fragment is detached.
            fragActivity.runOnUiThread(Runnable { 
                // context is read when the runnable runs on the UI thread, not when it was posted.
                DialogUtils.createThemedDialog(
                context,
                "",
                message,
                "Save Bill",
                "Close",
                object : DialogUtils.EmptyDialogListener() {
                    override fun onNeutralClick() {
                        val bundle = Bundle()
                        bundle.putBoolean("DISABLE_ACCOUNT_NAME", true)
                        // DISABLE_ACCOUNT_NAME tells the save screen to lock the name field, and
                        // the save model is built from the fetched details together with the
                        // tapped bill.
                        bundle.putParcelable("SAVE_BILL_ACCOUNT", ManageBillsFragment.buildSaveBillModelFromAccount(fetchSingleBillModel, bill) as Parcelable)
                        navigator.onViewAction(144, null, bundle)
                    }
                },
                DialogUtils.ThemeStyle.Theme6
            )
            })
        }
    }

    /**
     * This is created at construction, before onBundleReady sets the click listener and attaches
     * it to the recycler.
     */
    private val billsAdapter = PopularBillsAdapter()

    // Base fragment configuration: layout and screen flags
    init {
        // The cast to DpPopularBillsBinding in onBundleReady depends on this layout and on
        // usesBinding being true.
        layoutRes = R.layout.dp_layout_popular_bills
        usesBinding = true
        showHeader = true
    }

    private val dialogMarker: PaymentDialogs.DialogMarker = PopularBillsCallback()

    private fun showPayOptions(billDetails: HashMap<String, String>, bills: ArrayList<BillPaymentData>) {
        // A map from a list tap has exactly three entries (name, account number, short code), so
        // this branch shows the account picker. The richer map from request 164 goes to the
        // details dialog with an amount prompt.
        if (billDetails.size <= 3) {
            val ctx: Context = requireContext()
            val continueText = getString(R.string.advantage_continue)
            val cancelText = getString(R.string.cancel)
            val billSelectListener = object : PaymentDialogs.BillSelectListener {
                override fun onConfirm(inputAccountNo: String, amount: String?) {
                    Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_POPULAR_BILLS_ITEM_PAY_BUTTON)
                    // A blank account only shows an error; otherwise the account and the optional
                    // amount are sent for validation, with this fragment receiving the response.
                    if (ButtonStyler.isEmpty(inputAccountNo)) {
                        showError(getString(R.string.popular_bills_message))
                    } else {
                        RequestManager.getInstance().validateAccountNumber(this@DpPopularBillsFragment, inputAccountNo, amount)
                    }
                }
                override fun onCancel() {}
            }
            BillDialogs.createRecentBillsDialog(
                ctx, billDetails, continueText, cancelText, bills, billSelectListener, null
            )
        } else {
            // This looks up "AccountAlias" with no " :" suffix, while every map here is filled
            // with "AccountAlias :", so with the maps built in this class the branch never runs.
            if (billDetails.containsKey("AccountAlias")) {
                val alias = billDetails["AccountAlias"]
                // selectedBill is set only by a list tap, so reaching this after a 164 response
                // with no earlier tap would throw.
                selectedBill!!.alias = alias
            }
            val ctx: Context = requireContext()
            val shortcode = shortCode
            val payText = getString(R.string.pay_)
            val cancelText = getString(R.string.cancel)
            val inputDialog = object : PaymentDialogs.InputDialogListener {
                override fun onConfirm(inputText: String) {
                    Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_POPULAR_BILLS_ITEM_PAY_BUTTON)
                    // Also sets the shared amount, which the 96 summary and showAccountOptions
                    // read.
                    amount = inputText
                    // This overwrites the amount on the shared list item, and sendPayBill later
                    // reads it from there.
                    selectedBill!!.amount = inputText
                    // Until the next 228 response arrives, a 96 summary shows no access fee and
                    // payment is sent without a session id.
                    mpesaodPreValidateModel = null
                    RequestManager.getInstance().prevalidate(
                        this@DpPopularBillsFragment,
                        amount,
                        "BillManager",
                        if (!billDetails.containsKey("ShortCode :")) "" else billDetails["ShortCode :"],
                        if (!billDetails.containsKey("AccountNumber :")) "" else billDetails["AccountNumber :"]
                    )
                }
                override fun onCancel() {}
            }
            BillDialogs.createBillDetailsDialog(ctx, shortcode, billDetails, payText, cancelText, inputDialog)
        }
    }
}
