/*
 * Shows a non-cancelable alert from layout_alert_app_check with a single button that opens the
 * device settings screen. The constructor inflates the layout and wires that button, and on first
 * show onCreate widens the window to full screen width.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.google.android.gms.R

class ExitDialog(context: Context, private val listener: ExitDialogListener) : Dialog(context), View.OnClickListener {

    private var dialogView: View? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialogView = inflater.inflate(app.ui.R.layout.layout_alert_app_check, null)
        setContentView(dialogView)
        setClickListener()
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun setClickListener() {
        dialogView?.findViewById<TextView>(R.id.button)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // On a button click, settings is launched first, then the listener is told, and only then
        // is the dialog dismissed. Clicks from any other view do nothing.
        if (view?.id == R.id.button) {
            // Opens the system settings screen
            context.startActivity(Intent(Settings.ACTION_SETTINGS))
            listener.onSettingsRequested()
            dismiss()
        }
    }

    interface ExitDialogListener {
        fun onSettingsRequested()
    }
}
