/*
 * Lists receipt key-value pairs, one row each, and lets rows flagged showCopy copy their value to
 * the clipboard. submitItems passes a new non-null list to ButtonStyler.DiffHelper together with
 * the current items. bindItem fills each recycled row and sets or clears its copy behaviour.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.selfcare.safaricom.R

class TransactionResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until items are supplied.
     */
    private var items: List<ReceiptItem> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders always come from inflateViewHolder, so this cast holds.
        bindItem(holder as ResultViewHolder, position)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_oa_result, parent, false)
        return ResultViewHolder(view)
    }

    fun bindItem(holder: ResultViewHolder, position: Int) {
        val item = items[position]
        holder.labelValue.text = item.value
        holder.labelField.text = item.key
        // On a copyable row, a tap anywhere in the container copies the value, not the key, and
        // the label shows a paste icon at its end.
        if (item.showCopy) {
            holder.container.setOnClickListener {
                val clipboard = holder.labelField.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("text", item.value)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(com.alnoto.selfcare.safaricom.MyApplication.getContextWrapper(), "Transaction ID Copied", Toast.LENGTH_SHORT).show()
            }
            holder.labelField.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                androidx.core.content.ContextCompat.getDrawable(holder.labelField.context, R.drawable.ic_paste),
                null
            )
        } else {
            // Recycled holders may keep a previous row's click handler and icon, so both are
            // cleared for rows without showCopy.
            holder.container.setOnClickListener(null)
            holder.labelField.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
        }
        // Fonts are applied only when AppUtils2.isEligibleUser() returns true.
        if (AppUtils2.isEligibleUser())
            applyTypeface(holder)
    }

    private fun applyTypeface(holder: ResultViewHolder) {
        holder.labelValue.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
        holder.labelField.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
    }

    /**
     * Finds the three views once per holder, so binding does no lookups.
     */
    class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val labelField: TextView = view.findViewById(R.id.labelField)
        val labelValue: TextView = view.findViewById(R.id.labelValue)
        val container: View = view.findViewById(R.id.containerLabelField)
    }

    fun submitItems(transactionModels: List<ReceiptItem>?) {
        // A null list is ignored and the current rows stay as they are.
        if (transactionModels == null) {
            return
        }
        ButtonStyler.DiffHelper.applyListDiff(this, items, transactionModels)
    }

}
