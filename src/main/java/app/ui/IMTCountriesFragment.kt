/*
 * Shows a list of countries taken from the Country passed under "DATA" and embeds an
 * IMTPayPalFragment that gets that Country's paypalDetails. onBundleReady does all the wiring in
 * order: a divider and an adapter go on recyclerCountries, the child fragment goes into
 * child_fragment_container, and a radio list switches which of two containers is visible. Tapping
 * a country sends it on through navigator action 255.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data.Country

class IMTCountriesFragment : BaseFragment() {
    /**
     * The cast throws if there are no arguments or no Country under "DATA", so this fragment must
     * always be created with that bundle.
     */
    private val countries by lazy { arguments?.getParcelable<Country>("DATA") as Country }
    init {
        layoutRes = R.layout.imt_landing
        usesBinding =true
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen("IMT Landing")
    }

    override fun onBundleReady(bundle: Bundle?) {
        showActivityMessage(getString(R.string.pay_with_card))
        navigator.onSelect(1)
        context?.apply {
            // The divider is added only when a context is present, and it goes on before the
            // adapter is set.
            val divider= SpinnerDivider(this, androidx.core.content.ContextCompat.getDrawable(this, R.drawable.line_divider2),1)
            requireView().findViewById<RecyclerView>(R.id.recyclerCountries).addItemDecoration(divider)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerCountries).apply {
            val adapter= CountryListAdapter()
            adapter.setOnCountryClickListener(object:CountryListAdapter.CountryClickListener{
                override fun onCountryClick(thisItem: Country) {
                    // The receiver of action 255 gets the tapped Country under the same "DATA" key
                    // this fragment reads.
                    val bundle = Bundle()
                    bundle.putParcelable("DATA", thisItem)
                    navigator.onViewAction(
                       255,
                        null,
                        bundle
                    )
                }
            })
            adapter.setItems(countries.countryDetails)
            this.adapter=adapter
        }
            val tag=IMTPayPalFragment.TAG
            val bundle = Bundle()
            // The child gets no "ISPAYPAL" entry, so its Bundle.getBoolean read yields false and
            // it shows the card message.
            bundle.putParcelable("DATA",countries.paypalDetails)
            this@IMTCountriesFragment.addChildFragment(
                IMTPayPalFragment::class.java,
                R.id.child_fragment_container,
                tag,
                bundle
            )

        val adapter=SingleChoiceAdapter<StringBuilder>(object :SingleChoiceAdapter.OnSelectListener{
            override fun onItemSelected(index: Int) {
                // Index 0 shows containerCountries and hides containerContent. Any other index
                // does the reverse.
                val isPaypal=index ==0
                if (isPaypal){
                    requireView().findViewById<FrameLayout>(R.id.containerContent).visibility= View.GONE
                    requireView().findViewById<LinearLayout>(R.id.containerCountries).visibility = View.VISIBLE
                }else if (!isPaypal){
                    requireView().findViewById<FrameLayout>(R.id.containerContent).visibility= View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.containerCountries).visibility = View.GONE
                }

            }
        })
        adapter.setItemLayout(R.layout.radio_item_layout1)
        adapter.setItems(ImtUtils.Companion.countryLabels())
        requireView().findViewById<RecyclerView>(R.id.recyclerRadio).adapter=adapter


    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
    companion object {
        val TAG: String = IMTLandingFragment::class.java.simpleName
    }
}
