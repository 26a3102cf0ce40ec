/*
 * Builds a landing screen that lists the countries from the Country argument and shows a separate
 * buttonPaypal row. Either choice goes to the navigator as a Bundle under the key DATA. The
 * Country is read lazily from arguments, so that argument must be present by the time
 * onBundleReady runs. onBundleReady wires up the RecyclerView, the button and the collapse toggle.
 * setupLabelFonts restyles the titles and icons only when AppUtils2.isEligibleUser() is true, and
 * the toggle checks that flag again on each tap to pick its arrow icon.
 */
package app.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alnoto.selfcare.safaricom.ui.app.mpesa.imt.data.Country
import com.selfcare.safaricom.R

class IMTLandingFragment: BaseFragment() {

    /**
     * Configures BaseFragment with this screen's layout and flags at construction time, before any
     * lifecycle callback can run.
     */
    init {
        layoutRes = R.layout.fragment_imt_landing
        isReady = true
        usesBinding = true
    }

    companion object {
        private val TAG = IMTLandingFragment::class.java.simpleName
        fun getTag(): String = TAG
    }

    /**
     * The non-null cast means a missing DATA argument throws on first access rather than when the
     * fragment is created. Both the country list and the buttonPaypal handler go through this
     * property.
     */
    private val countries: Country by lazy {
        arguments?.getParcelable<Country>("DATA") as Country
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen("IMT Landing")
    }

    override fun onBundleReady(savedInstanceState: Bundle?) {

        showActivityMessage(getString(R.string.text_select_payment_destination))

        navigator.onSelect(1)

        // The divider is added only while a context is attached.
        context?.let {
            requireView().findViewById<RecyclerView>(R.id.recyclerCountries).addItemDecoration(
                SpinnerDivider(it, ContextCompat.getDrawable(
                    it, R.drawable.spinner_divider), 1)
            )
        }


        requireView().findViewById<RecyclerView>(R.id.recyclerCountries)
            .apply {
                // The click listener is set before the items. Each tap forwards the tapped
                // Country, not the whole list, to the navigator under action code 255.
                adapter = CountryListAdapter().apply {

                    setOnCountryClickListener(
                        object: CountryListAdapter.CountryClickListener {
                            override fun onCountryClick(thisItem: Country) {

                                navigator.onViewAction(
                                    255,
                                    null,
                                    Bundle().apply {
                                        putParcelable("DATA", thisItem as Parcelable)
                                    }
                                )
                            }
                        }
                    )
                    setItems(this@IMTLandingFragment.countries.countryDetails)
                }
            }

        if(AppUtils2.isEligibleUser()){
            setupLabelFonts()
        }

        // The button is hidden only when the argument exists and is true; the click listener below
        // is attached in either case.
        if(arguments?.containsKey("MPESA_GLOBAL_MOBILE_NUMBER_ONLY") == true){
            if(arguments?.getBoolean("MPESA_GLOBAL_MOBILE_NUMBER_ONLY") == true){
                requireView().findViewById<LinearLayout>(R.id.buttonPaypal)
                    .visibility = View.GONE
            }
        }

        requireView().findViewById<LinearLayout>(R.id.buttonPaypal)
            .setOnClickListener {
                navigator.onViewAction(
                    256,
                    it,
                    Bundle().apply {
                        // Reads the lazy countries property when the button is tapped, so
                        // paypalDetails comes from the same Country that filled the list.
                        putParcelable("DATA", countries.paypalDetails as Parcelable)
                    }
                )
            }

        // Toggles the country list and swaps the arrow icon to match
        requireView().findViewById<RelativeLayout>(R.id.rl_select_country).setOnClickListener{
            requireView().findViewById<RecyclerView>(R.id.recyclerCountries).apply {
                visibility = if (visibility != View.VISIBLE) View.VISIBLE else View.GONE
            }

            // The icon is chosen after the visibility flip. A list that is now hidden gets
            // selection_open_icon or arrow_collaps, and a visible one gets selection_closed_icon
            // or arrow_open, depending on AppUtils2.isEligibleUser().
            requireView().findViewById<ImageView>(R.id.iv_arrow).apply{
                setImageResource(if(requireView().findViewById<RecyclerView>(R.id.recyclerCountries).visibility != View.VISIBLE)
                    when {
                        AppUtils2.isEligibleUser() -> R.drawable.selection_open_icon
                        else -> R.drawable.arrow_collaps
                    }else
                    when {
                        AppUtils2.isEligibleUser() -> R.drawable.selection_closed_icon
                        else -> R.drawable.arrow_open
                    }
                )
            }
        }
    }

    /**
     * Called only for users who pass AppUtils2.isEligibleUser(). The three labels get
     * GothicRegular and, while a context is attached, color_title_purple. The arrow starts as
     * selection_closed_icon, the same icon the toggle shows for a visible list, and iv_paypal gets
     * paypal_icon.
     */
    private fun setupLabelFonts() {
        requireView().findViewById<TextView>(R.id.labelTitle)
            .apply {
                typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                this@IMTLandingFragment.context?.let {
                    requireView().findViewById<TextView>(R.id.labelTitle).setTextColor(ContextCompat.getColor(it,
                        R.color.color_title_purple)
                    )
                }
            }

        requireView().findViewById<TextView>(R.id.labelSelectCountry)
            .apply {
                typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                this@IMTLandingFragment.context?.let {
                    requireView().findViewById<TextView>(R.id.labelSelectCountry).setTextColor(ContextCompat.getColor(it,
                        R.color.color_title_purple)
                    )
                }
            }

        requireView().findViewById<TextView>(R.id.labelPaypal)
            .apply {
                typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                this@IMTLandingFragment.context?.let {
                    requireView().findViewById<TextView>(R.id.labelPaypal).setTextColor(ContextCompat.getColor(it,
                        R.color.color_title_purple)
                    )
                }
            }


        requireView().findViewById<ImageView>(R.id.iv_arrow)
            .apply{
                setImageResource(R.drawable.selection_closed_icon)
            }

        requireView().findViewById<ImageView>(R.id.iv_paypal)
            .apply{
                setImageResource(R.drawable.paypal_icon)
            }
    }
}
