/*
 * Shows a full-width dialog with no title, holding a search box above a list of strings, and hands
 * the picked string back to a listener. The layout is inflated and wired in init, so the views
 * exist before onCreate runs, and onCreate only widens the window. Each edit of the search box
 * filters searchItems into the adapter again. A click reports the pick and then closes the dialog.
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
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SearchListDialog(
    private val mContext: Context,
    private val hintKey: String,
    private val position: Int,
    private var searchItems: ArrayList<String>,
    private val listener: SelectionListener // Listener interface
)  : Dialog(mContext), StringListAdapter.OnItemClickListener{

    interface SelectionListener{
        fun onSelected(position: Int, value: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stretches the dialog to the screen width, while its height follows the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private val viewRoot: View?

    init {
        // This must run before setContentView, because Android rejects a window feature request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        viewRoot = inflater.inflate(R.layout.dialog_select_list, null)
        setContentView(viewRoot)
        setUpViews()
    }

    private fun setUpViews(){
        val lAdapter = StringListAdapter(this)
        lAdapter.setItems(searchItems)
        val lRecycler = findViewById<RecyclerView>(R.id.countryListRV)
        lRecycler.layoutManager = LinearLayoutManager(mContext)
        lRecycler.adapter = lAdapter
        findViewById<EditText>(R.id.inputSearchText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                var filteredArrayList = ArrayList<String>()
                val inputString = s.toString()
                // Empty input shows the full list again by passing searchItems itself rather than
                // a filtered copy.
                if (TextUtils.isEmpty(inputString)){
                    filteredArrayList = searchItems
                }else{
                    for(nextItem in searchItems){
                        // Keeps items that contain the input anywhere, ignoring case, so typing
                        // "an" keeps both "Canada" and "ANGOLA".
                        if (nextItem.contains(inputString, true) == true){
                            filteredArrayList.add(nextItem)
                        }
                    }
                }
                lAdapter.setItems(filteredArrayList)
            }
        })

        findViewById<EditText>(R.id.inputSearchText).setHint(hintKey)
        if (AppUtils2.isEligibleUser()) {
            findViewById<EditText>(R.id.inputSearchText).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
        }
    }

    override fun onItemClick(selectedItem: String){
        // The position given to the constructor is passed back as is, not the index of the clicked
        // row.
        listener.onSelected(position, selectedItem)
        this.dismiss()
    }
}
