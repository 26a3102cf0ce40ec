/*
 * Lists countries by name in platform single-line rows and reports the country of a tapped row to
 * one listener.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data.Country

/**
 * Rows of the countries an IMT card or PayPal payment can go to, one name a row; a tap hands the
 * country to the click listener.
 */
class CountryListAdapter : RecyclerView.Adapter<CountryListAdapter.CountryViewHolder>() {

    /**
     * A private copy, so later changes to the caller's list do not reach the rows until setItems
     * runs again.
     */
    private val items: MutableList<Country> = ArrayList()
    /**
     * Null until set; taps before then do nothing.
     */
    private var listener: CountryClickListener? = null

    interface CountryClickListener {
        fun onCountryClick(thisItem: Country)
    }

    class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
    }

    fun setOnCountryClickListener(listener: CountryClickListener) {
        this.listener = listener
    }

    fun setItems(list: List<Country>) {
        items.clear()
        items.addAll(list)
        // Every row is redrawn, since the whole list may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder =
        CountryViewHolder(LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = items[position]
        holder.name.text = country.countryName
        // The country is captured when the row is bound, so a tap reports the item shown in that
        // row.
        holder.itemView.setOnClickListener { listener?.onCountryClick(country) }
    }

    override fun getItemCount(): Int = items.size
}
