/*
 * Shows a searchable list of strings in a dialog and reports the tapped entry back through
 * ItemSelectedListener, tagged with the caller's requestCode. The init block inflates the layout
 * and wires the views right away, so the list and the filter are ready before the dialog is shown,
 * while onCreate only widens the window. Each edit in the search field rebuilds the adapter's
 * items from itemList. A tap on a row reaches onItemClick, which notifies the listener and closes
 * the dialog.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

class CountryPickerDialog(context: Context, private val hint: String, private val requestCode: Int, private var itemList: java.util.ArrayList<String>, private val listener: ItemSelectedListener) : Dialog(context), StringListAdapter.OnItemClickListener {

    interface ItemSelectedListener {
        /**
         * requestCode lets one listener tell several pickers apart; this dialog always passes
         * backAction as true.
         */
        fun onItemSelected(requestCode: Int, item: String, backAction: Boolean)
    }

    private val contentView: View?
    private val pickerContext: Context
    /**
     * Called by StringListAdapter on a row tap; the listener runs before dismiss, while the dialog
     * is still showing.
     */
    override fun onItemClick(item: String) {
        listener.onItemSelected(requestCode, item, true)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window takes the full screen width, and its height follows the content.
        window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    private fun setupViews() {
        val editText: EditText = findViewById<EditText>(R.id.inputSearchText)
        editText.setHint(hint)
        val adapter = StringListAdapter(this)
        adapter.setItems(itemList)
        findViewById<RecyclerView>(R.id.countryListRV).setLayoutManager(LinearLayoutManager(pickerContext))
        findViewById<RecyclerView>(R.id.countryListRV).setAdapter(adapter)
        findViewById<EditText>(R.id.inputSearchText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var results = java.util.ArrayList<String>()
                val newText: String = s.toString()
                // An empty query shows the whole list again; otherwise keep the case-insensitive matches
                if (TextUtils.isEmpty(newText)) {
                    results = itemList
                } else {
                    for (str in itemList) {
                        // Both sides are lowercased with the default locale, so a query of "KEN"
                        // on the items ["Kenya", "Kuwait"] leaves only "Kenya".
                        if (str.lowercase(Locale.getDefault()).contains(newText.lowercase(Locale.getDefault()))) results.add(str)
                    }
                }
                adapter.setItems(results)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // The search field's typeface changes only when AppUtils2.isEligibleUser() returns true;
        // otherwise the layout's font stays.
        if (AppUtils2.isEligibleUser()) findViewById<EditText>(R.id.inputSearchText).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
    }

    init {
        // Must be assigned before setupViews runs, because setupViews builds the RecyclerView's
        // layout manager from it.
        pickerContext = context
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.country_picker_dialog, null)
        setContentView(contentView!!)
        setupViews()
    }
}
