/*
 * Builds a bank-deposit form at runtime from a list of field configs passed in the arguments,
 * checks an amount against the session's limits, and sends the collected values on through the
 * navigator. Each config becomes either a FontSpinner or an EditText in the bankconfigarea layout,
 * and each view carries its config under R.id.bankDetailsTag so the click handlers can read it
 * back. A spinner click starts a server lookup, and handleSuccess shows the result in a
 * SearchListDialog. When the user picks an entry, onSelected writes it into the spinner that
 * started the lookup. The transaction-cost link and the continue button both walk the same dynamic
 * views to validate and collect values.
 */
package app.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Bank
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankConfigModel
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.BankModel
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.ExchangeRateResponseModel
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Person
import com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner
import java.lang.reflect.Field
import java.math.BigInteger

/**
 * Implements SearchListDialog.SelectionListener so that the picker it opens in handleSuccess
 * reports the chosen name back to onSelected.
 */
class BankDetailsFragment : BaseFragment(),
        SearchListDialog.SelectionListener
{
    private lateinit var bankData: Bank
    private lateinit var person: Person
    // Holds the last bank list parsed from a requestId 268 response, and is replaced on every
    // lookup.
    private var bankList: List<BankModel>? = null
    private lateinit var bankconfig: BankConfigModel
    // Lists the field configs taken from the BankConfig argument; if it stays null,
    // populateBankFields adds no dynamic fields.
    private var bankConfigs: List<BankConfigModel>? = null
    // Is assigned in onBundleReady after populateBankFields has run, and is used there only to
    // prefill spinners that already have a stored value.
    private lateinit var spinnerAdapter: TextListAdapter
    private var isWesternUnion = false
    // Is passed unchanged as the position argument of every SearchListDialog this fragment opens.
    private val pickerMode = 1

    // Each value string is compared with BankConfigModel.type in populateBankFields to choose the
    // keyboard; COMBO has no branch, so such fields keep the default input type.
    enum class FieldType(val value: String) {
        COMBO("COMBO"), UPRSTRING("UPRSTRING"), DIGIT("DIGIT"), NUMERIC("NUMERIC")
    }

    // Each key string is matched against BankConfigModel.key. onSelected and the spinner click
    // handler ignore case, while the State checks compare exactly.
    enum class BankFieldKey(val key: String) {
        BankName("bankname"), BankCode("bankcode"), Location("location"), BranchCode("branchcode"),
        Amount("amount"), State("state");
    }

    // Stands for the amount as one more form field. The same object is filled in and reused as a
    // map key on every continue click, so the amount entry is updated rather than added twice.
    val selectedBankConfig = BankConfigModel()
    // Is set to the watermark of the spinner just tapped and used as the dialog hint when the
    // lookup answers, then cleared to an empty string.
    var currentFieldHint: String = ""
    // Keeps the State spinner's text from the last transaction-cost click and is sent as the state
    // parameter only when it is not empty.
    var fieldValue: String = ""
    // Maps each field config to the text the user gave it. LinkedHashMap keeps first-insertion
    // order, so the dynamic fields come in layout order and the amount entry comes last.
    // Re-putting an existing key keeps its position.
    val bankFieldValues = LinkedHashMap<BankConfigModel, String>()
    // Remembers which spinner opened the current picker, so onSelected knows which view to update.
    private var activeSpinner: FontSpinner? = null

    // Sets the layout resource and readiness flag that this class inherits from BaseFragment.
    init {
        layoutRes = R.layout.content_bank_details
        isReady = true
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen("GA-MPESAGlobal-bankDetails")
    }

    // Reads the arguments, builds the dynamic fields and wires every listener. The person must be
    // present, because its country and currency are read without a null fallback.
    override fun onBundleReady(bundle: Bundle?) {
        arguments?.apply {
            // Reads the optional flag that only chooses between two activity titles.
            if(containsKey("BankData ")){
                bankData = getParcelable<Bank>("BankData ")
            }

            if(containsKey("PersonData")){
                person = getParcelable<Person>("PersonData")
            }
            if(containsKey("isWesternUnion")){
                isWesternUnion = getBoolean("isWesternUnion")
            }
            if(containsKey("BankConfig")){
                bankconfig = getParcelable<BankConfigModel>("BankConfig")
                bankConfigs = bankconfig.mpesaGlobalResponse?.responseData
            }
        }

        // Must run after bankConfigs has been read above, because it builds one view per config
        // and does nothing when the list is null.
        populateBankFields()

        val currencySign = AppSession.getInstance().launchModel.currencySign

        requireView().findViewById<TextView>(R.id.currencycode).text = currencySign
        // Both limits come from the session's IMT service and are read once, so both click
        // handlers below compare against these captured values.
        val minLimit = AppSession.getInstance().customerModel.getService("IMT").minLimit
        val  maxLimit = AppSession.getInstance().customerModel.getService("IMT").maxLimit

        requireView().findViewById<TextView>(R.id.labelCountryCode).text = person.currencyCountry?.currencyIso

        // Works out the transaction cost. It clears the old cost, checks the amount, reads the
        // State spinner if one exists, and then asks the server for the cost of the amount.
        requireView().findViewById<LinearLayout>(R.id.txclick).setOnClickListener {

            requireView().findViewById<EditText>(R.id.tx_cost).setText("")
            if (requireView().findViewById<EditText>(R.id.amount).text.toString().isEmpty()) {
                showError(getString(R.string.amount_cannot_left_empty))
                return@setOnClickListener
            }

            // The amount must be strictly greater than minLimit and at most maxLimit. For example,
            // with minLimit 10 and maxLimit 1000, an entry of 10 is rejected, 11 passes, and 1001
            // is rejected.
            var bigInteger = BigInteger(requireView().findViewById<EditText>(R.id.amount).text.toString())
            if (bigInteger <= BigInteger(minLimit)) {
                showError("Please enter an amount more than ${currencySign} ${minLimit}. Thank you.")
                return@setOnClickListener
            }

            bigInteger = BigInteger(requireView().findViewById<EditText>(R.id.amount).text.toString())
            if (bigInteger > BigInteger(maxLimit)) {
                showError("Please enter an amount less than or equal to ${currencySign} ${maxLimit}")
                return@setOnClickListener
            }

            // Looks only at spinners here and acts only on the one keyed as State; an empty State
            // stops the request and shows that field's validation message.
            val fieldLayout = requireView().findViewById<LinearLayout>(R.id.bankconfigarea)
            for (i in 0 until fieldLayout.childCount) {
                val view = fieldLayout.getChildAt(i)
                if (view is FontSpinner) {
                    val bankField: BankConfigModel = view.getTag(R.id.bankDetailsTag) as BankConfigModel

                    val key = bankField.key
                    val hint = bankField.watermark
                    var value: String = ""
                    if (bankField.key == BankFieldKey.State.key) {
                        value = (fieldLayout.getChildAt(i) as FontSpinner).displayText
                        if (value.trim().isEmpty()) {
                            showError(bankField.validationMsg)

                            return@setOnClickListener
                        }
                        fieldValue = value
                    }
                }
            }

            // The request always carries the country ISO, the currency ISO and the amount text;
            // the state is added only when fieldValue is not empty.
            RequestManager.getInstance().getBankAccountTxCost(this as PaymentCallback,
                    HashMap<String, String>().apply{
                        put("countryIso",person.country?.countryIso!!)
                        put("currency", person.currencyCountry?.currencyIso!!)
                        put("amount", requireView().findViewById<EditText>(R.id.amount).text.toString())
                        if(fieldValue!="")
                            put(BankFieldKey.State.key, fieldValue)
                    })
        }

        if(isWesternUnion)
            showActivityMessage(getString(R.string.bank_deposit_title))
        else
            showActivityMessage(getString(R.string.add_a_deposit_bank_title))

        navigator.onSelect(1)

        spinnerAdapter = TextListAdapter()

        // Clears the shown transaction cost whenever the amount changes, so a cost worked out for
        // an earlier amount is not left on screen.
        requireView().findViewById<EditText>(R.id.amount).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                requireView().findViewById<EditText>(R.id.tx_cost).setText(""); }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        requireView().findViewById<TextView>(R.id.buttonPositive).text = getString(R.string.continue_text)
        // Validates every dynamic field in layout order, then the amount, then packs the values
        // and moves on. The first empty field shows its own validationMsg and stops the whole
        // click.
        requireView().findViewById<TextView>(R.id.buttonPositive).setOnClickListener {

            resetFields()

            val fieldLayout = requireView().findViewById<LinearLayout>(R.id.bankconfigarea)
            for (i in 0 until fieldLayout.childCount) {
                val view = fieldLayout.getChildAt(i)
                if (view is EditText) {
                    val bankField: BankConfigModel = view.getTag(R.id.bankDetailsTag) as BankConfigModel

                    val key = bankField.key
                    val hint = bankField.watermark
                    val value: String = view.text.toString()
                    if (value.trim().isEmpty()) {
                        showError(bankField.validationMsg)
                        return@setOnClickListener
                    } else {
                        // Writes into the shared map, so a value typed on an earlier click is
                        // overwritten rather than duplicated.
                        bankFieldValues[bankField] = value
                    }
                }

                if (view is FontSpinner) {
                    val bankField: BankConfigModel = view.getTag(R.id.bankDetailsTag) as BankConfigModel

                    val key = bankField.key
                    val hint = bankField.watermark
                    var value: String = view.displayText

                    if (value.trim().isEmpty()) {
                        showError(bankField.validationMsg)
                        return@setOnClickListener
                    }
                    bankFieldValues[bankField] = value
                }
            }

            // A freshly constructed Bank is attached to the person below; the field values travel
            // separately in the BankField map.
            val bank = com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.Bank()

            if (requireView().findViewById<EditText>(R.id.amount).text.toString().isEmpty()) {
                showError(getString(R.string.amount_cannot_left_empty))
                return@setOnClickListener
            }

            // Runs the same limit checks as the transaction-cost link. Here they run after the
            // dynamic fields, so a missing field is reported before a bad amount.
            var bigInteger = BigInteger(requireView().findViewById<EditText>(R.id.amount).text.toString())
            if (bigInteger <= BigInteger(minLimit)) {
                showError("Please enter an amount more than ${currencySign} ${minLimit}. Thank you.")
                return@setOnClickListener
            }

            bigInteger = BigInteger(requireView().findViewById<EditText>(R.id.amount).text.toString())
            if (bigInteger > BigInteger(maxLimit)) {
                showError("Please enter an amount less than or equal to ${currencySign} ${maxLimit}")
                return@setOnClickListener
            }

            // Fills the synthetic amount config with the Amount key and an empty api, dropdown and
            // validation message, so the next screen can treat the amount as one more form field.
            selectedBankConfig.api = ""
            selectedBankConfig.dropdown = ""
            selectedBankConfig.key =  BankFieldKey.Amount.key
            selectedBankConfig.validationMsg = ""
            selectedBankConfig.watermark = "Amount"

            bankFieldValues[selectedBankConfig] = requireView().findViewById<EditText>(R.id.amount).text.toString()

            val bundle = Bundle()

            person.setBank(bank)
            bundle.putParcelable("PersonData", person)
            // The whole map is sent as a Serializable, so the next screen gets the field configs
            // as keys along with the typed values.
            bundle.putSerializable("BankField", bankFieldValues)
            bundle.putBoolean("isWesternUnion", isWesternUnion)
            navigator.onViewAction(267, null, bundle)
        }

        requireView().findViewById<TextView>(R.id.buttonNegative).text = getString(R.string.back)
        requireView().findViewById<TextView>(R.id.buttonNegative).setOnClickListener {
            activity?.onBackPressed()
        }

        // Eligible users get the alternate typefaces on the fixed views as well; the dynamic
        // fields get their fonts in populateBankFields.
        if(AppUtils2.isEligibleUser())
            applyTypefaces()
    }

    // Sends each server response to a branch by request id; any other id is ignored.
    override fun handleSuccess(msg: String?, requestId: Int) {
        when(requestId) {
            248 -> {
                // Shows the amountPayOut of the first transaction cost. If msg is null or the cost
                // list is empty, the chain gives null and the field is set to null text.
                val exchangeRateResponseModel = msg?.let { ExchangeRateResponseModel(it) }
                requireView().findViewById<EditText>(R.id.tx_cost).setText(
                        exchangeRateResponseModel?.transactionCosts?.getOrNull(0)?.amountPayOut
                )
            }
            268 -> {
                // Null entries are dropped before the names are mapped, so the picker list and
                // bankList hold the same entries in the same order.
                bankList = msg?.let { BankModel(it).mpesaGlobalResponse?.getBanks()?.filterNotNull() }
                context?.let {
                    // Opens the picker only while the fragment has a context, with the hint that
                    // the tapped spinner saved in currentFieldHint.
                    SearchListDialog(
                            mContext = it,
                            hintKey = currentFieldHint,
                            position = pickerMode,
                            searchItems = ArrayList(bankList?.map { it.getBankName() }.orEmpty()),
                            listener = this
                    ).show()
                }
                // Cleared even when no dialog was shown, so a later response cannot reuse a stale
                // hint.
                currentFieldHint = ""
            }
        }
    }

    // Receives the picker's choice. It does nothing if no spinner is active or the text is
    // unchanged, so picking the same bank again keeps the dependent fields.
    override fun onSelected(position: Int, item: String) {
        activeSpinner?.run {
            if (displayText != item) {
                setText(item)
                // Location and branch lookups are built from the bank name and bank code values,
                // so a new bank choice clears those two spinners. For example, changing the bank
                // clears a branch already picked, and the user must pick it again.
                val bankField = getTag(R.id.bankDetailsTag) as BankConfigModel
                // Reset Location & Branch on new Bank or Branch selection
                if (bankField.key.equals(BankFieldKey.BankName.key, true)
                        || bankField.key.equals(BankFieldKey.BankCode.key, true)
                ) {
                    //Reset Location
                    val fieldLayout = requireView().findViewById<LinearLayout>(R.id.bankconfigarea)
                    for (j in 0 until fieldLayout.childCount) {
                        if (fieldLayout.getChildAt(j) is FontSpinner) {
                            var bankFieldModel: BankConfigModel = (fieldLayout.getChildAt(j) as FontSpinner).getTag(R.id.bankDetailsTag) as BankConfigModel
                            if (bankFieldModel.key.equals(BankFieldKey.Location.key, true)) {
                                (fieldLayout.getChildAt(j) as FontSpinner).setText("")
                            }
                            if (bankFieldModel.key.equals(BankFieldKey.BranchCode.key, true)) {
                                (fieldLayout.getChildAt(j) as FontSpinner).setText("")
                            }
                        }
                    }
                }
            }
        }
    }

    // Turns each config into a view in list order. A dropdown value of "yes" in any case gives a
    // FontSpinner; anything else gives an EditText. Each view is tagged with its config for later
    // lookup.
    private fun populateBankFields() {
        bankConfigs?.let {
            val linearLayoutView = requireView().findViewById<LinearLayout>(R.id.bankconfigarea)
            for (bankField in it) {

                if (bankField.dropdown.equals("yes", ignoreCase = true)) {

                    val fontSpinner = FontSpinner(context)


                    val lParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    lParams.topMargin = resources.getDimension(R.dimen.layout_title_margin_top).toInt()
                    fontSpinner.layoutParams = lParams

                    if(!AppUtils2.isEligibleUser())
                        fontSpinner.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    else
                        fontSpinner.typeface = FontLoader.getTypeface(FontStyle.MontserratRegular)

                    fontSpinner.setTextColor(R.color.lipa_txt_medium)
                    fontSpinner.setHintColor(R.color.lipa_txt_hint)//watermark text color for Spinners

                    fontSpinner.setLayoutRes(R.layout.mylsv_simple_spinner_item)
                    fontSpinner.hint = bankField.watermark

                    // Prefills the spinner when the map already holds a value for this config,
                    // wrapping that single value as the only adapter item and selecting it.
                    if(bankFieldValues[bankField] != null)
                    {
                        val temp = ArrayList<StringBuilder>()
                        val temp2: StringBuilder = StringBuilder(bankFieldValues[bankField])
                        temp.add(temp2)

                        fontSpinner.adapter = spinnerAdapter
                        spinnerAdapter.setItems(temp)
                        spinnerAdapter.setSelectedPosition(0)
                        fontSpinner.setSelectedItem(0)
                    }


                    // A tap records this spinner and its watermark, then starts the lookup named
                    // by the config's api for the person's country. The answer arrives in
                    // handleSuccess under requestId 268.
                    fontSpinner.setOnClickListener {
                        activeSpinner = fontSpinner

                        currentFieldHint = bankField.watermark
                        // Location and branch lookups need the current bank name and bank code.
                        // They are collected from the other spinners, and an empty one stops the
                        // tap with its validation message.
                        if (bankField.key.equals(BankFieldKey.Location.key, true) ||
                                bankField.key.equals(BankFieldKey.BranchCode.key, true)) {
                            // First load an array of Banks details to send as a request parameter
                            var bankPickup = ""
                            var branchPickup = ""

                            val fieldLayout = requireView().findViewById<LinearLayout>(R.id.bankconfigarea)
                            for (j in 0 until fieldLayout.childCount) {
                                if (fieldLayout.getChildAt(j) is FontSpinner) {
                                    val bField: BankConfigModel = (fieldLayout.getChildAt(j) as FontSpinner).getTag(R.id.bankDetailsTag) as BankConfigModel
                                    if (bField.key.equals(BankFieldKey.BankName.key, true) ||
                                            bField.key.equals(BankFieldKey.BankCode.key, true)) {


                                        var value: String = (fieldLayout.getChildAt(j) as FontSpinner).displayText

                                        if (value.trim().isEmpty()) {
                                            showError(bField.validationMsg)
                                            return@setOnClickListener
                                        }
                                        // bankPickup takes the BankName spinner's text and
                                        // branchPickup takes the BankCode spinner's text. A value
                                        // left empty is sent as an empty string.
                                        if (bField.key.equals(BankFieldKey.BankName.key, true)) {
                                            bankPickup = value
                                        }
                                        if (bField.key.equals(BankFieldKey.BankCode.key, true)) {
                                            branchPickup = value
                                        }

                                    }
                                }
                            }

                            RequestManager.getInstance().imtGlobalOperation(this as PaymentCallback, bankField.api,
                                    person.country?.countryIso!!, bankPickup,
                                    branchPickup, true)
                        } else {
                            // Every other dropdown sends null for both bank parameters.
                            RequestManager.getInstance().imtGlobalOperation(this as PaymentCallback, bankField.api, person.country?.countryIso!!, null, null, true)
                        }
                    }

                    if(AppUtils2.isEligibleUser())
                        fontSpinner.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                    else
                        fontSpinner.typeface = FontLoader.getTypeface(FontStyle.MontserratRegular)

                    fontSpinner.setTag(R.id.bankDetailsTag, bankField)
                    linearLayoutView.addView(fontSpinner)
                }
                else{

                    val editText = EditText(context)
                    editText.hint = bankField.watermark
                    editText.background = androidx.core.content.ContextCompat.getDrawable(context!!, R.drawable.mpesa_global_edittext_rounded_corner)
                    // Caps the input at the config's length. For example, a length of "10" allows
                    // at most 10 characters.
                    val maxLength = bankField.length.toInt()
                    val filterArray = arrayOfNulls<InputFilter>(1)
                    filterArray[0] = InputFilter.LengthFilter(maxLength)
                    editText.filters = filterArray

                    // Margin on Top of Layout
                    val lParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)
                    lParams.topMargin = resources.getDimension(R.dimen.layout_title_margin_top).toInt()
                    editText.setPadding(
                            resources.getDimension(R.dimen.layout_padding).toInt(),
                            resources.getDimension(R.dimen.layout_padding).toInt(),
                            resources.getDimension(R.dimen.layout_padding).toInt(),
                            resources.getDimension(R.dimen.layout_padding).toInt())
                    editText.setTextColor(androidx.core.content.ContextCompat.getColor(context!!, R.color.lipa_txt_medium))
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.txt_heading))

                    // Cursor colour change code
                    editText.isCursorVisible = true
                    // Sets the cursor drawable through a private TextView field. If the lookup or
                    // the write throws, the exception is swallowed and the default cursor stays.
                    try {
                        val f: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                        f.isAccessible = true
                        f.set(editText, R.drawable.textfield_cursor)
                    } catch (ignored: java.lang.Exception) {
                    }

                    editText.layoutParams = lParams

                    // Restores text held in the map when the view is built again.
                    if(bankFieldValues[bankField]!= null)
                        editText.setText(bankFieldValues[bankField])

                    // Disable Multi-line Input
                    editText.isSingleLine = true

                    if(AppUtils2.isEligibleUser())
                        editText.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                    else
                        editText.typeface = FontLoader.getTypeface(FontStyle.MontserratRegular)

                    // Chooses the keyboard from the field type. UPRSTRING gives a text keyboard
                    // with capital letters, DIGIT and NUMERIC give a number keyboard, and any
                    // other type keeps the default.
                    if (bankField.type == FieldType.UPRSTRING.value) {
                        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                    } else if (bankField.type == FieldType.DIGIT.value ||
                            bankField.type == FieldType.NUMERIC.value) {
                        editText.inputType = InputType.TYPE_CLASS_NUMBER
                    }

                    editText.setTag(R.id.bankDetailsTag, bankField)
                    linearLayoutView.addView(editText)
                }
            }
        }
    }

    // Only hides the keyboard before the continue click reads the fields; no field values are
    // cleared.
    private fun resetFields(){
        hideKeyboard()
    }

    // Applies the alternate fonts and backgrounds to the fixed views of the layout. Each id must
    // exist in the inflated view, since requireView().findViewById is used without a null check.
    private fun applyTypefaces(){
        requireView().findViewById<TextView>(R.id.txtTitle).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))

        requireView().findViewById<EditText>(R.id.amount).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
        requireView().findViewById<EditText>(R.id.tx_cost).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))

        requireView().findViewById<EditText>(R.id.inputBankName).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        requireView().findViewById<EditText>(R.id.inputSwiftCodeIBAN).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        requireView().findViewById<EditText>(R.id.inputAccountNumber).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        requireView().findViewById<EditText>(R.id.inputAmount).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        requireView().findViewById<EditText>(R.id.inputReference).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))

        requireView().findViewById<TextView>(R.id.buttonPositive).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        requireView().findViewById<TextView>(R.id.buttonPositive).setBackgroundResource(R.drawable.gradient_shade)

        requireView().findViewById<TextView>(R.id.buttonNegative).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))

        requireView().findViewById<ImageView>(R.id.transactionBoxIconImageView).setImageDrawable(activity?.let { androidx.core.content.ContextCompat.getDrawable(it, R.drawable.ic_warning) })

        requireView().findViewById<LinearLayout>(R.id.txclick).setBackground(activity?.let { androidx.core.content.ContextCompat.getDrawable(it, R.drawable.rounded_corners_transaction_cost) })
    }

    companion object
}
