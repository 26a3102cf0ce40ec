/*
 * Drives a send-money screen with three collapsible sections: one recipient, many recipients and
 * other-network recipients. Each section's continue handler reads and normalizes the typed number,
 * checks the amount, and starts a request through RequestManager. Replies come back to
 * onDataDownloaded on success or handleResponse on failure, keyed by an integer command, and open
 * confirmation dialogs or navigate on. Fields such as sendToOneMsisdn, sendToOneAmount,
 * srRefNumber and preValidateModel carry state from a request to its later reply, so they must be
 * set before the request is sent. In POA mode, withdrawal tiers loaded at start-up feed a live
 * charge calculation on the one-recipient amount field, and a background contacts query feeds the
 * phone autocomplete.
 */
package app.ui

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Pair
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.SimpleAdapter
import com.alnoto.selfcare.safaricom.base.BaseActivity
import com.alnoto.selfcare.safaricom.model.ContactModel
import com.alnoto.selfcare.safaricom.model.MpesaSendToManyModel
import com.selfcare.safaricom.R
import java.io.Serializable
import android.widget.CheckBox
import android.widget.TextView

/**
 * Every button listener is this fragment, so all clicks arrive in the single onClick override. As
 * a CustomerModelListener it is registered with AppSession at the end of onBundleReady and
 * receives onResult until onDestroy removes it. As a ContactsResultListener it receives rows from
 * ContactsLoaderTask.
 */
class MpesaSendMoneyFragment : BaseFragment(),
    CustomerModelListener, ContactsResultListener {

    /**
     * Set from the search arguments in onBundleReady and used once in onResume, which writes its
     * phone into the one-recipient field and then sets this back to null.
     */
    private var selectedContact: ContactModel? = null
    /**
     * Set when the arguments carry SEARCH_HAS_DATA as false. onResume then clears the
     * one-recipient field, focuses it and shows the keyboard.
     */
    private var showKeyboardOnResume = false
    /**
     * A new adapter is built for every contacts result instead of updating the old one, and it is
     * attached to the one-recipient autocomplete field.
     */
    private var contactsAdapter: SimpleAdapter? = null
    /**
     * The messages list from the offers model. Only its first entry's notAvailable value is read,
     * as the fallback for finalValue when no valid charge is found.
     */
    private var amountRanges: List<OfferDetails>? = null
    /**
     * Withdrawal tiers from the offers model. The first tier's min and the last tier's max become
     * minValue and maxValue, and the whole list is passed to resolveBundleRate to find the charge
     * for an amount.
     */
    private var bundleRates: List<OfferDetails>? = null
    /**
     * Replaced with a new PaymentRequest each time startSendMoneyRequest runs.
     */
    private var preValidateRequest: PaymentRequest? = null
    private lateinit var binding: BaseBinding
    /**
     * Charges reply parsed under command 228 in onDataDownloaded. submitSendToOne passes on its
     * sessionId, and the command 96 confirmation shows its accessFee. It goes back to null
     * whenever a new pre-validation starts.
     */
    private var preValidateModel: ChargesResponse? = null
    /**
     * Last number read from the many-recipient field. onSendToManyContinue normalizes it, and
     * addSendToManyRecipient resets it after a row is added.
     */
    private var sendToManyMsisdn = ""
    private var sendToManyAmount = ""
    private var sendToOtherMsisdn = ""
    private var sendToOtherAmount = ""
    /**
     * Normalized one-recipient number and the amount actually sent. Replies 96 and 228 and the
     * confirmation callbacks read them again later, so they always hold the values from the most
     * recent continue press.
     */
    private var sendToOneMsisdn = ""
    private var sendToOneAmount = ""
    /**
     * Cleared at the start of every one-recipient continue and set to the part before the '$' in a
     * command 96 reply.
     */
    private var srRefNumber = ""
    /**
     * Comma-free bounds of the withdrawal range as text. They stay empty until command 187 fills
     * them, and updateWithdrawalCharge parses them with toInt.
     */
    private var minValue = ""
    private var maxValue = ""
    /**
     * Holds the many-recipient rows. Its items and totalAmount are what onSendToManySubmit checks
     * and sends.
     */
    private var sendToManyAdapter = SendToManyAdapter()
    /**
     * The typed amount plus its withdrawal charge, as text. calculateWithdrawalTotal keeps it
     * current, and onSendToOneContinue sends it instead of the typed amount when a charge box is
     * ticked. It starts as "0".
     */
    private var finalValue = "0"
    private var key_params = HashMap<String, Any>()
    private val helper = Analytics()

    /**
     * These getters read through binding on every call, so they work only after onBundleReady has
     * assigned binding.
     */
    private val buttonSendToOneToggle: TextView get() = binding.buttonSendToOneToggle
    private val buttonSendToManyToggle: TextView get() = binding.buttonSendToManyToggle
    private val buttonSendToOtherToggle: TextView get() = binding.buttonSendToOtherToggle
    private val WithdrawalChargeCheckbox: CheckBox get() = binding.WithdrawalChargeCheckbox
    private val WithdrawalChargeBlazeCheckbox: CheckBox get() = binding.WithdrawalChargeBlazeCheckbox
    private val txtWithdrawalChargeAmount: TextView get() = binding.txtWithdrawalChargeAmount
    private val containerWithdrawalCharges: View get() = binding.containerWithdrawalCharges
    private val WithdrawalChargeInfoText: TextView get() = binding.WithdrawalChargeInfoText

    // screen setup flags and content layout of the base fragment
    init {
        usesBinding = true
        layoutRes = R.layout.layout_mpesa_send_money
        showHeader = true
        showFooter = true
    }

    // recalculates the withdrawal charge whenever the send-to-one amount changes
    private val amountWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // An empty field is ignored, so clearing the amount leaves the charge box and
            // finalValue as they were last set.
            if (editable != null && editable.length > 0) {
                updateWithdrawalCharge(editable.toString().trim())
            }
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(changedText: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * Called from ContactsLoaderTask.onPostExecute with the rows of a phone-number search. It
     * picks one of three row layouts, for eligible users, tablets or the rest, and each one binds
     * the Phone and Name keys to the same two view IDs. Any exception is swallowed, and a detached
     * fragment with no context keeps the previous adapter.
     */
    override fun onContactsLoaded(result: ArrayList<HashMap<String, String>>) {
        try {
            val context = context
            if (context != null) {
                contactsAdapter = when {
                    AppUtils2.isEligibleUser() -> SimpleAdapter(context,
                        result,
                        2131559013,
                        arrayOf("Phone", "Name"),
                        intArrayOf(2131362196, 2131362194))
                    DeviceUtils.isTablet() -> SimpleAdapter(context,
                        result,
                        2131559014,
                        arrayOf("Phone", "Name"),
                        intArrayOf(2131362196, 2131362194))
                    else -> SimpleAdapter(context,
                        result,
                        2131559012,
                        arrayOf("Phone", "Name"),
                        intArrayOf(2131362196, 2131362194))
                }
                // Setting a new adapter replaces the earlier suggestions. notifyDataSetChanged
                // then refreshes the dropdown with the rows from this search.
                binding.inputSendToOnePhoneNumber.setAdapter(contactsAdapter)
                contactsAdapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Runs whenever AppSession reports a customer model update to this registered listener. It
     * only re-evaluates whether the other-network section is shown, and any failure is logged.
     */
    override fun onResult(serviceConfig: ServiceConfig) {
        try {
            updateSendToOtherVisibility()
        } catch (ex: Exception) {
            Logger.error("MpesaSendMoneyFragment", "onViewMyServiceUpdate", ex)
        }
    }

    /**
     * Sets up the whole screen in this order: search arguments, click listeners, the default open
     * section, the phone autocomplete, length filters, the many-recipient adapter callbacks, fonts
     * for eligible users, a saved many-recipient list, and finally the model listener. binding is
     * assigned near the top because every later step and every getter above reads it.
     */
    override fun onBundleReady(savedInstanceState: Bundle?) {
        showActivityMessage(getString(R.string.send_money_message_3))
        if (DeviceUtils.isTablet()) navigator.onSelect(4) else navigator.onSelect(1)
        val activity = activity
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The base fragment's binding is cast to BaseBinding here. The listener wiring below
        // depends on it, so this assignment has to come first.
        binding = (this as BaseFragment).binding as BaseBinding
        val args = arguments
        // Without the SEARCH_HAS_DATA key, neither a contact nor the keyboard flag is set, and
        // onResume leaves the field alone.
        if (args != null && args.containsKey("SEARCH_HAS_DATA")) {
            val hasNewData = args.getBoolean("SEARCH_HAS_DATA")
            if (hasNewData) {
                // A contact passed in from search is held until onResume, where it is written into
                // the send-to-one field. The argument is then cleared so the same contact is not
                // reapplied when the fragment is restored.
                if (args.containsKey("SEARCH_RESULT_DATA")) selectedContact =
                    args.getParcelable("SEARCH_RESULT_DATA")
                args.putSerializable("SEARCH_RESULT_DATA", null)
            } else {
                showKeyboardOnResume = true
            }
        }
        // All ten listeners are this fragment, so onClick tells the views apart by id.
        binding.sendToManyHeader.setOnClickListener(this)
        binding.sendToManySubmit.setOnClickListener(this)
        binding.buttonSendToOneToggle.setOnClickListener(this)
        binding.buttonSendToManyContinue.setOnClickListener(this)
        binding.sendToOneHeader.setOnClickListener(this)
        binding.buttonSendToManyToggle.setOnClickListener(this)
        binding.sendToOtherHeader.setOnClickListener(this)
        binding.sendToOneSubmit.setOnClickListener(this)
        binding.sendToOtherSubmit.setOnClickListener(this)
        binding.buttonSendToOtherToggle.setOnClickListener(this)
        // Clicking the toggle opens the send-to-one section by default through the same handler
        // the user would trigger.
        binding.buttonSendToOneToggle.performClick()
        binding.containerSendToMany.visibility = View.GONE
        binding.inputSendToOnePhoneNumber.setFont(
            FontLoader.getTypeface(
                FontStyle.MontserratMedium))

        // PHONEBOOK AUTO COMPLETE STARTS
        binding.inputSendToOnePhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // An empty query hides the dropdown and does not start a contacts lookup.
                if (s.isBlank()) {
                    binding.inputSendToOnePhoneNumber.dismissDropDown()
                    return
                }
                val context = context
                // The lookup runs only when contacts permission is already granted. This watcher
                // never asks for it.
                if (context != null && androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    // A new task is started for every non-blank edit. The raw text is used as the
                    // search pattern, and rows come back through onContactsLoaded.
                    ContactsLoaderTask(context.contentResolver, this@MpesaSendMoneyFragment)
                        .execute(s.toString())
                }
            }
        })
        binding.inputSendToOnePhoneNumber.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Rows are the HashMaps built by ContactsLoaderTask, so Phone is always present
                // while Name may be absent.
                val selected = parent.getItemAtPosition(position) as HashMap<*, *>
                val msisdn = ButtonStyler.toInternationalPhone(selected["Phone"].toString())
                // setText fires the watcher above again, which starts one more contacts lookup for
                // the chosen number.
                binding.inputSendToOnePhoneNumber.setText(msisdn)
                // The cursor is moved to the end so further typing continues after the inserted
                // number.
                binding.inputSendToOnePhoneNumber.setSelection(
                    binding.inputSendToOnePhoneNumber.text.toString().length)
            }
        })
        // PHONEBOOK AUTO COMPLETE ENDS
        if (isPoaEnabled) loadSendMoneyData()
        // All three phone inputs share one length filter taken from the launch model's
        // msisdnMaxLength.
        val model = AppSession.getInstance().launchModel
        val filterArray: Array<InputFilter>
        // One array instance holds one LengthFilter, and all three phone fields share it.
        filterArray = arrayOf<InputFilter>(InputFilter.LengthFilter(model.msisdnMaxLength))
        binding.inputSendToOnePhoneNumber.filters = filterArray
        binding.inputSendToManyPhone.filters = filterArray
        binding.inputSendToOtherPhoneNumber.filters = filterArray
        sendToManyAdapter.setOnButtonClickListener(object : SendToManyAdapter.OnButtonClickListener {
            override fun onRemoveClick(position: Int, item: MpesaSendToManyModel) {
                // Removal always goes through a confirmation dialog, and the row is deleted only
                // when Delete is pressed there.
                confirmDeleteRecipient(position, item)
            }
        })
        sendToManyAdapter.setOnListChangedListener(object : SendToManyAdapter.OnListChangedListener {
            override fun onItemCountChanged(count: Int) {
                // The total label is hidden when the list becomes empty. Otherwise it is rebuilt
                // with the adapter's current totalAmount.
                if (count > 0) {
                    binding.labelTotalAmount.visibility = View.VISIBLE
                    val items = ArrayList<SpanItem<Int, String, FontStyle>>()
                    val context = context
                    if (context != null) {
                        items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context,
                            R.color.send_to_many_highlight_3),
                            "TOTAL ",
                            FontStyle.MontserratBold))
                        items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context,
                            R.color.send_to_many_highlight),
                            ":",
                            FontStyle.MontserratBold))
                        items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context,
                            R.color.send_to_many_highlight),
                            String.format("%s %s", displayName, AppUtils.formatCurrency(sendToManyAdapter.totalAmount)),
                            FontStyle.MontserratMedium))
                    }
                    // With no context the list stays empty, and the label is set to whatever
                    // buildStyledText returns for no spans.
                    val resultString = SpannableUtils.buildStyledText(items)
                    binding.labelTotalAmount.text = resultString
                } else {
                    binding.labelTotalAmount.visibility = View.GONE
                }
            }
        })
        binding.recyclerSelectedNumbers.adapter = sendToManyAdapter
        // Eligible users get Gothic fonts and the send-money background colour in all three
        // sections. The Blaze charge checkbox also takes the place of the plain one, and
        // onSendToOneContinue accepts a tick in either box.
        if (AppUtils2.isEligibleUser()) {
            buttonSendToOneToggle.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            buttonSendToManyToggle.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            buttonSendToOtherToggle.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            binding.buttonSendToOneContinue.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireActivity(), R.color.background_send_money))
            binding.inputSendToOnePhoneNumber.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            binding.inputSendToOnePhoneAmount.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            binding.buttonSendToOneContinue.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

            binding.inputSendToManyPhone.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            binding.inputSendToManyAmount.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            binding.buttonAddNumber.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            binding.buttonSendToManyContinue.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireActivity(), R.color.background_send_money))
            binding.buttonSendToManyContinue.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

            binding.buttonSendToOtherContinue.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireActivity(), R.color.background_send_money))
            binding.inputSendToOtherPhoneNumber.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            binding.inputSendToOtherAmount.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            binding.buttonSendToOtherContinue.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            WithdrawalChargeCheckbox.visibility = View.GONE
            WithdrawalChargeBlazeCheckbox.visibility = View.VISIBLE
            txtWithdrawalChargeAmount.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
        }
        val manager = AppSession.getInstance()
        // A send-to-many list left from an earlier visit is restored once and then cleared, so it
        // is not reloaded on the next entry.
        if (manager.sendToManyModel != null) {
            // callOnClick runs the many-recipient toggle branch of onClick. It opens that section
            // and closes the other two before the saved rows are loaded into the adapter.
            binding.buttonSendToManyToggle.callOnClick()
            if (!ButtonStyler.isCollectionEmpty(AppSession.getInstance().sendToManyModel.items)) {
                sendToManyAdapter.setItems(AppSession.getInstance().sendToManyModel.items)
            }
            AppSession.getInstance().sendToManyModel = null
        }
        // This registration is matched by removeCallback in onDestroy.
        AppSession.getInstance().addModelListener(this)
    }

    /**
     * The other-network section is shown only while the customer model reports the Sendmoney
     * service as active. It is re-checked on every model update through onResult.
     */
    private fun updateSendToOtherVisibility() {
        val sendToOther: View = binding.containerSendToOther
        val isServiceActive = AppSession.getInstance().customerModel.isServiceActive("Sendmoney")
        sendToOther.visibility = if (isServiceActive) View.VISIBLE else View.GONE
    }

    private fun loadSendMoneyData() {
        RequestManager.getInstance().getMpesaRates(this, false)
    }

    /**
     * Removes the listener added at the end of onBundleReady, so onResult stops arriving once the
     * fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppSession.getInstance().removeModelListener(this)
    }

    /**
     * Applies the one-shot state left by onBundleReady. A contact from search is written into the
     * one-recipient field and then dropped, or, if showKeyboardOnResume is set, the field is
     * cleared and focused with the keyboard requested.
     */
    override fun onResume() {
        super.onResume()
        if (selectedContact != null) {
            // The contact's phone is turned into international form, the same conversion used by
            // the autocomplete click and the picker result.
            val msisdn = ButtonStyler.toInternationalPhone(selectedContact!!.phone)
            binding.inputSendToOnePhoneNumber.setText(msisdn)
            binding.inputSendToOnePhoneNumber.setSelection(binding.inputSendToOnePhoneNumber.text.length)
            selectedContact = null
        }
        if (showKeyboardOnResume) {
            binding.inputSendToOnePhoneNumber.setText("")
            binding.inputSendToOnePhoneNumber.requestFocus()
            try {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(binding.inputSendToOnePhoneNumber, InputMethodManager.SHOW_IMPLICIT)
                // The flag is flipped only after showSoftInput succeeds, so a failure leaves it
                // set and the keyboard is tried again on the next resume.
                showKeyboardOnResume = !showKeyboardOnResume
            } catch (e: Exception) {
            }
        }
        Analytics.trackScreenById(55)
    }

    private fun requestContactsPermission(requestCode: Int) {
        // Only onGranted is handled here, and it starts the picker with the same request code so
        // onActivityResult can find the target field.
        requestPermissionWithCallback(object : BaseFragment.PermissionCallback {
            override fun onGranted() {
                startContactPicker(requestCode)
            }
        }, arrayOf("android.permission.READ_CONTACTS"), requestCode)
    }

    private fun startContactPicker(requestCode: Int) {
        // ACTION_PICK on the contacts URI, narrowed to the phone content type, lets the user pick
        // one phone entry. The choice returns to onActivityResult with requestCode.
        val pickContact = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        pickContact.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(pickContact, requestCode)
    }

    /**
     * Checks the number with validatePhoneEntry, then checks the amount against the Sendmoney
     * service's minLimit and maxLimit instead of the companion validators, and calls
     * sendMoneyOtherNetwork only when every check passes.
     */
    private fun onSendToOtherContinue() {
        Analytics.trackEvent(Analytics.ClickEvent.SEND_TO_OTHER_NETWORK_CONTINUE_CLICK)
        sendToOtherMsisdn = binding.inputSendToOtherPhoneNumber.text.toString().trim()
        sendToOtherAmount = binding.inputSendToOtherAmount.text.toString().trim()
        if (!AppUtils2.validatePhoneEntry(this, sendToOtherMsisdn)) return
        sendToOtherMsisdn = AppUtils2.normalizeMsisdn(sendToOtherMsisdn)
        // The normalized number is written back so the field shows the form that will be sent.
        binding.inputSendToOtherPhoneNumber.setText(sendToOtherMsisdn)
        // All three stay 0 when their text does not parse as an Int, because each parse has its
        // own catch.
        var minAmount = 0
        var maxAmount = 0
        var amount = 0
        try {
            minAmount =
                Integer.valueOf(AppSession.getInstance().customerModel.getService("Sendmoney").minLimit)
        } catch (ignored: NumberFormatException) {
        }
        try {
            maxAmount =
                Integer.valueOf(AppSession.getInstance().customerModel.getService("Sendmoney").maxLimit)
        } catch (ignored: NumberFormatException) {
        }
        try {
            amount = Integer.valueOf(sendToOtherAmount)
        } catch (ignored: NumberFormatException) {
        }
        // A non-numeric or zero amount stays 0 after the failed parse and falls through to the
        // generic error below.
        if (!sendToOtherAmount.isEmpty() && amount > 0) {
            // The minimum is exclusive and the maximum is inclusive. With limits 10 and 1000, an
            // amount of 10 is rejected while 1000 is accepted. A limit that cannot be parsed stays
            // 0, so an unparsable maximum rejects every positive amount.
            if (amount <= minAmount) {
                showError("Please enter an amount more than " + displayName + " " + minAmount + ". Thank you.")
                return
            }
            if (amount > maxAmount) {
                showError("Please enter an amount less than or equal to " + displayName + " " + maxAmount)
                return
            }
            // The other-network request reuses MpesaSendToManyModel to carry a number and amount
            // pair.
            val model = MpesaSendToManyModel(sendToOtherMsisdn, sendToOtherAmount)
            RequestManager.getInstance().sendMoneyOtherNetwork(this, model)
        } else {
            showError(getString(R.string.send_money_message))
        }
    }

    /**
     * Reads the number and the amount to send, checks both, and starts pre-validation through
     * startSendMoneyRequest. srRefNumber is cleared first, so a reference from an earlier command
     * 96 reply is never carried into this transfer.
     */
    private fun onSendToOneContinue() {
        srRefNumber = ""
        Analytics.trackEvent(Analytics.ClickEvent.SEND_TO_ONE_CONTINUE_CLICK)
        sendToOneMsisdn = binding.inputSendToOnePhoneNumber.text.toString().trim()
        // When POA is on and a withdrawal-charge box is ticked while the charge container is
        // visible, the amount sent is finalValue, which includes the charge, instead of the typed
        // amount.
        sendToOneAmount = if (isPoaEnabled &&
            containerWithdrawalCharges.visibility == View.VISIBLE &&
            (WithdrawalChargeCheckbox.isChecked ||
                    WithdrawalChargeBlazeCheckbox.isChecked)
        ) {
            finalValue
        } else {
            binding.inputSendToOnePhoneAmount.text.toString().trim()
        }
        // The number is checked before the amount, so when both are wrong only the number error is
        // shown.
        if (!AppUtils2.validatePhoneEntry(this, sendToOneMsisdn)) return
        sendToOneMsisdn = AppUtils2.normalizeMsisdn(sendToOneMsisdn)
        binding.inputSendToOnePhoneNumber.setText(sendToOneMsisdn)
        // validateAmount sees the value that will actually be sent. With a charge box ticked the
        // limits apply to finalValue, for example 1029 rather than the typed 1000.
        if (!AppUtils2.validateAmount(this, sendToOneAmount)) return
        // The service ID is "SendMoney", with empty OTP reference and value.
        startSendMoneyRequest(sendToOneAmount, "SendMoney", "", "", sendToOneMsisdn)
    }

    /**
     * Starts the charges check for a one-recipient send. The amount and number given here must
     * match sendToOneAmount and sendToOneMsisdn, because the replies and confirmations read those
     * fields rather than these arguments.
     */
    private fun startSendMoneyRequest(
        amount: String?,
        serviceID: String?,
        otpRef: String?,
        otpValue: String?,
        mobileNumber: String?,
    ) {
        // The previous pre-validation result is cleared so that a late confirmation cannot reuse
        // the charges or session ID of an earlier request.
        preValidateModel = null
        // The request is kept so it can be matched with the response that arrives later through
        // onDataDownloaded or handleResponse.
        preValidateRequest = PaymentRequest(amount, serviceID, otpRef, otpValue)
        RequestManager.getInstance().prevalidate(this, amount, serviceID, otpRef, otpValue, mobileNumber)
    }

    /**
     * Adds a recipient in two steps. The number and amount are checked here and the number is sent
     * to validateMsisdn, but the row itself is added only from the dialog shown on reply 229. The
     * third argument is the position the new recipient would take, for example "3" when two rows
     * are already listed.
     */
    private fun onSendToManyContinue() {
        sendToManyMsisdn = binding.inputSendToManyPhone.text.toString().trim()
        sendToManyAmount = binding.inputSendToManyAmount.text.toString().trim()
        if (!AppUtils2.validatePhoneEntry(this, sendToManyMsisdn)) return
        sendToManyMsisdn = AppUtils2.normalizeMsisdn(sendToManyMsisdn)
        binding.inputSendToManyPhone.setText(sendToManyMsisdn)
        // Duplicate recipients are refused before the amount check and before any network call.
        if (sendToManyAdapter.containsMsisdn(sendToManyMsisdn)) {
            val msg = "You have already added that recipient " + sendToManyMsisdn +
                    " in list. Please use a different recipient mobile number and try again."
            DialogUtils.createStyledDialog(context, "", msg, "OK",
                object : DialogUtils.EmptyDialogListener() {}, DialogUtils.DialogStyle.Theme4)
            return
        }
        // validateOtherAmount reads the same amountLimits as validateAmount but shows its own
        // messages. Each row is checked on its own here, and the sum is checked again at submit
        // time.
        if (!validateOtherAmount(this, sendToManyAmount)) return
        RequestManager.getInstance().validateMsisdn(
            this,
            sendToManyMsisdn,
            (sendToManyAdapter.itemCount + 1).toString())
    }

    /**
     * Closes the two sections other than sendType and deselects their toggles. The chosen
     * section's own visibility is set by the caller in onClick before this runs.
     */
    private fun selectSendType(sendType: SendType) {
        when (sendType) {
            SendType.SendToMany -> {
                binding.containerSendToOneContent.visibility = View.GONE
                binding.containerSendToOtherContent.visibility = View.GONE
                binding.buttonSendToOneToggle.isSelected = false
                binding.buttonSendToOtherToggle.isSelected = false
            }
            SendType.SendToOne -> {
                binding.containerSendToManyContent.visibility = View.GONE
                binding.containerSendToOtherContent.visibility = View.GONE
                binding.buttonSendToManyToggle.isSelected = false
                binding.buttonSendToOtherToggle.isSelected = false
            }
            SendType.SendToOther -> {
                binding.containerSendToOneContent.visibility = View.GONE
                binding.containerSendToManyContent.visibility = View.GONE
                binding.buttonSendToOneToggle.isSelected = false
                binding.buttonSendToManyToggle.isSelected = false
            }
        }
    }

    /**
     * super.onClick runs first for every view. An exception from any handler below is logged, not
     * rethrown, so a failed click leaves the screen as it was.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        try {
            when (view.id) {
                // The contact-picker buttons pass the SendType ordinal as the request code, which
                // onActivityResult maps back to an input field.
                R.id.request_contacts_permission_button -> requestContactsPermission(SendType.SendToMany.ordinal)
                R.id.send_to_many_submit_button -> onSendToManySubmit()
                // This branch drives the many-recipient content. A second tap on an already
                // selected toggle shuts its section, and all three sections then stay closed.
                2131362095 -> {
                    // Each header toggle flips its own section open or shut, and selectSendType
                    // then closes the other two sections and deselects their toggles.
                    view.isSelected = !view.isSelected
                    binding.containerSendToManyContent.visibility = if (view.isSelected) View.VISIBLE else View.GONE
                    selectSendType(SendType.SendToMany)
                }
                R.id.request_contacts_permission_button_2 -> requestContactsPermission(SendType.SendToOne.ordinal)
                2131362098 -> {
                    Analytics.trackEvent(Analytics.ClickEvent.SEND_TO_ONE_CLICK)
                    view.isSelected = !view.isSelected
                    binding.containerSendToOneContent.visibility = if (view.isSelected) View.VISIBLE else View.GONE
                    selectSendType(SendType.SendToOne)
                }
                R.id.request_contacts_permission_button_3 -> requestContactsPermission(SendType.SendToOther.ordinal)
                2131362101 -> {
                    Analytics.trackEvent(Analytics.ClickEvent.SEND_TO_OTHER_NETWORK_CLICK)
                    view.isSelected = !view.isSelected
                    binding.containerSendToOtherContent.visibility = if (view.isSelected) View.VISIBLE else View.GONE
                    selectSendType(SendType.SendToOther)
                }
                R.id.recipient_picker_button -> onSendToOneContinue()
                R.id.recipient_picker_button_2 -> onSendToOtherContinue()
                // Navigates away through the navigator with REDIRECT_FRAGMENT in the bundle
                // instead of sending anything from this screen.
                R.id.recipient_picker_button_3 -> {
                    val bundle = Bundle()
                    bundle.putInt("REDIRECT_FRAGMENT", 48)
                    navigator.onViewAction(145, null, bundle)
                }
                R.id.send_to_many_continue_button -> onSendToManyContinue()
            }
        } catch (e: Exception) {
            Logger.error("MpesaSendMoneyFragment", "onClick", e)
        }
    }

    /**
     * Refuses an empty list with a dialog. It then checks the adapter's totalAmount, not each row,
     * against the limits through validateAmount, and sends the rows through hakikishaSendToMany.
     */
    private fun onSendToManySubmit() {
        if (ButtonStyler.isCollectionEmpty(sendToManyAdapter.items)) {
            val msg = "Please add at least one recipient to proceed."
            DialogUtils.createStyledDialog(context,
                "",
                msg,
                "OK",
                object : DialogUtils.EmptyDialogListener() {},
                DialogUtils.DialogStyle.Theme4)
            return
        }
        if (!validateAmount(this, sendToManyAdapter.totalAmount)) return
        val model = MpesaSendToManyModel()
        model.items = sendToManyAdapter.items
        RequestManager.getInstance().hakikishaSendToMany(this,
            sendToManyAdapter.totalAmount,
            model)
    }

    @Throws(Exception::class)
    override fun onDataDownloaded(result: String, command: Int) {
        try {
            when (command) {
                187 -> if (isPoaEnabled) {
                    // The offers reply is stored in the session and read back, so the null checks
                    // below test the parsed model.
                    AppSession.getInstance().setOffersModel(result)
                    val myOffers = AppSession.getInstance().offersModel
                    if (myOffers != null && myOffers.offer != null && myOffers.offer.mpesaInfo != null) {
                        bundleRates = myOffers.offer.mpesaInfo.withdrawals
                        amountRanges = myOffers.offer.mpesaInfo.messages
                        // The upper bound is the max of the last withdrawal tier and the lower
                        // bound is the min of the first. An empty tier list throws, and the outer
                        // catch logs it.
                        maxValue = Regex(",")
                            .replace(bundleRates!![bundleRates!!.size - 1].max.trim { it <= ' ' }, "")
                        minValue = Regex(",")
                            .replace(bundleRates!![0].min.trim { it <= ' ' }, "")
                        // The amount watcher is attached only after the rates have arrived, so
                        // updateWithdrawalCharge never runs with empty bounds. An amount already
                        // typed is evaluated straight away.
                        binding.inputSendToOnePhoneAmount.addTextChangedListener(amountWatcher)
                        containerWithdrawalCharges.visibility = View.GONE
                        // The range hint is drawn with the new bounds at once, before any amount
                        // is evaluated.
                        showWithdrawalRangeHint(minValue, maxValue)
                        if (binding.inputSendToOnePhoneAmount.text.length > 0) {
                            updateWithdrawalCharge(binding.inputSendToOnePhoneAmount.text.toString().trim())
                        }
                    }
                }
                229 -> {
                    val dialog: ServerResponse
                    // Only the reply's srRefNumber is shown as the dialog text.
                    dialog = ServerResponse(result)
                    DialogUtils.createStyledDialog(
                        context,
                        "",
                        dialog.srRefNumber,
                        "OK",
                        object : DialogUtils.EmptyDialogListener() {
                            override fun onNegativeClick() {
                                // The recipient is added only after this dialog is dismissed,
                                // after the server has validated the number.
                                addSendToManyRecipient()
                            }
                        }, DialogUtils.DialogStyle.Theme4)
                }
                230 -> {
                    val list2: MpesaSendToManyModel
                    // The reply is parsed into a list and handed to the next screen in the bundle
                    // under SEND_TO_MANY_LIST.
                    list2 = MpesaSendToManyModel(result)
                    val args = Bundle()
                    args.putParcelable("SEND_TO_MANY_LIST", list2)
                    navigator.onViewAction(252, null, args)
                }
                232 -> {
                    // The stored send-to-many list is dropped on this response so it is not
                    // restored on the next open.
                    AppSession.getInstance().sendToManyModel = null
                    val model: ServerResponse
                    model = ServerResponse(result)
                    // Tablets get a retry dialog, and phones a retry prompt that carries the
                    // send-money button text.
                    if (DeviceUtils.isTablet()) {
                        showRetryDialog(model.srRefNumber, 198, null)
                    } else {
                        showRetryPromptWithText(model.srRefNumber,
                            47,
                            getString(R.string.send_money_button_text), null)
                    }
                }
                14 -> {
                    val modelPin: ServerResponse
                    modelPin = ServerResponse(result)
                    // Both one-recipient fields are cleared on this reply before the message is
                    // shown.
                    binding.inputSendToOnePhoneNumber.setText("")
                    binding.inputSendToOnePhoneAmount.setText("")
                    // The reference is shown when present. Otherwise the error message is shown.
                    val message = if (TextUtils.isEmpty(modelPin.srRefNumber)) modelPin.errorMessage else modelPin.srRefNumber
                    if (DeviceUtils.isTablet()) {
                        showRetryDialog(message, 198, Analytics.ClickEvent.SEND_TO_ONE_SEND_PIN_POPUP_CLOSE_CLICK)
                    } else {
                        showRetryPrompt(message,
                            47,
                            Analytics.ClickEvent.SEND_TO_ONE_SEND_PIN_POPUP_CLOSE_CLICK)
                    }
                }
                96 -> {
                    val modelOneSend: ServerResponse
                    modelOneSend = ServerResponse(result)
                    // Both halves stay empty when srRefNumber is null or the text "null", so the
                    // confirmation then shows a blank reference and notification.
                    var amount0 = ""
                    var amount1 = ""
                    // the reference carries "transactionId$notification" separated by '$'
                    if (modelOneSend.srRefNumber != null && !modelOneSend.srRefNumber.equals("null", ignoreCase = true)) {
                        // The '$' is escaped because a bare '$' in a regex is an end-of-input
                        // anchor. With "TX1$Sent" split gives ["TX1", "Sent"]; a reference holding
                        // no '$' leaves one element and split[1] throws, which the outer catch
                        // logs and no confirmation is shown.
                        val split = Regex("\\$")
                            .split(modelOneSend.srRefNumber, 0).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        amount0 = split[0].trim { it <= ' ' }
                        amount1 = split[1].trim { it <= ' ' }
                        // The server may send the literal text "null" in either half, so it is
                        // blanked here rather than shown to the user.
                        if (amount0 == "null") amount0 = ""
                        // Only the first half is kept as the reference passed on to the later
                        // PoaTransaction in submitSendToOne.
                        srRefNumber = amount0
                        if (amount1 == "null") amount1 = ""
                    }
                    if (DeviceUtils.isTablet()) {
                        val items = ArrayList<Pair<StringBuilder, StringBuilder>>()
                        // Tablet rows are label and value pairs in this order: reference,
                        // recipient, amount, access fee only when a charges reply was kept, and
                        // notification.
                        items.add(Pair(StringBuilder(getString(R.string.base_label_4)), StringBuilder(amount0)))
                        items.add(Pair(StringBuilder(getString(R.string.base_label_2)), StringBuilder(AppUtils2.formatMsisdnDisplay(sendToOneMsisdn))))
                        // sendToOneAmount is the value sent, which may be finalValue rather than
                        // the typed amount.
                        items.add(Pair(StringBuilder(getString(R.string.base_label)), StringBuilder(displayName + " " + sendToOneAmount)))
                        if (preValidateModel != null) {
                            items.add(Pair(StringBuilder(getString(R.string.base_label_3)), StringBuilder("" + displayName + " " + preValidateModel!!.mpesaOd.totalCharges.accessFee)))
                        }
                        items.add(Pair(StringBuilder(getString(R.string.base_label_5)), StringBuilder(amount1)))
                        PayBillDialogs.showSendDialog(requireContext(), items, object : DialogUtils.EmptyDialogListener() {
                            // Here the positive button is the cancel path: it records the cancel
                            // event and asks for the send status, while the neutral button sends.
                            override fun onPositiveClick() {
                                Analytics.trackEvent(Analytics.ClickEvent.SEND_TO_ONE_CANCEL_CLICK)
                                requestSendOneStatus()
                            }

                            override fun onNeutralClick() {
                                Analytics.trackEvent(Analytics.ClickEvent.SEND_TO_ONE_SEND_CLICK)
                                submitSendToOne()
                            }
                        })
                    } else {
                        // Phones get the activity's own confirmation with the same data.
                        // preValidateModel is passed as it is and may be null when no charges
                        // reply came back.
                        val hmsisdn = AppUtils2.formatMsisdnDisplay(sendToOneMsisdn)
                        (activity as BaseActivity).showSendConfirmation(hmsisdn,
                            sendToOneAmount,
                            amount0,
                            amount1,
                            preValidateModel,
                            object : MessageDialog.DialogCallback {
                                override fun onConfirm(dialog: DialogInterface?) {
                                    Analytics.trackEvent(Analytics.ClickEvent.SEND_TO_ONE_SEND_CLICK)
                                    submitSendToOne()
                                }

                                override fun onCancel() {
                                    Analytics.trackEvent(Analytics.ClickEvent.SEND_TO_ONE_CANCEL_CLICK)
                                    requestSendOneStatus()
                                }
                            })
                    }
                }
                228 -> {
                    try {
                        // The parsed charges are kept in preValidateModel, so submitSendToOne and
                        // a later command 96 confirmation can use its sessionId and accessFee.
                        preValidateModel = ChargesResponse(result)
                        val context = context
                        if (context != null) {
                            // The dialog lists the principal amount and access fee and shows the
                            // interest rate. Only confirm is handled, and it goes on to
                            // requestHakikisha.
                            val alert = ConfirmDialog2(context,
                                getString(R.string.send_money_),
                                preValidateModel!!.srRefNumber,
                                createItems(preValidateModel!!.mpesaOd.totalCharges.principalAmount,
                                    preValidateModel!!.mpesaOd.totalCharges.accessFee),
                                formatCurrency(preValidateModel!!.mpesaOd.totalCharges.interestRate),
                                getString(R.string.popular_bills_confirm_text),
                                getString(R.string.cancel),
                                object : ConfirmDialog2.ConfirmDialogListener {
                                    override fun onConfirm() {
                                        requestHakikisha()
                                    }
                                })
                            alert.show()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            Logger.error("MpesaSendMoneyFragment", "onDataDownloaded", e)
        }
    }

    /**
     * Called when the user cancels the one-recipient confirmation. When the network is
     * unavailable, adjustStoredCount(true) runs first. blockHakikisha is then called in either
     * case with the current number.
     */
    private fun requestSendOneStatus() {
        if (!RequestManager.getInstance().isNetworkAvailable(context)) {
            AppUtils2.adjustStoredCount(true)
        }
        RequestManager.getInstance().blockHakikisha(this, sendToOneMsisdn)
    }

    /**
     * Follows one of two paths. POA mode builds a PoaTransaction and navigates to another screen
     * with it, and otherwise sendMoney is called directly. In both, the charges sessionId is
     * included only when a charges reply was kept.
     */
    private fun submitSendToOne() {
        if (isPoaEnabled) {
            val transactionData: PoaTransaction
            // Without a prior pre-validation result the transaction carries an empty session ID.
            // Otherwise it carries the session from the charges response.
            transactionData = if (preValidateModel == null) {
                PoaTransaction(PoaTransactionType.SEND_TO_ONE,
                    sendToOneAmount,
                    sendToOneMsisdn,
                    srRefNumber,
                    "",
                    48,
                    "")
            } else {
                PoaTransaction(PoaTransactionType.SEND_TO_ONE,
                    sendToOneAmount,
                    sendToOneMsisdn,
                    srRefNumber,
                    preValidateModel!!.mpesaOd.totalCharges.sessionId,
                    48,
                    "")
            }
            val args = Bundle()
            // The transaction travels to the next screen in the bundle under the poa_transaction
            // key.
            args.putSerializable("poa_transaction", transactionData as Serializable)
            navigator.onViewAction(283, null, args)
        } else {
            if (preValidateModel == null) {
                // With no kept charges the shorter sendMoney overload is used. With charges, the
                // true flag and the sessionId are passed as well.
                RequestManager.getInstance().sendMoney(this,
                    sendToOneMsisdn, sendToOneAmount, null, "MPESA")
            } else {
                RequestManager.getInstance().sendMoney(this, sendToOneMsisdn, sendToOneAmount,
                    null, "MPESA", true, preValidateModel!!.mpesaOd.totalCharges.sessionId)
            }
        }
    }

    /**
     * Called from the charges dialog and from handleResponse code 1. It reads two values cached in
     * EventTracker and sends them with the current one-recipient number and amount.
     */
    fun requestHakikisha() {
        // A missing cached value is sent as an empty string instead of null.
        var bpmnInstanceId: String? = EventTracker.getInstance().readValue(121217)
        if (bpmnInstanceId == null) bpmnInstanceId = ""
        var hakikishaReference: String? =
            EventTracker.getInstance().readValue(121218)
        if (hakikishaReference == null) hakikishaReference = ""
        RequestManager.getInstance().mpesaHakikisha(this,
            sendToOneMsisdn,
            true,
            bpmnInstanceId,
            hakikishaReference,
            sendToOneAmount)
    }

    @Throws(Exception::class)
    override fun handleResponse(command: Int, result: String) {
        when (command) {
            228 -> try {
                val model: ServerResponse
                model = ServerResponse(result)
                // Code "1" proceeds to confirmation, "2" offers the overdraft screen, and "3"
                // shows a retry prompt. Any other code does nothing.
                when (model.code) {
                    1 -> requestHakikisha()
                    2 -> {
                        val filter = context
                        if (filter != null) {
                            val alert = ConfirmDialog2(filter,
                                getString(R.string.Send_to_one),
                                model.errorMessage,
                                "",
                                getString(R.string.okoa_m_pesa),
                                getString(R.string.back),
                                object : ConfirmDialog2.ConfirmDialogListener {
                                    override fun onConfirm() {
                                        // Confirming navigates on with an empty bundle. Only the
                                        // confirm action is handled in this listener.
                                        navigator.onViewAction(249, null, Bundle())
                                    }
                                })
                            alert.show()
                        }
                    }
                    // Code 3 shows the error with the offer-list positive button text and no
                    // analytics event.
                    3 -> showRetryPromptWithText(model.errorMessage,
                        47,
                        getString(R.string.offer_list_positive_button), null)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            232 -> {
                val model: ServerResponse
                model = ServerResponse(result)
                // Tablets get a plain error, and phones a retry prompt that passes -1 where the
                // success path passes 47.
                if (DeviceUtils.isTablet()) {
                    showError(model.errorMessage)
                } else {
                    showRetryPromptWithText(model.errorMessage,
                        -1,
                        getString(R.string.send_money_button_text), null)
                }
            }
            // A failed rates reply hides the charge box. amountWatcher is attached only on the 187
            // success path, so the box then stays hidden while the user types.
            187 -> containerWithdrawalCharges.visibility = View.GONE
            // A refused number clears only the stored strings, and the input fields keep what the
            // user typed.
            229 -> clearSendToManyInputs()
            else -> {
            }
        }
    }

    private fun clearSendToManyInputs() {
        sendToManyMsisdn = ""
        sendToManyAmount = ""
    }

    /**
     * Reads both fields again rather than using the stored strings, adds the row to the adapter,
     * and then empties both fields for the next recipient.
     */
    private fun addSendToManyRecipient() {
        sendToManyMsisdn = binding.inputSendToManyPhone.text.toString().trim()
        sendToManyAmount = binding.inputSendToManyAmount.text.toString().trim()
        val item = MpesaSendToManyModel(sendToManyMsisdn, sendToManyAmount)
        sendToManyAdapter.addItem(item)
        // The many-recipient number is reset to a single quote, not an empty string, after adding.
        val msisdn = "'"
        sendToManyMsisdn = msisdn
        sendToManyAmount = ""
        binding.inputSendToManyPhone.setText("")
        binding.inputSendToManyAmount.setText("")
    }

    /**
     * position is the index captured when the remove button was pressed. The row at that index is
     * removed only on Delete, followed by a success dialog.
     */
    private fun confirmDeleteRecipient(position: Int, model: MpesaSendToManyModel) {
        val msg = "Are you sure, you want to delete " + model.msisdn + " from the send to list?"
        DialogUtils.createThemedDialog(context, "",
            msg, "Delete", "Cancel",
            object : DialogUtils.EmptyDialogListener() {
                override fun onNeutralClick() {
                    super.onNeutralClick()
                    sendToManyAdapter.removeItem(position)
                    DialogUtils.createStyledDialog(this@MpesaSendMoneyFragment.context,
                        "",
                        "Number Deleted Successfully!",
                        "Close",
                        DialogUtils.EmptyDialogListener(),
                        DialogUtils.DialogStyle.Theme20)
                }
            },
            DialogUtils.ThemeStyle.Theme1)
    }

    /**
     * Fills the field that asked for a contact. All three branches normalize the number the same
     * way and differ only in the target field, and the cursor is put at the end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes are SendType ordinals (0 to 2), which is why a code up to the enum size is
        // accepted here. Each branch then picks the input field to fill.
        if (resultCode == Activity.RESULT_OK && requestCode <= SendType.values().size) {
            val contact =
                ButtonStyler.readContact(activity, data)
            // The number is converted to international form before validateMSISDN, matching what
            // the autocomplete click does.
            var msisdn = ButtonStyler.toInternationalPhone(contact.phone)
            contact.phone = msisdn
            if (requestCode == SendType.SendToOne.ordinal) {
                msisdn = AppUtils2.normalizeMsisdn(msisdn)
                binding.inputSendToOnePhoneNumber.setText(msisdn)
                binding.inputSendToOnePhoneNumber.setSelection(binding.inputSendToOnePhoneNumber.text.length)
            } else if (requestCode == SendType.SendToMany.ordinal) {
                msisdn = AppUtils2.normalizeMsisdn(msisdn)
                binding.inputSendToManyPhone.setText(msisdn)
                binding.inputSendToManyPhone.setSelection(binding.inputSendToManyPhone.text.length)
            } else if (requestCode == SendType.SendToOther.ordinal) {
                msisdn = AppUtils2.normalizeMsisdn(msisdn)
                binding.inputSendToOtherPhoneNumber.setText(msisdn)
                binding.inputSendToOtherPhoneNumber.setSelection(binding.inputSendToOtherPhoneNumber.text.length)
            }
        }
    }

    /**
     * Runs the phone-number search off the main thread and hands the rows to the listener. A new
     * task is created for every keystroke, and each task keeps its own contactResults list.
     */
    class ContactsLoaderTask(private val contentResolver: ContentResolver,
                             private val listener: ContactsResultListener) : AsyncTask<String, Void, ArrayList<HashMap<String, String>>>() {
        private val contactResults: ArrayList<HashMap<String, String>> = ArrayList()

        override fun doInBackground(vararg params: String): ArrayList<HashMap<String, String>> {
            // Only params[0], the search text, is used by queryContacts.
            return queryContacts(*params)
        }

        protected fun queryContacts(vararg params: String): ArrayList<HashMap<String, String>> {
            val selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?"
            // The match is a substring LIKE on the raw phone number, so typing "712" matches any
            // number that contains it.
            val selectionArgs = arrayOf("%" + params[0] + "%")
            val PROJECTION =
                arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME)
            val cursor1 = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION,
                selection,
                selectionArgs,
                null)
            // Results from a previous query are cleared only when this query returns rows, so an
            // empty result hands back the task's list as it was left.
            if (cursor1 != null && cursor1.count > 0) {
                contactResults.clear()
                // Each row becomes a map with a Phone key and an optional Name key, which are the
                // keys the SimpleAdapter in onContactsLoaded binds.
                while (cursor1.moveToNext()) {
                    val phoneNumber =
                        cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    val name =
                        cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    val NamePhoneType = HashMap<String, String>()
                    // A contact with no display name is kept with only its Phone entry.
                    if (!TextUtils.isEmpty(name)) {
                        NamePhoneType["Name"] = name
                    }
                    NamePhoneType["Phone"] = phoneNumber
                    contactResults.add(NamePhoneType)
                }
            }
            // The !! throws when the provider returns a null cursor.
            cursor1!!.close()
            return contactResults
        }

        override fun onPostExecute(result: ArrayList<HashMap<String, String>>) {
            // Runs on the main thread and forwards to deliverResult.
            deliverResult(result)
        }

        /**
         * The listener is called on the main thread from onPostExecute.
         */
        protected fun deliverResult(result: ArrayList<HashMap<String, String>>) {
            // The base onPostExecute is called from here rather than from the override above.
            super.onPostExecute(result)
            listener.onContactsLoaded(result)
        }
    }

    /**
     * Shared validators that take the fragment showing the error. Both read the comma-separated
     * amountLimits from the launch model, apply the same bounds and differ only in their messages.
     */
    companion object {
        /**
         * Returns true only when the amount is a positive number and amountLimits has exactly
         * three parts, with the amount between the first and third inclusive. For limits
         * "10,5,70000", 10 and 70000 pass, 9 shows the minimum message with 10, and 70001 shows
         * the maximum message with 70000. Every failure shows exactly one error before returning
         * false.
         */
        fun validateAmount(fragment: BaseFragment, amount: String): Boolean {
            val context = fragment.activity
            var amounts = arrayOf<String>()
            try {
                val launch = AppSession.getInstance().launchModel
                // With no launch model or empty limits, amounts stays empty, and any exception
                // while splitting leaves it empty too.
                if (launch != null && launch.amountLimits.isNotEmpty()) {
                    amounts = Regex(",")
                        .split(launch.amountLimits, 0).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                }
            } catch (ignored: Exception) {
            }
            // Empty input is caught before the number test and shows the generic amount message.
            if (TextUtils.isEmpty(amount)) {
                fragment.showError(context?.getString(R.string.send_money_message))
                return false
            }
            if (AppUtils2.isPositiveNumber(amount)) {
                // anything but a min,step,max configuration is treated as below the minimum
                if (amounts.size == 3 && !(amount.toDouble() < amounts[0].toDouble())) {
                    if (amounts.size == 3 && !(amount.toDouble() > amounts[2].toDouble())) {
                        return true
                    }
                    fragment.showError(context?.getString(R.string.send_money_message_5) + " " + amounts[2])
                    return false
                }
                fragment.showError(context?.getString(R.string.send_money_message_4) + " " + amounts[0])
                return false
            }
            // Text that is not a positive number gets its own message, before any limit is
            // consulted.
            fragment.showError(context?.getString(R.string.send_money_message_2))
            return false
        }

        /**
         * Same checks and limits as validateAmount, with its own message strings for the minimum
         * and maximum. onSendToManyContinue calls it for each row before the number is sent for
         * validation.
         */
        fun validateOtherAmount(fragment: BaseFragment, amount: String): Boolean {
            val context = fragment.activity
            var amounts = arrayOf<String>()
            try {
                val launch = AppSession.getInstance().launchModel
                if (launch != null && launch.amountLimits.isNotEmpty()) {
                    amounts = Regex(",")
                        .split(launch.amountLimits, 0).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                }
            } catch (ignored: Exception) {
            }
            if (TextUtils.isEmpty(amount)) {
                fragment.showError(context?.getString(R.string.send_money_message))
                return false
            }
            if (AppUtils2.isPositiveNumber(amount)) {
                // anything but a min,step,max configuration is treated as below the minimum
                if (amounts.size == 3 && !(amount.toDouble() < amounts[0].toDouble())) {
                    if (amounts.size == 3 && !(amount.toDouble() > amounts[2].toDouble())) {
                        return true
                    }
                    fragment.showError(context?.getString(R.string.app_utils2_message_2) + " " + amounts[2])
                    return false
                }
                fragment.showError(context?.getString(R.string.manage_bills_message_2) + " " + amounts[0])
                return false
            }
            fragment.showError(context?.getString(R.string.send_money_message_2))
            return false
        }
    }

    /**
     * The ordinals double as contact-picker request codes: SendToOne is 0, SendToMany is 1 and
     * SendToOther is 2. Reordering the constants changes which field onActivityResult fills.
     */
    enum class SendType {
        SendToOne, SendToMany, SendToOther
    }

    /**
     * Called from amountWatcher and once after the rates arrive. It shows the charge box when the
     * amount lies within the tier range, and otherwise hides the box and redraws the range hint.
     * It then always recomputes finalValue.
     */
    private fun updateWithdrawalCharge(amount: String) {
        if (amount.isNotEmpty()) {
            val amountValue = amount.trim()
            // Both bounds are inclusive and come from the first and last withdrawal tiers with
            // commas stripped. For tiers 50..100 up to 35001..70000, an amount of 50 or 70000
            // shows the charge box and 49 hides it. toLong throws on non-digit input.
            if (amountValue.toLong() >= minValue.toInt() && amountValue.toLong() <= maxValue.toInt()) {
                containerWithdrawalCharges.visibility = View.VISIBLE
            } else {
                containerWithdrawalCharges.visibility = View.GONE
                showWithdrawalRangeHint(minValue, maxValue)
            }
            // The total is recalculated even when the amount is out of range, so finalValue always
            // tracks the last typed amount.
            calculateWithdrawalTotal(amountValue.toLong())
        }
    }

    /**
     * Looks up the charge for the amount in bundleRates under the agent-withdrawal key, updates
     * the charge label when a charge comes back, and sets finalValue.
     */
    private fun calculateWithdrawalTotal(amount: Long) {
        // Read before the lookup. It is null while amountRanges is still unset, before reply 187
        // fills it.
        val feeDefault = amountRanges?.get(0)?.notAvailable
        val charge = AppUtils2.resolveBundleRate(bundleRates, amount, CostCalculatorFragment.KEY_WITHDRAW_AGENT)
        val launchModel = AppSession.getInstance().launchModel
        // A blank charge leaves the previous charge text on screen.
        if (!charge.isBlank()) showWithdrawalChargeText(launchModel.formattedCurrencySign + " " + charge)
        // finalValue is the amount plus its charge, so 1000 with a charge of 29 gives "1029". When
        // the charge is not a valid amount, the first message's notAvailable value is used, and
        // that becomes "null" if there is no such message.
        finalValue = if (AmountValidator.companion.isValidAmount(charge)) "" + (amount + charge.toLong()) else feeDefault.toString()
    }

    /**
     * Builds the label from a fixed string resource followed by the charge in brackets, for
     * example "(<sign> 29)". Eligible users get Gothic fonts, and others get Montserrat with a
     * different first colour. With no context the label is set to empty styled text.
     */
    private fun showWithdrawalChargeText(charge: String) {
        val items = ArrayList<SpanItem<Int, String, FontStyle>>()
        val context = context
        if (context != null) {
            if (AppUtils2.isEligibleUser()) {
                items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_money_highlight_3),
                    getString(2131820658),
                    FontStyle.GothicRegular))
                items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_money_highlight),
                    "($charge)",
                    FontStyle.GothicRegular))
            } else {
                items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.status_bar_message_dialog),
                    getString(2131820658),
                    FontStyle.MontserratRegular))
                items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_money_highlight),
                    "($charge)",
                    FontStyle.MontserratMedium))
            }
        }
        val resultString = SpannableUtils.buildStyledText(items)
        txtWithdrawalChargeAmount.text = resultString
    }

    /**
     * Builds "Please enter Amount between", then a new line with the bounds, for example "<sign>
     * 50 and <sign> 70000", with the bounds emphasized. It uses launchModel.currencySign, while
     * the charge label uses formattedCurrencySign.
     */
    private fun showWithdrawalRangeHint(minimum: String, maximum: String) {
        val model = AppSession.getInstance().launchModel
        val items = ArrayList<SpanItem<Int, String, FontStyle>>()
        val context = context
        if (context != null) {
            if (AppUtils2.isEligibleUser()) {
                items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_money_highlight_2),
                    "Please enter Amount between",
                    FontStyle.GothicRegular))
                items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_money_highlight_4),
                    "\n" + model.currencySign + " " + minimum,
                    FontStyle.GothicBold))
                items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_money_highlight_2),
                    " and ",
                    FontStyle.GothicRegular))
                items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_money_highlight_4),
                    model.currencySign + " " + maximum,
                    FontStyle.GothicBold))
            } else {
                items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_money_highlight_2),
                    "Please enter Amount between",
                    FontStyle.MontserratLight))
                items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_money_highlight_4),
                    "\n" + model.currencySign + " " + minimum,
                    FontStyle.MontserratRegular))
                items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_money_highlight_2),
                    " and ",
                    FontStyle.MontserratLight))
                items.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_money_highlight_4),
                    model.currencySign + " " + maximum,
                    FontStyle.MontserratRegular))
            }
        }
        val resultString = SpannableUtils.buildStyledText(items)
        // The hint is written whether or not the charge box is visible, so it always shows the
        // most recent bounds.
        WithdrawalChargeInfoText.text = resultString
    }
}
