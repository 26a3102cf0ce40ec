/*
 * Lets the user pick a destination country, an optional state and a currency, enter an amount, and
 * request the transaction cost for sending to a bank account or to a Western Union location. The
 * returned costs are then shown in a confirmation dialog. onBundleReady wires the pickers and the
 * Continue button. CountryPickerDialog calls back into onItemSelected with request code 1 for
 * countries and 2 for states; that callback sets selectedCountryIndex and selectedStateIndex and
 * refills the currency adapter. handleSuccess rebuilds the summary from those same indices, so
 * they must still describe the request when the response arrives.
 */
package app.ui

import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel
import com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner
import org.json.JSONException

class MpesaGlobalSendFragment : BaseFragment(), CountryPickerDialog.ItemSelectedListener {
    /**
     * Its responseCountries list backs both pickers; selectedCountryIndex is a position in that
     * list.
     */
    private lateinit var mpesaGlobalCountry: Country

    /**
     * Positions in this adapter match getMultipleCurrencies() of the selected country, because it
     * is filled from that list in order.
     */
    private lateinit var currencySpinnerAdapter: TextListAdapter
    /**
     * -1 means no country has been chosen, and Continue refuses to proceed.
     */
    var selectedCountryIndex = -1
    /**
     * -1 means no state has been chosen; it is reset to -1 whenever a country is picked.
     */
    var selectedStateIndex = -1
    /**
     * Chooses the label text and which cost request Continue sends; it is set only from the
     * fragment arguments.
     */
    private var isWesternUnion = false

    /**
     * Runs at construction, before any lifecycle callback.
     */
    init {
        layoutRes =
            R.layout.fragment_mpesa_global_send_to_bank
        isReady = true
    }

    override fun onBundleReady(bundle: Bundle?) {
        navigator!!.onSelect(1)
        showActivityMessage(getString(R.string.services))
        // When the session country has children in countryList, the first child replaces it;
        // otherwise the session country itself supplies responseCountries.
        mpesaGlobalCountry = AppSession.getInstance().selectedCountry
        if (mpesaGlobalCountry.countryList.isNotEmpty()) {
            mpesaGlobalCountry = mpesaGlobalCountry.countryList[0]
        }
        if (arguments != null) {

            // A missing key leaves the flag false, so the default flow is send to bank account.
            if (arguments!!.containsKey("isWesternUnion"))
                isWesternUnion = arguments!!.getBoolean("isWesternUnion")
        }

        view!!.findViewById<TextView>(R.id.labelSourceOfFunds).text = when (isWesternUnion) {
            true -> "Select Western Union Location"
            false -> "Send to Bank Account"
        }
        currencySpinnerAdapter =
            TextListAdapter()

        // Opens the picker with request code 1 and the country names in responseCountries order,
        // so onItemSelected can map the chosen name back to an index. No dialog is shown when
        // context is null.
        this.view!!.findViewById<FontSpinner>(R.id.spinner_country).setOnClickListener { context?.let { it1 ->
            CountryPickerDialog(
                it1,
                getString(R.string.enter_country_name),1,
               ArrayList(mpesaGlobalCountry.responseCountries.map { it.countryName }),this)
        }.let { if (it != null) { it.show() } } }
        this.view!!.findViewById<FontSpinner>(R.id.spinner_country).apply {
            setTextColor(R.color.text_color)
            setHintColor(R.color.txt_field_color)
            setLayoutRes(R.layout.font_single_line_item)
            setHint("Select Country")
        }
        // Hidden until a country with isStateOrCityEnabled set is chosen in onItemSelected.
        this.view!!.findViewById<FontSpinner>(R.id.spinnerState).apply {
            visibility = View.GONE

        }

        // Does nothing until a country is chosen; then it lists that country's states under
        // request code 2.
        this.view!!.findViewById<FontSpinner>(R.id.spinnerState).setOnClickListener { if (selectedCountryIndex > -1) {
            context?.let { it1 ->
                CountryPickerDialog(
                    it1,
                    getString(R.string.enter_state_name),2,
                    ArrayList(mpesaGlobalCountry.responseCountries[selectedCountryIndex]
                        .states),this)
            }.let {
                if (it != null) {
                    it.show()
                }
            }
        } }
        this.view!!.findViewById<FontSpinner>(R.id.spinnerState).apply {
            setTextColor(R.color.text_color)
            setHintColor(R.color.txt_field_color)
            setLayoutRes(R.layout.font_single_line_item)
            setHint("Select State")
        }
        this.view!!.findViewById<FontSpinner>(R.id.spinner_currency).apply {
            this.setAdapter(currencySpinnerAdapter)
            setTextColor(R.color.text_color)
            setHintColor(R.color.txt_field_color)
            setLayoutRes(R.layout.font_single_line_item_short)
            setHint("Select Currency")
        }
        // Shows the popup only when the adapter has items, which happens after picking a country
        // that has currencies.
        this.view!!.findViewById<FontSpinner>(R.id.spinner_currency)
            .setOnClickListener { if ((this.view!!.findViewById<FontSpinner>(R.id.spinner_currency)!!.adapter.contentCount) > 0) {
                this.view!!.findViewById<FontSpinner>(R.id.spinner_currency)!!.showPopup()
            } }
        this.view!!.findViewById<TextView>(R.id.buttonContinue).setOnClickListener {
            hideKeyboard()

            // Checks run in order: country, then state (only for state-enabled countries), then
            // currency, then amount. The first failure stops the click.
            if (selectedCountryIndex == -1) {
                showError("Please select a valid Country")
                return@setOnClickListener
            } else if (mpesaGlobalCountry.responseCountries[selectedCountryIndex].isStateOrCityEnabled.toBoolean()) {
                if (selectedStateIndex == -1) {
                    showError("Please select a valid State")
                    return@setOnClickListener
                }
            }

            if (currencySpinnerAdapter.getSelectedPosition() == -1) {
                showError("Please select a valid Currency")
                return@setOnClickListener
            }

            // A false result from validateAmount ends the click with no message from this code.
            if (AppUtils2.validateAmount(
                    this, this.view!!.findViewById<EditText>(R.id.inputAmount).text.toString()
                        .trim()
                ).not()
            )
                return@setOnClickListener

            // For a state-enabled country, the map holds countryIso, currency, amount and state.
            // For example, it might be countryIso and currency from the selection, amount "1000",
            // and the chosen state name.
            val map = HashMap<String?, String?>()
            val cos = mpesaGlobalCountry.responseCountries[selectedCountryIndex]
            map["countryIso"] = cos.countryIso
            map["currency"] = cos.getMultipleCurrencies()[currencySpinnerAdapter.getSelectedPosition()].currencyIso
            map["amount"] = this.view!!.findViewById<EditText>(R.id.inputAmount).text.toString()
                .trim()
            if (cos.isStateOrCityEnabled.toBoolean())
                map["state"] = cos.states[selectedStateIndex]
            // The same map feeds either cost request; only the flag decides which one is sent.
            if (isWesternUnion.not()) {
                RequestManager.getInstance().getBankAccountTxCost(this, map)
            } else {
                RequestManager.getInstance().getWesternUnionTxCost(this, map)
            }

        }
        // Custom typefaces and the button background are applied only for eligible users; others
        // keep the layout defaults.
        if(AppUtils2.isEligibleUser()){
            applyTypefaces()

        }
    }

    private fun applyTypefaces() {
        this.view!!.findViewById<TextView>(R.id.labelSourceOfFunds).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
        this.view!!.findViewById<FontSpinner>(R.id.spinner_country).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        this.view!!.findViewById<FontSpinner>(R.id.spinner_country).apply {
            setIconDown(R.drawable.icon_down)
        }
        this.view!!.findViewById<FontSpinner>(R.id.spinnerState).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        this.view!!.findViewById<FontSpinner>(R.id.spinnerState).apply {
            setIconDown(R.drawable.icon_down)
        }
        this.view!!.findViewById<FontSpinner>(R.id.spinner_currency).typeface = FontLoader.getTypeface(FontStyle.GothicBold)

        this.view!!.findViewById<EditText>(R.id.inputAmount).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        this.view!!.findViewById<TextView>(R.id.buttonContinue).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        this.view!!.findViewById<TextView>(R.id.buttonContinue).setBackgroundResource(R.drawable.app_button_background)

    }

    @Throws(JSONException::class)
    override fun handleSuccess(message: String?, eventCode: Int) {
        when (eventCode) {
            // Both event codes are parsed and shown the same way; any other code is ignored. The
            // message!! throws if the message is null.
            248, 249 -> {
                val exModel = ExchangeRateResponseModel(message!!)
                showTransactionSummary(exModel)
            }
        }

    }

    private fun showTransactionSummary(model: ExchangeRateResponseModel) {
        val dialogData = ArrayList<Pair<StringBuilder, StringBuilder>>()
        // Reads the current selections rather than the values that were sent, so changing the
        // pickers before the response arrives changes the summary.
        val cos = mpesaGlobalCountry.responseCountries[selectedCountryIndex]
        dialogData.add(Pair(StringBuilder("Country:"), StringBuilder(cos.countryName)))
        if (cos.isStateOrCityEnabled.toBoolean())
            dialogData.add(Pair(StringBuilder("State:"), StringBuilder(cos.states[selectedStateIndex])))
            // This row is added for every country, not only state-enabled ones. Every cost figure
            // in the summary comes from the first element of transactionCosts.
            dialogData.add(
                Pair(
                    StringBuilder("Exchange rate:"), StringBuilder(
                        model.transactionCosts[0]!!.exchangeRate
                    )
                )
            )
        dialogData.add(
            Pair(
                StringBuilder("Amount to send:"), StringBuilder(
                     AppSession.getInstance().launchModel.currencySign+" "+ model.transactionCosts[0]!!.amountPayable
                )
            )
        )
        dialogData.add(
            Pair(
                StringBuilder("Amount to receive:"), StringBuilder(
                    StringBuilder().append(cos.getMultipleCurrencies()[currencySpinnerAdapter.getSelectedPosition()].currencyIso).append(" ").append(model.transactionCosts[0]!!.amountPayOut).toString()
                )
            )
        )
        dialogData.add(
            Pair(
                StringBuilder("Transaction cost:"), StringBuilder(
                    model.transactionCosts[0]!!.transactionCost
                )
            )
        )
        context?.let {

            PayBillDialogs
                .showConfirmDialog(it, dialogData, object : DialogUtils.EmptyDialogListener() {
                    override fun onPositiveClick() {

                    }
                }, "CLOSE")
        }

    }

    /**
     * Receives picks from both dialogs; requestCode 1 is a country name and 2 is a state name.
     */
    override fun onItemSelected(
        requestCode: Int,
        itemData: String,
        isFromButtom: Boolean
    ) {
        when (requestCode) {
            1 -> {

                // Matches by name without breaking out of the loop, so each match overwrites the
                // index. If nothing matches, the previous index is kept.
                for (i in mpesaGlobalCountry.responseCountries) {
                    if (i.countryName == itemData)
                        selectedCountryIndex = mpesaGlobalCountry.responseCountries.indexOf(i)
                }

                val stateVisible = mpesaGlobalCountry.responseCountries[selectedCountryIndex].isStateOrCityEnabled.toBoolean()

                // The state index is reset on both branches, so a state chosen for an earlier
                // country is never applied to a new one.
                if (stateVisible) {
                    selectedStateIndex = -1
                    requireView().findViewById<FontSpinner>(R.id.spinnerState).visibility = View.VISIBLE
                    requireView().findViewById<FontSpinner>(R.id.spinnerState).setHint("Select State")
                } else if (stateVisible.not()) {
                    selectedStateIndex = -1
                    requireView().findViewById<FontSpinner>(R.id.spinnerState).visibility = View.GONE
                }
                val hasMultipleCurrency =
                     mpesaGlobalCountry.responseCountries[selectedCountryIndex].getMultipleCurrencies().isNotEmpty()


                // With no currencies the adapter is cleared, so the currency popup stays closed
                // and Continue reports a missing currency.
                if (hasMultipleCurrency) {

                    val multiList =
                         mpesaGlobalCountry.responseCountries[selectedCountryIndex].getMultipleCurrencies()
                    currencySpinnerAdapter.setItems(multiList.map { StringBuilder(it.currencyName) })
                } else if (hasMultipleCurrency.not()) {
                    val emptyData: java.util.ArrayList<StringBuilder> = ArrayList()
                    currencySpinnerAdapter.setItems(emptyData)
                }
                requireView().findViewById<FontSpinner>(R.id.spinner_country).setText(itemData)
            }
            2 -> {

                    // Matching uses string equality, and indexOf returns the first equal entry, so
                    // a duplicate state name resolves to its first position.
                    for (i in mpesaGlobalCountry.responseCountries[selectedCountryIndex].states) {
                        if (i == itemData)
                            selectedStateIndex =
                                mpesaGlobalCountry.responseCountries[selectedCountryIndex].states.indexOf(i)
                    }


                requireView().findViewById<FontSpinner>(R.id.spinnerState).setText(itemData)
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }
}
