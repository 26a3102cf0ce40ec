/*
 * Shows each mini-statement type's filterName as one text row, using the content hooks of
 * AbstractItemAdapter. setItems passes both the held list and the new list to updateItems. The
 * bind, count and section-title methods all read that same items list by position.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alnoto.selfcare.safaricom.ui.app.checkbalance.ministatement.data.MiniStatementTypeModel

class MiniStatementTextAdapter : AbstractItemAdapter<MiniStatementTextAdapter.TextViewHolder, RecyclerView.ViewHolder>() {

    /**
     * It starts empty, so the content count is 0 until the list is changed.
     */
    private var items: MutableList<MiniStatementTypeModel> = ArrayList()

    class TextViewHolder( view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById<View>(R.id.label_ministatement_type) as TextView
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, i: Int): TextViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.ms_ministatement_type_textview, parent, false)
        return TextViewHolder(view)
    }

    override fun onBindContentViewHolder(holder: TextViewHolder, i: Int) {
        val item : String  = items[i].filterName
        holder.textView.text = item
        // Only eligible users get the bold font, Grey02 text and the rounded green background.
        // Other rows keep the styling of the inflated layout.
        if (AppUtils2.isEligibleUser()) {
            holder.textView.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold))
            holder.textView.setTextColor(androidx.core.content.ContextCompat.getColor(holder.textView.context, R.color.Grey02))
            holder.textView.setBackgroundResource(R.drawable.shape_bg_corn_r15_green)
        }
    }

    override fun getContentCount(): Int {
        return items.size
    }

    /**
     * This uses the same position indexing as binding, so the position must be below
     * getContentCount.
     */
    override fun getSectionTitle(position: Int): String {
        return items[position].filterName
    }

    public  fun setItems(list: MutableList<MiniStatementTypeModel>){
        if (list.size < 0) {
            return
        }

        // The diff receives the adapter's own list together with the new list.
        updateItems(this.items, list)
    }

}
