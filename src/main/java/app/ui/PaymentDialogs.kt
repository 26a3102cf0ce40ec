/*
 * Builds and shows three payment dialogs: a summary that confirms a bill payment, an amount entry
 * that checks the amount against configured limits, and an account-number entry with a picker of
 * saved accounts. Each factory inflates a data-binding layout and wraps its root with
 * createDialog. It then fills the views from the caller's string map and wires the buttons to
 * dismiss the dialog before calling the caller's listener. Finally it calls showDialog and returns
 * the dialog that is already on screen. Most fields are set only when their exact key is in the
 * map, so a missing key leaves the layout's default text.
 */
package app.ui

import app.ui.DialogUtils.EmptyDialogListener

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.google.android.gms.R

/**
 * Holds the three factories and their listener types in the companion, on top of the createDialog
 * and showDialog helpers it inherits from DialogUtils.
 */
class PaymentDialogs : DialogUtils() {

    /**
     * Callback for the amount dialog: onConfirm gets the entered text only after it passes the
     * number and limit checks; onCancel follows the negative button.
     */
    interface InputDialogListener {
        fun onConfirm(value: String)
        fun onCancel()
    }

    /**
     * Callback for the account dialog: value is the typed account number and title is the map's
     * ShortCode entry.
     */
    interface BillSelectListener {
        fun onConfirm(value: String, title: String?)
        fun onCancel()
    }

    /**
     * Only whether a marker is passed matters: with null, the bill dialog hides its overflow
     * button.
     */
    interface DialogMarker

    /**
     * The code is compared with the shortCode argument in the summary and amount dialogs to
     * relabel the account-name field.
     */
    enum class BillType(val code: String) {
        HomeFiber("150501")
    }

    companion object {

        fun createPaymentDialog(context: Context, positive: String,
                                negative: String, shortCode: String,
                                parametersList: HashMap<String, String>,
                                dialogListener: EmptyDialogListener
        ): AlertDialog {

            val binding = DataBindingUtil.inflate<DialogPaybillBinding>(LayoutInflater.from(context),
                    R.layout.dialog_paybill, null, false)

            val dialog = createDialog(context, binding.root)

            if (parametersList.containsKey("ShortCode")) {
                binding.txtpaybillnum.text = parametersList["ShortCode"]
            }

            if (parametersList.containsKey("AccountName")) {
                binding.tvAccounttName.text = parametersList["AccountName"]
            }

            if (parametersList.containsKey("Amount")) {
                // The configured currency sign, a space, then the raw amount, so a sign "$" and
                // Amount "500" show "$ 500".
                binding.tvAmount.text = AppSession.getInstance().launchModel.currencySign +
                        " " + parametersList["Amount"]
            }

            if (parametersList.containsKey("AccountNumber")) {
                binding.tvAccountNo.text = parametersList["AccountNumber"]
            }

            // The access-fee row is visible only when the key is present; otherwise it is
            // collapsed with GONE so it takes no space.
            if (parametersList.containsKey("Access Fee")) {
                binding.llAccessCost.visibility = View.VISIBLE
                binding.tvAccessCost.text = parametersList["Access Fee"]
            } else {
                binding.llAccessCost.visibility = View.GONE
            }

            if (parametersList.containsKey("transactionCost")) {
                binding.tvTransactionCost.text = parametersList["transactionCost"]
            }

            // Only the presence of showPayBillTo is checked, never its value. When present, the
            // bill name goes into its own row, marked post-paid, and the subtitle is hidden. When
            // absent, the bill name becomes the "name :" label and the subtitle shows.
            if (parametersList.containsKey("showPayBillTo")) {
                binding.llPayBillTo.visibility = View.VISIBLE
                binding.txtPayBillTo.text = parametersList["billName"]
                binding.txtPostPre.text = context.getString(R.string.post_paid)
                binding.labelSubTitle.visibility = View.GONE
            } else {
                binding.llPayBillTo.visibility = View.GONE
                binding.txtPayBillTo.text = ""
                binding.txtPostPre.text = String.format("%s :", parametersList["billName"])
                binding.labelSubTitle.visibility = View.VISIBLE
            }

            if (shortCode == BillType.HomeFiber.code) {
                binding.tvActNameLabel.text = "Package :"
            }

            binding.buttonNegative.text = negative
            binding.buttonPositive.text = positive

            // Each button dismisses the dialog before calling its own callback (confirm reports
            // onNeutralClick, as the callers expect), so onDismiss fires
            // for every button press as well as for back or an outside tap.
            dialog.setOnDismissListener({ _ -> dialogListener.onDismiss() })

            // Confirming reports onNeutralClick to the listener, not a positive-click callback.
            binding.buttonPositive.setOnClickListener(fun (view: View) {
                dialog.dismiss()
                dialogListener.onNeutralClick()
            })

            binding.buttonNegative.setOnClickListener(fun (view: View) {
                dialog.dismiss()
                dialogListener.onNegativeClick()
            })

            showDialog(context, dialog)

            return dialog
        }

        fun createInputDialog(
                context: Context, shortCode: String,
                parametersList: HashMap<String, String>,
                positive: String, negative: String,
                dialogInputListener: InputDialogListener
        ): AlertDialog {

            val binding = DataBindingUtil.inflate<DialogBillInputBinding>(LayoutInflater.from(context),
                    R.layout.dialog_bill_input, null, false)

            val dialog = createDialog(context, binding.root)

            // The currency label and the bill-amount caption both take their text from
            // AppUtils.getMsisdn().
            binding.labelCurrency.text = AppUtils.getMsisdn()
            binding.txtBillKsh.text = String.format("%s %s:", context.getString(R.string.bill_amount), AppUtils.getMsisdn())

            if (parametersList.containsKey("DueDate")) {
                binding.labelDueDate.text = parametersList["DueDate"]
            }

            if (parametersList.containsKey("LastUpdated")) {
                binding.labelLastUpdated.text = parametersList["LastUpdated"]
            }

            if (parametersList.containsKey("AccountName")) {
                binding.labelAccountName.text = parametersList["AccountName"]
            }

            if (parametersList.containsKey("billName")) {
                binding.labelBillText.text = parametersList["billName"]
            }

            if (parametersList.containsKey("ShortCode")) {
                binding.labelAccountNo.text = parametersList["ShortCode"]
            }

            if (parametersList.containsKey("Amount")) {
                // Prefills the amount and moves the cursor to its end so the user can edit from
                // there.
                binding.editTextBill.setText(parametersList["Amount"])
                if(!TextUtils.isEmpty(binding.editTextBill.text)) {
                    binding.editTextBill.setSelection(binding.editTextBill.text.length)
                }
            }

            if (shortCode == BillType.HomeFiber.code) {
                binding.labelAccountNameText.text = "Package"
            }

            binding.buttonPositive.text = positive
            binding.buttonNegative.text = negative

            // Validation runs in a fixed order: the positive-number check, then the configured
            // limits. Each failure shows a message and returns from the click lambda only, so the
            // dialog stays open for correction.
            binding.buttonPositive.setOnClickListener {

                val displayedValue = binding.editTextBill.text.toString()

                if(!AppUtils2.isPositiveNumber(displayedValue)) {
                    MessageDialog(
                            context,
                            context.getString(R.string.valid_amount),
                            "",
                            context.getString(R.string.button_ok),
                            null)
                    return@setOnClickListener
                }

                // If there is no launch model or no limits, the click returns without closing the
                // dialog.
                val mpesaAmount = AppSession.getInstance().launchModel?.amountLimits ?: return@setOnClickListener

                // the limits are "min,...,max"; nothing happens when no limits are configured
                if(!mpesaAmount.isEmpty()) {
                    // Trailing empty entries are dropped, so "10,500,70000," still splits into
                    // three parts. Only the first and third parts are used, as the bounds.
                    val splits = mpesaAmount.split(",")
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()

                    // A list that does not have exactly three parts also takes this path, and the
                    // message then shows the first part.
                    if(splits.size != 3 || displayedValue.toDouble() < splits[0].toDouble()) {
                        val currentIndex = 0

                        MessageDialog(
                                context,
                                context.getString(R.string.amount_too_low)
                                        .plus(" ")
                                        .plus(splits[currentIndex]),
                                "",
                                context.getString(R.string.button_ok),
                                null)

                        return@setOnClickListener
                    }

                    // With limits "10,500,70000", "5" shows the too-low message with 10, "80000"
                    // shows the too-high message with 70000, and "100" passes on to confirm.
                    if(displayedValue.toDouble() > splits[2].toDouble()) {
                        val currentIndex = 2

                        MessageDialog(
                                context,
                                context.getString(R.string.amount_too_high)
                                        .plus(" ")
                                        .plus(splits[currentIndex]),
                                "",
                                context.getString(R.string.button_ok),
                                null)

                        return@setOnClickListener
                    }

                    // Dismisses first, then reports the current field text, which is the same text
                    // that passed the checks above.
                    dialog.dismiss()
                    dialogInputListener.onConfirm(binding.editTextBill.text.toString())
                }
            }

            binding.buttonNegative.setOnClickListener {
                dialog.dismiss()
                dialogInputListener.onCancel()
            }

            // no-op dismiss listener
            dialog.setOnDismissListener { _ -> }

            // The keyboard's Done action runs the positive button's click, so it goes through the
            // same validation; returning true consumes the event.
            binding.editTextBill.setOnEditorActionListener { _, int, _ ->
                if(int == EditorInfo.IME_ACTION_DONE) {
                    binding.buttonPositive.performClick()
                    true
                } else {
                    false
                }
            }

            // Eligible users get bold Gothic fonts on the labels, field and buttons, a red
            // negative button and a green positive button.
            if(AppUtils2.isEligibleUser()) {
                with(binding) {
                    labelBillText.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    labelAccountNo.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    labelAccountNameText.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    labelAccountName.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    txtBillKsh.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    labelCurrency.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    editTextBill.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    labelDueDateText.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    labelDueDate.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    labelLastUpdatedText.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    labelLastUpdated.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    buttonNegative.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    buttonPositive.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    buttonNegative.setBackgroundColor(ContextCompat.getColor(context, R.color.accentRed))
                    buttonPositive.setBackgroundColor(ContextCompat.getColor(context, R.color.darkGreen))
                }
            }

            showDialog(context, dialog)

            return dialog
        }

        fun createBillSelectDialog(
                context: Context, parametersList: HashMap<String, String>,
                positive: String, negative: String, thisList: List<BillPaymentData>,
                dialogListener: BillSelectListener, marker: DialogMarker?
        ): AlertDialog {

            val inflater = LayoutInflater.from(context)

            val binding = DataBindingUtil.inflate<BaseDataBinding>(inflater, R.layout.dialog_bill_manager_3,
                    null, false)


            val dialog = createDialog(context, binding.root)

            // Set directly from the map, with no presence check, unlike the fields in the other
            // dialogs.
            binding.labelMultiChoice.text = parametersList["billName"]

            val list = ArrayList<KeyValue>()
            val strItem = context.getString(R.string.select_account)
            // Index 0 is a placeholder prompt with an empty value, so real accounts start at index
            // 1 and line up with thisList shifted by one.
            list.add(KeyValue(strItem, ""))

            for (i in thisList.indices) {
                list.add(KeyValue(thisList[i].accountName, thisList[i].accountNumber))
            }

            // Eligible users get a different spinner row layout; both layouts are expected to
            // contain the text1 view that the adapter uses.
            val layoutId =
                    if(AppUtils2.isEligibleUser()) {
                        R.layout.spinner_text_item2
                    } else {
                        R.layout.spinner_text_item
                    }

            val adapter = SpinnerItemAdapter(context, layoutId, R.id.text1, list)
            binding.spinnerRecentBills.adapter = adapter

            binding.spinnerRecentBills.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View, i: Int, id: Long) {

                    // Choosing the placeholder does nothing, including the callback caused by the
                    // reset below.
                    if (i == 0) return

                    val value = list[i].second
                    binding.etAccountNo.setText(value)
                    binding.etAccountNo.setSelection(value.length)

                    // Resetting to the placeholder lets the same account be picked again later,
                    // because a spinner reports a selection only when the position changes. The
                    // reset itself arrives as index 0 and returns at the check above.
                    binding.spinnerRecentBills.setSelection(0)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }

            if (marker == null) {
                binding.overflow.visibility = View.GONE
            }

            // The listener is set even when the overflow button is hidden; a hidden view receives
            // no taps.
            binding.overflow.setOnClickListener {
                showPopup(context, it)
            }

            binding.buttonPositive.text = positive
            binding.buttonNegative.text = negative

            // Sends the typed account number, which may have been filled from the spinner,
            // together with the map's ShortCode entry as the title.
            binding.buttonPositive.setOnClickListener {
                val value = binding.etAccountNo.text.toString()
                var title = parametersList["ShortCode"]
                if (title!!.isEmpty()) {
                    title = ""
                }
                dialog.dismiss()
                dialogListener.onConfirm(value, title!!)
            }

            binding.buttonNegative.setOnClickListener {
                dialog.dismiss()
                dialogListener.onCancel()
            }

            // no-op dismiss listener
            dialog.setOnDismissListener { _ -> }

            // As in the amount dialog, Done on the keyboard runs the confirm path and consumes the
            // event.
            binding.etAccountNo.setOnEditorActionListener { _, int, _ ->
                if(int == EditorInfo.IME_ACTION_DONE) {
                    binding.buttonPositive.performClick()
                    true
                } else {
                    false
                }
            }

            if(AppUtils2.isEligibleUser()) {
                with(binding) {

                    labelPayBill.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    labelPayBill.setTextColor(ContextCompat.getColor(context, R.color.darkGreen))
                    etAccountNo.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                    labelMultiChoice.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    buttonNegative.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    buttonPositive.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                    buttonNegative.setBackgroundColor(ContextCompat.getColor(context, R.color.accentRed))
                    buttonPositive.setBackgroundColor(ContextCompat.getColor(context, R.color.darkGreen))
                }
            }

            showDialog(context, dialog)

            return dialog
        }

        /**
         * Shows the bills menu in a popup beside the tapped overflow view, placed from the
         * screen's bottom-right corner.
         */
        private fun showPopup(context: Context, container : View) {

            val inflater = LayoutInflater.from(context)
            val layoutWallet = R.layout.view_bills_menu
            val bind = inflater.inflate(layoutWallet, null)

            val popup = PopupWindow(
                    bind,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // The transparent background together with outside-touchable and focusable lets a tap
            // outside or the back key close the popup.
            popup.isOutsideTouchable = true
            popup.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))
            popup.isFocusable = true

            // screen size, used to place the popup relative to the bottom-right corner
            val displayMetrics = DisplayMetrics()

            // From API 17 the real metrics include the system bars, so the measurements match the
            // absolute coordinates used for placement; older versions fall back to getMetrics.
            if (Build.VERSION.SDK_INT >= 17) {
                @Suppress("DEPRECATION")
                val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

                display?.also {
                    it.getRealMetrics(displayMetrics)
                }

            } else {
                @Suppress("DEPRECATION")
                val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

                display?.also {
                    it.getMetrics(displayMetrics)
                }
            }

            // Without bounds for the view, the popup is never shown.
            val productLoc = AppUtils2.getViewBounds(container)

            if (productLoc != null) {
                // With END and BOTTOM gravity, the offsets are measured from the right and bottom
                // edges. On a 1080x1920 screen, a 60x60 view at left 1000 and top 400 gives an x
                // of 1080-1000-30=50, so the popup's right edge sits at 1030, the view's centre.
                // It gives a y of 1920-400-180=1340, so the popup's bottom sits at 580, two view
                // heights below the view.
                popup.showAtLocation(container, Gravity.BOTTOM or Gravity.END, displayMetrics.widthPixels - productLoc.left - container.width / 2, displayMetrics.heightPixels - productLoc.top - (container.height * 3))
            }
        }
    }
}
