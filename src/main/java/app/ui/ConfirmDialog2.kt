/*
 * Builds a non-cancelable confirmation popup whose header, message, optional sub-message and
 * button labels come from the constructor. Whether a negative label is given decides between a
 * one-button and a two-button layout. The constructor inflates dialog_confirm2, then fills texts,
 * applies style overrides and wires clicks, in that order, and onCreate later stretches the window
 * to full width. Styling depends on two independent checks, AppUtils2.isEligibleUser() and
 * DeviceUtils.isPlatinumUser(), whose effects can stack. Only the confirm button reaches
 * ConfirmDialogListener; cancel only closes.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView

class ConfirmDialog2(
    context: Context,
    private val title: String,
    private val message: String,
    private val options: ArrayList<Any>?,
    private val subTitle: String,
    private val positiveButtonTitle: String,
    private val negativeButtonTitle: String,
    private val listener: ConfirmDialogListener
) : Dialog(context), View.OnClickListener {

    private var dialogView: View? = null

    /**
     * Convenience form for callers with no options list. It forwards null for options and keeps
     * every other argument in the same position.
     */
    constructor(
        context: Context,
        title: String,
        message: String,
        subTitle: String,
        positiveButtonTitle: String,
        negativeButtonTitle: String,
        listener: ConfirmDialogListener
    ) : this(context, title, message, null, subTitle, positiveButtonTitle, negativeButtonTitle, listener)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflate with the dialog's own (themed) context
        val inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialogView = inflater.inflate(R.layout.dialog_confirm2, null)
        setContentView(dialogView)
        bindTexts()
        applyStyle()
        setClickListeners()
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on first show. MATCH_PARENT width with WRAP_CONTENT height makes the dialog span
        // the screen width while growing only as tall as its content.
        window!!.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun setClickListeners() {
        dialogView?.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener(this)
        dialogView?.findViewById<TextView>(R.id.btnConfirm)?.setOnClickListener(this)
    }

    private fun bindTexts() {
        dialogView?.findViewById<TextView>(R.id.tvHeader)?.text = title
        dialogView?.findViewById<TextView>(R.id.tvMessage)?.text = message
        // An empty subTitle leaves tvSubMessage with whatever text the layout gives it, rather
        // than clearing it.
        if (subTitle.isNotEmpty()) {
            dialogView?.findViewById<TextView>(R.id.tvSubMessage)?.text = subTitle
        }

        // An empty negative label gives a single-button form by hiding both btnCancel and the
        // vCenter view. For example, "" hides them, while "No" shows them and labels the button
        // "No". Both branches set visibility explicitly.
        if (negativeButtonTitle.isEmpty()) {
            dialogView?.findViewById<View>(R.id.btnCancel)?.visibility = View.GONE
            dialogView?.findViewById<View>(R.id.vCenter)?.visibility = View.GONE
        } else {
            dialogView?.findViewById<View>(R.id.btnCancel)?.visibility = View.VISIBLE
            dialogView?.findViewById<View>(R.id.vCenter)?.visibility = View.VISIBLE
            dialogView?.findViewById<TextView>(R.id.btnCancel)?.text = negativeButtonTitle
        }
        // The positive label is always applied, even when it is empty.
        dialogView?.findViewById<TextView>(R.id.btnConfirm)?.text = positiveButtonTitle
    }

    private fun applyStyle() {
        if (AppUtils2.isEligibleUser()) {
            dialogView?.findViewById<TextView>(R.id.tvHeader)?.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white))
            dialogView?.findViewById<View>(R.id.cvDialog)?.setBackgroundResource(R.drawable.dialog_cheeta_purple_bg)
            dialogView?.findViewById<TextView>(R.id.tvHeader)?.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
            // tvSubMessage is styled here; its text is set in bindTexts.
            dialogView?.findViewById<TextView>(R.id.tvMessage)?.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            dialogView?.findViewById<TextView>(R.id.tvSubMessage)?.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            dialogView?.findViewById<TextView>(R.id.btnCancel)?.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            dialogView?.findViewById<TextView>(R.id.btnConfirm)?.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
        }
        // This is not an else branch. When both checks pass, this block runs second and wins for
        // cvDialog's background and for the fonts of tvMessage, tvSubMessage and both buttons.
        // tvHeader keeps the white color and GothicBold set above.
        if (DeviceUtils.isPlatinumUser()) {
            dialogView?.findViewById<View>(R.id.btnCancel)?.setBackgroundResource(R.drawable.dialog_cheeta_purple_btn_bg)
            dialogView?.findViewById<View>(R.id.cvDialog)?.setBackgroundResource(R.drawable.dialog_cheeta_bg)
            dialogView?.findViewById<TextView>(R.id.btnConfirm)?.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black))
            dialogView?.findViewById<TextView>(R.id.tvMessage)?.typeface = FontLoader.getTypeface(FontStyle.MontserratMedium)
            dialogView?.findViewById<TextView>(R.id.tvSubMessage)?.typeface = FontLoader.getTypeface(FontStyle.MontserratMedium)
            dialogView?.findViewById<TextView>(R.id.btnCancel)?.typeface = FontLoader.getTypeface(FontStyle.MontserratMedium)
            dialogView?.findViewById<TextView>(R.id.btnConfirm)?.typeface = FontLoader.getTypeface(FontStyle.MontserratMedium)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnCancel -> onCancelClicked()
            R.id.btnConfirm -> onConfirmClicked()
        }
    }

    private fun onCancelClicked() {
        dismiss()
    }

    private fun onConfirmClicked() {
        // The listener runs while the dialog is still showing, and dismiss follows once it
        // returns; ConfirmDialog3 does the reverse.
        listener.onConfirm()
        dismiss()
    }

    interface ConfirmDialogListener {
        fun onConfirm()
    }
}
