/*
 * Collects the sender's source of funds and purpose of the transfer, then runs a two-step request
 * flow for either the isWesternUnion path or the bank account path. onBundleReady reads the
 * Person, the isWesternUnion flag and the bank field map from the arguments. It then builds two
 * single-choice lists with optional free-text inputs and wires the Continue button. Continue asks
 * RequestManager for a transaction cost, handleSuccess turns the result into a confirmation
 * summary, and the summary's neutral action sends the transfer request. When person.nameVerified
 * is "false", setup also requests an account lookup, and the names it returns replace the Person's
 * names in the summary and in the bank request.
 */
package app.ui

import app.ui.DialogUtils.EmptyDialogListener

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Pair
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankConfigModel
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.InterSwitchName
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Person

class SourceOfFundsFragment : BaseFragment() {

    init {
        layoutRes = R.layout.fragment_mpesa_global_source_of_funds
        isReady = true
    }

    /**
     * Filled only from the "PersonData" argument. As a lateinit it must be set there, because
     * later steps read it without checking.
     */
    private lateinit var person: Person

    companion object

    private lateinit var stringBuilderList: ArrayList<StringBuilder>
    private lateinit var dpPurposeRadioAdapter: SingleChoiceAdapter<StringBuilder>
    private lateinit var dpRadioAdapter: SingleChoiceAdapter<StringBuilder>
    private lateinit var stringBuilderPurposeList: ArrayList<StringBuilder>
    /**
     * Chooses between the two flows throughout the fragment: preselection, the checks on Continue,
     * which cost request is sent, which summary rows appear and which transfer request is built.
     */
    private var isWesternUnion: Boolean = false
    /**
     * Becomes false when any bank field's api is "GETPURPOSE". The purpose section is then hidden,
     * is not required on Continue and sends no purpose with the bank transfer.
     */
    private var showPurpose:Boolean = true
    private val bankFieldStore = LinkedHashMap<BankConfigModel, String>()
    /**
     * Ordered map of bank field configs to entered values, taken from the "BankField" argument.
     * Its insertion order fixes the order of the bank rows in the summary, and it stays empty when
     * the argument is missing.
     */
    var bankFields:LinkedHashMap<BankConfigModel,String> =LinkedHashMap()
        private set
    override fun onResume() {
        super.onResume()
        Analytics.trackScreen("GA-MPESAGlobal-sourceOfFunds")
    }
    public override fun onBundleReady(savedInstances: Bundle?) {
        val arguments: Bundle? = arguments
        if (arguments != null) {
            if (arguments.containsKey("PersonData"))
                person = arguments.getParcelable<Parcelable>("PersonData") as Person
            if (arguments.containsKey("isWesternUnion"))
                isWesternUnion = arguments.getBoolean("isWesternUnion")
            if (arguments.containsKey("BankField"))
                bankFields = arguments.getSerializable("BankField") as LinkedHashMap<BankConfigModel, String>
        }
        // Starts disabled. The first real state comes from updateContinueButton when the two
        // setText("") calls below fire their watchers.
        requireView().findViewById<TextView>(R.id.buttonContinue).isEnabled = false
        if (isWesternUnion) {
            showActivityMessage(getString(R.string.western_union_confirm_title))
        } else {
            showActivityMessage(getString(R.string.bank_details_activity_title))
        }
        navigator.onSelect(1)
        stringBuilderList = ArrayList()
        // Items are wrapped as StringBuilders for SingleChoiceAdapter. Positions in these lists
        // are compared with fixed numbers later (2 for the source input, 4 for the purpose input),
        // so the list order must stay in step with those numbers.
        for (source_of_fund in MpesaGlobalNavigation.Companion.getIncomeSources()) {
            stringBuilderList.add(StringBuilder(source_of_fund))
        }

        stringBuilderPurposeList = ArrayList()
        for (source_of_fund in MpesaGlobalNavigation.Companion.getPurposes()) {
            stringBuilderPurposeList.add(StringBuilder(source_of_fund))
        }

        dpRadioAdapter = SingleChoiceAdapter<StringBuilder>(object : SingleChoiceAdapter.OnSelectListener {
            override fun onItemSelected(position: Int) {

                // Position 2 of the source list shows the free-text source input and any other
                // position hides it. Text already typed stays in the field while it is hidden.
                if (position == 2) {
                    requireView().findViewById<LinearLayout>(R.id.containerSource).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.containerSource).visibility =
                        View.GONE
                }
                updateContinueButton()
            }
        });
        dpRadioAdapter.setItemLayout(R.layout.current_account_item);
        dpRadioAdapter.setItems(stringBuilderList);
        val recyclerViewSource =
            requireView().findViewById<RecyclerView>(R.id.recyclerSources)

        recyclerViewSource.adapter = dpRadioAdapter

        // The isWesternUnion path starts with the first entry of each list chosen, which is why
        // its Continue check skips the unselected test. Otherwise -1 leaves nothing selected.
        if (isWesternUnion)
            dpRadioAdapter.selectPosition(0)
        else
            dpRadioAdapter.selectPosition(-1)


        requireView().findViewById<TextView>(R.id.labelSourceOfFunds).text = "Select Source of funds"
        dpPurposeRadioAdapter = SingleChoiceAdapter<StringBuilder>(object : SingleChoiceAdapter.OnSelectListener {
            override fun onItemSelected(position: Int) {
                // Position 4 of the purpose list shows the free-text purpose input, the same way
                // position 2 does for the source.
                if (position == 4) {
                    requireView().findViewById<LinearLayout>(R.id.containerPurpose).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.containerPurpose).visibility =
                        View.GONE
                }
                updateContinueButton()
            }
        });
        dpPurposeRadioAdapter.setItemLayout(R.layout.current_account_item);
        dpPurposeRadioAdapter.setItems(stringBuilderPurposeList);
        val recyclerViewPurpose = requireView().findViewById<RecyclerView>(R.id.recyclerPurpose);
        recyclerViewPurpose.adapter = dpPurposeRadioAdapter
        if (isWesternUnion)
            dpPurposeRadioAdapter.selectPosition(0)
        else
            dpPurposeRadioAdapter.selectPosition(-1)


        val labelSourceTill = requireView().findViewById<EditText>(R.id.inputSource)
        // The 160 here and the 160 in the counter below must match. Example: 25 typed characters
        // show "Characters Remaining: 135/160".
        labelSourceTill.filters = ImtUtils.Companion.maxLengthFilter(160)
        labelSourceTill.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.labelSourceRemainingCharacters).text = "Characters Remaining: "+(160 - labelSourceTill.length())+"/160"
                updateContinueButton()
            }

        })
        // Setting empty text fires afterTextChanged, which fills the counter and computes the
        // first enabled state of Continue. At this point showPurpose is still true, since the
        // bank-field check runs further down.
        labelSourceTill.setText("")

        val labelPurposeTill = requireView().findViewById<EditText>(R.id.inputPurpose)
        labelPurposeTill.filters = ImtUtils.Companion.maxLengthFilter(160)
        labelPurposeTill.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.labelPurposeRemainingCharacters).text = "Characters Remaining: "+(160 - labelPurposeTill.length())+"/160"
                updateContinueButton()
            }

        })
        labelPurposeTill.setText("")
        // Only the key's api is checked and the value is unused. One match is enough to hide
        // purpose_area for the rest of this setup.
        for ((key, value) in bankFields) {
            if (key.api.equals("GETPURPOSE")) {
                showPurpose = false
                 requireView().findViewById<LinearLayout>(R.id.purpose_area).visibility = View.GONE
            }
        }

        // The enabled state only guards the free-text cases. This handler checks those again and
        // also checks for missing selections before sending any request.
        requireView().findViewById<TextView>(R.id.buttonContinue)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    hideKeyboard()
                    // With position 2 chosen, blank source text (judged after trim) stops here
                    // with an error even when the button was enabled; position 4 does the same for
                    // purpose.
                    val i = dpRadioAdapter.getSelectedPosition()
                    if (i == 2) {
                        if (requireView().findViewById<EditText>(R.id.inputSource).text.trim().isEmpty()) {
                            showError("Please enter a valid source of funds")
                            return
                        }
                    }
                    val j = dpPurposeRadioAdapter.getSelectedPosition()
                    if (j == 4) {
                        if (requireView().findViewById<EditText>(R.id.inputPurpose).text.trim().isEmpty()) {
                            showError("Please enter a valid purpose of funds")
                            return
                        }
                    }
                    // Only the bank path requires choices here, and with showPurpose false only a
                    // source choice is needed. Example: source at -1 and purpose at 3 gives
                    // "Please select Source/Purpose of funds".
                    if (!isWesternUnion) {
                        if (showPurpose) {
                            if (dpPurposeRadioAdapter.getSelectedPosition() == -1 || dpRadioAdapter.getSelectedPosition() == -1) {
                                showError("Please select Source/Purpose of funds")
                                return
                            }
                        } else {
                            if (dpRadioAdapter.getSelectedPosition() == -1) {
                                showError("Please select Source of funds")
                                return
                            }
                        }
                    }
                    // The cost request for the isWesternUnion path carries the Person's amount,
                    // and state is added only when it is not blank. The !! calls need country and
                    // currencyCountry set, with their ISO codes.
                    if (isWesternUnion) {
                        val request = HashMap<String, String>()
                        request.put("countryIso", person.country!!.countryIso!!)
                        request.put("currency", person.currencyCountry!!.currencyIso!!)
                        request.put("amount", person.amount)
                        if (person.state.isNotBlank())
                            request.put("state", person.state)
                        RequestManager.getInstance().getWesternUnionTxCost(this@SourceOfFundsFragment, request)
                    } else {
                        // The bank cost request takes amount and state only from the bank field
                        // map, under the keys those configs define, not from the Person.
                        val request = HashMap<String, String>()
                        request.put("countryIso", person.country!!.countryIso!!)
                        request.put("currency", person.currencyCountry!!.currencyIso!!)

                        for ((key, value) in bankFields) {
                            if (key.key == BankDetailsFragment.BankFieldKey.Amount.key) {
                                request.put(key.key, value)
                            }
                            if (key.key == BankDetailsFragment.BankFieldKey.State.key) {
                                request.put(key.key, value)
                            }
                        }

                        RequestManager.getInstance().getBankAccountTxCost(this@SourceOfFundsFragment, request)
                    }
                }
            })


        // nameVerified is compared as text, so only the exact string "false" starts the account
        // lookup. Keys are matched case-insensitively but sent with their original casing, and
        // fields that are absent are left out of the request.
        if(person.nameVerified == "false"){
            val request = HashMap<String, String>()
            request.put("countryIso", person.country!!.countryIso!!)
            for ((key, value) in bankFields) {

                if (key.key.lowercase() == "bankcode") {
                    request.put(key.key, value)
                }
                if (key.key.lowercase() == "bankname") {
                    request.put(key.key, value)
                }
                if (key.key.lowercase() == "accountnumber") {
                    request.put(key.key, value)
                }
            }
            RequestManager.getInstance().getBankAccountCharges(this, request)
        }

        // Fonts and colours change only for users that AppUtils2.isEligibleUser() accepts; other
        // users keep the layout's styling.
        if (AppUtils2.isEligibleUser())
            applyTypefaces()
    }

    /**
     * Applies the regular face to labels, inputs and the description, and the bold face plus a
     * different background to Continue. Because it uses requireView(), it may only run while the
     * view exists.
     */
    private fun applyTypefaces(){
        requireView().findViewById<TextView>(R.id.labelSourceOfFunds).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
        requireView().findViewById<EditText>(R.id.inputSource).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
        requireView().findViewById<TextView>(R.id.labelSourceRemainingCharacters).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

        requireView().findViewById<TextView>(R.id.labelPurposeOfFunds).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
        requireView().findViewById<EditText>(R.id.inputPurpose).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
        requireView().findViewById<TextView>(R.id.labelPurposeRemainingCharacters).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)


        requireView().findViewById<TextView>(R.id.txtDescription).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)


        requireView().findViewById<TextView>(R.id.buttonContinue).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        requireView().findViewById<TextView>(R.id.buttonContinue).setBackgroundResource(R.drawable.button_new_bg)


        // The action bar colour is skipped when the fragment has no context.
        getContext()?.let {
            val color = ContextCompat.getColor(
                it,
                R.color.grey_background
            )
            requireView().findViewById<RelativeLayout>(R.id.actionbar_view).setBackgroundColor(color)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Recomputes Continue from the current selections and typed text, and is called by both list
     * listeners and both text watchers. Unselected lists (-1) still leave the button enabled, and
     * the click handler catches that case.
     */
    fun updateContinueButton(){
        // Without purpose, only the source matters. Position 2 needs non-blank source text, and
        // any other position enables the button.
        if (!showPurpose){
            requireView().findViewById<TextView>(R.id.buttonContinue).isEnabled = if(dpRadioAdapter.selectedPosition == 2) requireView().findViewById<EditText>(R.id.inputSource).text.trim().isNotEmpty() else true
        }else{
            // With purpose, position 4 with blank purpose text disables the button; otherwise the
            // source rule applies. Example: purpose 4 with "gift" typed and source 1 gives
            // enabled.
            if(::dpPurposeRadioAdapter.isInitialized){
                requireView().findViewById<TextView>(R.id.buttonContinue).isEnabled = if(dpPurposeRadioAdapter.selectedPosition == 4 && requireView().findViewById<EditText>(R.id.inputPurpose).text.trim().isEmpty() ) false else{if(dpRadioAdapter.selectedPosition == 2) requireView().findViewById<EditText>(R.id.inputSource).text.trim().isNotEmpty() else true}
            }else{
                // Covers calls made before dpPurposeRadioAdapter is assigned, such as from the
                // source list's listener during setup. In that case blank purpose text alone
                // disables the button.
                requireView().findViewById<TextView>(R.id.buttonContinue).isEnabled = if(requireView().findViewById<EditText>(R.id.inputPurpose).text.trim().isEmpty()) false else {if(dpRadioAdapter.selectedPosition == 2) requireView().findViewById<EditText>(R.id.inputSource).text.trim().isNotEmpty() else true}
            }
        }
    }

    /**
     * Filled from the account lookup reply. They stay empty until that reply arrives, so a summary
     * built earlier shows an empty name when nameVerified is "false".
     */
    private var fullName: String = ""
    private var firstName: String = ""
    private var middleName: String = ""
    private var lastName: String = ""

    /**
     * Responses are routed by request id. Ids 248 and 249 carry the exchange-rate result used to
     * build the confirmation. Ids 247 and 270 show the reply in a prompt whose OK opens 261. Id 269
     * carries the account holder's names.
     */
    override fun handleSuccess(message: String?, requestId: Int) {
        // Ids not listed are ignored. For 248 and 249 the message must be non-null because of the
        // !! call.
        when (requestId) {
            248, 249 ->
                buildConfirmationItems(ExchangeRateResponseModel(message!!))

            247,270 -> {
                showRetryPromptWithText(ServerResponse(message).data, 261, "OK", null)
            }

            269 -> {
                // Each missing level of the reply falls back to an empty string, so a null message
                // clears all four names instead of failing.
                var bankResponse = message?.let { InterSwitchName(it)}
                var cusResponse = bankResponse?.globalResponse
                fullName = cusResponse?.accountName?.toString() ?: ""
                firstName= cusResponse?.firstName?.toString() ?: ""
                middleName= cusResponse?.middleName?.toString() ?: ""
                lastName= cusResponse?.lastName?.toString() ?: ""

            }

        }
    }


    /**
     * Builds the label/value rows for the summary dialog and computes the total, taking every cost
     * figure from the first entry of transactionCosts only. The dialog's send action re-reads the
     * current list selections and typed text rather than values captured here.
     */
    private fun buildConfirmationItems(model: ExchangeRateResponseModel) {
        var total: Float = 0.0f
        val list: ArrayList<Pair<StringBuilder, StringBuilder>> = ArrayList()
        // Rows appear in the dialog in the order of these add calls.
        list.add(Pair(StringBuilder("Country:"), StringBuilder(person.country?.countryName)))
        if (isWesternUnion) {
            if (person.state.isNotBlank())
                list.add(Pair(StringBuilder("State:"), StringBuilder(person.state)))
        }

        // For an unverified name, the full account name from the lookup is shown. Otherwise the
        // Person's names are joined by spaces, and the middle name is left out when it is empty.
        if(person.nameVerified == "false"){
            list.add(Pair(StringBuilder("Name:"), StringBuilder(fullName)))
        }else {
            if (person.middleName.isNotEmpty())
                list.add(
                    Pair(
                        StringBuilder("Name:"),
                        StringBuilder("${person.firstName} ${person.middleName} ${person.lastName}")
                    )
                )
            else
                list.add(
                    Pair(
                        StringBuilder("Name:"),
                        StringBuilder("${person.firstName} ${person.lastName}")
                    )
                )
        }

        // Bank fields become rows labelled by their watermark, in the map's order. The amount
        // field is skipped because it appears below as the amount to send, and an empty pair
        // follows the bank rows.
        if (!isWesternUnion) {
            for ((key, value) in bankFields) {
                if (key.key != BankDetailsFragment.BankFieldKey.Amount.key){
                    list.add(Pair(StringBuilder(key.watermark), StringBuilder(value)))
                }

            }
            list.add(Pair(StringBuilder(""), StringBuilder("")))
        }
        list.add(
            Pair(
                StringBuilder("Exchange rate:"),
                StringBuilder(model.transactionCosts[0]!!.exchangeRate)
            )
        )
        // The amount to send shows the launch model's currency sign. The amount to receive uses
        // the recipient's currency ISO code, and the !! below requires that code to be set.
        val prepaidModel = AppSession.getInstance().launchModel
        list.add(
            Pair(
                StringBuilder("Amount to send:"),
                StringBuilder(prepaidModel.currencySign + " " + model.transactionCosts[0]!!.amountPayable)
            )
        )
        val cuuencyIso = person.currencyCountry?.currencyIso!!
        list.add(
            Pair(
                StringBuilder("Amount to receive:"),
                StringBuilder(cuuencyIso + " " + model.transactionCosts[0]!!.amountPayOut)
            )
        )
        list.add(
            Pair(
                StringBuilder("Transaction cost:"),
                StringBuilder(model.transactionCosts[0]!!.transactionCost)
            )
        )
        list.add(Pair(StringBuilder(""), StringBuilder("")))
        // The total is shown only when transactionCost splits into at least two space-separated
        // parts. Otherwise total stays 0 and no total row is added.
        if (model.transactionCosts[0]!!.transactionCost.split(" ").size > 1) {

            // The second part of transactionCost is added to amountPayable. Example: "ABC 50" with
            // amountPayable "1000" gives 1050.0, shown as 1050 because toInt drops any fraction.
            total = model.transactionCosts[0]!!.transactionCost.split(" ")[1].toFloat() + model.transactionCosts[0]!!.amountPayable.toFloat()
            list.add(
                Pair(
                    StringBuilder("Total Amount:"),
                    StringBuilder(prepaidModel.currencySign + " " + total.toInt())
                )
            )
        }
        getContext()?.let {
            val prepaidModel = AppSession.getInstance().launchModel
            val currencySign = prepaidModel.currencySign
            // The limit comes from the customer's "IMT" service and is compared with the total
            // when the user confirms.
            val maxLimit = AppSession.getInstance().customerModel.getService("IMT").maxLimit
            PayBillDialogs
                .showSummaryDialog(
                    it,
                    list,
                    object : EmptyDialogListener() {

                        // The send step checks the limit, then builds the transfer request for the
                        // current path; onPositiveClick does nothing.
                        override fun onNeutralClick() {
                            val totalbigdecjmal = total.toBigDecimal()
                            // compareTo on BigDecimal lets a total equal to maxLimit pass.
                            // Example: a total of 1050 with maxLimit 1000 shows the error and
                            // sends nothing; when no total row was added, 0 is compared.
                            if (totalbigdecjmal.compareTo(maxLimit.toBigDecimal()) > 0) {
                                showError("Total amount should be less than or equal to $currencySign $maxLimit")
                                return
                            };

                            if (isWesternUnion) {
                                val request = HashMap<String, String>()
                                request.put("firstName", person.firstName)
                                request.put("middleName", person.middleName)
                                request.put("lastName", person.lastName)
                                request.put("address", person.address)
                                request.put("countryIso", person.country!!.countryIso)
                                request.put("state", person.state)
                                request.put("currencyIso", person.currencyCountry!!.currencyIso)
                                if (!isWesternUnion) {
                                    request.put("bankName", person.bank!!.bankName)
                                    request.put("swiftCode", person.bank!!.swiftId)
                                    request.put("accountNo", person.accountNumber)
                                    request.put("reference", person.reference)
                                }
                                request.put("amount", person.amount)
                                request.put("transactionCode", model.transactionCosts[0]!!.transactionId)
                                // Source positions 0 and 1 send the list entry's text. Any other
                                // position, including -1 and 2, sends the trimmed typed text, and
                                // "source" is left out when that text is blank.
                                if (dpRadioAdapter.selectedPosition < 0 || dpRadioAdapter.selectedPosition > 1) {
                                    if (requireView().findViewById<EditText>(R.id.inputSource).text.trim().isNotEmpty())
                                        request.put("source", requireView().findViewById<EditText>(R.id.inputSource).text.toString().trim())
                                } else
                                    request.put("source", stringBuilderList[dpRadioAdapter.selectedPosition].toString())

                                // Purpose positions 0 to 3 send the list entry's text. Position 4,
                                // -1 or any other sends the trimmed typed text, or no "purpose" at
                                // all when it is blank.
                                if (dpPurposeRadioAdapter.selectedPosition < 0 || dpPurposeRadioAdapter.selectedPosition > 3) {
                                    if (requireView().findViewById<EditText>(R.id.inputPurpose).text.trim().isNotEmpty())
                                        request.put("purpose", requireView().findViewById<EditText>(R.id.inputPurpose).text.toString().trim())
                                } else
                                    request.put("purpose", stringBuilderPurposeList[dpPurposeRadioAdapter.selectedPosition].toString())
                                RequestManager.getInstance().getWesternUnionTransfer(this@SourceOfFundsFragment, request)
                            } else {
                                val request = HashMap<String, String>()
                                // Uses the lookup names for an unverified account and the Person's
                                // names otherwise.
                                if(person.nameVerified == "false"){
                                    request.put("firstName", firstName)
                                    request.put("middleName", middleName)
                                    request.put("lastName", lastName)
                                }else {
                                    request.put("firstName", person.firstName)
                                    request.put("middleName", person.middleName)
                                    request.put("lastName", person.lastName)
                                }
                                request.put("address", person.address)
                                request.put("countryIso", person.country!!.countryIso)
                                request.put("state", person.state)
                                request.put("currencyIso", person.currencyCountry!!.currencyIso)

                                // Every bank field is copied under its own key after the fixed
                                // entries. A field whose key equals an earlier entry's key
                                // therefore replaces that value in the request.
                                for ((key, value) in bankFields) {
                                    request.put(key.key, value);
                                }

                                request.put("transactionCode", model.transactionCosts[0]!!.transactionId)
                                if (dpRadioAdapter.selectedPosition < 0 || dpRadioAdapter.selectedPosition > 1) {
                                    if (requireView().findViewById<EditText>(R.id.inputSource).text.trim().isNotEmpty())
                                        request.put("source", requireView().findViewById<EditText>(R.id.inputSource).text.toString().trim())
                                } else
                                    request.put("source", stringBuilderList[dpRadioAdapter.selectedPosition].toString())

                                // The bank path sends a purpose only while showPurpose is true,
                                // using the same position rules as the isWesternUnion branch.
                                if (showPurpose){
                                    if (dpPurposeRadioAdapter.selectedPosition < 0 || dpPurposeRadioAdapter.selectedPosition > 3) {
                                        if (requireView().findViewById<EditText>(R.id.inputPurpose).text.trim().isNotEmpty())
                                            request.put("purpose", requireView().findViewById<EditText>(R.id.inputPurpose).text.toString().trim())
                                    } else
                                        request.put("purpose", stringBuilderPurposeList[dpPurposeRadioAdapter.selectedPosition].toString())
                                }
                                RequestManager.getInstance().getBankAccountTransfer(this@SourceOfFundsFragment, request)
                            }
                        }
                        override fun onPositiveClick() {

                        }
                    },
                    getString(R.string.confirmation), getString(R.string.send_), getString(R.string.cancel_caps)
                )
        }
    }
}
