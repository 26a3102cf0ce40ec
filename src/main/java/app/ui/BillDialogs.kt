/*
 * Builds, shows and returns three bill-payment dialogs whose text comes from a map keyed by
 * literal labels such as "Amount :" and "billName". Each builder inflates a data-bound layout,
 * wraps it with DialogUtils.createDialog, copies in only the keys that are present, wires its
 * buttons and then calls DialogUtils.showDialog. The confirm dialog forwards dismissal and button
 * clicks to an EmptyDialogListener. The details dialog checks a typed amount against
 * comma-separated limits from the session's launch model before calling onConfirm. The
 * recent-bills dialog fills a spinner from saved bills and returns the chosen account number with
 * the short code.
 */
package app.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.PopupWindow

import com.google.android.gms.R

/**
 * Every builder sits in the companion DialogFactory, so callers use
 * BillDialogs.createPaymentConfirmDialog(...) and need no BillDialogs instance.
 */
class BillDialogs : DialogBase() {

    companion object DialogFactory {

        /**
         * Read-only summary before payment. Map keys must match exactly, including the trailing "
         * :"; a missing key leaves that view's layout text unchanged. The returned dialog is
         * already showing.
         */
        fun createPaymentConfirmDialog(
            context: Context,
            positiveText: String,
            negativeText: String,
            shortCode: String,
            parametersList: HashMap<String, String>,
            dialogListener: DialogUtils.EmptyDialogListener
        ): AlertDialog {
            val binding = androidx.databinding.DataBindingUtil.inflate<DialogPaybillBinding>(LayoutInflater.from(context), R.layout.dialog_paybill, null, false)
            val dialog = DialogUtils.createDialog(context, binding.root)

            // The currency sign and a space come before the amount, so a sign "$" and a value
            // "150" display as "$ 150".
            if (parametersList.containsKey("Amount :")) {
                binding.tvAmount.text =
                    AppSession.getInstance().launchModel.currencySign + " " + parametersList["Amount :"]
            }
            if (parametersList.containsKey("ShortCode :")) {
                binding.txtpaybillnum.text = parametersList["ShortCode :"]
            }
            if (parametersList.containsKey("AccountName :")) {
                binding.tvAccounttName.text = parametersList["AccountName :"]
            }
            if (parametersList.containsKey("AccountNumber :")) {
                binding.tvAccountNo.text = parametersList["AccountNumber :"]
            }

            // The access-fee row is the only row that is hidden when its key is absent; the other
            // rows keep their default text.
            if (parametersList.containsKey("Access Fee :")) {
                binding.llAccessCost.visibility = View.VISIBLE
                binding.tvAccessCost.text = parametersList["Access Fee :"]
            } else {
                binding.llAccessCost.visibility = View.GONE
            }


            // Unlike the label-style keys above, "transactionCost" and "billName" have no " :"
            // suffix.
            if (parametersList.containsKey("transactionCost")) {
                binding.tvTransactionCost.text = parametersList["transactionCost"]
            }
            if (parametersList.containsKey("billName")) {
                binding.txtPostPre.text = parametersList["billName"]
            }
            if (shortCode == PaymentDialogs.BillType.HomeFiber.code) {
                binding.tvActNameLabel.text = "Package :"
            }

            binding.buttonNegative.text = negativeText
            binding.buttonPositive.text = positiveText

            // Every dismissal reaches dialogListener.onDismiss, including one started by the
            // button handlers below, which then add their own callback.
            dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    dialogListener.onDismiss()
                }
            })

            binding.buttonPositive.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The dialog is dismissed first, so onDismiss reaches the listener before
                    // onNeutralClick does. A caller sees onDismiss followed by onNeutralClick, or
                    // onDismiss followed by onNegativeClick.
                    dialog.dismiss()
                    dialogListener.onNeutralClick()
                }
            })

            binding.buttonNegative.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    dialogListener.onNegativeClick()
                }
            })

            DialogUtils.showDialog(context, dialog)
            return dialog
        }

        /**
         * Lets the user edit an amount that starts from "Amount :". Only a positive number within
         * the session limits dismisses the dialog and reaches listener.onConfirm. The negative
         * button dismisses without telling the listener.
         */
        fun createBillDetailsDialog(
            context: Context,
            shortCode: String,
            parametersList: HashMap<String, String>,
            positiveText: String,
            negativeText: String,
            listener: PaymentDialogs.InputDialogListener?
        ): AlertDialog {

            val binding = androidx.databinding.DataBindingUtil.inflate<DialogBillInputBinding>(LayoutInflater.from(context), R.layout.dialog_bill_input, null, false)
            val dialog = DialogUtils.createDialog(context, binding.root)

            // The view named labelCurrency is given the result of AppUtils.getMsisdn(), not a
            // currency sign.
            binding.labelCurrency.text = AppUtils.getMsisdn()

            if (parametersList.containsKey("DueDate :")) {
                binding.labelDueDate.text = parametersList["DueDate :"]
            }
            if (parametersList.containsKey("LastUpdated :")) {
                binding.labelLastUpdated.text = parametersList["LastUpdated :"]
            }
            if (parametersList.containsKey("AccountName :")) {
                binding.labelAccountName.text = parametersList["AccountName :"]
            }
            if (parametersList.containsKey("billName")) {
                binding.labelBillText.text = parametersList["billName"]
            }
            if (parametersList.containsKey("ShortCode :")) {
                // The "ShortCode :" value goes into the account-number label.
                binding.labelAccountNo.text = parametersList["ShortCode :"]
            }
            if (parametersList.containsKey("Amount :")) {
                binding.editTextBill.setText(parametersList["Amount :"])
                // Puts the cursor at the end of the filled-in amount so that typing adds to it. An
                // empty value skips this step.
                if (!TextUtils.isEmpty(binding.editTextBill.text))
                    binding.editTextBill.setSelection(binding.editTextBill.text.length)
            }

            if (shortCode == PaymentDialogs.BillType.HomeFiber.code) {
                binding.labelAccountNameText.text = "Package"
            }

            binding.buttonPositive.text = positiveText
            binding.buttonNegative.text = negativeText

            // With a null listener the button does nothing and the dialog stays open. Text that is
            // not a positive number gets the general error message; a valid number goes on to the
            // limit check.
            binding.buttonPositive.setOnClickListener {
                if (listener != null) {
                    val amount = binding.editTextBill.text.toString()
                    if (AppUtils2.isPositiveNumber(amount)) {
                        val launch = AppSession.getInstance().launchModel
                        if (launch != null && launch.amountLimits != null) {
                            // When amountLimits is missing or empty, nothing happens on a positive
                            // amount: the dialog stays open and onConfirm is never called.
                            if (launch.amountLimits.isNotEmpty()) {
                                // lower limit at index 0, upper limit at index 2
                                val AMOUNT_ARR =
                                    launch.amountLimits.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                        .toTypedArray()
                                // Example with amountLimits "10,5,1000": "5" fails the lower check
                                // and gets the lower-limit message ending " 10". "2000" gets the
                                // upper-limit message ending " 1000". "500" dismisses the dialog
                                // and confirms. Trailing empty pieces are dropped, so "10,5,1000,"
                                // still yields three parts, and the middle part is never read.
                                if (AMOUNT_ARR.size == 3 && amount.toDouble() >= AMOUNT_ARR[0].toDouble()) {
                                    if (amount.toDouble() <= AMOUNT_ARR[2].toDouble()) {
                                        dialog.dismiss()
                                        // onConfirm gets the edit text read again, which is the
                                        // same string as amount.
                                        listener.onConfirm(binding.editTextBill.text.toString())
                                    } else {
                                        // The bill dialog is not dismissed, so the user can
                                        // correct the amount after reading the message.
                                        MessageDialog(
                                            context,
                                            context.getString(R.string.desc_amount_deduction_upper_limit) + " " + AMOUNT_ARR[2],
                                            "", context.getString(R.string.desc_ok), null
                                        )
                                    }
                                } else {
                                    MessageDialog(
                                        context,
                                        context.getString(R.string.desc_amount_deduction_lower_limit) + " " + AMOUNT_ARR[0],
                                        "", context.getString(R.string.desc_ok), null
                                    )
                                }
                            }
                        }
                    } else {
                        MessageDialog(
                            context,
                            context.getString(R.string.desc_general_error_message),
                            "", context.getString(R.string.desc_ok), null
                        )
                    }
                }
            }

            binding.buttonNegative.setOnClickListener { dialog.dismiss() }

            dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {}
            })
            DialogUtils.showDialog(context, dialog)

            return dialog

        }

        /**
         * Offers saved bills in a spinner. Picking one copies its account number into an editable
         * field. Confirm returns whatever the field holds, with no check, along with the short
         * code.
         */
        fun createRecentBillsDialog(
            context: Context,
            parametersList: HashMap<String, String>,
            positiveText: String,
            negativeText: String,
            thisList: List<BillPaymentData>,
            billSelectListener: PaymentDialogs.BillSelectListener?,
            markerListener: PaymentDialogs.DialogMarker?
        ): AlertDialog {

            val binding = androidx.databinding.DataBindingUtil.inflate<BaseDataBinding>(LayoutInflater.from(context), R.layout.dialog_bill_manager_3, null, false)
            val dialog = DialogUtils.createDialog(context, binding.root)

            binding.labelMultiChoice.text = parametersList["billName"]

            // Position 0 is a "select" placeholder with an empty value, so thisList[i] appears at
            // spinner position i + 1.
            val options = ArrayList<KeyValue>()
            val select = context.getString(R.string.desc_select)
            options.add(KeyValue(select, ""))
            for (i in thisList.indices) {
                val bill = thisList[i]
                options.add(KeyValue(bill.accountName, bill.accountNumber))
            }

            val adapter =
                SpinnerItemAdapter(context, R.layout.spinner_single_item, R.id.text1, options)
            binding.spinnerRecentBills.adapter = adapter

            binding.spinnerRecentBills.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>, view: View?, position: Int, id: Long
                    ) {
                        if (binding.spinnerRecentBills.selectedItem == select) {
                            binding.etAccountNo.setText("")
                            return
                        }

                        // Despite the name accName, this is the KeyValue's second value, which is
                        // the bill's accountNumber. Picking position 2 gives
                        // thisList[1].accountNumber, and the cursor moves to its end.
                        val accName = options[position].second
                        binding.etAccountNo.setText(accName)
                        binding.etAccountNo.setSelection(accName.length)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                }
            // The overflow button is visible only when a markerListener is passed. Its click opens
            // the popup whatever the listener is.
            binding.overflow.visibility = if (markerListener != null) View.VISIBLE else View.GONE
            binding.overflow.setOnClickListener { v -> showPopupWindow(context, v) }

            binding.buttonPositive.text = positiveText
            binding.buttonNegative.text = negativeText

            // With a null billSelectListener the button does nothing and the dialog stays open.
            // The short code becomes "" when the "ShortCode :" key is absent.
            binding.buttonPositive.setOnClickListener {
                if (billSelectListener != null) {
                    val accName = binding.etAccountNo.text.toString()
                    val shortCode: String?
                    shortCode = if (parametersList.containsKey("ShortCode :")) {
                        parametersList["ShortCode :"]
                    } else ""
                    dialog.dismiss()
                    billSelectListener.onConfirm(accName, shortCode)
                }
            }

            // Cancel always dismisses the dialog; onCancel fires only when a listener was given.
            binding.buttonNegative.setOnClickListener {
                dialog.dismiss()
                billSelectListener?.onCancel()
            }

            dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {}
            })
            DialogUtils.showDialog(context, dialog)

            return dialog

        }

        /**
         * Shows the overflow menu in a wrap-content popup that a touch outside closes. It is
         * placed with bottom-end gravity, so its offsets count in from the screen's right and
         * bottom edges.
         */
        private fun showPopupWindow(context: Context, view: View) {

            val menu = LayoutInflater.from(context).inflate(R.layout.menu_pop_mpesabill, null)
            val popupWindow: PopupWindow

            popupWindow = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow.isOutsideTouchable = true

            val displayMetrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // getRealMetrics, on API 17 and above, measures the whole display including system
            // bars; getMetrics on older versions can report a smaller area, which moves the popup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.defaultDisplay?.getRealMetrics(displayMetrics)
            } else {
                windowManager.defaultDisplay?.getMetrics(displayMetrics)
            }

            val rect = AppUtils2.getViewBounds(view)
            // When AppUtils2.getViewBounds returns null, no popup is shown.
            if (rect != null) {
                // Example with a 1080x1920 screen, rect.left 900, rect.top 1500 and a 100x80 view:
                // x = 1080 - 900 - 50 = 130, so the popup's right edge is at 950, the view's
                // horizontal centre. y = 1920 - 1500 - 240 = 180, so its bottom edge is at 1740,
                // three view heights below the view's top.
                popupWindow.showAtLocation(
                    view,
                    Gravity.BOTTOM or Gravity.END,
                    displayMetrics.widthPixels - rect.left - view.width / 2,
                    displayMetrics.heightPixels - rect.top - view.height * 3
                )
            }
        }


    }

}
