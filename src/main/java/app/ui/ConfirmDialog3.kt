/*
 * Shows a non-cancelable confirm/cancel popup whose texts all come from the dialog_confirm3
 * layout, since the constructor takes only a listener. Construction inflates the layout, wires
 * both buttons, blocks cancelling and then restyles according to AppUtils2.isEligibleUser() and
 * DeviceUtils.isPlatinumUser(). On first show, onCreate widens the window. Confirm dismisses and
 * then calls ConfirmListener.onConfirm; cancel only dismisses.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView

class ConfirmDialog3(
    context: Context,
    private val listener: ConfirmListener
) : Dialog(context), View.OnClickListener {

    private var dialogView: View? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflate with the dialog's own (themed) context
        val inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialogView = inflater.inflate(R.layout.dialog_confirm3, null)
        setContentView(dialogView)
        setClickListeners()
        // With cancelling off, back presses and outside touches do not close the dialog, so the
        // two buttons are the only way to close it from the UI.
        setCancelable(false)
        applyTheme()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun applyTheme() {
        if (AppUtils2.isEligibleUser()) {
            dialogView?.findViewById<TextView>(R.id.tvDialogHeader)?.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white))
            dialogView?.findViewById<View>(R.id.cvDialog)?.setBackgroundResource(R.drawable.dialog_cheeta_purple_bg)
            dialogView?.findViewById<TextView>(R.id.tvDialogMessage)?.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
            dialogView?.findViewById<TextView>(R.id.btnCancel)?.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
            dialogView?.findViewById<TextView>(R.id.btnConfirm)?.typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        }
        // Runs independently of the check above. When both pass, cvDialog ends on dialog_cheeta_bg
        // and both buttons on MontserratSemiBold. tvDialogMessage keeps GothicBold and
        // tvDialogHeader stays white from the first block.
        if (DeviceUtils.isPlatinumUser()) {
            dialogView?.findViewById<View>(R.id.btnCancel)?.setBackgroundResource(R.drawable.dialog_cheeta_purple_btn_bg)
            dialogView?.findViewById<View>(R.id.cvDialog)?.setBackgroundResource(R.drawable.dialog_cheeta_bg)
            dialogView?.findViewById<TextView>(R.id.btnConfirm)?.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.black))
            dialogView?.findViewById<TextView>(R.id.btnCancel)?.typeface = FontLoader.getTypeface(FontStyle.MontserratSemiBold)
            dialogView?.findViewById<TextView>(R.id.btnConfirm)?.typeface = FontLoader.getTypeface(FontStyle.MontserratSemiBold)
        }
    }

    private fun setClickListeners() {
        dialogView?.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener(this)
        dialogView?.findViewById<TextView>(R.id.btnConfirm)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Only the two buttons registered in setClickListeners reach here; clicks from any other
        // view match neither branch and are ignored.
        when (view?.id) {
            R.id.btnCancel -> onCancelClicked()
            R.id.btnConfirm -> onConfirmClicked()
        }
    }

    private fun onCancelClicked() {
        dismiss()
    }

    private fun onConfirmClicked() {
        // Dismisses before notifying, so the listener runs after the dialog has been asked to
        // close.
        dismiss()
        listener.onConfirm()
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
