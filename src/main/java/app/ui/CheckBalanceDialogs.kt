/*
 * Builds two modal dialogs for a balance screen. One asks for an email address and a date range
 * for an emailed statement; the other asks for a transaction code. Both inflate a layout, wrap it
 * with DialogUtils.createDialog, restyle it for tablets and for users passing
 * AppUtils2.isEligibleUser, wire the buttons, then show and return it. Results go back through a
 * DialogResultListener: confirm buttons validate input, dismiss, then call onEmailConfirmed or
 * onTransactionCodeConfirmed, while cancel buttons dismiss and call onPositiveClick. The date
 * range lives only as Calendar tags on the two date labels, shared by the picker helper and the
 * confirm button.
 */
package app.ui

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.alnoto.selfcare.safaricom.MyApplication
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CheckBalanceDialogs : DialogBase() {

    companion object {
        /**
         * Label format: day without zero padding, English short month name, then the four-digit
         * year, as in 5 Mar followed by the year.
         */
        private val displayDateFormat = SimpleDateFormat("d MMM yyyy", Locale.ENGLISH)
        /**
         * Format handed to the listener: zero-padded year-month-day, so the 5th of March ends in
         * -03-05.
         */
        private val serverDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        // The chosen date is kept as a tag on the label that shows it.
        private fun pickDate(context: Context, targetView: TextView, minDate: Calendar, maxDate: Calendar) {
            // Opens the picker on the label's stored date, or on today when the tag holds no
            // Calendar. The stored Calendar is reused, not copied, so the listener below changes
            // that same object in place, including a Calendar the caller passed into
            // createEmailStatementDialog.
            val selectedDate: Calendar = if (targetView.getTag(R.id.transactionDateTo) is Calendar) {
                targetView.getTag(R.id.transactionDateTo) as Calendar
            } else {
                Calendar.getInstance()
            }
            val fromDatePickerDialog = DatePickerDialog(
                context,
                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    selectedDate.set(Calendar.YEAR, year)
                    selectedDate.set(Calendar.MONTH, month)
                    selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    // Label text and tag are updated together, so the confirm button reads the
                    // same date the user sees.
                    targetView.text = displayDateFormat.format(selectedDate.time).toString()
                    targetView.setTag(R.id.transactionDateTo, selectedDate)
                },
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH)
            )
            // Bounds go in as epoch milliseconds and carry the time of day held by each bound
            // Calendar.
            fromDatePickerDialog.datePicker.minDate = minDate.timeInMillis
            fromDatePickerDialog.datePicker.maxDate = maxDate.timeInMillis

            fromDatePickerDialog.show()
        }

        /**
         * Builds and shows the statement dialog. A non-null email prefills the field, and a null
         * fromDate or toDate falls back to 89 days ago or today. The returned dialog is already
         * showing, so a caller can keep it to dismiss it later.
         */
        fun createEmailStatementDialog(
            context: Context,
            email: String?,
            fromDate: Calendar?,
            toDate: Calendar?,
            positiveText: String,
            negativeText: String,
            dialogListener:  DialogResultListener
        ): AlertDialog {


            val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_email_mini_statement, null)

            val builder = DialogUtils.createDialog(context, view)
            if (email != null) {
                view.findViewById<EditText>(R.id.inputEmail).text = Editable.Factory.getInstance().newEditable(email)
                // Moves the cursor to the end of the prefilled address so typing appends to it.
                view.findViewById<EditText>(R.id.inputEmail).setSelection(view.findViewById<EditText>(R.id.inputEmail).text.length)

            }

            // From picker: the earliest allowed day is 89 days before today and the latest is the
            // current to-date, so the from-date cannot pass the to-date.
            view.findViewById<FrameLayout>(R.id.buttonFrom).setOnClickListener {
                val currentToDate = if(view.findViewById<TextView>(R.id.labelToDate).getTag(R.id.transactionDateTo) is Calendar) view.findViewById<TextView>(R.id.labelToDate).getTag(R.id.transactionDateTo) as Calendar else
                    Calendar.getInstance()
                val from = view.findViewById<TextView>(R.id.labelFromDate)
                val maxDate = Calendar.getInstance()
                // Calendar is lenient by default, so a negative day rolls back across months: on
                // 10 March of a non-leap year, 10 - 89 = -79 lands on 11 December of the year
                // before, exactly 89 days earlier.
                maxDate.set(Calendar.DAY_OF_MONTH, maxDate.get(Calendar.DAY_OF_MONTH) - 89)
                pickDate(context, from, maxDate, currentToDate)
            }
            // To picker: the earliest allowed day is the current from-date and the latest is
            // today.
            view.findViewById<FrameLayout>(R.id.buttonTo).setOnClickListener {

                val currentFromDate = if(view.findViewById<TextView>(R.id.labelFromDate).getTag(R.id.transactionDateTo) is Calendar){
                    view.findViewById<TextView>(R.id.labelFromDate).getTag(R.id.transactionDateTo) as Calendar
                }else{
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 89)
                    calendar
                }
                val to = view.findViewById<TextView>(R.id.labelToDate)
                val minDate = Calendar.getInstance()
                pickDate(context, to, currentFromDate, minDate)

            }

            // On tablets the button captions are shown uppercased; otherwise they are shown as
            // given.
            val isFeatureEnabled = DeviceUtils.isTablet()
            if (isFeatureEnabled) {
                view.findViewById<TextView>(R.id.buttonNegative).text = negativeText.uppercase()
                view.findViewById<TextView>(R.id.buttonPositive).text = positiveText.uppercase()
            } else if (!isFeatureEnabled) {
                view.findViewById<TextView>(R.id.buttonNegative).text = negativeText
                view.findViewById<TextView>(R.id.buttonPositive).text = positiveText
            }

            // Eligible users get the Gothic fonts, round arrow icons and mainColor backgrounds on
            // the date frames.
            if (AppUtils2.isEligibleUser()) {
                view.findViewById<TextView>(R.id.labelTitle).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                view.findViewById<TextView>(R.id.labelSelectDateRange).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                view.findViewById<EditText>(R.id.inputEmail).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                view.findViewById<TextView>(R.id.labelHint).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                view.findViewById<TextView>(R.id.labelTo).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                view.findViewById<TextView>(R.id.labelFromDate).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                view.findViewById<TextView>(R.id.labelToDate).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                view.findViewById<TextView>(R.id.buttonNegative).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                view.findViewById<TextView>(R.id.buttonPositive).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                view.findViewById<ImageView>(R.id.imageFrom).setImageResource(R.drawable.ic_round_arrow)
                view.findViewById<ImageView>(R.id.imageTo).setImageResource(R.drawable.ic_round_arrow)
                view.findViewById<FrameLayout>(R.id.frameFrom).setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.mainColor))
                view.findViewById<FrameLayout>(R.id.frameTo).setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.mainColor))
            }

            // Tablets also get a recoloured confirm button.
            if (DeviceUtils.isTablet()) {
                view.findViewById<TextView>(R.id.buttonPositive).setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimaryOnLight))
                view.findViewById<TextView>(R.id.buttonPositive).setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.popUpTextColor))
            }

            // This runs on every dismissal, including the builder.dismiss() calls made by both
            // buttons. So onDismiss also follows a confirm or a cancel.
            builder.setOnDismissListener {
                dialogListener.onDismiss()
            }


            // Tags are seeded before the dialog is shown, so both labels hold a Calendar by the
            // time the user can tap anything. The default range runs from 89 days ago through
            // today.
            if(fromDate == null) {
                val defaultFromDate = Calendar.getInstance()
                defaultFromDate.set(Calendar.DAY_OF_MONTH, defaultFromDate.get(Calendar.DAY_OF_MONTH) - 89)
                view.findViewById<TextView>(R.id.labelFromDate).setTag(R.id.transactionDateTo, defaultFromDate)
            }else {
                view.findViewById<TextView>(R.id.labelFromDate).setTag(R.id.transactionDateTo, fromDate)
            }
            if(toDate == null) {
                view.findViewById<TextView>(R.id.labelToDate).setTag(R.id.transactionDateTo, Calendar.getInstance())
            }else {
                view.findViewById<TextView>(R.id.labelToDate).setTag(R.id.transactionDateTo, toDate)
            }

            // These casts rely on the tags set just above.
            view.findViewById<TextView>(R.id.labelFromDate).text = displayDateFormat.format((view.findViewById<TextView>(R.id.labelFromDate).getTag(R.id.transactionDateTo) as Calendar).time)
            view.findViewById<TextView>(R.id.labelToDate).text = displayDateFormat.format((view.findViewById<TextView>(R.id.labelToDate).getTag(R.id.transactionDateTo) as Calendar).time)

            // An address failing ButtonStyler.isValidEmail shows a message and leaves the dialog
            // open. Otherwise the tagged dates are read before dismissing and sent in server
            // format along with the typed address.
            view.findViewById<TextView>(R.id.buttonPositive).setOnClickListener {
                val emailAddress = view.findViewById<EditText>(R.id.inputEmail).text.toString()
                if (!ButtonStyler.isValidEmail(emailAddress.trim())) {
                    MessageDialog(context, context.getString(R.string.check_your_email))
                } else {
                    val fromDatePicker = view.findViewById<TextView>(R.id.labelFromDate).getTag(R.id.transactionDateTo) as Calendar
                    val toDatePicker = view.findViewById<TextView>(R.id.labelToDate).getTag(R.id.transactionDateTo) as Calendar
                    builder.dismiss()
                    val fromDateString = serverDateFormat.format(fromDatePicker.time)
                    val toDateString = serverDateFormat.format(toDatePicker.time)
                    dialogListener.onEmailConfirmed(fromDateString, toDateString, view.findViewById<EditText>(R.id.inputEmail).text.toString())
                }
            }
            view.findViewById<TextView>(R.id.buttonNegative).setOnClickListener {
                builder.dismiss()
                // Cancel reports through onPositiveClick, after the dismissal that triggers
                // onDismiss.
                dialogListener.onPositiveClick()
            }

           // Shown only after every listener and tag is in place.
           DialogUtils.showDialog(context, builder)
            return builder
        }

        /**
         * Asks Play services to listen for an incoming SMS. The outcome is only logged, and an
         * exception thrown while starting is dropped, so the dialog still opens.
         */
        private fun startSmsRetriever(context: Context) {
            try {
                val client = SmsRetriever.getClient(context)
                val task = client.startSmsRetriever()
                task.addOnSuccessListener {
                    Logger.info("CheckBalanceDialogs","SMS Retriever started")
                }
                task.addOnFailureListener { e ->
                    Logger.error("CheckBalanceDialogs", "SMS Retriever Task Failed", e)
                }
            } catch (e: Exception) {
            }
        }



        /**
         * Builds and shows a dialog for a transaction code, masked like a password, that can be
         * typed or filled from an SMS, and returns the shown dialog.
         */
        fun createTransactionCodeDialog(
            context: Context,
            positiveText: String,
            negativeText: String,
            dialogListener:  DialogResultListener
        ): AlertDialog {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_transaction, null)
            val builder = DialogUtils.createDialog(context, view)
            // A code read from an incoming SMS is filled in and submitted straight away.
            MyApplication.setSessionHolder(object : StringCallback {
                override fun onResult(transCode: String?) {
                    // performClick runs the same check as a tap: a blank code shows the error
                    // message, and anything else dismisses the dialog and reports the code.
                    if (view.findViewById<EditText>(R.id.inputTransactionCode) != null)
                        if (view.findViewById<TextView>(R.id.buttonPositive) != null) {
                            view.findViewById<EditText>(R.id.inputTransactionCode).setText(transCode, TextView.BufferType.EDITABLE)
                            view.findViewById<TextView>(R.id.buttonPositive).performClick()
                        }
                }
            })
            // Started only after the callback above is registered.
            startSmsRetriever(context)

            if (AppUtils2.isEligibleUser()) {
                view.findViewById<TextView>(R.id.labelTitle).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
                view.findViewById<TextView>(R.id.labelHint).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                view.findViewById<EditText>(R.id.inputTransactionCode).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                view.findViewById<TextView>(R.id.buttonNegative).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                view.findViewById<TextView>(R.id.buttonPositive).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                view.findViewById<FrameLayout>(R.id.frameFrom).setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.mainColor))
                view.findViewById<FrameLayout>(R.id.frameTo).setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.mainColor))
            }
            // Plain captions are set first; on tablets they are overwritten with uppercase below.
            view.findViewById<TextView>(R.id.buttonNegative).text = negativeText
            view.findViewById<TextView>(R.id.buttonPositive).text = positiveText

            if (DeviceUtils.isTablet()) {
                view.findViewById<TextView>(R.id.buttonPositive).setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimaryOnLight))
                view.findViewById<TextView>(R.id.buttonPositive).setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.popUpTextColor))

                view.findViewById<TextView>(R.id.buttonNegative).text = negativeText.uppercase()
                view.findViewById<TextView>(R.id.buttonPositive).text = positiveText.uppercase()
            }

            // The code starts masked.
            view.findViewById<EditText>(R.id.inputTransactionCode).transformationMethod = PasswordTransformationMethod.getInstance()
            // The code is shown in plain text only while the icon is held down.
            view.findViewById<ImageView>(R.id.spinner).setOnTouchListener { v, event ->
                when (event.action) {
                    // Returning true consumes ACTION_DOWN, so the icon keeps receiving the rest of
                    // the gesture, including the release that masks the code again.
                    MotionEvent.ACTION_DOWN -> {
                        view.findViewById<EditText>(R.id.inputTransactionCode).transformationMethod = null
                        // Puts the cursor back at the end after the transformation changes.
                        view.findViewById<EditText>(R.id.inputTransactionCode).setSelection(view.findViewById<EditText>(R.id.inputTransactionCode).length())
                        return@setOnTouchListener true
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                        view.findViewById<EditText>(R.id.inputTransactionCode).transformationMethod = PasswordTransformationMethod.getInstance()
                        view.findViewById<EditText>(R.id.inputTransactionCode).setSelection(view.findViewById<EditText>(R.id.inputTransactionCode).length())
                        return@setOnTouchListener true
                    }
                }
                // Other actions, such as moves, are not consumed.
                false
            }

            // onDismiss fires on every dismissal here too, including those made by both buttons.
            builder.setOnDismissListener {
                dialogListener.onDismiss()
            }

            view.findViewById<TextView>(R.id.buttonPositive).setOnClickListener { view1 ->
                val transactionCode = view.findViewById<EditText>(R.id.inputTransactionCode).text
                // A code of only whitespace counts as empty. It opens a styled message whose OK
                // does nothing, and this dialog stays open.
                if (TextUtils.isEmpty(transactionCode.trim())) {
                    DialogUtils.createStyledDialog(
                        context,
                        "",
                        "Please enter a valid transaction code",
                        "OK",
                        object : DialogUtils.EmptyDialogListener() {
                            override fun onNegativeClick() {}
                        },
                        DialogUtils.DialogStyle.Theme4
                    )
                } else {
                    builder.dismiss()
                    // The reported code is trimmed, so " X1 " arrives as X1.
                    dialogListener.onTransactionCodeConfirmed(view.findViewById<EditText>(R.id.inputTransactionCode).text.trim().toString())
                }
            }
            // Cancel dismisses and then reports through onPositiveClick, as the email dialog does.
            view.findViewById<TextView>(R.id.buttonNegative).setOnClickListener { view12 ->
                builder.dismiss()
                dialogListener.onPositiveClick()
            }
            // Returned after showing, like the email dialog.
            DialogUtils.showDialog(context, builder)
            return builder
        }

        /**
         * Callbacks shared by both dialogs. The two added methods do nothing by default, so a
         * caller overrides only those it needs, alongside the dismiss and click callbacks
         * inherited from DialogUtils.EmptyDialogListener.
         */
        abstract class DialogResultListener : DialogUtils.EmptyDialogListener() {

            /**
             * fromDate and endDate arrive as zero-padded year-month-day strings.
             */
            open fun onEmailConfirmed(fromDate: String, endDate: String, email: String) {}

            open fun onTransactionCodeConfirmed(transactionCode: String) {}
        }
    }

}
