/*
 * Shows a limit, a due date and a selectable list of reasons, and reports the chosen reason
 * through ReasonSelectedListener. The init block builds everything in order: click listeners, then
 * the texts and the RecyclerView, then styling. It also makes the dialog non-cancelable, so the
 * dialog closes only through the cancel or OK buttons. A row tap only marks the row in
 * ReasonAdapter. When OK is pressed the selection is read back from the adapter, and the string at
 * that index of reasons goes to the listener before the dialog closes.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ReasonPickerDialog(context: Context, private val reasons: java.util.ArrayList<String>,
                         private val limit: String, private val dueDate: String, private val listener: ReasonSelectedListener) : Dialog(context), View.OnClickListener, ReasonAdapter.ClickListener {

    interface ReasonSelectedListener {
        fun onReasonSelected(reason: String)
    }

    private var contentView: View? = null
    /**
     * Holds the selection state that confirmSelection reads, so it must be the same adapter that
     * was given to the list.
     */
    private var adapter: ReasonAdapter? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.postpaid_reason_picker_dialog, null)
        setContentView(contentView!!)
        setClickListeners()
        populateViews()
        setCancelable(false)
        applyFonts()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window takes the full screen width, and its height fits the content.
        window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    private fun populateViews() {
        // The limit and due date strings are shown exactly as given, with no formatting here.
        contentView?.findViewById<TextView>(R.id.limit_value)?.setText(limit)
        contentView?.findViewById<TextView>(R.id.due_date_value)?.setText(dueDate)
        adapter = ReasonAdapter(reasons)
        adapter?.setClickListener(this)
        contentView?.findViewById<RecyclerView>(R.id.reasons_list)?.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        contentView?.findViewById<RecyclerView>(R.id.reasons_list)?.setAdapter(adapter)
    }

    private fun applyFonts() {
        // Colours, icon and fonts in this block change only when AppUtils2.isEligibleUser()
        // returns true.
        if (AppUtils2.isEligibleUser()) {
            contentView?.findViewById<TextView>(R.id.title)?.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
            contentView?.findViewById<View>(R.id.close)?.setBackgroundResource(R.drawable.red_cross)
            contentView?.findViewById<TextView>(R.id.title)?.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
            contentView?.findViewById<TextView>(R.id.limit_value)?.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
            contentView?.findViewById<TextView>(R.id.due_date_value)?.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
            contentView?.findViewById<TextView>(R.id.reasons)?.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
            contentView?.findViewById<TextView>(R.id.reason)?.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            contentView?.findViewById<TextView>(R.id.limit)?.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            contentView?.findViewById<TextView>(R.id.currency)?.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            contentView?.findViewById<TextView>(R.id.due_date)?.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            contentView?.findViewById<TextView>(R.id.cancel_button)?.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            contentView?.findViewById<TextView>(R.id.ok_button)?.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
        }
        // This block runs after the eligible-user block, so on a tablet it wins wherever both
        // touch a view. For an eligible user on a tablet, the close icon ends as red_cross_white
        // instead of red_cross, and both buttons end in MontserratMedium instead of GothicRegular.
        if (DeviceUtils.isTablet()) {
            contentView?.findViewById<View>(R.id.cancel_button)?.setBackgroundResource(R.drawable.tablet_button_blue)
            contentView?.findViewById<View>(R.id.close)?.setBackgroundResource(R.drawable.red_cross_white)
            contentView?.findViewById<TextView>(R.id.ok_button)?.setTextColor(ContextCompat.getColor(getContext(), R.color.blueviolet))
            contentView?.findViewById<TextView>(R.id.cancel_button)?.setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium))
            contentView?.findViewById<TextView>(R.id.ok_button)?.setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium))
        }
    }

    private fun setClickListeners() {
        contentView?.findViewById<TextView>(R.id.cancel_button)?.setOnClickListener(this)
        contentView?.findViewById<TextView>(R.id.ok_button)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Clicks from any other view are ignored.
        when (v?.getId()) {
            R.id.cancel_button -> dismissDialog()
            R.id.ok_button -> confirmSelection()
        }
    }

    override fun onItemClick(position: Int) {
        // Only records the index; nothing reaches the listener until OK is pressed.
        adapter?.setSelectedPosition(position)
    }

    private fun dismissDialog() {
        // Closes without calling the listener, so cancelling passes no reason to the caller.
        dismiss()
    }

    /**
     * The index comes from the adapter and is used directly on the list it was built from. If
     * nothing was selected, OK does nothing and the dialog stays open.
     */
    private fun confirmSelection() {
        val selectedReason: String = reasons[adapter?.getSelectedPosition() ?: return]
        // The listener runs while the dialog is still showing, and dismiss follows.
        listener.onReasonSelected(selectedReason)
        dismiss()
    }
}
