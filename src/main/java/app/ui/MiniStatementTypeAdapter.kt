/*
 * Lists mini-statement filter types as rows, each with a name and a coloured circle, and reports
 * row taps to an OnItemClickListener. setItems passes the adapter, its held list and the new list
 * to ButtonStyler.DiffHelper.applyListDiff. onBindViewHolder reads the held list by position. The
 * listener must be set before any row is tapped, because the click handler dereferences it with
 * !!.
 */
package app.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alnoto.selfcare.safaricom.ui.app.checkbalance.ministatement.data.MiniStatementTypeModel
import com.alnoto.selfcare.safaricom.ui.platinum.custom.ImageScaleView

class MiniStatementTypeAdapter : RecyclerView.Adapter<MiniStatementTypeAdapter.ViewHolder>() {
    abstract class OnItemClickListener {
        public abstract  fun  onItemClick(item : MiniStatementTypeModel)

    }
    val items: MutableList<MiniStatementTypeModel> = ArrayList<MiniStatementTypeModel>()
    var listener: OnItemClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.ms_filter_item, viewGroup, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val filterView = holder.itemView.findViewById<TextView>(R.id.type_value)
        filterView.text = item.filterName
        val colorView = holder.itemView.findViewById<ImageScaleView>(R.id.circle_image)
        // mutate gives this row's drawable its own state. Without it, setting the colour could
        // also recolour other rows that share the same drawable resource.
        val drawable = colorView.getDrawable().mutate() as GradientDrawable
        try {
            // filterColor is used without a leading hash, so "FF0000" becomes "#FF0000". Any value
            // that parseColor rejects makes the circle black, including a null field, which turns
            // into the text "#null".
            drawable.setColor(
                Color.parseColor("#" + item.filterColor)
            )
        } catch (ex: IllegalArgumentException) {
            drawable.setColor(Color.BLACK)
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The position is read at click time instead of being captured at bind time. A row
                // that has moved since binding still reports its current item, and NO_POSITION
                // (row being removed) is ignored.
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION) return
                listener!!.onItemClick(items[pos])
            }

        })

        if (AppUtils2.isEligibleUser()) {
            applyTypeface(holder)
        }
    }

    private fun applyTypeface(holder: ViewHolder) {
        val filterView = holder.itemView.findViewById<TextView>(R.id.type_value)
        filterView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null list is ignored and leaves the current items in place.
     */
    fun setItems(items: MutableList<MiniStatementTypeModel>?) {
        if (items == null) {
            return
        }
        ButtonStyler.DiffHelper.applyListDiff(this, this.items, items)
    }

}
