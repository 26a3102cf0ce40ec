/*
 * Shows each bundle as a card with its name, description, price and one radio option per sub-plan,
 * and turns taps into purchase actions. Rows are inflated through data binding in
 * inflateViewHolder. bindItem then rebuilds the radio options and wires the expand toggle and the
 * two purchase buttons. Those buttons find the checked option, store its index in
 * subPlanSelectedItem, and hand the bundle and the chosen sub-plan to the BundleActionListener.
 * That field is shared by every row.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.alnoto.selfcare.safaricom.model.AllInOneBundleModel
import androidx.core.content.ContextCompat

class AllInOneBundleAdapter(
    val itemList: ArrayList<AllInOneBundleModel>,
    val context: Context,
    val listener: BundleActionListener,
    private val showAutoRenew: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the checked sub-plan, written by a purchase button just before it is read; one
     * value serves all rows rather than one per bundle.
     */
    private var subPlanSelectedItem = 0

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from inflateViewHolder, so this cast holds for all rows.
        bindItem(holder as BundleViewHolder, position)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): BundleViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        val binding: ViewDataBinding = DataBindingUtil.inflate(inflater,
            R.layout.item_all_in_one_bundle, parent, false)
        return BundleViewHolder(binding)
    }

    fun bindItem(viewHolder: BundleViewHolder, position: Int) {
        val item = itemList[position]
        val binding: ViewDataBinding = viewHolder.binding
        // The generic binding must be the one generated for item_all_in_one_bundle; any other
        // binding type makes this cast throw.
        binding as AllInOneBundleBinding
        binding.title.text = item.planName
        binding.desc.text = item.planDesc
        binding.label.text = item.planPrice
        val subPlans = item.subPlans
        // Holders are reused, so options left from a previously bound bundle are cleared before
        // this bundle's sub-plans are added.
        binding.radioArea.removeAllViews()
        for (plan in subPlans) {
            val radioViewgroup = LayoutInflater.from(context)
                .inflate(R.layout.single_radio_option, binding.radioArea, false)
            val radioButton = radioViewgroup.findViewById<View>(R.id.radio) as RadioButton
            // Every inflated option carries the same R.id.radio, so fresh ids let the click
            // handler below tell the buttons apart; with shared ids every comparison would match
            // and all buttons would stay checked.
            radioButton.id = View.generateViewId()
            radioButton.text = plan.planName
            binding.radioArea.addView(radioViewgroup)
        }
        val count = binding.radioArea.childCount
        for (i in 0 until count) {
            val v = binding.radioArea.getChildAt(i)
            if (v is ViewGroup) {
                // Expects the RadioButton to be the first child of the single_radio_option layout.
                val radioButton = v.getChildAt(0) as RadioButton
                // Each bind resets the selection to the first sub-plan.
                if (i == 0)
                    radioButton.isChecked = true
                // The buttons sit in separate wrappers, so single choice is kept by hand: a click
                // checks the button with the clicked id and unchecks the rest, e.g. clicking the
                // third of three leaves only index 2 checked.
                radioButton.setOnClickListener {
                    for (j in 0 until count) {
                        val v1 = binding.radioArea.getChildAt(j)
                        if (v1 is ViewGroup) {
                            val currentRadioButton = v1.getChildAt(0) as RadioButton
                            currentRadioButton.isChecked = (radioButton.id == currentRadioButton.id)
                        }
                    }
                }
            }
        }
        // Flips the details section between shown and hidden and swaps the arrow icon to match;
        // only expanding asks the listener to scroll, using the position captured at bind time.
        binding.expandToggle.setOnClickListener {
            val visibility = binding.expandable.visibility
            if (visibility == View.VISIBLE) {
                binding.expandable.visibility = View.GONE
                val icon = ContextCompat.getDrawable(context, R.drawable.arrow_down_white)
                binding.expandIcon.setImageDrawable(icon)
            } else {
                val icon = ContextCompat.getDrawable(context, R.drawable.arrow_up_white)
                binding.expandIcon.setImageDrawable(icon)
                binding.expandable.visibility = View.VISIBLE
                listener.scrollToItem(position)
            }
        }
        // The auto-renew button and its divider both follow the constructor flag, and they are set
        // on every bind because holders are reused.
        if (showAutoRenew) {
            binding.autoRenew.visibility = View.VISIBLE
            binding.divider.visibility = View.VISIBLE
        } else {
            binding.autoRenew.visibility = View.GONE
            binding.divider.visibility = View.GONE
        }
        // Scans the options for the checked one and records its index; with the second option
        // checked, subPlanSelectedItem becomes 1 and item.subPlans[1] goes to purchaseWithAirtime
        // tagged Auto Renew.
        binding.autoRenew.setOnClickListener {
            val count = binding.radioArea.childCount
            for (i in 0 until count) {
                val v = binding.radioArea.getChildAt(i)
                if (v is ViewGroup) {
                    val radioButton = v.getChildAt(0) as RadioButton
                    if (radioButton.isChecked) {
                        subPlanSelectedItem = i
                    }
                }
            }
            val bundleModel = itemList[position]
            val planIndex = item.subPlans[subPlanSelectedItem]
            listener.purchaseWithAirtime(bundleModel, planIndex, "Auto Renew")
        }
        // Same lookup as auto-renew, but the chosen sub-plan goes to showBuyOneDialog tagged Buy
        // Once.
        binding.buyOnce.setOnClickListener {
            val count = binding.radioArea.childCount
            for (i in 0 until count) {
                val v = binding.radioArea.getChildAt(i)
                if (v is ViewGroup) {
                    val radioButton = v.getChildAt(0) as RadioButton
                    if (radioButton.isChecked) {
                        subPlanSelectedItem = i
                    }
                }
            }
            val bundleModel = itemList[position]
            val planIndex = item.subPlans[subPlanSelectedItem]
            listener.showBuyOneDialog(bundleModel, planIndex, "Buy Once")
        }
    }

    /**
     * Keeps the untyped binding; bindItem casts it to the concrete type.
     */
    class BundleViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
}
