/*
 * Fragment that shows a bundle model's offers as tabs, one MatchPassBundlesFragment page per
 * offer, with that offer passed under "DATA". onBundleReady finds the views, builds the tab
 * listener, fills the pager from the "DATA" argument through setupViewPager and then selects the
 * tab named in "EXTRA". The model and the adapter are lateinit and are assigned only when "DATA"
 * is present.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.alnoto.selfcare.safaricom.model.MatchPassBundlesModel
import java.util.Locale

class MatchPassTabsFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the text after the first "$" of EXTRA; empty means no tab is preselected.
     */
    private var selectedTitle = ""
    private lateinit var matchPassBundlesModel: MatchPassBundlesModel
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var adapter: ClassNamePagerAdapter
    private lateinit var onTabSelectedListener: TabLayout.OnTabSelectedListener

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen is reported each time it is shown again.
        Analytics.trackScreen("Match Pass Bundles")
    }

    /**
     * The layout is fixed here and the fragment is marked ready at construction.
     */
    init {
        layoutRes = R.layout.fragment_bill_tab
        isReady = true
    }

    override fun onBundleReady(bundle: Bundle?) {
        showActivityMessage(getString(R.string.title_match_pass_Bundle).uppercase(Locale.getDefault()))
        tabLayout = rootView.findViewById(R.id.tablayout_recharge)
        viewPager = rootView.findViewById(R.id.viewpager_details)

        // This listener is built before setupViewPager runs, because that method attaches it to
        // the tab bar.
        onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Hides the keyboard on every tab change. The cast requires the fragment's context
                // to be an Activity.
                ButtonStyler.hideKeyboard(context as Activity)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        }

        // The "EXTRA" branch uses the adapter that is only built when "DATA" is present, so "DATA"
        // is handled first.
        arguments?.let {
            if (it.containsKey("DATA")) {
                // !! turns a DATA key holding null into an immediate exception.
                matchPassBundlesModel = it.getParcelable("DATA")!!
                setupViewPager()
            }
            if (it.containsKey("EXTRA")) {
                // This is reset first so that an extra with no "$" leaves the title empty and no
                // tab is preselected.
                selectedTitle = ""
                // The tab to preselect follows the "$" in the extra
                val redirectExtra = it.getString("EXTRA")!!.split("\$")
                // Only the part after the first "$" is used, so "x$Weekly" gives "Weekly" and
                // "x$a$b" gives "a".
                if (redirectExtra.size > 1)
                    selectedTitle = redirectExtra[1]

                if (selectedTitle.isNotEmpty()) {
                    for (index in 0 until adapter.count) {
                        // Titles are compared ignoring case against each item's string form. If
                        // several items match, the last one stays selected.
                        if (adapter.getItem(index).toString().equals(selectedTitle, true)) {
                            // Passing true animates the pager to the matching page instead of
                            // jumping.
                            viewPager.setCurrentItem(index, true)
                        }
                    }
                }
            }
        }
    }

    private fun setupViewPager() {
        adapter = ClassNamePagerAdapter(activity as Context?, childFragmentManager,false)
        // The adapter is attached while still empty; the pages added below appear after
        // notifyDataSetChanged.
        viewPager.adapter = adapter
        matchPassBundlesModel.offers.forEach { packageModel ->

            val mBundle = Bundle()
            // A fresh Bundle per page, so each page fragment receives only its own offer.
            mBundle.putParcelable("DATA", packageModel)
            // On legacy devices the tab titles are uppercased with the default locale. Elsewhere
            // they keep the offer name as it is.
            if (DeviceUtils.isTablet()) {
                adapter.addPage(MatchPassBundlesFragment::class.java.name,
                    packageModel.name.uppercase(Locale.getDefault()), mBundle
                )
            } else {
                adapter.addPage(MatchPassBundlesFragment::class.java.name,
                    packageModel.name, mBundle
                )
            }

        }
        // The adapter is notified once, after every offer is added, so the tabs created next match
        // the full list.
        adapter.notifyDataSetChanged()

        // Tabs are created from the adapter's page titles, so this call must follow the pages
        // being added. The keyboard listener is attached after it.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)

        // Eligible users get the ripple background and restyled tabs, and tablets then get the
        // standard tab tint. Both can apply, with the tablet styling running last.
        if (AppUtils2.isEligibleUser()) {
            findViewSafe(R.id.view_background)
                .setBackgroundResource(R.drawable.bottom_ripple)
            AppUtils2.TabStyler.applyTabStyle(context, tabLayout)
        }

        if (DeviceUtils.isTablet()) {
            DeviceUtils.TintHelper.styleStandardTabs(context, tabLayout)
        }
    }

    override fun onClick(v: View) {
        v.id
    }

    override fun handleSuccess(response: String, errorCode: Int) {}

    companion object
}
