/*
 * Shows a list of key/value pairs in a RecyclerView, one row per pair. onCreateViewHolder inflates
 * item_dialog_confirm_list through data binding and wraps it in a ViewHolder. onBindViewHolder
 * casts that binding back to ConfirmDialogBinding and writes the pair's key and value into it.
 * setItems swaps the list that getItemCount and binding both read.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class ConfirmListAdapter : RecyclerView.Adapter<ConfirmListAdapter.ViewHolder>() {
    /**
     * Starts empty, so getItemCount reports 0 until setItems is called.
     */
    private var items: List<KeyValuePair> = ArrayList()

    class ViewHolder(val binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ConfirmListAdapter.ViewHolder, position: Int) {
        holder.bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return parent.inflateHolder(parent, viewType)
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that same list show
     * up on the next bind.
     */
    fun setItems(items: List<KeyValuePair>) {
        this.items = items
    }

    private fun ViewGroup.inflateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val sectionHeaderBinding = DataBindingUtil.inflate<ConfirmDialogBinding>(
            LayoutInflater.from(this.context), R.layout.item_dialog_confirm_list, parent, false
        )
        return ViewHolder(sectionHeaderBinding)
    }

    override fun getItemCount() = items.size

    /**
     * The cast holds because inflateHolder only ever creates ConfirmDialogBinding.
     */
    private fun ConfirmListAdapter.ViewHolder.bindHolder(holder: ViewHolder, position: Int) {
        val binding = holder.binding as ConfirmDialogBinding
        // The position comes from RecyclerView and stays below getItemCount, which reads this same
        // list.
        val item = items[position]
        binding.run {
            itemValue.text = item.value
            itemName.text = item.key
        }
    }
}
