/*
 * Shows a non-cancelable confirmation popup with a title, a message and two buttons, and reports
 * only the continue choice back through MessageListener. The constructor inflates the layout and
 * binds texts and click handlers. When AppUtils2.isEligibleUser() is true, it also swaps fonts,
 * the title color and the button backgrounds. On first show, onCreate clears the window
 * background. Cancel just closes the dialog without notifying anyone.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView

class ConfirmDialog(
    context: Context,
    private val title: String,
    private val message: String,
    private val listener: MessageListener
) : Dialog(context), View.OnClickListener {

    private var dialogView: View? = null

    init {
        // Must come before setContentView below, because the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialogView = inflater.inflate(R.layout.dialog_confirm, null)
        setContentView(dialogView)
        bindViews()
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun bindViews() {
        // Dialog.findViewById searches the content set in init, so it reaches the same views as
        // dialogView. These null-checked lookups leave a view untouched if its id is missing.
        dialogView?.findViewById<TextView>(R.id.txt_title)?.text = title
        findViewById<TextView>(R.id.message_text)?.text = message
        findViewById<TextView>(R.id.continueclick)?.setOnClickListener(this)
        findViewById<TextView>(R.id.cancel)?.setOnClickListener(this)

        if (AppUtils2.isEligibleUser()) applyFonts()
    }

    private fun applyFonts() {
        // Unlike bindViews, these lookups are not null-checked, so every id used here must exist
        // in dialog_confirm or applying the style throws.
        findViewById<TextView>(R.id.txt_title).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        findViewById<TextView>(R.id.continueclick).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        findViewById<TextView>(R.id.cancel).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        findViewById<TextView>(R.id.message_text).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        findViewById<TextView>(R.id.txt_title).setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_ffe14a))
        findViewById<TextView>(R.id.continueclick).setBackgroundResource(R.drawable.ic_bg_button4)
        findViewById<TextView>(R.id.cancel).setBackgroundResource(R.drawable.ic_bg_button)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.continueclick -> {
                // The dialog is dismissed before onConfirm runs, so the listener is called after
                // the dialog has been asked to close.
                dismiss()
                listener.onConfirm()
            }
            R.id.cancel -> {
                dismiss()
            }
        }
    }

    interface MessageListener {
        fun onConfirm()
    }
}
