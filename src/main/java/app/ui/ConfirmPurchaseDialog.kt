/*
 * Asks the user to confirm a purchase and pick a renewal frequency, then hands the chosen
 * AutoRenewType to FrequencyListener. The constructor inflates dialog_confirm_purchase, sets the
 * title and message, and wires continue and cancel. When AppUtils2.isEligibleUser() is true, it
 * also applies fonts and colors, and on first show onCreate clears the window background. On
 * continue, the radio group's checked id is mapped to a frequency, stored in the frequency field
 * and passed on; cancel closes without a callback.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

class ConfirmPurchaseDialog(
    context: Context,
    private val title: String,
    private val message: String,
    private val listener: FrequencyListener
) : Dialog(context), View.OnClickListener {

    /**
     * Stays null until continue is clicked. Each later continue overwrites it with the latest
     * mapping.
     */
    private var frequency: AutoRenewType? = null
    private var dialogView: View? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialogView = inflater.inflate(R.layout.dialog_confirm_purchase, null)
        setContentView(dialogView)
        bindViews()
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun bindViews() {
        // This lookup is not null-checked, so the layout must contain title_text_new or
        // construction throws. The message text goes into tvFreq.
        findViewById<TextView>(R.id.title_text_new).text = title
        dialogView?.findViewById<TextView>(R.id.tvFreq)?.text = message
        findViewById<TextView>(R.id.continueclick)?.setOnClickListener(this)
        findViewById<TextView>(R.id.cancel)?.setOnClickListener(this)

        if (AppUtils2.isEligibleUser()) applyFonts()
    }

    /**
     * None of these lookups is null-checked, so all seven ids used here must exist in the layout
     * or styling throws during construction.
     */
    private fun applyFonts() {
        findViewById<TextView>(R.id.title_text_new).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        findViewById<TextView>(R.id.continueclick).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        findViewById<TextView>(R.id.cancel).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        findViewById<TextView>(R.id.message_text).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        findViewById<RadioButton>(R.id.rb_daily).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        findViewById<RadioButton>(R.id.rb_weekly).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        findViewById<RadioButton>(R.id.rb_monthly).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        findViewById<TextView>(R.id.title_text_new).setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_ffe14a))
        findViewById<TextView>(R.id.continueclick).setBackgroundResource(R.drawable.ic_bg_button4)
        findViewById<TextView>(R.id.cancel).setBackgroundResource(R.drawable.ic_bg_button)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.continueclick -> {
                dismiss()
                // Falls back to monthly when neither daily nor weekly is checked
                frequency = if (findViewById<RadioGroup>(R.id.rg_frequency)?.checkedRadioButtonId == R.id.rbDaily) {
                    AutoRenewType.DAILY
                } else if (findViewById<RadioGroup>(R.id.rg_frequency)?.checkedRadioButtonId == R.id.rbWeekly) {
                    AutoRenewType.WEEKLY
                } else {
                    AutoRenewType.MONTHLY
                }
                // frequency is assigned on every branch just above, so the !! does not throw on
                // this path.
                listener.onFrequencySelected(frequency!!)
            }
            R.id.cancel -> {
                dismiss()
            }
        }
    }

    interface FrequencyListener {
        fun onFrequencySelected(frequency: AutoRenewType)
    }
}
