/*
 * Takes an amount, fetches an exchange rate, shows a summary and then sends a payment request.
 * When Continue is tapped with option 0 selected, the amount is checked and saved in requestModel
 * together with the dialled number, and getExchangeRate is called. Its reply reaches handleSuccess
 * as type 238, and showExchangeRate builds a dialog whose neutral click calls lipaNaMpesa. Replies
 * of type 95 go to handleSuccess, which shows a message and then navigates, or to handleResponse,
 * which shows an error and clears the input. Option 1 instead opens a dialog that passes
 * redirectUrl to ButtonStyler.
 */
package app.ui

import android.os.Bundle
import android.util.Pair
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.DialogUtils.DialogStyle
import app.ui.DialogUtils.EmptyDialogListener
import app.ui.DialogUtils.ThemeStyle
import com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data.Country
import com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data.ExchangeModel
import com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data.IMTRequestModel

class IMTPayPalFragment : BaseFragment() {
   /**
    * This is nullable, and Bundle.getBoolean gives false for a missing key, so it is null only
    * when there are no arguments at all. In that case neither message branch below runs.
    */
   private val isPaypal by lazy { arguments?.getBoolean("ISPAYPAL") }
   /**
    * The cast throws unless a Country was passed under "DATA".
    */
   private val payPalCountryModel by lazy { arguments?.getParcelable<Country>("DATA") as Country }
   /**
    * This holds state between the Continue click and the exchange-rate reply. amount and number
    * must be filled in before getExchangeRate so that showExchangeRate and the payment call can
    * read them.
    */
   private val requestModel = IMTRequestModel( "","","","")
    init {
        layoutRes = R.layout.fragment_imt_paypal
        isReady = true
        usesBinding = true
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen("IMT PayPal")
    }

    override fun onBundleReady(bundle: Bundle?) {
        if (isPaypal==true){
            showActivityMessage(getString(R.string.pay_with_paypal))
        } else if (isPaypal==false){
            showActivityMessage(getString(R.string.pay_with_card))
        }
        navigator.onSelect(1)
        val adapter= SingleChoiceAdapter<StringBuilder>(object :SingleChoiceAdapter.OnSelectListener{
            override fun onItemSelected(index: Int) {
                // Only position 0 shows the amount input; every other position hides it.
                val isSelected=index == 0
                val visibility = when(isSelected) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }
                requireView().findViewById<LinearLayout>(R.id.containerInputAmount).visibility = visibility

            }
        })


        // This uses the same flag that later decides whether applyLabelStyles runs.
        adapter.setItemLayout(when (AppUtils2.isNewLayoutEnabled()) {
            true -> R.layout.radio_item_layout2
            false -> R.layout.radio_item_layout
        })
        adapter.setItems(ImtUtils.Companion.topUpLabels())
        requireView().findViewById<RecyclerView>(R.id.recyclerSources).adapter=adapter

        requireView().findViewById<TextView>(R.id.labelCurrency).text=getDisplayName()

        if (AppUtils.isEligibleUser()) {
            applyTypefaces()
        }
        if (AppUtils2.isNewLayoutEnabled()){
            applyLabelStyles()
        }
        requireView().findViewById<TextView>(R.id.buttonContinue).setOnClickListener {
            hideKeyboard()
            // Position 0 takes the exchange-rate path and position 1 opens the external dialog.
            // The when has no else, so any other position does nothing.
            when (adapter.getSelectedPosition()) {
                0 ->{
                    val validator = ImtUtils.Companion
                    val amount: String = requireView().findViewById<EditText>(R.id.inputAmount).text.toString().trim()
                    // If validateAmount returns false, the handler stops before requestModel is
                    // touched.
                    if (!validator.validateAmount(amount,this)) {
                        return@setOnClickListener
                    }
                     requestModel.amount= requireView().findViewById<EditText>(R.id.inputAmount).text.toString().trim()
                    // The ISD code and the profile phone number are joined as strings with no
                    // separator.
                    requestModel.number=payPalCountryModel.isdCode+ AppSession.getInstance().userProfileModel.phoneNumber
                    // The reply comes back through handleSuccess with request type 238, not through
                    // handleResponse.
                    RequestManager.getInstance().getExchangeRate(this,payPalCountryModel.paymentGatewayName)
                }
                1 ->{
                    // Only onNeutralClick is overridden. Every other button callback keeps
                    // EmptyDialogListener's behaviour, and the title is empty.
                    val title = ""

                    val message = getString(R.string.external_alert_message)
                    val button1 = "OK"
                    val button2: String = getString(R.string.cancel_button)

                    val themeStyle =  ThemeStyle.Theme6

                    val listener = object : EmptyDialogListener() {
                        override fun onNeutralClick() {
                            ButtonStyler.dialWithConfirmation(context,payPalCountryModel.redirectUrl,false)
                        }
                    }

                    DialogUtils.createThemedDialog(
                        activity,
                        title,
                        message,
                        button1,
                        button2,
                        listener,
                        themeStyle
                    )
                }


            }
        }


    }

    override fun handleSuccess(response: String?, requestType: Int) {
        // A null response is ignored for all request types.
        if (response != null) {
            when(requestType){
                95 ->{
                    val listener: EmptyDialogListener = object : EmptyDialogListener() {


                        override fun onNegativeClick() {
                            navigator.onViewAction(261,null,null)
                        }
                    }
                    val title = ""

                    // Only the negative click of this timed dialog (timeout argument 10000) moves
                    // on, through navigator action 261. The dialog style follows the new-layout
                    // flag.
                    DialogUtils.showTimedDialog(
                        context, title, ServerResponse(response).getMessage(), "OK", listener,
                        when (AppUtils2.isNewLayoutEnabled()) {
                            true -> DialogStyle.Theme20
                            false -> DialogStyle.Theme5
                        },10000)

                }


                238 ->{
                    // When the parsed reply has no currencyConvertResponse, nothing is shown.
                    ExchangeModel(response).currencyConvertResponse?.let { showExchangeRate(it) }
                }

            }        }
    }


    override fun handleResponse(requestType: Int, response: String?) {
        if (response != null) {
            when (requestType) {
                95 -> {
                    val ussd = response
                    // On dismissal, the input is cleared through runOnUiThread. This step is
                    // skipped if the fragment has no activity.
                    DialogUtils.showTimedDialog(
                        context, "", ServerResponse(ussd).getErrorMessage(), "OK", object :
                            EmptyDialogListener() {
                            override fun onNegativeClick() {
                                activity?.runOnUiThread {
                                    requireView().findViewById<EditText>(R.id.inputAmount).setText("")

                                }
                            }


                        }, DialogStyle.Theme5,10000)
                }
            }
        }
    }



    /**
     * The pattern is built from decimals, so 2 gives "%.2f" and 3.14159 becomes "3.14".
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    fun formatAmount(amount:Double,decimals:Int):String{
        return  ("%." + decimals + "f")
            .format(amount)
    }
    private fun showExchangeRate(response: ExchangeModel){
        val stringBuffers = ArrayList<Pair<StringBuilder,StringBuilder>>()
        val bold=HashSet<Int>()
        val visible=HashSet<Int>()
        val decimals=2
        val exchangeRate=response.exchangeRate
        val destAmount=exchangeRate.toDouble()*requestModel.amount.toDouble()
        val amount=formatAmount(destAmount,decimals)

        stringBuffers.add(Pair(StringBuilder("Send Money to :"),StringBuilder(requestModel.number)))
        visible.add(0)
        stringBuffers.add(Pair(StringBuilder("Amount :"),StringBuilder(getDisplayName()+" "+requestModel.amount)))
        visible.add(1)
        stringBuffers.add(Pair(StringBuilder("Exchange Rate :"),StringBuilder("1 "+getDisplayName()+" = "+response.exchangeRate +" "+response.destCurrency)))
        bold.add(2)
        visible.add(2)
        stringBuffers.add(Pair(StringBuilder("Amount :"),StringBuilder("${response.destCurrency} "+amount)))
        visible.add(3)

        // Typed local: in Kotlin a bare ParameterDialog.Companion names the nested class, not the
        // static instance that holds buildDialog.
        val parameterDialog: ParameterDialog.Companion = ParameterDialog.Companion
        context?.apply {
            // The dialog is built only when a context exists. Its neutral click sends the payment
            // with payBillNo, the stored amount and number, and "IMT"; the positive click does
            // nothing.
            parameterDialog.buildDialog(this,stringBuffers,object :EmptyDialogListener(){
                override fun onNeutralClick() {
                    RequestManager.getInstance().lipaNaMpesa(this@IMTPayPalFragment,payPalCountryModel.payBillNo,
                        requestModel.amount,requestModel.number,"IMT",null,null)
                }

                override fun onPositiveClick() {
                }
            },bold,visible)
        }

    }
    /**
     * This runs only under the new-layout flag. getDimension returns pixels, which is why the size
     * is set with COMPLEX_UNIT_PX.
     */
    private fun applyLabelStyles() {
        requireView().findViewById<TextView>(R.id.labelTitle).isAllCaps=true

        context?.apply {
            requireView().findViewById<LinearLayout>(R.id.containerContent).setBackgroundColor(androidx.core.content.ContextCompat.getColor(this,
                R.color.iconColor5))
        }

        requireView().findViewById<TextView>(R.id.labelSourceOfFunds).isAllCaps=true
        requireView().findViewById<TextView>(R.id.labelSourceOfFunds).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.fs_label_size2)
        )
    }

    /**
     * This runs only for users that AppUtils.isEligibleUser accepts. Typefaces are always set, but
     * each colour change is skipped when there is no context.
     */
    private fun applyTypefaces() {

        requireView().findViewById<TextView>(R.id.labelTitle).typeface = FontLoader.getTypeface(app.ui.FontStyle.GothicRegular)
        context?.apply {
            requireView().findViewById<TextView>(R.id.labelTitle).setTextColor(androidx.core.content.ContextCompat.getColor(this,
                R.color.baseColor3))

        }

        requireView().findViewById<TextView>(R.id.labelSourceOfFunds).typeface = FontLoader.getTypeface(app.ui.FontStyle.GothicRegular)
        context?.apply {
            requireView().findViewById<TextView>(R.id.labelSourceOfFunds).setTextColor(androidx.core.content.ContextCompat.getColor(this,
                R.color.baseColor3))

        }

        requireView().findViewById<EditText>(R.id.inputAmount).typeface = FontLoader.getTypeface(app.ui.FontStyle.GothicRegular)
        context?.apply {
            requireView().findViewById<EditText>(R.id.inputAmount).setTextColor(androidx.core.content.ContextCompat.getColor(this,
                R.color.baseColor3))

        }

        requireView().findViewById<TextView>(R.id.labelCurrency).typeface = FontLoader.getTypeface(app.ui.FontStyle.GothicBold)
        requireView().findViewById<LinearLayout>(R.id.imt_currency_options_layout).setBackgroundResource(R.color.fillColor2)

        requireView().findViewById<TextView>(R.id.buttonContinue).typeface = FontLoader.getTypeface(app.ui.FontStyle.GothicBold)
        context?.apply {
            requireView().findViewById<TextView>(R.id.buttonContinue).setTextColor(androidx.core.content.ContextCompat.getColor(this,
                R.color.iconColor5))

        }


    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
    companion object {
        val TAG: String = IMTPayPalFragment::class.java.simpleName
    }
}
