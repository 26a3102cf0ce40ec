/*
 * Collects a money-transfer destination (country, optional state, currency) and recipient details,
 * checks them, and passes a Person bundle to the navigator. onBundleReady wires the views, and the
 * country and state pickers report back through onItemSelected with id 1 or 2. That callback
 * updates the shared selection indices, shows or hides the state spinner, refills the currency
 * adapter and decides whether recipient fields are required. With westernUnionMode on, the proceed
 * button navigates straight away. Otherwise it starts a bank-config request, and navigation waits
 * until onDataDownloaded hands the reply to submitWithBankConfig.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Bank
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankConfigModel
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Country
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Person
import com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner

class CountryDetailsFragment : BaseFragment(), CountryPickerDialog.ItemSelectedListener {
    /**
     * Starts as the session country; replaced by the first entry of its countryList when that list
     * is non-empty, and every picker list is read from its responseCountries.
     */
    private lateinit var mpesaGlobalCountry: Country
    /**
     * Set only from the "isWesternUnion" argument; it switches the amount and address fields, the
     * validation and the submit path.
     */
    private var westernUnionMode = false
    private lateinit var currencySpinnerAdapter: TextListAdapter

    init {
        showHeader = true
        layoutRes = R.layout.fragment_mpesa_global_country_details
    }

    private val requestCode = 1234

    /**
     * -1 means nothing chosen. Otherwise it is an index into responseCountries; the state and
     * currency indices below index that country's states and getMultipleCurrencies lists.
     */
    var selectedCountryIndex = -1
    var selectedStateIndex = -1
    var selectedCurrencyIndex = -1
    /**
     * Kept as the string "true" or "false": proceed compares it by string equality and
     * submitWithBankConfig passes it to setNameVerified.
     */
    var recipientRequired = "true"
    private var selectedCountryCode = ""

    override fun onBundleReady(bundle: Bundle?) {
        navigator.onSelect(1)

        // The flag keeps its default of false unless the argument key is present.
        arguments?.let {
            if (it.containsKey("isWesternUnion")) {
                this.westernUnionMode = it.getBoolean("isWesternUnion")
            }
        }

        if (westernUnionMode) {
            showActivityMessage(getString(R.string.country_prompt_western_union))
        } else {
            showActivityMessage(getString(R.string.title_select_country))
        }
        mpesaGlobalCountry = AppSession.getInstance().selectedCountry

        if (mpesaGlobalCountry.countryList.isNotEmpty()) {
            mpesaGlobalCountry =
                mpesaGlobalCountry.countryList[0]
        }
        // Western-union mode shows the hint and amount and hides the address; the other mode does
        // the reverse.
        findViewById<TextView>(R.id.labelWesternUnionHint).visibility =
            if (westernUnionMode) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.inputAmount).visibility =
            if (westernUnionMode) View.VISIBLE else View.GONE
        findViewById<EditText>(R.id.inputAddress).visibility =
            if (westernUnionMode) View.GONE else View.VISIBLE

        // The picker is tagged with id 1 and given the country names in responseCountries order,
        // so onItemSelected can map the chosen name back to an index.
        findViewById<FontSpinner>(R.id.spinnerCountry)!!.setOnClickListener {
            context?.let {
                CountryPickerDialog(
                    it,
                    getString(R.string.enter_country_name),
                    1,
                    ArrayList(mpesaGlobalCountry.responseCountries.map {
                        it.countryName
                    }), this
                ).show()
            }
        }
        // Hidden until onItemSelected finds a country whose isStateOrCityEnabled is true.
        findViewById<FontSpinner>(R.id.spinnerState)!!.visibility = View.GONE
        currencySpinnerAdapter = TextListAdapter()

        findViewById<FontSpinner>(R.id.spinnerCountry)?.run {
            setTextColor(R.color.text_black)
            setHintColor(R.color.hint)
            setLayoutRes(R.layout.item_country)
            setHint("Select Country")
        }

        // Clicks do nothing until a country is chosen, because the state list comes from that
        // country's entry.
        findViewById<FontSpinner>(R.id.spinnerState)!!.setOnClickListener {
            if (selectedCountryIndex > -1)
                context?.let {
                    CountryPickerDialog(
                        it,
                        getString(R.string.enter_state_name),
                        2,
                        ArrayList(
                            mpesaGlobalCountry.responseCountries[selectedCountryIndex].states
                        ),
                        this
                    ).show()
                }
        }
        findViewById<FontSpinner>(R.id.spinnerState)?.run {
            setTextColor(R.color.text_black)
            setHintColor(R.color.hint)
            setLayoutRes(R.layout.item_country)
            setHint("Select State")
        }


        findViewById<FontSpinner>(R.id.spinnerCurrency)?.run {
            setAdapter(currencySpinnerAdapter)
            setTextColor(R.color.text_black)
            setHintColor(R.color.hint)
            setLayoutRes(R.layout.item_country)
            setHint("Select Currency")
            // The listener opens the popup only once onItemSelected has filled the adapter.
            setOnClickListener(CurrencySpinnerClickListener(this))
        }

        findViewById<TextView>(R.id.buttonPositive).text = getString(R.string.button_label_proceed)
        findViewById<TextView>(R.id.buttonPositive).setOnClickListener {
            hideKeyboard()

            // Checks run in a fixed order: country, state (only for state-enabled countries),
            // currency, then the recipient fields when recipientRequired is "true". The first
            // failure shows an error and returns, so later checks are skipped.
            if (selectedCountryIndex == -1) {
                showError("Please select a valid Country")
                return@setOnClickListener
            }

            // isStateOrCityEnabled is a string; toBoolean is true only for "true" in any letter
            // case.
            if (mpesaGlobalCountry.responseCountries[selectedCountryIndex].isStateOrCityEnabled.toBoolean() && selectedStateIndex == -1) {
                showError("Please select a valid State")
                return@setOnClickListener
            }

            if (currencySpinnerAdapter.selectedPosition == -1) {
                showError("Please select a valid Currency")
                return@setOnClickListener
            } else {
                // Copied into the field so the restore block in onBundleReady can re-select the
                // same currency later.
                selectedCurrencyIndex = currencySpinnerAdapter.selectedPosition
            }

            if (recipientRequired == "true") {
                findViewById<EditText>(R.id.inputFirstName).apply {
                    if (text.trim().isEmpty()) {
                        showError("Please enter a valid First Name")
                        return@setOnClickListener
                    }
                }

                findViewById<EditText>(R.id.inputLastName).apply {
                    if (text.trim().isEmpty()) {
                        showError("Please enter a valid Last Name")
                        return@setOnClickListener
                    }
                }
                if (westernUnionMode) {
                    // When validateAmount returns false, this handler stops without showing its
                    // own message.
                    if (!ImtUtils.Companion.validateAmount(
                            findViewById<EditText>(R.id.inputAmount)!!.text.toString().trim(),
                            this
                        )
                    ) {
                        return@setOnClickListener
                    }
                }
                if (!westernUnionMode) {
                    findViewById<EditText>(R.id.inputAddress).apply {
                        if (text.trim().isEmpty()) {
                            showError("Please enter a valid Address")
                            return@setOnClickListener
                        }
                    }
                }
            }
            // The western-union path puts the amount but no address into the Person and navigates
            // at once. The other path only sends a request, and its navigation happens when the
            // reply arrives.
            if (westernUnionMode) {
                val mBundle = Bundle()
                val person = Person()
                person.setFirstName(findViewById<EditText>(R.id.inputFirstName).text.toString().trim())
                person.setMiddleName(findViewById<EditText>(R.id.inputMiddleName).text.toString().trim())
                person.setLastName(findViewById<EditText>(R.id.inputLastName).text.toString().trim())
                person.setAmount(findViewById<EditText>(R.id.inputAmount).text.toString().trim())

                person.setCountry(mpesaGlobalCountry.responseCountries[selectedCountryIndex])
                // The adapter position can index getMultipleCurrencies directly, because
                // onItemSelected builds the adapter items from that same list in the same order.
                person.setCurrencyCountry(person.getCountry()!!.getMultipleCurrencies()[currencySpinnerAdapter.selectedPosition])
                if (person.getCountry()!!.isStateOrCityEnabled.toBoolean()) {
                    // selectedStateIndex is above -1 here, because the check at the top of the
                    // handler rejects state-enabled countries without a state.
                    person.setState(person.getCountry()!!.states[selectedStateIndex])
                }
                mBundle.putParcelable("PersonData", person)
                mBundle.putBoolean("isWesternUnion", this.westernUnionMode)
                // 267: Western Union recipient details
                navigator.onViewAction(
                    267,
                    null,
                    mBundle
                )
            } else {
                requestBankConfig(
                    mpesaGlobalCountry.responseCountries[selectedCountryIndex].countryIso
                )
            }
        }

        findViewById<TextView>(R.id.buttonNegative).text = getString(R.string.button_label_back)
        findViewById<TextView>(R.id.buttonNegative).setOnClickListener {
            hideKeyboard()

            activity?.onBackPressed()
        }

        if (AppUtils.isEligibleUser()) {
            applyTypefaces()
        }
        // Replays any earlier choice through onItemSelected so the spinners, state visibility,
        // currency list and recipient area are rebuilt. For example, selectedCountryIndex 2 and
        // selectedStateIndex 0 replay country name 2 and then state 0; the country index is
        // unchanged, so the state index survives. Any exception is logged rather than thrown.
        try {
            if (selectedCountryIndex > -1) {
                onItemSelected(
                    1,
                    ArrayList(mpesaGlobalCountry.responseCountries.map { it.countryName })[selectedCountryIndex],
                    false
                )
                if (selectedStateIndex > -1) {
                    onItemSelected(
                        2,
                        mpesaGlobalCountry.responseCountries[selectedCountryIndex].states[selectedStateIndex],
                        true
                    )
                }
                if (currencySpinnerAdapter != null && selectedCurrencyIndex > -1) {
                    findViewById<FontSpinner>(R.id.spinnerCurrency).setText(
                        mpesaGlobalCountry.responseCountries[selectedCountryIndex].getMultipleCurrencies()[selectedCurrencyIndex].currencyName)
                    // Set after onItemSelected has rebuilt the adapter items, so the restored
                    // position points into the new list.
                    currencySpinnerAdapter.selectedPosition = selectedCurrencyIndex
                }
            }
        } catch (e: Exception) {
            Logger.error(
                "MpesaGlobalCountryDetailsFragment",
                "onPersistData", e
            )
        }
    }

    /**
     * Only starts the bank configuration request for the given ISO code;
     * the reply comes back through onServiceResponse.
     */
    private fun requestBankConfig(countryIso: String?) {
        // Sends the bank-config request with this fragment as the target; the reply arrives in
        // onDataDownloaded.
        RequestManager.getInstance().getImtBankConfig(this, countryIso)
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen("GA-MPESAGlobal-countrySelection")
    }

    /**
     * position is the picker id (1 for country, 2 for state), not a list position. item is the
     * chosen name, matched against the list by equality.
     */
    override fun onItemSelected(position: Int, item: String, isStateCall: Boolean) {
        when (position) {
            1 -> {
                val previousCountryIndex = selectedCountryIndex
                // If no country name equals item, selectedCountryIndex keeps its previous value.
                mpesaGlobalCountry.responseCountries
                    .forEach {
                        if (it.countryName == item) {
                            selectedCountryIndex =
                                mpesaGlobalCountry.responseCountries.indexOf(it)
                        }
                    }
                // A new country clears the state index so an index from another country's states
                // list is not reused; replaying the same country keeps it.
                if (selectedCountryIndex != previousCountryIndex) {
                    selectedStateIndex = -1
                }
                if (mpesaGlobalCountry.responseCountries[selectedCountryIndex].isStateOrCityEnabled
                        .toBoolean()
                ) {
                    findViewById<FontSpinner>(R.id.spinnerState)!!.visibility = View.VISIBLE
                } else {
                    // Countries without states also drop any stored state index, so proceed and
                    // submit never read one.
                    selectedStateIndex = -1
                    findViewById<FontSpinner>(R.id.spinnerState)!!.visibility = View.GONE
                }
                // The currency adapter is rebuilt from the chosen country's currencies. An empty
                // list clears both the items and the stored currency index.
                if (mpesaGlobalCountry.responseCountries[selectedCountryIndex].getMultipleCurrencies().isNotEmpty()) {
                    currencySpinnerAdapter.setItems(
                        mpesaGlobalCountry.responseCountries[selectedCountryIndex].getMultipleCurrencies().map {
                            StringBuilder(
                                it.currencyName
                            )
                        })
                } else {
                    selectedCurrencyIndex = -1
                    currencySpinnerAdapter.setItems(ArrayList())
                }

                findViewById<FontSpinner>(R.id.spinnerCountry).setText(item)

                // For this transfer mode the recipient area is hidden and recipientRequired
                // becomes "false", so proceed skips the name and address checks. Every other mode
                // shows the area and requires them.
                if (mpesaGlobalCountry.responseCountries[selectedCountryIndex].modeOfTransfer == "Interswitch") {
                    findViewById<LinearLayout>(R.id.recipient_area).visibility = View.GONE
                    recipientRequired = "false"
                } else {
                    findViewById<LinearLayout>(R.id.recipient_area).visibility = View.VISIBLE
                    recipientRequired = "true"
                }
            }
            // States are matched by name within the currently selected country's list. If nothing
            // matches, the index is left unchanged.
            2 -> {
                mpesaGlobalCountry.responseCountries[selectedCountryIndex].states
                    .forEach {
                        if (it == item) {
                            selectedStateIndex =
                                mpesaGlobalCountry.responseCountries[selectedCountryIndex].states
                                    .indexOf(it)
                        }
                    }
                findViewById<FontSpinner>(R.id.spinnerState)!!.setText(item)
            }
        }
    }

    /**
     * Runs only for eligible users. It sets the regular face on the titles, inputs and spinners,
     * and the bold face on both buttons.
     */
    private fun applyTypefaces() {
        findViewById<TextView>(R.id.txtTitle).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        findViewById<FontSpinner>(R.id.spinnerCountry)!!.typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        findViewById<FontSpinner>(R.id.spinnerCountry)!!.setIconDown(R.drawable.down_arrow)
        findViewById<FontSpinner>(R.id.spinnerState)!!.typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        findViewById<FontSpinner>(R.id.spinnerState)!!.setIconDown(R.drawable.down_arrow)
        findViewById<FontSpinner>(R.id.spinnerCurrency)!!.typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        findViewById<TextView>(R.id.txtSubTitle).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        findViewById<EditText>(R.id.inputFirstName).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        findViewById<EditText>(R.id.inputMiddleName).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        findViewById<EditText>(R.id.inputLastName).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        findViewById<EditText>(R.id.inputAddress).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)

        findViewById<EditText>(R.id.inputAmount).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        findViewById<TextView>(R.id.labelWesternUnionHint).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)

        findViewById<TextView>(R.id.buttonPositive).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
        findViewById<TextView>(R.id.buttonPositive).setBackgroundResource(R.drawable.middle_button_background)

        findViewById<TextView>(R.id.buttonNegative).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
    }

    /**
     * Dispatches downloaded replies by action code. Each branch reads the current form fields and
     * selection indices, so the view and the selections must still be in place.
     */
    override fun onDataDownloaded(response: String?, action: Int) {
        when (action) {
            // 266: bank configuration response
            266 -> {
                // A null reply is ignored, so nothing navigates and the user stays on this screen.
                response?.let {
                    submitWithBankConfig(model = BankConfigModel(it))
                }
            }

            // 245 / 246: state and city responses
            245, 246 -> {
                // The follow-up action depends only on the mode flag, not on which of the two
                // codes arrived.
                val finalAction = if (westernUnionMode) {
                    267
                } else {
                    266
                }

                val mBundle = Bundle()
                val person = Person()
                person.setFirstName(findViewById<EditText>(R.id.inputFirstName).text.toString().trim())
                person.setMiddleName(findViewById<EditText>(R.id.inputMiddleName).text.toString().trim())
                person.setLastName(findViewById<EditText>(R.id.inputLastName).text.toString().trim())
                // This bundle always includes the address, even in western-union mode where the
                // address field is hidden.
                person.setAddress(findViewById<EditText>(R.id.inputAddress).text.toString().trim())

                person.setCountry(mpesaGlobalCountry.responseCountries[selectedCountryIndex])
                person.setCurrencyCountry(person.getCountry()!!.getMultipleCurrencies()[currencySpinnerAdapter.selectedPosition])
                if (person.getCountry()!!.isStateOrCityEnabled.toBoolean()) {
                    person.setState(person.getCountry()!!.states[selectedStateIndex])
                }
                mBundle.putParcelable("PersonData", person)
                // The key is "BankData " with a trailing space, and the Bank is built from the raw
                // reply string, or is null when the reply is null.
                mBundle.putParcelable("BankData ", response?.let { Bank(it) })
                mBundle.putBoolean("isWesternUnion", this.westernUnionMode)
                navigator.onViewAction(finalAction, null, mBundle)


            }
        }
    }

    /**
     * Builds the Person from the form, much as the western-union path does, but with the address
     * instead of an amount. It adds the recipientRequired flag and attaches the parsed
     * BankConfigModel under "BankConfig" before navigating.
     */
    private fun submitWithBankConfig(model: BankConfigModel) {
        val mBundle = Bundle()

        val person = Person()
        person.setFirstName(findViewById<EditText>(R.id.inputFirstName).text.toString().trim())
        person.setMiddleName(findViewById<EditText>(R.id.inputMiddleName).text.toString().trim())
        person.setLastName(findViewById<EditText>(R.id.inputLastName).text.toString().trim())
        person.setAddress(findViewById<EditText>(R.id.inputAddress).text.toString().trim())
        person.setNameVerified(recipientRequired)

        person.setCountry(mpesaGlobalCountry.responseCountries[selectedCountryIndex])
        // Relies on currencySpinnerAdapter.selectedPosition still matching the selection that was
        // checked when proceed was pressed.
        person.setCurrencyCountry(person.getCountry()!!.getMultipleCurrencies()[currencySpinnerAdapter.selectedPosition])
        if (person.getCountry()!!.isStateOrCityEnabled.toBoolean()) {
            person.setState(person.getCountry()!!.states[selectedStateIndex])
        }
        mBundle.putParcelable("PersonData", person)
        mBundle.putBoolean("isWesternUnion", this.westernUnionMode)
        mBundle.putParcelable("BankConfig", model)
        navigator.onViewAction(266, null, mBundle)

    }
}
