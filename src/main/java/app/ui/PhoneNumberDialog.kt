/*
 * Asks for a target phone number in a non-cancelable, full-width dialog, offering either the
 * profile number or another number that may come from a contact. The constructor inflates the
 * layout and wires the views, prefilling the field with the stored prepaid profile msisdn and
 * locking it. Switching radio options toggles between that locked profile number and an empty
 * editable field with a contact-pick button. On OK the text is validated, then the dialog
 * dismisses and hands Listener the truncated number and a profile flag; the contact button only
 * asks the listener to pick.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

class PhoneNumberDialog(context: Context,
                        private val title: String,
                        private val listener: Listener) : Dialog(context),
        View.OnClickListener {

    var phoneInput: EditText? = null
    var pickContactButton: View? = null
    private var contentView: View? = null
    private var optionsGroup: RadioGroup? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.phone_dialog, null)
        setContentView(contentView!!)
        setupViews()
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun setupViews() {
        contentView?.findViewById<TextView>(R.id.button_ok)?.setOnClickListener(this)
        contentView?.findViewById<TextView>(R.id.button_cancel)?.setOnClickListener(this)
        contentView?.findViewById<TextView>(R.id.title)?.text = title
        phoneInput = contentView?.findViewById(R.id.phoneNumber)
        pickContactButton = contentView?.findViewById<View>(R.id.pick_contact_button)
        // The profile is loaded once here and captured by the radio listener, so switching back to
        // profile_number restores this same msisdn.
        val profile = AppSession.getInstance().loadPrepaidSummary();
        phoneInput?.setText(AppUtils2.truncateToLength(profile.msisdn))
        phoneInput?.isEnabled = false
        optionsGroup = contentView?.findViewById(R.id.radioGroupNumbers)
        optionsGroup?.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != R.id.profile_number) {
                pickContactButton?.visibility = View.VISIBLE
                phoneInput?.setText("")
                phoneInput?.isEnabled = true
            } else {
                pickContactButton?.visibility = View.GONE
                phoneInput?.setText(AppUtils2.truncateToLength(profile.msisdn))
                phoneInput?.isEnabled = false
            }
        }
        pickContactButton?.setOnClickListener(this)

    }

    /**
     * Replaces the field text with the truncated msisdn without changing the checked option, the
     * enabled state or the picker's visibility.
     */
    fun setPhoneNumber(msisdn: String) {
        phoneInput?.setText(AppUtils2.truncateToLength(msisdn))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_ok -> {
                // Empty text and text that fails AppUtils2.isValidLength both build the same
                // mobile-number error dialog and return early, leaving this dialog open for
                // correction.
                if(TextUtils.isEmpty(phoneInput?.text.toString())) {
                    try {
                        MessageDialog(context,context.getString(R.string.error_mobile_number),"","OK",null)
                    } catch (e: Exception) {
                        // If building the error dialog throws, the failure is only logged and the
                        // input dialog still stays open.
                        Logger.error("BaseFragment","showError",e)
                    }
                    return
                } else if(!AppUtils2.isValidLength(phoneInput?.text.toString())){
                    try {
                        MessageDialog(context,context.getString(R.string.error_mobile_number),"","OK",null)
                    } catch (e: Exception) {
                        Logger.error("BaseFragment","showError",e)
                    }
                    return
                }
                dismiss()
                // The second argument is true only when profile_number is checked; both branches
                // truncate the field text again before passing it.
                if(optionsGroup?.checkedRadioButtonId == R.id.profile_number) {
                    listener.onNumberSelected(AppUtils2.truncateToLength(phoneInput?.text.toString()), true)
                } else {
                    listener.onNumberSelected(AppUtils2.truncateToLength(phoneInput?.text.toString()), false)
                }
            }
            R.id.button_cancel -> {
                dismiss()
            }
            R.id.pick_contact_button -> {
                // This dialog stays open here; it neither dismisses nor reads the field.
                listener.onPickContact()
            }
        }

    }

    interface Listener {
        fun onNumberSelected(msisdn: String, isProfileMsisdn: Boolean)
        fun onPickContact()
    }
}
