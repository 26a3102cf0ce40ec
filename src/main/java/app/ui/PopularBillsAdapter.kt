/*
 * Displays a list of bills as data-bound rows, each showing an icon loaded through ButtonStyler
 * from the bill's image URL and name, the bill name, and a click handler. Rows are inflated as a
 * generic ViewDataBinding and cast to PopularBillItemBinding when bound. Taps go to the
 * BillClickListener, which is looked up at click time, and list changes go through
 * ButtonStyler.DiffHelper.
 */
package app.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter for displaying popular bills.
 */
class PopularBillsAdapter : RecyclerView.Adapter<PopularBillsAdapter.BillViewHolder>() {

        interface BillClickListener {
                fun onBillClick(bill: BillPaymentData)
        }

        private var items: List<BillPaymentData> = ArrayList()
        private var clickListener: BillClickListener? = null

        fun setClickListener(listener: BillClickListener?) {
                clickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillViewHolder {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(
                                LayoutInflater.from(parent.context),
                                R.layout.popular_bill_item,
                                parent,
                                false
                )
                return BillViewHolder(binding)
        }

        override fun onBindViewHolder(holder: BillViewHolder, position: Int) {
                val bill = items[position]
                // The cast holds only while onCreateViewHolder inflates popular_bill_item, whose
                // generated binding is PopularBillItemBinding.
                val binding = holder.binding as PopularBillItemBinding

                // Reset Image before loading new one
                binding.imageBillIcon.setImageDrawable(null)
                // Clearing the recycled holder's old icon and showing the progress view keeps a
                // previous bill's image from appearing while the new one loads.
                binding.progressImageBillIcon.visibility = View.VISIBLE

                // An empty image URL is passed on as an empty string instead of being joined to
                // the base URL.
                ButtonStyler.loadImageWithInitials(
                        if (TextUtils.isEmpty(bill.payBillImageUrl)) "" else ImageUrlBuilder.appendToBaseUrl(bill.payBillImageUrl),
                        bill.billName,
                        binding.progressImageBillIcon,
                        binding.imageBillIcon
                )

                // Font Logic
                if (AppUtils2.isEligibleUser()) {
                        binding.tvBill.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                }

                binding.tvBill.text = bill.billName
                // The lambda reads clickListener at tap time, so a listener set after binding
                // still receives clicks for this row's bill.
                binding.container.setOnClickListener { clickListener?.onBillClick(bill) }
        }

        /**
         * The list starts empty, so the adapter reports zero rows until items holds data.
         */
        override fun getItemCount(): Int = items.size

        fun setItems(newItems: List<BillPaymentData>) {
                // The items field is not reassigned here; any update depends on
                // ButtonStyler.DiffHelper.applyListDiff.
                ButtonStyler.DiffHelper.applyListDiff(this, items, newItems)
        }

        class BillViewHolder(val binding: ViewDataBinding) :
                RecyclerView.ViewHolder(binding.root)
}
