/*
 * Runs a PIN-confirmation screen for a pending transaction. onBundleReady reads the serialized
 * key-pair model and PoaTransaction from the arguments, writes a coloured summary line via
 * buildTransactionText, and wires a custom keypad to input_pin while keeping the system keyboard,
 * selection and copy-paste away from it. When OK is pressed with four digits, onClick encrypts the
 * PIN, embeds it in a pipe-separated record, encrypts that record, and passes it to
 * RequestManager.sendMoneyViaPoa with a type code chosen from the transaction type. Replies reach
 * handleSuccess or handleResponse, which parse them with PoaErrorModel and call showReceipt, which
 * then calls navigateToResult or, for a successful balance check, opens the transaction's own
 * action. poaTransaction is shared by nearly every method and must be assigned from the arguments
 * before any of them reads it.
 */
package app.ui

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import app.ui.R
import app.crypto.NativeCipher
import org.json.JSONException

/**
 * Collects a 4-digit PIN from an on-screen keypad, encrypts it with the key material passed in the
 * arguments, and submits the transaction described by "poa_transaction". The reply comes back
 * through handleResponse or handleSuccess.
 */
class PinEntryFragment : BaseFragment(), View.OnClickListener {
    /**
     * Key material read from the "rsa_data" argument. It stays null when that argument is absent;
     * in that case onClick skips both encryption steps and submits an empty encryptedData string.
     */
    private var mpesaRSAKeyPairModel: MpesaRsaKeyPairModel? = null
    /**
     * Transaction being confirmed, read from the "poa_transaction" argument. Because it is
     * lateinit, any read before assignment throws UninitializedPropertyAccessException; this
     * applies to onClick, shouldRefresh and both reply handlers. onBundleReady may fill its
     * numberWithCountryCode, which later decides how the request is submitted.
     */
    private lateinit var poaTransaction: PoaTransaction

    /**
     * init runs during construction, ahead of every lifecycle callback of this fragment, so
     * layoutRes is already assigned when the base class first looks at it.
     */
    init {
        layoutRes = 2131558869
    }

    /**
     * Uses requireView() throughout, which throws if no view exists yet, so this must run after
     * view creation. The order is: input behaviour, then the summary text from the arguments, then
     * the keypad listeners, then optional fonts.
     */
    override fun onBundleReady(savedInstanceState: Bundle?) {
        if (DeviceUtils.isTablet()) {
            navigator.onSelect(4)
        } else {
            navigator.onSelect(1)
        }

        // ADJUST_PAN pans the window instead of resizing it when a soft input area appears.
        getActivity()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // setShowSoftInputOnFocus exists from API 21. On those devices, focusing the field no
        // longer opens the system keyboard; older devices only get the text made unselectable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<EditText>(R.id.input_pin).setShowSoftInputOnFocus(false)
        } else {
            requireView().findViewById<EditText>(R.id.input_pin).setTextIsSelectable(false)
        }

        // disableCopyPaste is the member extension declared further down. It blocks the selection
        // action mode and long clicks, so the field's text cannot be copied or pasted.
        requireView().findViewById<EditText>(R.id.input_pin).disableCopyPaste()
        // Swallow all touches so the system keyboard never opens; input comes from the keypad
        requireView().findViewById<EditText>(R.id.input_pin).setOnTouchListener { _, _ -> true }

        // A missing "poa_transaction" leaves poaTransaction unassigned and pinTV untouched, while
        // a missing "rsa_data" only leaves the key model null.
        arguments?.let { args ->
            if (args.containsKey("rsa_data")) {
                // getSerializable returns a plain Serializable. This cast and the one for
                // "poa_transaction" throw if another type was stored, and a stored null also fails
                // the non-null cast.
                mpesaRSAKeyPairModel = args.getSerializable("rsa_data") as MpesaRsaKeyPairModel
            }

            if (args.containsKey("poa_transaction")) {
                poaTransaction = args.getSerializable("poa_transaction") as PoaTransaction

                // Each listed type shows an activity message and a summary line. Only SEND_TO_ONE
                // and both airtime types fill numberWithCountryCode from selectedNumber; other
                // types keep whatever value the passed transaction held. That value later picks
                // between the "1" and "0" submit calls. Types not listed leave pinTV unchanged.
                when (poaTransaction.transactionType) {
                    PoaTransactionType.SEND_TO_ONE -> {
                        showActivityMessage(getString(R.string.send_money_message_3))

                        poaTransaction.numberWithCountryCode =
                            AppUtils2.formatMsisdnWithPrefix(poaTransaction.selectedNumber)

                        // Renders as "Send Money <sign> 100 to 0700000000 (name) " for amount
                        // "100", with the amount and the number in the highlight colour.
                        val text = buildTransactionText(
                            "Send Money",
                            poaTransaction.amount,
                            "to",
                            poaTransaction.selectedNumber,
                            poaTransaction.name
                        )
                        requireView().findViewById<TextView>(R.id.pinTV)
                            .setText(text, TextView.BufferType.SPANNABLE)
                    }

                    // Buy-goods and pay-bill share the same "Pay … to" line and the same activity
                    // message.
                    PoaTransactionType.BUY_GOODS -> {
                        showActivityMessage(getString(2131821292))

                        val text = buildTransactionText(
                            "Pay",
                            poaTransaction.amount,
                            "to",
                            poaTransaction.selectedNumber,
                            poaTransaction.name
                        )
                        requireView().findViewById<TextView>(R.id.pinTV)
                            .setText(text, TextView.BufferType.SPANNABLE)
                    }

                    PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER -> {
                        showActivityMessage(getString(2131820809))

                        poaTransaction.numberWithCountryCode =
                            AppUtils2.formatMsisdnWithPrefix(poaTransaction.selectedNumber)

                        val text = buildTransactionText(
                            "Buy Airtime",
                            poaTransaction.amount,
                            "for",
                            poaTransaction.selectedNumber,
                            poaTransaction.name
                        )
                        requireView().findViewById<TextView>(R.id.pinTV)
                            .setText(text, TextView.BufferType.SPANNABLE)
                    }

                    PoaTransactionType.BUY_AIRTIME_MY_NUMBER -> {
                        showActivityMessage(getString(2131820809))

                        poaTransaction.numberWithCountryCode =
                            AppUtils2.formatMsisdnWithPrefix(poaTransaction.selectedNumber)

                        // Passing an empty part5 drops the bracketed name, giving "Buy Airtime
                        // <sign> 50 for 0700000000".
                        val text = buildTransactionText(
                            "Buy Airtime",
                            poaTransaction.amount,
                            "for",
                            poaTransaction.selectedNumber,
                            ""
                        )
                        requireView().findViewById<TextView>(R.id.pinTV)
                            .setText(text, TextView.BufferType.SPANNABLE)
                    }

                    PoaTransactionType.FROM_AGENT -> {
                        showActivityMessage(getString(2131822050))

                        val text = buildTransactionText(
                            "Withdraw Cash",
                            poaTransaction.amount,
                            "from",
                            poaTransaction.selectedNumber,
                            poaTransaction.name
                        )
                        requireView().findViewById<TextView>(R.id.pinTV)
                            .setText(text, TextView.BufferType.SPANNABLE)
                    }

                    PoaTransactionType.PAY_BILL -> {
                        showActivityMessage(getString(2131821292))

                        val text = buildTransactionText(
                            "Pay",
                            poaTransaction.amount,
                            "to",
                            poaTransaction.selectedNumber,
                            poaTransaction.name
                        )
                        requireView().findViewById<TextView>(R.id.pinTV)
                            .setText(text, TextView.BufferType.SPANNABLE)
                    }

                    // The three bill types, MANAGE_BILLS, FREQUENTLY_PAID and POPULAR_BILLS, build
                    // identical "Bill Amount … for" lines with the same activity message.
                    PoaTransactionType.MANAGE_BILLS -> {
                        showActivityMessage(getString(2131820751))

                        val text = buildTransactionText(
                            "Bill Amount",
                            poaTransaction.amount,
                            "for",
                            poaTransaction.selectedNumber,
                            poaTransaction.name
                        )
                        requireView().findViewById<TextView>(R.id.pinTV)
                            .setText(text, TextView.BufferType.SPANNABLE)
                    }

                    PoaTransactionType.FROM_ATM -> {
                        showActivityMessage(getString(2131822050))

                        // With part1 and part2 blank, no amount segment appears and the number is
                        // wrapped in brackets, giving "Apply ATM voucher for (123456)".
                        val text = buildTransactionText(
                            "",
                            "",
                            "Apply ATM voucher for",
                            poaTransaction.selectedNumber,
                            ""
                        )
                        requireView().findViewById<TextView>(R.id.pinTV)
                            .setText(text, TextView.BufferType.SPANNABLE)
                    }

                    PoaTransactionType.FREQUENTLY_PAID -> {
                        showActivityMessage(getString(2131820751))

                        val text = buildTransactionText(
                            "Bill Amount",
                            poaTransaction.amount,
                            "for",
                            poaTransaction.selectedNumber,
                            poaTransaction.name
                        )
                        requireView().findViewById<TextView>(R.id.pinTV)
                            .setText(text, TextView.BufferType.SPANNABLE)
                    }

                    PoaTransactionType.SHOW_BALANCE -> {
                        showActivityMessage(getString(2131821294))

                        // part1 to part3 are all blank, so span4 is the bare "Check Balance",
                        // preceded by the single space that span3 always adds.
                        val text = buildTransactionText(
                            "",
                            "",
                            "",
                            "Check Balance",
                            ""
                        )
                        requireView().findViewById<TextView>(R.id.pinTV)
                            .setText(text, TextView.BufferType.SPANNABLE)
                    }

                    PoaTransactionType.POPULAR_BILLS -> {
                        showActivityMessage(getString(2131820751))

                        val text = buildTransactionText(
                            "Bill Amount",
                            poaTransaction.amount,
                            "for",
                            poaTransaction.selectedNumber,
                            poaTransaction.name
                        )
                        requireView().findViewById<TextView>(R.id.pinTV)
                            .setText(text, TextView.BufferType.SPANNABLE)
                    }

                    else -> {}
                }
            }
        }

        // OK is enabled exactly when the field holds four characters. Its state therefore follows
        // every keypad append, every delete and the clear done in navigateToResult.
        requireView().findViewById<EditText>(R.id.input_pin).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.pin_code_button_ok).isEnabled =
                    s.toString().length == 4
            }
        })

        // Digit keys are routed in onClick by their "number" tag, while delete and OK are routed
        // by id. A digit key lacking that tag matches no branch and does nothing.
        requireView().findViewById<TextView>(R.id.pin_code_button_1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pin_code_button_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pin_code_button_3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pin_code_button_4).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pin_code_button_5).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pin_code_button_6).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pin_code_button_7).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pin_code_button_8).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pin_code_button_9).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pin_code_button_0).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.pin_code_button_delete).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.pin_code_button_ok).setOnClickListener(this)

        // Typefaces are swapped only for eligible users; other users keep the layout's fonts.
        if (AppUtils2.isEligibleUser()) {
            applyFonts()
        }
    }

    /**
     * Joins up to five segments into one spannable line: part1 is a label, part2 an amount with
     * currency sign, part3 a connector, part4 the target and part5 a bracketed name. Parts 1, 3
     * and 5 use one fixed colour; parts 2 and 4 use a highlight colour chosen by isEligibleUser.
     * Without a context, the same text is built with no colour spans.
     */
    private fun buildTransactionText(
        part1: String,
        part2: String,
        part3: String,
        part4: String,
        part5: String
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        val span1 = SpannableString(part1)
        context?.let {
            span1.setSpan(ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(it, 2131099845)), 0, span1.length, 0)
        }
        builder.append(span1)

        // The amount segment appears only when both label and amount are non-blank, and it is
        // padded with spaces. For example, part2 "100" gives " <sign> 100 ", with the sign read
        // from the session's launch model at call time.
        val span2 = if (!part1.isBlank() && !part2.isBlank()) {
            val currency = AppSession.getInstance().launchModel.getCurrencySign()
            SpannableString(" $currency $part2 ")
        } else {
            SpannableString("")
        }
        context?.let {
            if (AppUtils2.isEligibleUser()) {
                span2.setSpan(ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(it, R.color.background_send_money)), 0, span2.length, 0)
            } else {
                span2.setSpan(ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(it, R.color.status_bar_message_dialog)), 0, span2.length, 0)
            }
        }
        builder.append(span2)

        // A trailing space is always added, so a blank part3 still contributes one space.
        val span3 = SpannableString("$part3 ")
        context?.let {
            span3.setSpan(ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(it, 2131099845)), 0, span3.length, 0)
        }
        builder.append(span3)

        // With no label and no amount, the target is bracketed, as in "(123456)". If part3 is also
        // blank, the next step drops the brackets again and the target stands alone.
        var span4 = if (part1.isBlank() && part2.isBlank()) {
            SpannableString("($part4)")
        } else {
            SpannableString(part4)
        }
        if (part1.isBlank() && part2.isBlank() && part3.isBlank()) {
            span4 = SpannableString(part4)
        }
        context?.let {
            if (AppUtils2.isEligibleUser()) {
                span4.setSpan(ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(it, R.color.background_send_money)), 0, span4.length, 0)
            } else {
                span4.setSpan(ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(it, R.color.status_bar_message_dialog)), 0, span4.length, 0)
            }
        }
        builder.append(span4)

        // Only an exactly empty part5 is skipped; a blank but non-empty value still adds a
        // bracketed segment.
        if (part5 != "") {
            val span5 = SpannableString(" ($part5) ")
            context?.let {
                span5.setSpan(ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(it, 2131099845)), 0, span5.length, 0)
            }
            builder.append(span5)
        }

        return builder
    }

    /**
     * Applies the bold italic face to the summary and the regular face to the PIN field and the
     * eleven text keys. The delete key is an ImageButton and keeps its own appearance.
     */
    private fun applyFonts() {
        val boldTypeface = FontLoader.getTypeface(FontStyle.GothicBoldItalic)
        requireView().findViewById<TextView>(R.id.pinTV).typeface = boldTypeface

        val regularTypeface = FontLoader.getTypeface(FontStyle.GothicRegular)
        requireView().findViewById<EditText>(R.id.input_pin).typeface = regularTypeface
        requireView().findViewById<TextView>(R.id.pin_code_button_1).typeface = regularTypeface
        requireView().findViewById<TextView>(R.id.pin_code_button_2).typeface = regularTypeface
        requireView().findViewById<TextView>(R.id.pin_code_button_3).typeface = regularTypeface
        requireView().findViewById<TextView>(R.id.pin_code_button_4).typeface = regularTypeface
        requireView().findViewById<TextView>(R.id.pin_code_button_5).typeface = regularTypeface
        requireView().findViewById<TextView>(R.id.pin_code_button_6).typeface = regularTypeface
        requireView().findViewById<TextView>(R.id.pin_code_button_7).typeface = regularTypeface
        requireView().findViewById<TextView>(R.id.pin_code_button_8).typeface = regularTypeface
        requireView().findViewById<TextView>(R.id.pin_code_button_9).typeface = regularTypeface
        requireView().findViewById<TextView>(R.id.pin_code_button_0).typeface = regularTypeface
        requireView().findViewById<TextView>(R.id.pin_code_button_ok).typeface = regularTypeface
    }

    /**
     * Single handler for all twelve keys. A view whose tag equals "number" appends its text to the
     * PIN; any other view is dispatched by id, and unknown ids are ignored.
     */
    override fun onClick(view: View) {
        if (view.tag != null && "number" == view.tag) {
            // The cast assumes every tagged key is a TextView; its visible text is the digit that
            // gets appended.
            requireView().findViewById<EditText>(R.id.input_pin).append((view as TextView).text)
        } else {
            when (view.id) {
                R.id.pin_code_button_delete -> {
                    val editText = requireView().findViewById<EditText>(R.id.input_pin)
                    val text = editText.text
                    val length = text.length

                    // Removes one trailing character. On an empty field the length check makes
                    // this a no-op.
                    if (length > 0) {
                        text.delete(length - 1, length)
                    }
                }

                R.id.pin_code_button_ok -> {
                    val pinInput = requireView().findViewById<EditText>(R.id.input_pin)

                    // Re-checks the length even though the watcher already disables OK otherwise,
                    // so only a four-character PIN is ever encrypted and sent.
                    if (pinInput.text.length != 4) {
                        showError(getString(2131821564))
                    } else {
                        // OK is disabled before the request goes out to prevent a second submit.
                        // It is enabled again only when the watcher next sees four characters, for
                        // example after the field is cleared and retyped.
                        requireView().findViewById<TextView>(R.id.pin_code_button_ok).isEnabled = false

                        // Stays empty when no key-pair model was passed, and is then submitted as
                        // that empty string.
                        var encryptedData: String? = ""

                        mpesaRSAKeyPairModel?.let { keyPairModel ->
                            val pin = pinInput.text.toString()
                            // The PIN is encrypted on its own first, using the decoded poaPin
                            // value; the result becomes the last field of the record below.
                            val decodedPoaPin = NativeCipher.decodeString(keyPairModel.poaPin)
                            val encryptedPin = PinEncryptor.encryptPinWithCertificate(pin, decodedPoaPin)

                            val launchModel = AppSession.getInstance().launchModel
                            val param52 = launchModel.getParam52Value()
                            val userProfileModel = AppSession.getInstance().userProfileModel
                            val msisdn = userProfileModel.msisdn

                            // Builds a record of six pipe-separated fields: sender, amount, sender
                            // again, target, account, encrypted PIN. Sender is param52 followed by
                            // the user's msisdn, and only the bill types fill the account field.
                            // For example, PAY_BILL with param52 "P", msisdn "700", amount "50",
                            // target "123" and account "A1" gives "P700|50|P700|123|A1|<pin>".
                            // SHOW_BALANCE leaves the amount empty and uses the sender as target;
                            // an unlisted type yields an empty record.
                            val content = if (poaTransaction.transactionType === PoaTransactionType.SEND_TO_ONE) {
                                "$param52$msisdn|${poaTransaction.amount}|$param52$msisdn|${poaTransaction.selectedNumber}||$encryptedPin"
                            } else if (poaTransaction.transactionType === PoaTransactionType.PAY_BILL) {
                                "$param52$msisdn|${poaTransaction.amount}|$param52$msisdn|${poaTransaction.selectedNumber}|${poaTransaction.accountNumber}|$encryptedPin"
                            } else if (poaTransaction.transactionType === PoaTransactionType.BUY_GOODS) {
                                "$param52$msisdn|${poaTransaction.amount}|$param52$msisdn|${poaTransaction.selectedNumber}||$encryptedPin"
                            } else if (poaTransaction.transactionType === PoaTransactionType.FROM_AGENT) {
                                "$param52$msisdn|${poaTransaction.amount}|$param52$msisdn|${poaTransaction.selectedNumber}||$encryptedPin"
                            } else if (poaTransaction.transactionType === PoaTransactionType.FROM_ATM) {
                                "$param52$msisdn|${poaTransaction.amount}|$param52$msisdn|${poaTransaction.selectedNumber}||$encryptedPin"
                            } else if (poaTransaction.transactionType === PoaTransactionType.MANAGE_BILLS) {
                                "$param52$msisdn|${poaTransaction.amount}|$param52$msisdn|${poaTransaction.selectedNumber}|${poaTransaction.accountNumber}|$encryptedPin"
                            } else if (poaTransaction.transactionType === PoaTransactionType.FREQUENTLY_PAID) {
                                "$param52$msisdn|${poaTransaction.amount}|$param52$msisdn|${poaTransaction.selectedNumber}|${poaTransaction.accountNumber}|$encryptedPin"
                            } else if (poaTransaction.transactionType === PoaTransactionType.POPULAR_BILLS) {
                                "$param52$msisdn|${poaTransaction.amount}|$param52$msisdn|${poaTransaction.selectedNumber}|${poaTransaction.accountNumber}|$encryptedPin"
                            } else if (poaTransaction.transactionType === PoaTransactionType.BUY_AIRTIME_MY_NUMBER) {
                                "$param52$msisdn|${poaTransaction.amount}|$param52$msisdn|${poaTransaction.selectedNumber}||$encryptedPin"
                            } else if (poaTransaction.transactionType === PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER) {
                                "$param52$msisdn|${poaTransaction.amount}|$param52$msisdn|${poaTransaction.selectedNumber}||$encryptedPin"
                            } else if (poaTransaction.transactionType === PoaTransactionType.SHOW_BALANCE) {
                                "$param52$msisdn||$param52$msisdn|$param52$msisdn||$encryptedPin"
                            } else ""

                            // The whole record is then encrypted with the decoded poaTrd value,
                            // and this second result is what the request carries.
                            val decodedTrd = NativeCipher.decodeString(keyPairModel.poaTrd)
                            encryptedData = PinEncryptor.encryptPin(content, decodedTrd)
                        }

                        // A non-empty numberWithCountryCode selects the call with flag "1" and
                        // that number; otherwise "0" and null are passed. Both calls map each
                        // transaction type to the same TransactionTypes code, and an unmapped type
                        // sends an empty code.
                        if (!TextUtils.isEmpty(poaTransaction.numberWithCountryCode)) {
                            RequestManager.getInstance().sendMoneyViaPoa(
                                this,
                                encryptedData,
                                when (poaTransaction.transactionType) {
                                    PoaTransactionType.SEND_TO_ONE -> TransactionTypes.types.sendMoney
                                    PoaTransactionType.BUY_GOODS -> TransactionTypes.types.lipaNaMpesaBuyGoods
                                    PoaTransactionType.FROM_AGENT -> TransactionTypes.types.withdrawCashAgent
                                    PoaTransactionType.PAY_BILL -> TransactionTypes.types.lipaNaMpesaPayBill
                                    PoaTransactionType.MANAGE_BILLS -> TransactionTypes.types.billManager
                                    PoaTransactionType.FREQUENTLY_PAID -> TransactionTypes.types.billManagerAlt
                                    PoaTransactionType.POPULAR_BILLS -> TransactionTypes.types.billManagerSecondary
                                    PoaTransactionType.FROM_ATM -> TransactionTypes.types.withdrawCashAtm
                                    PoaTransactionType.BUY_AIRTIME_MY_NUMBER -> TransactionTypes.types.customerAirtime
                                    PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER -> TransactionTypes.types.customerAirtimeAlt
                                    PoaTransactionType.SHOW_BALANCE -> TransactionTypes.types.queryCustomerBalance
                                    else -> ""
                                },
                                "1",
                                poaTransaction.numberWithCountryCode
                            )
                        } else {
                            RequestManager.getInstance().sendMoneyViaPoa(
                                this,
                                encryptedData,
                                when (poaTransaction.transactionType) {
                                    PoaTransactionType.SEND_TO_ONE -> TransactionTypes.types.sendMoney
                                    PoaTransactionType.BUY_GOODS -> TransactionTypes.types.lipaNaMpesaBuyGoods
                                    PoaTransactionType.PAY_BILL -> TransactionTypes.types.lipaNaMpesaPayBill
                                    PoaTransactionType.MANAGE_BILLS -> TransactionTypes.types.billManager
                                    PoaTransactionType.FREQUENTLY_PAID -> TransactionTypes.types.billManagerAlt
                                    PoaTransactionType.FROM_AGENT -> TransactionTypes.types.withdrawCashAgent
                                    PoaTransactionType.FROM_ATM -> TransactionTypes.types.withdrawCashAtm
                                    PoaTransactionType.POPULAR_BILLS -> TransactionTypes.types.billManagerSecondary
                                    PoaTransactionType.BUY_AIRTIME_MY_NUMBER -> TransactionTypes.types.customerAirtime
                                    PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER -> TransactionTypes.types.customerAirtimeAlt
                                    PoaTransactionType.SHOW_BALANCE -> TransactionTypes.types.queryCustomerBalance
                                    else -> ""
                                },
                                "0",
                                null
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Declared as a member extension, so it is callable only inside this fragment. Returning false
     * from onCreateActionMode stops the text-selection action mode from starting, so no cut, copy
     * or paste menu appears; long clicks and text selection are switched off as well.
     */
    fun TextView.disableCopyPaste() {
        val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
                return false
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
                return false
            }

            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
            }
        }
        setCustomSelectionActionModeCallback(actionModeCallback)
        setLongClickable(false)
        setTextIsSelectable(false)
    }

    /**
     * Called from every shouldRefresh and acts only for SEND_TO_ONE and BUY_AIRTIME_OTHER_NUMBER.
     * When no network is available, it first calls AppUtils2.adjustStoredCount(true). In either
     * case it then issues blockHakikisha for selectedNumber, with this fragment as the callback.
     */
    private fun fetchAccountName() {
        when (poaTransaction.transactionType) {
            PoaTransactionType.SEND_TO_ONE, PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER -> {
                if (!RequestManager.getInstance().isNetworkAvailable(context)) {
                    AppUtils2.adjustStoredCount(true)
                }

                RequestManager.getInstance().blockHakikisha(
                    this,
                    poaTransaction.selectedNumber
                )
            }
            else -> {}
        }
    }

    /**
     * Declared to throw JSONException, so a parse failure while building the PoaErrorModel reaches
     * the caller. Acts only on non-null text with requestCode 257 and ignores every other code.
     * The parsed srRefNumber becomes the receipt message, shown with the parsed transaction id,
     * balance and date as a success, with navAction -1.
     */
    @Throws(JSONException::class)
    override fun handleSuccess(errorMessage: String?, requestCode: Int) {
        if (errorMessage != null && requestCode == 257) {
            val errorModel = PoaErrorModel(errorMessage)
            showReceipt(
                true,
                errorModel.srRefNumber,
                errorModel.transactionId,
                errorModel.balance,
                errorModel.date,
                -1
            )
        }
    }

    /**
     * Handles only non-null bodies with responseCode 257, parsing them the same way as
     * handleSuccess, with JSONException likewise left to the caller. An errorType of 9 produces a
     * failed receipt; any other type shows a confirm dialog instead.
     */
    @Throws(JSONException::class)
    override fun handleResponse(responseCode: Int, responseBody: String?) {
        if (responseBody != null && responseCode == 257) {
            val errorModel = PoaErrorModel(responseBody)

            if (errorModel.errorType == 9) {
                val errorMessage = errorModel.errorMessage
                val transactionId = errorModel.transactionId
                var navAction: Int

                // An errorCode of "2001" sends a transaction without numberWithCountryCode to
                // action 283 instead of its own actionId; with a number, or with any other code,
                // actionId is used. For example, a PAY_BILL passed in with no number goes to 283
                // on "2001".
                if (errorModel.errorCode == "2001") {
                    navAction = if (!TextUtils.isEmpty(poaTransaction.numberWithCountryCode)) {
                        poaTransaction.actionId
                    } else {
                        283
                    }
                } else {
                    navAction = poaTransaction.actionId
                }

                // Balance is empty and date null here; neither appears, because failed receipts
                // add no balance, id or date rows.
                showReceipt(false, errorMessage, transactionId, "", null, navAction)
            } else {
                // Confirming and cancelling the dialog both navigate to the transaction's
                // actionId, so the user leaves this screen either way.
                MessageDialog.showConfirmDialog(
                    context,
                    getString(2131821816),
                    errorModel.errorMessage,
                    null,
                    object : MessageDialog.DialogCallback {
                        override fun onConfirm(dialog: DialogInterface?) {
                            navigator.onViewAction(poaTransaction.actionId, null, null)
                        }

                        override fun onCancel() {
                            navigator.onViewAction(poaTransaction.actionId, null, null)
                        }
                    }
                )
            }
        }
    }

    /**
     * Wraps the outcome in a PoaDataModel, stored under "poa_result" next to the transaction under
     * "poa_transaction", and navigates to action 284 with that bundle. The PIN field is cleared
     * first, so no digits remain if the user comes back, and the watcher disables OK again.
     */
    private fun navigateToResult(
        transactionType: PoaTransactionType,
        isSuccess: Boolean,
        message: String?,
        receiptItems: ArrayList<ReceiptItem>,
        navAction: Int
    ) {
        val poaDataResult = PoaDataModel(
            poaTransaction.transactionType,
            isSuccess,
            message,
            receiptItems,
            navAction
        )
        requireView().findViewById<EditText>(R.id.input_pin).text.clear()

        val resultBundle = Bundle()
        resultBundle.putSerializable("poa_result", poaDataResult)
        resultBundle.putSerializable("poa_transaction", poaTransaction)

        navigator.onViewAction(284, null, resultBundle)
    }

    /**
     * Builds receipt rows for the transaction type, then ends in exactly one navigation call. Each
     * type adds its own fixed rows (some of name, number or account, and amount). On success it
     * then appends BALANCE, TRANSACTION ID and DATE, so a failed receipt lists only the fixed
     * rows. TRANSACTION ID is the only row built with true as its third argument.
     */
    private fun showReceipt(
        isSuccess: Boolean,
        message: String?,
        transactionId: String?,
        balance: String?,
        date: String?,
        navAction: Int
    ) {
        // The currency sign for every amount and balance row is read from the session's launch
        // model.
        val launchModel = AppSession.getInstance().launchModel
        val receiptItems = ArrayList<ReceiptItem>()
        // A null date is replaced with an empty string before it reaches the DATE row.
        var currentDate = date ?: ""

        when (poaTransaction.transactionType) {
            PoaTransactionType.SEND_TO_ONE -> {
                receiptItems.add(ReceiptItem("NAME", poaTransaction.name, false))
                receiptItems.add(ReceiptItem("MOBILE NUMBER", poaTransaction.selectedNumber, false))
                // For amount "100", the row reads "<sign> 100".
                receiptItems.add(
                    ReceiptItem(
                        "AMOUNT",
                        "${launchModel.getCurrencySign()} ${poaTransaction.amount}",
                        false
                    )
                )

                if (isSuccess) {
                    receiptItems.add(
                        ReceiptItem("BALANCE", "${launchModel.getCurrencySign()} $balance", false)
                    )
                    receiptItems.add(ReceiptItem("TRANSACTION ID", transactionId, true))
                    receiptItems.add(ReceiptItem("DATE", currentDate, false))
                }

                navigateToResult(poaTransaction.transactionType, isSuccess, message, receiptItems, navAction)
            }

            PoaTransactionType.BUY_GOODS -> {
                receiptItems.add(ReceiptItem("NAME", poaTransaction.name, false))
                receiptItems.add(ReceiptItem("TILL NUMBER", poaTransaction.selectedNumber, false))
                receiptItems.add(
                    ReceiptItem(
                        "AMOUNT",
                        "${launchModel.getCurrencySign()} ${poaTransaction.amount}",
                        false
                    )
                )

                if (isSuccess) {
                    receiptItems.add(
                        ReceiptItem("BALANCE", "${launchModel.getCurrencySign()} $balance", false)
                    )
                    receiptItems.add(ReceiptItem("TRANSACTION ID", transactionId, true))
                    receiptItems.add(ReceiptItem("DATE", currentDate, false))
                }

                navigateToResult(poaTransaction.transactionType, isSuccess, message, receiptItems, navAction)
            }

            PoaTransactionType.FROM_AGENT -> {
                receiptItems.add(ReceiptItem("AGENT NAME", poaTransaction.name, false))
                receiptItems.add(ReceiptItem("AGENT NUMBER", poaTransaction.selectedNumber, false))
                receiptItems.add(
                    ReceiptItem(
                        "AMOUNT",
                        "${launchModel.getCurrencySign()} ${poaTransaction.amount}",
                        false
                    )
                )

                if (isSuccess) {
                    receiptItems.add(
                        ReceiptItem("BALANCE", "${launchModel.getCurrencySign()} $balance", false)
                    )
                    receiptItems.add(ReceiptItem("TRANSACTION ID", transactionId, true))
                    receiptItems.add(ReceiptItem("DATE", currentDate, false))
                }

                navigateToResult(poaTransaction.transactionType, isSuccess, message, receiptItems, navAction)
            }

            PoaTransactionType.PAY_BILL -> {
                receiptItems.add(ReceiptItem("NAME", poaTransaction.name, false))
                receiptItems.add(ReceiptItem("BUSINESS NUMBER", poaTransaction.selectedNumber, false))
                receiptItems.add(
                    ReceiptItem(
                        "AMOUNT",
                        "${launchModel.getCurrencySign()} ${poaTransaction.amount}",
                        false
                    )
                )

                if (isSuccess) {
                    receiptItems.add(
                        ReceiptItem("BALANCE", "${launchModel.getCurrencySign()} $balance", false)
                    )
                    receiptItems.add(ReceiptItem("TRANSACTION ID", transactionId, true))
                    receiptItems.add(ReceiptItem("DATE", currentDate, false))
                }

                navigateToResult(poaTransaction.transactionType, isSuccess, message, receiptItems, navAction)
            }

            PoaTransactionType.FROM_ATM -> {
                // ATM receipts list only the ATM number before the success rows; no amount row is
                // added.
                receiptItems.add(ReceiptItem("ATM NUMBER", poaTransaction.selectedNumber, false))

                if (isSuccess) {
                    receiptItems.add(
                        ReceiptItem("BALANCE", "${launchModel.getCurrencySign()} $balance", false)
                    )
                    receiptItems.add(ReceiptItem("TRANSACTION ID", transactionId, true))
                    receiptItems.add(ReceiptItem("DATE", currentDate, false))
                }

                navigateToResult(poaTransaction.transactionType, isSuccess, message, receiptItems, navAction)
            }

            // Airtime receipts, for either number, carry only the amount, with no name or number
            // row.
            PoaTransactionType.BUY_AIRTIME_MY_NUMBER -> {
                receiptItems.add(
                    ReceiptItem(
                        "AMOUNT",
                        "${launchModel.getCurrencySign()} ${poaTransaction.amount}",
                        false
                    )
                )

                if (isSuccess) {
                    receiptItems.add(
                        ReceiptItem("BALANCE", "${launchModel.getCurrencySign()} $balance", false)
                    )
                    receiptItems.add(ReceiptItem("TRANSACTION ID", transactionId, true))
                    receiptItems.add(ReceiptItem("DATE", currentDate, false))
                }

                navigateToResult(poaTransaction.transactionType, isSuccess, message, receiptItems, navAction)
            }

            PoaTransactionType.BUY_AIRTIME_OTHER_NUMBER -> {
                receiptItems.add(
                    ReceiptItem(
                        "AMOUNT",
                        "${launchModel.getCurrencySign()} ${poaTransaction.amount}",
                        false
                    )
                )

                if (isSuccess) {
                    receiptItems.add(
                        ReceiptItem("BALANCE", "${launchModel.getCurrencySign()} $balance", false)
                    )
                    receiptItems.add(ReceiptItem("TRANSACTION ID", transactionId, true))
                    receiptItems.add(ReceiptItem("DATE", currentDate, false))
                }

                navigateToResult(poaTransaction.transactionType, isSuccess, message, receiptItems, navAction)
            }

            PoaTransactionType.SHOW_BALANCE -> {
                // A successful balance check skips the result screen. The PIN is cleared and the
                // transaction's actionId is opened with "show_balance" set to true and the balance
                // text under "show_balance_amount". A failure goes through navigateToResult with
                // an empty row list.
                if (isSuccess) {
                    requireView().findViewById<EditText>(R.id.input_pin).text.clear()

                    val bundle = Bundle()
                    bundle.putBoolean("show_balance", isSuccess)
                    bundle.putString("show_balance_amount", balance)
                    navigator.onViewAction(poaTransaction.actionId, null, bundle)
                } else {
                    navigateToResult(poaTransaction.transactionType, isSuccess, message, receiptItems, navAction)
                }
            }

            // Bill-style receipts show accountNumber where the other types show selectedNumber.
            PoaTransactionType.FREQUENTLY_PAID -> {
                receiptItems.add(ReceiptItem("NAME", poaTransaction.name, false))
                receiptItems.add(ReceiptItem("ACCOUNT NUMBER", poaTransaction.accountNumber, false))
                receiptItems.add(
                    ReceiptItem(
                        "AMOUNT",
                        "${launchModel.getCurrencySign()} ${poaTransaction.amount}",
                        false
                    )
                )

                if (isSuccess) {
                    receiptItems.add(
                        ReceiptItem("BALANCE", "${launchModel.getCurrencySign()} $balance", false)
                    )
                    receiptItems.add(ReceiptItem("TRANSACTION ID", transactionId, true))
                    receiptItems.add(ReceiptItem("DATE", currentDate, false))
                }

                navigateToResult(poaTransaction.transactionType, isSuccess, message, receiptItems, navAction)
            }

            PoaTransactionType.MANAGE_BILLS -> {
                receiptItems.add(ReceiptItem("NAME", poaTransaction.name, false))
                receiptItems.add(ReceiptItem("ACCOUNT NUMBER", poaTransaction.accountNumber, false))
                receiptItems.add(
                    ReceiptItem(
                        "AMOUNT",
                        "${launchModel.getCurrencySign()} ${poaTransaction.amount}",
                        false
                    )
                )

                if (isSuccess) {
                    receiptItems.add(
                        ReceiptItem("BALANCE", "${launchModel.getCurrencySign()} $balance", false)
                    )
                    receiptItems.add(ReceiptItem("TRANSACTION ID", transactionId, true))
                    receiptItems.add(ReceiptItem("DATE", currentDate, false))
                }

                navigateToResult(poaTransaction.transactionType, isSuccess, message, receiptItems, navAction)
            }

            PoaTransactionType.POPULAR_BILLS -> {
                receiptItems.add(ReceiptItem("NAME", poaTransaction.name, false))
                receiptItems.add(ReceiptItem("ACCOUNT NUMBER", poaTransaction.accountNumber, false))
                receiptItems.add(
                    ReceiptItem(
                        "AMOUNT",
                        "${launchModel.getCurrencySign()} ${poaTransaction.amount}",
                        false
                    )
                )

                if (isSuccess) {
                    receiptItems.add(
                        ReceiptItem("BALANCE", "${launchModel.getCurrencySign()} $balance", false)
                    )
                    receiptItems.add(ReceiptItem("TRANSACTION ID", transactionId, true))
                    receiptItems.add(ReceiptItem("DATE", currentDate, false))
                }

                navigateToResult(poaTransaction.transactionType, isSuccess, message, receiptItems, navAction)
            }

            else -> {
                // Types without their own branch still reach the result screen, with no receipt
                // rows.
                navigateToResult(poaTransaction.transactionType, isSuccess, message, receiptItems, navAction)
            }
        }
    }

    /**
     * Marks the PIN field as activated and pressed on every resume, which affects any
     * state-dependent drawable it uses, and reports screen id 192 to Analytics.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<EditText>(R.id.input_pin).isActivated = true
        requireView().findViewById<EditText>(R.id.input_pin).isPressed = true
        Analytics.trackScreenById(192)
    }

    /**
     * Every refresh request runs fetchAccountName, which reads poaTransaction and so needs it
     * assigned, and always answers that a refresh is wanted.
     */
    override fun shouldRefresh(): Boolean {
        fetchAccountName()
        return true
    }

    /**
     * Only defers to the base class; nothing specific to this fragment is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
