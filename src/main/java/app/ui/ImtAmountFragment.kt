/*
 * Collects a destination country and an amount, then submits a request for them through
 * RequestManager. The country list comes from a Country parcelable in the fragment arguments. The
 * picker dialog reports a name back to onItemSelected, which maps it to an index in
 * countryDetails. The continue button checks that index and the amount before sending.
 * handleSuccess turns a code-96 result into a confirmation dialog built from the same index, the
 * typed amount and the parsed response.
 */
package app.ui

import android.os.Bundle
import android.os.Parcelable
import android.util.Pair
import com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data.Country
import com.selfcare.safaricom.R
import android.widget.EditText
import android.widget.TextView
import com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner

class ImtAmountFragment : BaseFragment(), CountryPickerDialog.ItemSelectedListener {

    /**
     * Views are looked up on every access through requireView, so they can only be touched while
     * the fragment's view exists.
     */
    private val countrySpinner: FontSpinner get() = requireView().findViewById(R.id.countrySpinner)
    private val inputAmount: EditText get() = requireView().findViewById(R.id.inputAmount)
    private val buttonContinue: TextView get() = requireView().findViewById(R.id.buttonContinue)
    private val labelSourceOfFunds: TextView get() = requireView().findViewById(R.id.labelSourceOfFunds)

    /**
     * Sets the base class's layout and header flags at construction.
     */
    init {
        layoutRes = R.layout.fragment_imt_amount
        showHeader = true
    }

    /**
     * -1 means no country has been picked yet; the continue button refuses to send while it holds
     * that value.
     */
    var selectedCountryIndex = -1
        private set
    /**
     * Read on first use; the arguments must hold a Country under the key DATA, or the cast throws.
     */
    private val payPalCountryModel: Country by lazy {
        arguments?.getParcelable<Parcelable>("DATA") as Country
    }

    /**
     * Matches by name rather than by the dialog's index. If several countries share a name, the
     * last one wins; if none matches, the previous index stays while the spinner still shows the
     * new text.
     */
    override fun onItemSelected(index: Int, item: String, flag: Boolean) {
        for (country in payPalCountryModel.countryDetails) {
            if (country.countryName == item) {
                selectedCountryIndex = payPalCountryModel.countryDetails.indexOf(country)
            }
        }
        countrySpinner.setText(item)
    }

    override fun onBundleReady(bundle: Bundle?) {
        navigator.onSelect(1)
        showActivityMessage(getString(R.string.imt_amount_title))

        // The picker receives the names in countryDetails order, so a picked name maps back into
        // the same list.
        countrySpinner.setOnClickListener {
            context?.let {
                CountryPickerDialog(
                    it,
                    getString(R.string.enter_country_name),
                    1,
                    ArrayList(payPalCountryModel.countryDetails.map { country -> country.countryName }),
                    this
                ).show()
            }
        }

        countrySpinner.setTextColor(R.color.spinner_text)
        countrySpinner.setHintColor(R.color.spinner_hint)
        countrySpinner.setLayoutRes(R.layout.view_editext)
        countrySpinner.hint = "Select Country"
        buttonContinue.setOnClickListener {
            hideKeyboard()
            if (selectedCountryIndex == -1) {
                showError("Please select a valid Country")
                return@setOnClickListener
            }
            // The amount is trimmed before validation and again when sent, so both steps see the
            // same text.
            if (ImtUtils.Companion.validateAmount(
                    inputAmount.text.toString()
                        .trim(), this
                )
            ) {
                // Sends the pay bill number of the chosen country together with the trimmed
                // amount.
                RequestManager.getInstance().mpesaHakikisha(
                    this,
                    "none",
                    payPalCountryModel.countryDetails[selectedCountryIndex].payBillNo,
                    inputAmount.text.toString().trim(),
                    true
                )
            }
        }
        // Custom fonts and the alternate button background apply only when
        // AppUtils2.isEligibleUser() returns true.
        if (AppUtils2.isEligibleUser())
            applyTypefaces()
    }

    private fun applyTypefaces() {
        labelSourceOfFunds.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
        countrySpinner.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        countrySpinner.setIconDown(R.drawable.arrow_down_grey1)
        inputAmount.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        buttonContinue.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        buttonContinue.setBackgroundResource(R.drawable.common_button_style_black_disabled_ets)
    }

    /**
     * Only code 96 is handled: its text is parsed into a HakikishaResponse for the receipt, and
     * other codes do nothing here.
     */
    override fun handleSuccess(httpError: String?, code: Int) {
        if (code == 96) {
            val receiptResult = HakikishaResponse(httpError!!)
            showReceipt(receiptResult)
        }
    }

    /**
     * Builds label and value rows for the confirmation dialog. The amount is re-read from the
     * field and prefixed with the session currency sign, and the cost comes from the response's
     * secondPart.
     */
    private fun showReceipt(receiptResult: HakikishaResponse) {
        val list: ArrayList<Pair<StringBuilder, StringBuilder>> = ArrayList()
        list.add(
            Pair(
                StringBuilder("Country:"),
                StringBuilder(payPalCountryModel.countryDetails[selectedCountryIndex].countryName)
            )
        )
        list.add(
            Pair(
                StringBuilder("Amount to send:"),
                StringBuilder("${AppSession.getInstance().launchModel.currencySign} ${inputAmount.text.toString().trim()}")
            )
        )
        list.add(
            Pair(
                StringBuilder("Transaction cost:"),
                StringBuilder(receiptResult.secondPart)
            )
        )
        context?.let { context ->
            PayBillDialogs.showConfirmDialog(context, list, object: DialogUtils.EmptyDialogListener(){
                // CLOSE only dismisses, because the neutral handler does nothing.
                override fun onNeutralClick() {
                }

            }, "CLOSE")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
