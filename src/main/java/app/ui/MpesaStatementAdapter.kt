/*
 * Binds a list of MpesaStatement rows into a RecyclerView. onCreateViewHolder inflates
 * statement_adapter2 and caches its labels and divider in a StatementViewHolder, and
 * onBindViewHolder fills them from the item at that position. The adapter owns the backing list.
 * setItems passes this adapter, that list and the new list to
 * ButtonStyler.DiffHelper.applyListDiff. A click looks up the row at click time and passes its
 * MpesaStatement to whichever listener is set at that moment.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alnoto.selfcare.safaricom.R

/**
 * items is changed only through setItems. Rows are clicked through the optional listener.
 */
class MpesaStatementAdapter : RecyclerView.Adapter<MpesaStatementAdapter.StatementViewHolder>() {
    /**
     * Backing list read by getItemCount, bindHolder and the click handlers, so its indexes must
     * match the positions RecyclerView reports.
     */
    private val items: MutableList<MpesaStatement> = ArrayList()
    /**
     * Read when a row is clicked, not when it is bound, so setting or clearing it later also
     * affects rows already on screen.
     */
    var listener: OnStatementClickListener? = null

    /**
     * Looks each label up once at creation, so rebinding a recycled row does not search its view
     * tree again.
     */
    class StatementViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val descView: TextView = v.findViewById<View>(R.id.label_description) as TextView
        val dateView: TextView = v.findViewById<View>(R.id.label_date) as TextView
        val amountView: TextView = v.findViewById<View>(R.id.label_amount) as TextView
        val balanceView: TextView = v.findViewById<View>(R.id.label_balance) as TextView
        val divider: View = v.findViewById<View>(R.id.divider_view) as View
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun createHolder(parent: ViewGroup, i: Int): StatementViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are built for it.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.statement_adapter2, parent, false)
        return StatementViewHolder(v)
    }

    private fun bindHolder(holder: StatementViewHolder, i: Int) {
        val item = items[i]

        holder.dateView?.text = item.date
        holder.descView?.text = item.desc
        // The amount label shows accessFeeAmount. The statement's amount goes to the balance label
        // further down.
        holder.amountView?.text = item.accessFeeAmount

        // Colour the amount by its sign; unparsable amounts keep the default colour
        try {
            holder.amountView?.let {
                it.setTextColor(androidx.core.content.ContextCompat.getColor(holder.itemView.context,
                        if (item.accessFeeAmount.toFloat() >= 0) {
                            R.color.green
                        } else {
                            R.color.red
                        }))
            }
        } catch (ignored: Exception) {
        }
        // Typefaces are applied only for eligible users.
        if (AppUtils2.isEligibleUser()) applyTypefaces(holder)
        // The divider is hidden on the last row. It uses the holder's position at bind time,
        // compared with the current list size.
        holder.divider?.visibility = when (holder.adapterPosition == items.size - 1) {
            true -> View.GONE
            false -> View.VISIBLE
        }

        holder.balanceView?.text = item.amount

        holder.itemView?.setOnClickListener {
            listener?.let {
                // The item is looked up by the holder's position at click time. With no listener
                // set, a click does nothing.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) it.onItemClick(items[pos])
            }
        }
    }

    /**
     * Sets the date label in GothicBold and the description, amount and balance labels in
     * GothicRegular; the divider is left alone.
     */
    private fun applyTypefaces(holder: StatementViewHolder) {
        holder.dateView.apply { this.setTypeface(
                FontLoader.getTypeface(FontStyle.GothicBold)) }

        holder.descView.apply { this.setTypeface(
                FontLoader.getTypeface(FontStyle.GothicRegular)) }

        holder.amountView.apply { this.setTypeface(
                FontLoader.getTypeface(FontStyle.GothicRegular)) }

        holder.balanceView.apply { this.setTypeface(
                FontLoader.getTypeface(FontStyle.GothicRegular)) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatementViewHolder {
        // createHolder does not use the view type, so every row is built from the same layout.
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: StatementViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    fun setItems(list: List<MpesaStatement>?) {
        // A null list is ignored. count() is never negative, so every non-null list, empty
        // included, is passed to applyListDiff.
        list?.let { list.let { if (it.count() >= 0) ButtonStyler.DiffHelper.applyListDiff(this, items, it) } }
    }

    /**
     * Receives the element stored in items at the clicked position.
     */
    interface OnStatementClickListener {
        fun onItemClick(item: MpesaStatement)
    }
}
