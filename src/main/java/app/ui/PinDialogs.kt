/*
 * Builds two dialogs from inflated layouts. One collects a PIN and passes it to a caller-supplied
 * callback. The other shows a failure message, and both of its controls close it. Both methods
 * follow the same order: inflate the layout, wrap it with DialogUtils.createDialog, restyle the
 * views, attach listeners, then call showDialog and return the dialog as a handle. Font and color
 * changes apply only when AppUtils2.isEligibleUser() returns true. The PIN field starts masked and
 * shows plain text only while the eye icon is held down.
 */
package app.ui

import app.ui.DialogUtils.EmptyDialogListener

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import java.util.Locale

class PinDialogs : DialogUtils() {
    companion object {


        /**
         * Subclasses override onPinEntered to receive the confirmed PIN, and the default body
         * ignores it. Close notifications arrive through the inherited onDismiss, which the
         * dialog's dismiss listener calls.
         */
        abstract class PinCallback : EmptyDialogListener() {
            open fun onPinEntered(pin: String) {
            }
        }

        /**
         * The lint suppression covers the eye icon's touch listener, which handles presses itself
         * and never calls performClick.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun showPinDialog(
            context: Context,
            callback: PinCallback
        ): AlertDialog {
            val pinLayoutId = R.layout.vapps
            val view = LayoutInflater.from(context).inflate(pinLayoutId, null)
            val dialog = DialogUtils.createDialog(context, view)
            // Back press and outside taps close the dialog without a PIN; the caller learns of it
            // only through onDismiss.
            dialog.setCancelable(true)
            // Restyling happens only for eligible users, so everyone else sees the fonts and
            // colors defined in the layout.
            if (AppUtils2.isEligibleUser()) {
                val labelTitleId = R.id.labelTitle
                val labelTitle = view.findViewById<TextView>(labelTitleId)
                val titleFont = FontLoader.getTypeface(FontStyle.GothicBold)
                labelTitle.typeface = titleFont

                // Hint label → Gothic Regular + custom color
                val labelHintId = R.id.labelHint
                val labelHint = view.findViewById<TextView>(labelHintId)
                val hintFont = FontLoader.getTypeface(FontStyle.GothicRegular)
                labelHint.typeface = hintFont
                val labelHintColorId = R.id.labelHint
                // The hint text and the mask view background use the same color resource, so
                // changing that resource changes both.
                val hintColor = androidx.core.content.ContextCompat.getColor(context, R.color.offPunch)
                view.findViewById<TextView>(labelHintColorId).setTextColor(hintColor)

                // EditText → Gothic Regular
                val inputPinId = R.id.inputPin
                val inputPin = view.findViewById<EditText>(inputPinId)
                val inputFont = FontLoader.getTypeface(FontStyle.GothicRegular)
                inputPin.typeface = inputFont

                // Positive button → Gothic Regular
                val buttonPositiveId = R.id.buttonPositive
                val buttonPositive = view.findViewById<TextView>(buttonPositiveId)
                val buttonFont = FontLoader.getTypeface(FontStyle.GothicRegular)
                buttonPositive.typeface = buttonFont

                // MASK VIEW
                val maskViewId = R.id.maskView
                val maskView = view.findViewById<FrameLayout>(maskViewId)
                val maskColor = androidx.core.content.ContextCompat.getColor(context, R.color.offPunch)
                maskView.setBackgroundColor(maskColor)
            }

            // The button's current text is read back and replaced, so the result depends on the
            // default locale. For example, a lowercase "i" becomes a dotted capital under a
            // Turkish locale.
            if (DeviceUtils.isTabletDevice()) {
                // Make positive button text uppercase on tablets
                val buttonTargetId = R.id.buttonPositive
                val buttonSourceId = R.id.buttonPositive
                val positiveText = view.findViewById<TextView>(buttonSourceId).text.toString()
                view.findViewById<TextView>(buttonTargetId).text = positiveText.uppercase(Locale.getDefault())
            }

            // Initially hide PIN characters
            val inputPinMaskId = R.id.inputPin
            // Masking is set outside the eligibility block, so every PIN dialog starts with hidden
            // characters.
            view.findViewById<EditText>(inputPinMaskId).transformationMethod =
                PasswordTransformationMethod.getInstance()

            // When user presses & holds the eye icon, show PIN
            view.findViewById<ImageView>(R.id.iconShowPin).setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // A null event gives a null action, which matches no branch, so the listener
                    // returns false and does not consume the touch.
                    val action = event?.action
                    return when (action) {
                        // Returning true on ACTION_DOWN is what makes the icon receive the later
                        // UP or CANCEL event that re-masks the PIN. Returning false here would
                        // leave the PIN visible.
                        MotionEvent.ACTION_DOWN -> {
                            val revealId = R.id.inputPin
                            view.findViewById<EditText>(revealId).transformationMethod = null
                            val revealLengthId = R.id.inputPin
                            val revealLength = view.findViewById<EditText>(revealLengthId).length()
                            val revealSelectionId = R.id.inputPin
                            // Setting the selection to the text length puts the cursor after the
                            // last character, at 4 for a four-digit PIN, so typing continues at
                            // the end after the swap.
                            view.findViewById<EditText>(revealSelectionId).setSelection(revealLength)
                            true
                        }

                        // CANCEL and OUTSIDE also re-mask the field, so the PIN does not stay
                        // visible when the gesture is interrupted rather than finished by lifting
                        // the finger.
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                            val hideId = R.id.inputPin
                            view.findViewById<EditText>(hideId).transformationMethod =
                                PasswordTransformationMethod.getInstance()
                            val hideLengthId = R.id.inputPin
                            val hideLength = view.findViewById<EditText>(hideLengthId).length()
                            val hideSelectionId = R.id.inputPin
                            view.findViewById<EditText>(hideSelectionId).setSelection(hideLength)
                            true
                        }

                        else -> false
                    }
                }
            })

            // Notify callback on dismiss
            dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface) {
                    callback.onDismiss()
                }
            })

            // Positive button
            val buttonConfirmId = R.id.buttonPositive
            view.findViewById<TextView>(buttonConfirmId).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val inputCheckId = R.id.inputPin
                    // Trimming makes whitespace-only input count as empty, so "   " is refused and
                    // " 1234 " passes the check.
                    val trimmedPin = view.findViewById<EditText>(inputCheckId).text.trim()
                    if (TextUtils.isEmpty(trimmedPin)) {
                        // The notice has an empty title, and the listener's onNegativeClick
                        // override is empty, so closing the notice triggers nothing further in
                        // this dialog.
                        createStyledDialog(
                            context,
                            "",
                            "Please enter ID Number",
                            "OK",
                            object : EmptyDialogListener() {
                                override fun onNegativeClick() {
                                }
                            },
                            DialogStyle.Theme4
                        )
                        // Returning here leaves the PIN dialog open with its input untouched, and
                        // onPinEntered is not called.
                        return
                    }
                    // The dialog is dismissed before the callback gets the PIN, so the dismiss
                    // listener's onDismiss always runs before onPinEntered on a successful
                    // confirm.
                    dialog.dismiss()
                    val inputReadId = R.id.inputPin
                    // The field is read again with the same trim used in the check, so the
                    // callback always gets a non-empty string without surrounding whitespace.
                    val pinString = view.findViewById<EditText>(inputReadId).text.trim().toString()
                    callback.onPinEntered(pinString)
                }
            })

            // All listeners are attached before showDialog runs, and the returned dialog lets the
            // caller dismiss it from outside.
            showDialog(context, dialog)
            return dialog

        }

        /**
         * This dialog takes no callback, so the caller can observe it only through the returned
         * dialog. An empty message keeps whatever text the layout defines.
         */
        fun showFailureDialog(
            context: Context,
            message: String
        ): AlertDialog {

            val failureLayoutId = R.layout.vconfirm
            val view = LayoutInflater.from(context).inflate(failureLayoutId, null)
            val dialog = DialogUtils.createDialog(context, view)
            // Set message if provided
            if (!TextUtils.isEmpty(message)) {
                val messageId = R.id.txt_failed_msg
                val textView = view.findViewById<TextView>(messageId)
                textView.text = message
            }

            if (AppUtils2.isEligibleUser()) {
                 val titleId = R.id.txtTitle
                val titleView= view.findViewById<TextView>(titleId)
                val titleFont = FontLoader.getTypeface(FontStyle.GothicBold)
                titleView.typeface=titleFont

                 val messageId = R.id.txt_failed_msg
                val messageView= view.findViewById<TextView>(messageId)

                val messageFont = FontLoader.getTypeface(FontStyle.GothicRegular)
                messageView.typeface=messageFont

                // CHANGE BUTTONS
                val adviceId = R.id.txt_failed_advice
                val buttonMain = view.findViewById<TextView>(adviceId)
                val adviceFont = FontLoader.getTypeface(FontStyle.GothicRegular)
                buttonMain.typeface=adviceFont
            }

            DeviceUtils.isTabletDevice()

            val cancelId = R.id.cancel
            // The cancel icon and the advice text both just dismiss, so the caller cannot tell
            // which one closed the dialog.
            view.findViewById<ImageView>(cancelId).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                }
            })

            val adviceClickId = R.id.txt_failed_advice
            view.findViewById<TextView>(adviceClickId).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                }
            })

            showDialog(context, dialog)
            return dialog
        }

    }
}
