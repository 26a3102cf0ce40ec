/*
 * Builds the pay-bill entry dialog and a family of summary dialogs from helpers in the companion
 * object. showPayBillDialog inflates a form whose single-choice adapter switches between the
 * session number and another account, validates input on Continue and passes a parcelable model
 * back through the DialogListener. It returns a ContactNumberListener, which the caller uses to
 * fill the account field after the PickContact action. showConfirmDialog and showSendDialog are
 * presets over showSummaryDialog, which lists label/value pairs. Each dialog wires a phone and a
 * tablet button set to the same callbacks and shows only the set that matches the device.
 */
package app.ui

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.alnoto.selfcare.safaricom.model.internal.PayBillPackageModel
import java.util.Locale

class PayBillDialogs : DialogUtils() {

    companion object {

        /**
         * The returned listener is the only way to write into this dialog after it is shown, so
         * the caller keeps it until the contact picker started by the photo image delivers a
         * number.
         */
        fun showPayBillDialog(
            context: Context,
            dialogListener: DialogUtils.DialogListener,
            billedUsage: BillInfoResponse,
        ): ContactNumberListener {
            val binding = SummitLayoutBinding.inflate(LayoutInflater.from(context))
            val dialog = createDialog(context, binding.root)
            val adapter =
                SingleChoiceAdapter<StringBuilder>(
                    object : SingleChoiceAdapter.OnSelectListener {
                        // Index 0 is "My Number" and 1 is "Other\nNumber", following the order of
                        // options. Choosing 0 prefills the amount from the first bill, and
                        // choosing 1 clears it. Only the matching input container stays visible,
                        // and the title changes with the choice.
                        override fun onItemSelected(index: Int) {
                            when (index) {
                                0 -> {
                                    if (!ButtonStyler.isCollectionEmpty(billedUsage.bills)) {
                                        val bill = billedUsage.bills[0]

                                        var outstandingAmount = 0.0
                                        try {
                                            // A blank or non-numeric text throws and is swallowed,
                                            // so outstandingAmount stays 0.0 and the check below
                                            // skips the prefill. For example, "150.00" becomes
                                            // 150.0 and is copied into the field, while "0" or
                                            // "abc" leave the field as it was.
                                            outstandingAmount = bill.outstandingAmountText.toDouble()
                                        } catch (ex: java.lang.Exception) {
                                            // Do nothing
                                        }
                                        if (
                                            TextUtils.isEmpty(bill.outstandingAmountText) ||
                                                outstandingAmount <= 0
                                        ) {
                                            // Do Nothing
                                        } else {
                                            binding.inputAmount.setText(bill.outstandingAmountText)
                                        }
                                    }
                                }
                                1 -> {
                                    binding.inputAmount.setText("")
                                }
                            }
                            binding.containerNumber.visibility = if (index == 0) View.VISIBLE else View.GONE
                            binding.containerAccountNumber.visibility = if (index == 1) View.VISIBLE else View.GONE
                            binding.labelTitle.text =
                                if (index == 1) "Pay Another Bill" else "Pay My Bill"
                        }
                    }
                )
            // Both button sets get the same listeners below, so only visibility decides which set
            // the user can reach.
            binding.containerButtonDP.visibility = if (DeviceUtils.isTablet()) View.VISIBLE else View.GONE
            binding.containerButton.visibility = if (DeviceUtils.isTablet()) View.GONE else View.VISIBLE

            // The first part of payBillPair is the hint shown here, and the second part goes into
            // model.packageName on Continue.
            binding.inputPayBill.hint = payBillPair.first
            // This number is sent as the target when index 0 is selected.
            binding.inputNumber.setText(ButtonStyler.getSessionPhone())
            binding.photoImage.setOnClickListener {
                dialogListener.onAction(DialogAction.PickContact)
            }

            // Account number input is limited to the prefix length plus the number length
            val launchModel = AppSession.getInstance().launchModel
            val totalLength = launchModel.msisdnPrefixLength + launchModel.msisdnLength
            // With a prefix length of 3 and a number length of 9, the field accepts at most 12
            // characters.
            binding.inputAccountNumber.filters = arrayOf(InputFilter.LengthFilter(totalLength))

            adapter.setItemLayout(R.layout.quick_item)
            adapter.setItems(options)
            binding.radioGroup.adapter = adapter

            // On tablets the title font and the item layout are replaced by tablet variants.
            if (DeviceUtils.isTablet()) {
                binding.labelTitle.typeface = FontLoader.getTypeface(FontStyle.MontserratMedium)
                adapter.setItemLayout(R.layout.tablet_quick_item)
            }

            // packageId carries the entered amount, and isSelected is true when the own-number
            // option is chosen. packageDescription carries whichever number or account field
            // matches that choice. The target is validated before the amount, and a failure
            // reports a message through onTextEntered and leaves the dialog open.
            val listener =
                View.OnClickListener { view ->
                    val model = PayBillPackageModel()
                    model.packageName = payBillPair.second
                    model.packageId = binding.inputAmount.text.toString().trim()
                    model.isSelected = adapter.selectedPosition == 0
                    model.packageDescription =
                        if (model.isSelected) binding.inputNumber.text.toString().trim()
                        else binding.inputAccountNumber.text.toString().trim()
                    if (model.packageDescription.isEmpty()) {
                        dialogListener.onTextEntered(context.getString(R.string.enter_phone_number))
                        return@OnClickListener
                    } else if (binding.inputAmount.text.toString().isEmpty()) {
                        dialogListener.onTextEntered(context.getString(R.string.enter_some_amount))
                        return@OnClickListener
                    }
                    // The receiver must read the model under the key "DATA". The dialog is not
                    // dismissed here; it is passed along, so the caller decides whether to close
                    // it.
                    val responseBundle = Bundle()
                    responseBundle.putParcelable("DATA", model)
                    dialogListener.onDialogAction(dialog, responseBundle)
                }
            binding.buttonPositive.setOnClickListener(listener)
            binding.buttonPositiveDP.setOnClickListener(listener)

            binding.buttonNegative.text = "Cancel"
            binding.buttonNegativeDP.text = "Cancel"
            binding.buttonPositive.text = "Continue"
            binding.buttonPositiveDP.text = "Continue"

            // The cancel buttons dismiss the dialog and then report onPositiveClick; the dismiss
            // listener also fires onDismiss.
            binding.buttonNegative.setOnClickListener {
                dialog.dismiss()
                dialogListener.onPositiveClick()
            }
            binding.buttonNegativeDP.setOnClickListener {
                dialog.dismiss()
                dialogListener.onPositiveClick()
            }
            // This fires for every dismissal, including the cancel buttons, so onDismiss follows
            // their onPositiveClick.
            dialog.setOnDismissListener { dialogListener.onDismiss() }
            showDialog(context, dialog)
            // The picked number always goes into the account field, whichever option is currently
            // selected.
            return object : ContactNumberListener {
                override fun onContactPicked(contactNumber: String) {
                    binding.inputAccountNumber.setText(contactNumber)
                }
            }
        }

        /**
         * An empty header hides the title, and an empty negative text hides the cancel buttons.
         * What remains is a single button that calls onNeutralClick, drawn with Theme3 on phones.
         */
        fun showConfirmDialog(
            context: Context,
            parameterList: List<Pair<StringBuilder, StringBuilder>>,
            dialogListener: DialogUtils.DialogListener,
            buttonText: String,
        ): AlertDialog {
            return showSummaryDialog(
                context,
                parameterList,
                dialogListener,
                "",
                buttonText,
                "",
                true,
            )
        }

        /**
         * A titled "Confirmation" dialog with Send and Cancel, using the standard phone theme.
         */
        fun showSendDialog(
            context: Context,
            parameterList: List<Pair<StringBuilder, StringBuilder>>,
            dialogListener: DialogUtils.DialogListener,
        ): AlertDialog {
            return showSummaryDialog(
                context,
                parameterList,
                dialogListener,
                "Confirmation",
                "Send",
                "Cancel",
                false,
            )
        }

        /**
         * Positive buttons dismiss and call onNeutralClick, and negative buttons dismiss and call
         * onPositiveClick. Every dismissal also calls onDismiss. The shown dialog is returned so
         * the caller can close it.
         */
        fun showSummaryDialog(
            context: Context,
            parameterList: List<Pair<StringBuilder, StringBuilder>>,
            dialogListener: DialogUtils.DialogListener,
            headerText: String = "Confirmation",
            positiveText: String,
            negativeText: String = "",
            alternateTheme: Boolean = false,
        ): AlertDialog {
            val inflater = LayoutInflater.from(context)
            val binding = SummaryLayoutBinding.inflate(inflater)
            val dialog = createDialog(context, binding.root)
            // The tablet check comes first, so a tablet gets Theme1 even when alternateTheme is
            // true. Otherwise alternateTheme picks Theme3 over Theme2.
            val theme =
                when {
                    DeviceUtils.isTablet() -> ConfirmationAdapter.LayoutTheme.Theme1
                    alternateTheme -> ConfirmationAdapter.LayoutTheme.Theme3
                    else -> ConfirmationAdapter.LayoutTheme.Theme2
                }
            val adapter = ConfirmationAdapter(theme)

            // The text is still assigned below; only visibility hides an empty title.
            if (TextUtils.isEmpty(headerText)) {
                binding.labelTitle.visibility = View.GONE
            }
            adapter.items = parameterList
            binding.recyclerView.adapter = adapter
            binding.labelTitle.text = headerText
            dialog.setOnDismissListener { dialogListener.onDismiss() }
            binding.containerButtonDP.visibility = if (DeviceUtils.isTablet()) View.VISIBLE else View.GONE
            binding.containerButton.visibility = if (DeviceUtils.isTablet()) View.GONE else View.VISIBLE
            binding.buttonNegative.text = negativeText
            binding.buttonNegativeDP.text = negativeText

            // With an empty negativeText both negative containers are hidden, leaving only the
            // positive button.
            if (TextUtils.isEmpty(negativeText)) {
                binding.containerNegative.visibility = View.GONE
                binding.containerNegativeDP.visibility = View.GONE
            }

            binding.buttonPositive.text = positiveText
            binding.buttonPositiveDP.text = positiveText

            binding.buttonPositive.setOnClickListener {
                dialog.dismiss()
                dialogListener.onNeutralClick()
            }
            binding.buttonPositiveDP.setOnClickListener {
                dialog.dismiss()
                dialogListener.onNeutralClick()
            }
            binding.buttonNegative.setOnClickListener {
                dialog.dismiss()
                dialogListener.onPositiveClick()
            }
            binding.buttonNegativeDP.setOnClickListener {
                dialog.dismiss()
                dialogListener.onPositiveClick()
            }

            // This styling runs before the tablet block, so on tablets the title font and colour
            // set here are overridden there.
            if (AppUtils2.isEligibleUser()) {
                binding.labelTitle.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                binding.labelTitle.setTextColor(ContextCompat.getColor(context, R.color.infact_blue))
                binding.labelSubTitle.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                binding.labelSubTitle.setTextColor(ContextCompat.getColor(context, R.color.infact_blue))

                binding.buttonPositive.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                binding.bottomFrame.setBackgroundResource(R.drawable.bg_tab_action_button_thick)

                binding.buttonNegative.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
            }

            if (DeviceUtils.isTablet()) {
                binding.labelTitle.typeface = FontLoader.getTypeface(FontStyle.MontserratBold)
                binding.labelTitle.setTextColor(ContextCompat.getColor(context, R.color.inactive_grey))
                // Uppercasing uses the device locale, turning "Confirmation" into "CONFIRMATION".
                binding.labelTitle.text = binding.labelTitle.text.toString().uppercase(Locale.getDefault())
            }
            showDialog(context, dialog)
            return dialog
        }

        /**
         * The list order fixes the indices checked in onItemSelected and against selectedPosition.
         */
        private val options: List<StringBuilder> =
            listOf(
                StringBuilder("My Number"),
                StringBuilder("Other\nNumber"),
            )

        private val payBillPair = kotlin.Pair("200200 - PAYBILL", "200200")
    }

    /**
     * Implemented by the object that showPayBillDialog returns.
     */
    interface ContactNumberListener {
        fun onContactPicked(contactNumber: String)
    }
}
