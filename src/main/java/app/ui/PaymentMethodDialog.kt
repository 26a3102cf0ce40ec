/*
 * Shows a non-cancelable, full-width dialog with a radio group of payment methods and OK/Cancel
 * buttons, and reports the choice through Listener. The constructor inflates and wires the layout,
 * so the views exist before onCreate, which only widens the window. OK maps the checked radio
 * button to a BundlePurchaseFragment.PaymentMethod, dismisses the dialog, then calls the listener;
 * Cancel only dismisses.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

/**
 * Payment Method Dialog for selecting between different payment options
 */
class PaymentMethodDialog(
    context: Context,
    private val title: String,
    private val listener: Listener
) : Dialog(context), View.OnClickListener {

    private var contentView: View
    private var methodGroup: RadioGroup? = null

    interface Listener {
        fun onMethodSelected(method: BundlePurchaseFragment.PaymentMethod)
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.payment_method_selection_dialog, null)
        setContentView(contentView)
        setupViews()
        // Back presses and outside taps do not close the dialog, so it ends only through the OK or
        // Cancel buttons.
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The width is set after super.onCreate, so the dialog spans the screen width while its
        // height follows the content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun setupViews() {
        contentView.findViewById<TextView>(R.id.button_ok)?.setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.button_cancel)?.setOnClickListener(this)
        methodGroup = contentView.findViewById(R.id.radioGroupMethods)
        contentView.findViewById<TextView>(R.id.title)?.text = title
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_ok -> {
                val rg = findViewById<RadioGroup>(R.id.radioGroupMethods)
                // Only airtime_option maps to AIRTIME; any other checked button, or none at all
                // (checkedRadioButtonId is -1 and the lookup gives null), maps to MPESA.
                val selectedMethod =
                    if (findViewById<RadioButton>(rg.checkedRadioButtonId) ==
                        findViewById<RadioButton>(R.id.airtime_option)
                    ) BundlePurchaseFragment.PaymentMethod.AIRTIME
                    else BundlePurchaseFragment.PaymentMethod.MPESA
                // The dialog is dismissed before the listener runs, so the callback sees it
                // already closed.
                dismiss()
                listener.onMethodSelected(selectedMethod)
            }
            R.id.button_cancel -> {
                // Cancel closes the dialog without any callback, so the listener is never told of
                // it.
                dismiss()
            }
        }
    }
}
