/*
 * Lists popular bills from the session's bill model, narrows them with a case-insensitive name
 * search, and leads the user from a tapped bill to an M-Pesa payment. A tap opens a bill select
 * dialog seeded with the session's frequent bills that share the bill's short code, and the
 * confirmed account number is sent to RequestManager for validation. Replies come back through
 * onDataDownloaded and handleResponse, keyed by request type. Those handlers copy bill details
 * into shared fields, reopen showBillOptions with a larger map to ask for an amount, and chain
 * prevalidation, a charges confirmation and payBill, or the account dialog that starts the POA or
 * lipaNaMpesa flow. All these callbacks read and write the same mutable fields, so selectedBill
 * has to be set by a tap before the amount and payment steps run.
 */
package app.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alnoto.selfcare.safaricom.model.SaveBillAccountModel
import java.util.Locale

/**
 * Fragment showing popular bills that users can pay to
 */
class PopularBillsFragment : BaseFragment() {
    
    companion object
    
    // Data
    private var popularBills: List<BillPaymentData> = emptyList()
    /**
     * Taken from the base class's binding in onBundleReady, and every handler that touches views
     * goes through it; reading it before that cast throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutPopularBillsBinding
    /**
     * Created with the fragment, so it outlives a destroyed view; loadPopularBills and filterBills
     * replace its items rather than creating a new adapter.
     */
    private var adapter: PopularBillsAdapter = PopularBillsAdapter()
    
    // Payment data
    private var shortCode: String = ""
    /**
     * These fields, with shortCode above, are filled by the bill details branch of
     * onDataDownloaded and read back when the account dialog and payment requests are built; a
     * list tap also writes shortCode and accountNumber, and the input dialog overwrites amount
     * with the typed value.
     */
    private var amount: String = ""
    private var accountNumber: String = ""
    private var accountName: String = ""
    private var alias: String = ""
    private var billName: String = ""
    
    // Data storage
    private var selectedBill: BillPaymentData? = null
    /**
     * Holds charges from the last prevalidation reply; it is cleared before each new
     * prevalidation, so the access fee line and session id are added only when a reply for the
     * current amount has arrived.
     */
    private var mpesaodPreValidateModel: ChargesResponse? = null
    private var saveBillAccount: SaveBillAccountModel? = null
    /**
     * Emptied by clearViewCache; while it is null the clear does nothing.
     */
    private var cache: HashMap<String, String>? = null
    
    // Passed to the bill select dialog; no callbacks are overridden
    private val dialogListener: PaymentDialogs.DialogMarker = object : PaymentDialogs.DialogMarker {}
    
    /**
     * Configures the base class when the fragment is constructed, so the layout, binding and
     * validation flags are set before any lifecycle callback runs.
     */
    init {
        layoutRes = R.layout.layout_popular_bills
        isReady = true
        usesBinding = true
        setSkipValidation(true)
    }
    
    override fun onBundleReady(bundle: Bundle?) {
        navigator.onSelect(1)
        
        // This cast must come first, since the list, search box and refresh layout set up below
        // are all reached through the binding.
        binding = (this as BaseFragment).binding as LayoutPopularBillsBinding
        
        // Load popular bills from the model manager
        loadPopularBills()
        
        // Set up recycler view
        binding.recyclerView.adapter = adapter
        
        // Set up search text watcher
        binding.inputSearchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
            
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
            
            // Runs after every edit, including one that clears the box; clearing restores the
            // whole list, because every name contains the empty string.
            override fun afterTextChanged(s: Editable) {
                // Filter bills on text change
                filterBills(s.toString())
            }
        })
        
        // Set up adapter click listener
        adapter.setClickListener(object : PopularBillsAdapter.BillClickListener {
            override fun onBillClick(item: BillPaymentData) {
                Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_POPULAR_BILLS_ITEM)
                
                // The tapped item's account number and short code go into the shared fields, where
                // the bill options dialog and later requests read them.
                accountNumber = item.accountNumber
                shortCode = item.shortCode
                val name = item.billName
                
                // The map holds only three entries, which makes showBillOptions pick the bill
                // select dialog rather than the amount input dialog.
                val hashMap = HashMap<String, String>().apply {
                    put("billName", name)
                    put("AccountNumber", accountNumber)
                    put("ShortCode", shortCode)
                }
                
                // Kept for payBill, the input dialog and the save prompt; later steps dereference
                // it with !! and depend on this assignment.
                selectedBill = item
                
                // Get frequent bills matching shortcode
                val frequentBills = AppSession.getInstance().bill.frequentBills
                val matchingFrequentBills = ArrayList<BillPaymentData>()
                
                // Matches by exact short code against the field just set; when
                // isCollectionNotEmpty reports no frequent bills, the dialog gets an empty list.
                if (ButtonStyler.isCollectionNotEmpty(frequentBills)) {
                    for (bill in frequentBills) {
                        if (TextUtils.equals(bill.shortCode, shortCode)) {
                            matchingFrequentBills.add(bill)
                        }
                    }
                }
                
                showBillOptions(hashMap, matchingFrequentBills)
            }
        })
        
        // Set up refresh layout
        context?.let {
            // The spinner colour follows the same eligibility check that styles the search box
            // below, and nothing is set when the fragment has no context.
            binding.swipeRefreshLayout.setColorSchemeColors(
                androidx.core.content.ContextCompat.getColor(
                    it,
                    if (AppUtils2.isEligibleUser()) R.color.pink else R.color.yellowSelected
                )
            )
        }
        
        binding.swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // This only sends the request. The spinner is stopped by the refresh branch of
                // onDataDownloaded, or by handleResponse when that request fails.
                fetchBills()
            }
        })
        
        // Apply special styling for eligible users
        if (AppUtils2.isEligibleUser()) {
            // Eligible users get a pink search box, the Gothic font and a pink icon; other users
            // keep the layout's defaults.
            context?.let {
                binding.inputSearchText.setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(
                        it,
                        R.color.pinkTrans
                    )
                )
            }
            
            binding.inputSearchText.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            binding.searchIcon.setImageResource(R.drawable.search_pink)
        }
    }
    
    /**
     * Filter bills based on search query
     */
    private fun filterBills(searchText: String) {
        // Tracked on every text change and before the empty-list check, so a search is logged even
        // when there is nothing to filter.
        Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_SEARCH)
        
        // With no popular bills, the adapter keeps whatever it already shows and no filtering
        // happens.
        if (ButtonStyler.isCollectionEmpty(popularBills)) {
            return
        }
        
        // Both sides are lowercased with the default locale, so case is ignored: typing "WAT"
        // keeps "Water Board", because "water board" contains "wat".
        val lowerSearchText = searchText.lowercase(Locale.getDefault())
        val filteredBills = ArrayList<BillPaymentData>()
        
        for (bill in popularBills) {
            val billName = bill.billName
            val lowerBillName = billName.lowercase(Locale.getDefault())
            
            if (lowerBillName.contains(lowerSearchText)) {
                filteredBills.add(bill)
            }
        }
        
        // Replaces the shown items with the matches in their original order, then scrolls to the
        // top so the first match is visible.
        adapter.setItems(filteredBills)
        binding.recyclerView.scrollToPosition(0)
    }
    
    /**
     * Load popular bills from the model manager
     */
    private fun loadPopularBills() {
        // Reads whatever the session holds at the moment, so the same call also shows the data
        // that setBill stored after a refresh.
        val modelData = AppSession.getInstance().bill
        popularBills = modelData.popularBills
        
        // An empty list leaves the adapter's previous items in place. A non-empty one replaces
        // them even while search text is present, so after a refresh the list can stop matching
        // the search box.
        if (popularBills.isNotEmpty()) {
            adapter.setItems(popularBills)
        }
    }
    
    /**
     * Fetch new bills from API
     */
    private fun fetchBills() {
        val eventBus = RequestManager.getInstance()
        // The reply arrives later through onDataDownloaded or handleResponse, with this fragment
        // as the receiver.
        eventBus.getFavourites(this, true)
    }
    
    /**
     * Pay a bill
     */
    private fun payBill() {
        // Does nothing when no bill has been tapped. It sends the bill's own short code and the
        // amount the input dialog wrote into it, not the fragment's fields.
        if (selectedBill != null) {
            val shortCode = selectedBill!!.shortCode
            val eventBus = RequestManager.getInstance()
            
            eventBus.mpesaHakikisha(
                this,
                "PayBill",
                shortCode,
                selectedBill!!.amount,
                true
            )
        }
    }
    
    /**
     * Handle downloaded data for each request type
     */
    override fun onDataDownloaded(jsonObject: String, requestType: Int) {
        // An exception in any branch, including a reply that fails to parse, is logged here, and
        // the rest of that branch is skipped.
        try {
            when (requestType) {
                // Refresh reply: stops and re-enables the spinner, stores the JSON in the session,
                // then reloads the list from it.
                165 -> {
                    // Refresh popular bills
                    binding.swipeRefreshLayout.isRefreshing = false
                    binding.swipeRefreshLayout.isEnabled = true
                    
                    val modelManager = AppSession.getInstance()
                    modelManager.setBill(jsonObject)
                    
                    loadPopularBills()
                }
                
                // Bill details reply: copies the details into the shared fields and builds an
                // eight-entry map, which makes showBillOptions open the amount input dialog.
                164 -> {
                    // Get bill details
                    val modelManager = AppSession.getInstance()
                    modelManager.setBillDetails(jsonObject)
                    
                    val data = modelManager.billDetails
                    // When the session has no details model, the fields stay as they were and no
                    // dialog appears.
                    if (data != null) {
                        val dueDate = data.dueDate
                        val lastUpdated = data.queryDate
                        
                        amount = data.amount
                        shortCode = data.shortCode
                        accountName = data.accountName
                        accountNumber = data.accountNumber
                        alias = data.alias
                        billName = data.billName
                        
                        val hashMap = HashMap<String, String>().apply {
                            put("billName", billName)
                            put("AccountAlias", alias)
                            put("AccountNumber", accountNumber)
                            put("AccountName", accountName)
                            put("Amount", amount)
                            put("LastUpdated", lastUpdated)
                            put("DueDate", dueDate)
                            put("ShortCode", shortCode)
                        }
                        
                        // Frequent bills are matched by the short code just taken from the
                        // details, the same way as on a list tap.
                        val frequentBills = AppSession.getInstance().bill.frequentBills
                        val matchingFrequentBills = ArrayList<BillPaymentData>()
                        
                        if (ButtonStyler.isCollectionNotEmpty(frequentBills)) {
                            for (bill in frequentBills) {
                                if (TextUtils.equals(bill.shortCode, shortCode)) {
                                    matchingFrequentBills.add(bill)
                                }
                            }
                        }
                        
                        showBillOptions(hashMap, matchingFrequentBills)
                    }
                }
                
                // Shows the save bill prompt only for code 0 with a reference, which becomes the
                // prompt's message; the string "null", compared without regard to case, counts as
                // no reference, and other codes do nothing.
                95 -> {
                    val serverResponse = ServerResponse(jsonObject)
                    val fetchSingleBillModel = AppSession.getInstance().billDetails
                    
                    if (serverResponse.code == 0) {
                        val srRefNumber = serverResponse.srRefNumber
                        if (srRefNumber != null && !srRefNumber.equals("null", true)) {
                            showSaveBillPrompt(srRefNumber, selectedBill, fetchSingleBillModel)
                        }
                    }
                }
                
                // Unlike the branch above, this one opens the account dialog whatever the code; a
                // failure or missing reference just leaves the bill name and transaction cost
                // empty.
                96 -> {
                    val serverResponse = ServerResponse(jsonObject)
                    var billName = ""
                    var transactionCost = ""
                    
                    if (serverResponse.code == 0) {
                        val srRefNumber = serverResponse.srRefNumber
                        if (srRefNumber != null && !srRefNumber.equals("null", true)) {
                            // The reference holds two parts separated by '$': "Water Board $ 30"
                            // gives "Water Board" and "30" after trimming. With no '$' there is
                            // only one part, so reading the second throws, the outer catch logs
                            // it, and no dialog appears.
                            val splitResult = srRefNumber.split("\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            billName = splitResult[0].trim { it <= ' ' }
                            transactionCost = splitResult[1].trim { it <= ' ' }
                            
                            // A literal "null" in either part is shown as an empty value.
                            if (billName == "null") billName = ""
                            if (transactionCost == "null") transactionCost = ""
                        }
                    }
                    
                    val dialogData = HashMap<String, String>().apply {
                        put("billName", billName)
                        put("AccountAlias", alias)
                        put("AccountNumber", accountNumber)
                        put("AccountName", accountName)
                        put("Amount", amount)
                        put("ShortCode", shortCode)
                        put("transactionCost", transactionCost)
                        
                        // The Access Fee line, the display name followed by the fee, is added only
                        // while a charges reply is held, so the map has seven or eight entries.
                        if (mpesaodPreValidateModel != null) {
                            put("Access Fee", "${getDisplayName()} ${mpesaodPreValidateModel!!.mpesaOd.totalCharges.accessFee}")
                        }
                    }
                    
                    showAccountDialog(dialogData)
                }
                
                // Charges reply: stored in mpesaodPreValidateModel for the payment steps, then
                // shown in a confirmation with the principal, access fee and formatted interest
                // rate, where confirming calls payBill. A parse failure is only printed, and
                // without a context the model is kept but nothing is shown.
                228 -> {
                    try {
                        mpesaodPreValidateModel = ChargesResponse(jsonObject)
                        
                        context?.let { context ->
                            val title = getString(R.string.pay_bill_caps)
                            val srRef = mpesaodPreValidateModel!!.srRefNumber
                            val principalAmount = mpesaodPreValidateModel!!.mpesaOd.totalCharges.principalAmount
                            
                            val items = createItems(
                                principalAmount,
                                mpesaodPreValidateModel!!.mpesaOd.totalCharges.accessFee
                            )
                            
                            val interestRate = formatCurrency(mpesaodPreValidateModel!!.mpesaOd.totalCharges.interestRate)
                            val confirmText = getString(R.string.confirm_transfer)
                            val cancelText = getString(R.string.cancel)
                            
                            ConfirmDialog2(
                                context,
                                title,
                                srRef,
                                items,
                                interestRate,
                                confirmText,
                                cancelText,
                                object : ConfirmDialog2.ConfirmDialogListener {
                                    override fun onConfirm() {
                                        payBill()
                                    }
                                }
                            ).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logError("PopularBillsFragment", "onDataDownloaded", e)
        }
    }
    
    /**
     * Handle failed server responses
     */
    override fun handleResponse(requestType: Int, response: String) {
        val serverResponse = ServerResponse(response)
        
        // Special handling for the pre-validation response
        if (requestType == 228) {
            try {
                val resultCode = serverResponse.code
                when (resultCode) {
                    // Code 1 pays straight away through payBill, without the charges confirmation.
                    1 -> payBill()
                    // Code 2 shows the server's error message, and confirming navigates to view
                    // action 249 with an empty bundle.
                    2 -> context?.let { context ->
                        ConfirmDialog2(
                            context,
                            getString(R.string.pay_bill_caps),
                            serverResponse.errorMessage,
                            "",
                            getString(R.string.okoa_m_pesa),
                            getString(R.string.back),
                            object : ConfirmDialog2.ConfirmDialogListener {
                                override fun onConfirm() {
                                    navigator.onViewAction(
                                        249,
                                        null,
                                        Bundle()
                                    )
                                }
                            }
                        ).show()
                    }
                    // Code 3 shows a retry prompt with the error text. Codes not listed here are
                    // ignored without any message.
                    3 -> showRetryPromptWithText(
                        serverResponse.errorMessage,
                        47,
                        getString(R.string.retry_auth_retry),
                        null
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Default error handling
            if (requestType == 165) {
                // Stops a spinner left running by a failed refresh; every failure other than the
                // charges request then shows its error message.
                binding.swipeRefreshLayout.isRefreshing = false
            }
            showError(serverResponse.errorMessage)
        }
    }
    
    /**
     * Track screen view when resuming
     */
    override fun onResume() {
        super.onResume()
        Analytics.trackScreen(143)
    }
    
    /**
     * Show dialog to save a bill
     */
    fun showSaveBillPrompt(message: String, bill: BillPaymentData?, fetchSingleBillModel: BillPaymentData) {
        // Posts to the UI thread through the activity, so with no attached activity the prompt is
        // not shown.
        activity?.runOnUiThread {
            DialogUtils.createThemedDialog(
                context,
                "",
                message,
                "Save Bill",
                "Close",
                object : DialogUtils.EmptyDialogListener() {
                    override fun onNeutralClick() {
                        // Save Bill opens view action 144 with DISABLE_ACCOUNT_NAME set and a save
                        // model built from the fetched details and the tapped bill.
                        val bundle = Bundle().apply {
                            putBoolean("DISABLE_ACCOUNT_NAME", true)
                            putParcelable(
                                "SAVE_BILL_ACCOUNT",
                                ManageBillsFragment.buildSaveBillModelFromAccount(
                                    fetchSingleBillModel,
                                    bill
                                )
                            )
                        }
                        navigator.onViewAction(144, null, bundle)
                    }
                },
                DialogUtils.ThemeStyle.Theme6
            )
        }
    }
    
    /**
     * Show account details dialog
     */
    private fun showAccountDialog(hashMap: HashMap<String, String>) {
        // requireContext throws when the fragment is detached; the caller is inside
        // onDataDownloaded's try, so that error is logged and the app does not crash.
        val context = requireContext()
        
        val continueText = getString(R.string.advantage_continue)
        val cancelText = getString(R.string.cancel)
        
        PaymentDialogs.createPaymentDialog(
            context,
            continueText,
            cancelText,
            shortCode,
            hashMap,
            object : DialogUtils.EmptyDialogListener() {
                override fun onNeutralClick() {
                    // Prepare save bill model
                    saveBillAccount = SaveBillAccountModel().apply {
                        // Amount goes to setCurrency and ShortCode to setBankName, which the
                        // model reads back as getAmount and getShortCode. Each value is copied only
                        // when its key exists, so the tap-map case leaves the unset fields at
                        // their defaults.
                        if (hashMap.containsKey("AccountName")) {
                            setAccountName(hashMap["AccountName"])
                        }
                        if (hashMap.containsKey("AccountNumber")) {
                            setAccountNumber(hashMap["AccountNumber"])
                        }
                        if (hashMap.containsKey("AccountAlias")) {
                            setAlias(hashMap["AccountAlias"])
                        }
                        if (hashMap.containsKey("Amount")) {
                            setCurrency(hashMap["Amount"])
                        }
                        if (hashMap.containsKey("ShortCode")) {
                            setBankName(hashMap["ShortCode"])
                        }
                    }
                    
                    val eventBus = RequestManager.getInstance()
                    
                    // With POA enabled, the payment goes to view action 283 as a PoaTransaction;
                    // otherwise lipaNaMpesa is called directly. Either way, the charges session id
                    // is sent only when a prevalidation reply is held, and the POA case uses an
                    // empty string when there is none.
                    if (isPoaEnabled()) {
                        // Use the POA flow if enabled
                        val poaTransaction: PoaTransaction
                        
                        if (mpesaodPreValidateModel == null) {
                            poaTransaction = PoaTransaction(
                                PoaTransactionType.MANAGE_BILLS,
                                amount,
                                shortCode,
                                "${hashMap["billName"]}",
                                "",
                                143,
                                "${hashMap["AccountNumber"]}"
                            )
                        } else {
                            poaTransaction = PoaTransaction(
                                PoaTransactionType.MANAGE_BILLS,
                                amount,
                                shortCode,
                                "${hashMap["billName"]}",
                                mpesaodPreValidateModel!!.mpesaOd.totalCharges.sessionId,
                                143,
                                "${hashMap["AccountNumber"]}"
                            )
                        }
                        
                        val bundle = Bundle().apply {
                            putSerializable("poa_transaction", poaTransaction)
                        }
                        
                        navigator.onViewAction(283, null, bundle)
                    } else {
                        // Use standard payment if POA is disabled
                        if (mpesaodPreValidateModel != null) {
                            eventBus.lipaNaMpesa(
                                this@PopularBillsFragment,
                                shortCode,
                                amount,
                                if (hashMap.containsKey("AccountNumber")) hashMap["AccountNumber"] else "",
                                "BILLMANAGER",
                                null,
                                "",
                                true,
                                mpesaodPreValidateModel!!.mpesaOd.totalCharges.sessionId,
                                null
                            )
                        } else {
                            eventBus.lipaNaMpesa(
                                this@PopularBillsFragment,
                                shortCode,
                                amount,
                                if (hashMap.containsKey("AccountNumber")) hashMap["AccountNumber"] else "",
                                "BILLMANAGER",
                                null,
                                null
                            )
                        }
                    }
                }
            }
        )
    }
    
    /**
     * Show bill payment options dialog
     */
    private fun showBillOptions(
        accountDetails: HashMap<String, String>,
        frequentBills: ArrayList<BillPaymentData>
    ) {
        // The size picks the dialog: a list tap passes three entries (name, account number, short
        // code) and the details reply passes eight. Three or fewer means the account number still
        // has to be entered; more means only the amount is left.
        if (accountDetails.size <= 3) {
            // Few details - show bill select dialog
            val context = requireContext()
            val continueText = getString(R.string.advantage_continue)
            val cancelText = getString(R.string.cancel)
            
            PaymentDialogs.createBillSelectDialog(
                context,
                accountDetails,
                continueText,
                cancelText,
                frequentBills,
                object : PaymentDialogs.BillSelectListener {
                    // Here shortCode is the dialog's parameter, which hides the field and may be
                    // null; it is passed to validation as it is.
                    override fun onConfirm(inputAccountNo: String, shortCode: String?) {
                        // An empty account number shows an error and stops the flow before
                        // validation.
                        if (ButtonStyler.isStringEmpty(inputAccountNo)) {
                            showError(getString(R.string.balance_amount_empty))
                            return
                        }
                        
                        Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_POPULAR_BILLS_ITEM_PAY_BUTTON)
                        
                        RequestManager.getInstance().validateAccountNumber(
                            this@PopularBillsFragment,
                            inputAccountNo,
                            shortCode
                        )
                    }
                    
                    override fun onCancel() {
                        // No action needed
                    }
                },
                dialogListener
            )
        } else {
            // Many details - show simple input dialog
            if (accountDetails.containsKey("AccountAlias")) {
                // Needs a bill tapped earlier: a null selectedBill throws here, and the details
                // branch's try catches and logs it.
                selectedBill!!.setAlias(accountDetails["AccountAlias"])
            }
            
            val context = requireContext()
            val title = shortCode
            val payText = getString(R.string.pay_)
            val cancelText = getString(R.string.cancel)
            
            PaymentDialogs.createInputDialog(
                context,
                title,
                accountDetails,
                payText,
                cancelText,
                object : PaymentDialogs.InputDialogListener {
                    override fun onConfirm(inputText: String) {
                        Analytics.trackEvent(Analytics.ClickEvent.BILL_MANAGER_POPULAR_BILLS_ITEM_PAY_BUTTON)
                        
                        // The typed amount goes into the field, which the account dialog reads,
                        // and into the tapped bill, which payBill reads.
                        this@PopularBillsFragment.amount = inputText
                        selectedBill!!.setAmount(inputText)
                        // Clearing the old charges first means later steps use only the session id
                        // from this prevalidation's reply.
                        mpesaodPreValidateModel = null
                        
                        // Sends the shared shortCode and accountNumber fields, last written by the
                        // details reply.
                        RequestManager.getInstance().prevalidate(
                            this@PopularBillsFragment,
                            this@PopularBillsFragment.amount,
                            "BillManager",
                            shortCode,
                            accountNumber
                        )
                    }
                    
                    override fun onCancel() {
                        // No action needed
                    }
                }
            )
        }
    }
    
    /**
     * Clean up resources when view is destroyed
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Only the cache map is cleared here; the adapter, binding field and payment fields stay
        // with the fragment instance.
        clearViewCache()
    }
    
    /**
     * Clear the view cache
     */
    fun clearViewCache() {
        cache?.clear()
    }
}
