/*
 * Collects a phone number and a payment choice, then hands them to OwnDataListener.onSubmit. The
 * init block builds every view at construction and makes the dialog non-cancelable, so it closes
 * only through the cancel button or a continue that passes validation. The own/other radio group
 * switches the number field between a locked copy of the session's own number and an empty
 * editable field with a visible contacts button. The caller can fill the field through setMsisdn,
 * for example after onContactsClick. Continue validates the field, then turns the two radio groups
 * into an own-number flag and a ServiceType.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat

class OwnDataDialog(context: Context, private val title: String, private val showExtraField: Boolean, private val listener: OwnDataListener) : Dialog(context), View.OnClickListener {
    private var contentView: View? = null
    /**
     * Readable from outside so the caller can inspect the entry; only this class replaces the view
     * reference.
     */
    var msisdnInput: EditText? = null
        private set
    private var ownOrOtherGroup: RadioGroup? = null
    /**
     * Set only on a continue that passes validation, just before the listener is called.
     */
    private var paymentMethod: ServiceType? = null
    private var paymentGroup: RadioGroup? = null
    var contactsButton: View? = null
        private set

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.postpaid_own_data, null)
        setContentView(contentView!!)
        initViews()
        // The back key and taps outside the dialog no longer dismiss it; closing goes through
        // onClick.
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background leaves only the inflated layout's own shapes visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun initViews() {
        findViewById<TextView>(R.id.txt_title)?.setText(title)
        msisdnInput = contentView?.findViewById<EditText>(R.id.msisdn_field)
        contactsButton = contentView?.findViewById<View>(R.id.contacts_button)
        // Loaded once here, and the radio listener below reuses this same object, so switching
        // back to own restores the number as it was at construction.
        val model: ProfileInfo = AppSession.getInstance().loadPrepaidSummary()
        msisdnInput?.setText(AppUtils2.truncateToLength(model.getMsisdn()))
        msisdnInput?.setEnabled(false)
        // The extra field container shows only when showExtraField is true; GONE also removes its
        // space.
        contentView?.findViewById<View>(R.id.extra_field_container)?.setVisibility(if (showExtraField) View.VISIBLE else View.GONE)
        ownOrOtherGroup = contentView?.findViewById<RadioGroup>(R.id.radio_group)
        ownOrOtherGroup?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if (checkedId == R.id.rb_own) {
                    // INVISIBLE keeps the button's space in the layout, so the row does not shift
                    // when switching.
                    contactsButton?.setVisibility(View.INVISIBLE);
                    msisdnInput?.setText(AppUtils2.truncateToLength(model.getMsisdn()))
                    msisdnInput?.setEnabled(false)
                } else {
                    contactsButton?.setVisibility(View.VISIBLE)
                    // With the field cleared, continue fails the empty check until a number is
                    // typed or set through setMsisdn.
                    msisdnInput?.setText("");
                    msisdnInput?.setEnabled(true);
                }
            }
        })
        paymentGroup = contentView?.findViewById<RadioGroup>(R.id.payment_radio_group)
        findViewById<TextView>(R.id.continueclick)?.setOnClickListener(this)
        findViewById<TextView>(R.id.cancel)?.setOnClickListener(this)
        contactsButton?.setOnClickListener(this)
        if (AppUtils2.isEligibleUser()) applyFonts()
    }

    /**
     * Every cast here is non-null, so the layout must hold each of these ids as a TextView or
     * RadioButton, or this method throws.
     */
    private fun applyFonts() {
        (findViewById<View>(R.id.txt_title) as TextView).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        (findViewById<View>(R.id.continueclick) as TextView).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        (findViewById<View>(R.id.cancel) as TextView).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        (findViewById<View>(R.id.payment_method) as TextView).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        (findViewById<View>(R.id.rb_own) as RadioButton).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        (findViewById<View>(R.id.rb_other) as RadioButton).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        (findViewById<View>(R.id.rb_airtime) as RadioButton).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        (findViewById<View>(R.id.rb_mpesa) as RadioButton).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
        (findViewById<View>(R.id.txt_title) as TextView).setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray))
        (findViewById<View>(R.id.payment_method) as TextView).setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray))
        (findViewById<View>(R.id.continueclick) as TextView).setBackgroundResource(R.drawable.button_background)
        (findViewById<View>(R.id.cancel) as TextView).setBackgroundResource(R.drawable.grey_button_background)
    }

    fun setMsisdn(msisdn: String) {
        // Only replaces the text; the field's enabled state and the checked radio button stay as
        // they are.
        msisdnInput?.setText(AppUtils2.truncateToLength(msisdn))
    }

    override fun onClick(v: View?) {
        val viewId: Int? = v?.getId()
        if (viewId == R.id.continueclick) {
            // An empty field and a failed length check both show the same blank_msisdn message and
            // leave this dialog open.
            if (TextUtils.isEmpty(msisdnInput?.getText().toString())) {
                try {
                    MessageDialog(context, context.getString(R.string.blank_msisdn), "", "OK", null)
                } catch (e: Exception) {
                    // A failure to show the message is logged and swallowed, so the click has no
                    // visible effect.
                    Logger.logError("OwnDataDialog", "showError", e)
                }
            } else if (!AppUtils2.isValidLength(msisdnInput?.getText().toString())) {
                try {
                    MessageDialog(context, context.getString(R.string.blank_msisdn), "", "OK", null)
                } catch (e: Exception) {
                    Logger.logError("OwnDataDialog", "showError", e)
                }
            } else {
                // Dismissed before the listener runs, so a listener that opens another dialog does
                // so after this one has closed.
                dismiss()
                // Airtime is chosen only when rb_airtime is checked; no selection, or any other
                // button, falls to MPESA.
                if (paymentGroup != null && paymentGroup!!.getCheckedRadioButtonId() == R.id.rb_airtime) {
                    paymentMethod = ServiceType.AIRTIME
                } else {
                    paymentMethod = ServiceType.MPESA
                }
                // With no own/other button checked the number counts as another's, so isOwnNumber
                // is true only for rb_own.
                if (ownOrOtherGroup != null && ownOrOtherGroup!!.getCheckedRadioButtonId() == R.id.rb_own) {
                    // The text is truncated again here, which also covers numbers typed by hand.
                    listener.onSubmit(AppUtils2.truncateToLength(msisdnInput?.getText().toString()), true, paymentMethod!!)
                } else {
                    listener.onSubmit(AppUtils2.truncateToLength(msisdnInput?.getText().toString()), false, paymentMethod!!)
                }
            }
        } else if (viewId == R.id.cancel) {
            dismiss()
        } else if (viewId == R.id.contacts_button) {
            // The dialog stays open, so a chosen contact can be written back with setMsisdn.
            listener.onContactsClick()
        }
    }

    /**
     * onSubmit receives the final number, whether it is the user's own, and the payment type;
     * onContactsClick asks the caller to supply a contact.
     */
    interface OwnDataListener {
        fun onSubmit(msisdn: String, isOwnNumber: Boolean, serviceType: ServiceType)
        fun onContactsClick()
    }

}
