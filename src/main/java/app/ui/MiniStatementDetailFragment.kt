/*
 * Shows the details of one prepaid mini-statement entry that arrives in the fragment's arguments,
 * filling text fields from that entry and from shared session data. onBundleReady binds the values
 * and wires the two toggle headers to onClick. It also applies typefaces and reveals a header,
 * each only when its user check passes. onClick flips a toggle's selected state and shows or hides
 * its section, scrolling to the bottom when the points section opens. Every view lookup goes
 * through view!!, so these methods must run only while the fragment's view exists.
 */
package app.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alnoto.selfcare.safaricom.ui.app.checkbalance.ministatement.data.PrepaidMiniStatementModel

class MiniStatementDetailFragment : BaseFragment() {
    companion object {
        /**
         * TAG is read by the public tag getter and by the error log in onClick.
         */
        private var TAG = "MiniStatementDetailFragment"
        val tag: String
        get() = TAG
    }

    init {
        // Every id looked up in this class must exist in this layout; a missing id yields null and
        // the property access on it throws.
        layoutRes = R.layout.fragment_mshwari_mini_statement_details
    }

    /**
     * Read on first access, which happens in onBundleReady, from the "DATA" argument key. If the
     * arguments are absent or hold nothing under that key, the cast of null to the non-null type
     * throws.
     */
    private val thisPrepaidMiniStatementModel: PrepaidMiniStatementModel by lazy {
        arguments?.getParcelable<PrepaidMiniStatementModel>("DATA") as PrepaidMiniStatementModel
    }

    override fun onBundleReady(state: Bundle?) {
        setTitle(getString(R.string.prepaid_mini_statement))

        val model = thisPrepaidMiniStatementModel
        view!!.findViewById<TextView>(R.id.balance_amount).text = model.balance
        // The charge shown depends on resourceType. For "DATA", dataCharge is used, with "0"
        // substituted when it is null or empty; any other value shows prepaidCharge. For example,
        // resourceType "DATA" with dataCharge "" displays "0".
        if (model.resourceType.equals("DATA")) {
            if (TextUtils.isEmpty(model.dataCharge)) {
                view!!.findViewById<TextView>(R.id.call_charge).text = "0"
            } else {
                view!!.findViewById<TextView>(R.id.call_charge).text = model.dataCharge
            }
        } else {
            view!!.findViewById<TextView>(R.id.call_charge).text = model.prepaidCharge
        }
        view!!.findViewById<TextView>(R.id.transaction_type).text = model.resourceType
        view!!.findViewById<TextView>(R.id.account_name).text = model.accountName
        view!!.findViewById<TextView>(R.id.date).text = model.endTime
        view!!.findViewById<TextView>(R.id.bonga_points_earned).text =model.pointsEarned
        view!!.findViewById<TextView>(R.id.bonga_points_balanced).text = model.pointsBalance
        // The MSISDN and currency sign come from the shared AppSession, not from the passed
        // statement. Both must be loaded before this screen binds.
        view!!.findViewById<TextView>(R.id.msisdn).text =
                AppSession.getInstance().userProfileModel.msisdn
        view!!.findViewById<TextView>(R.id.balance_currency).text =
                AppSession.getInstance().launchModel.currencySign
        view!!.findViewById<TextView>(R.id.call_charge_currency).text =
                AppSession.getInstance().launchModel.currencySign


        // Both toggles start selected, and each tap in onClick inverts this flag together with its
        // container's visibility.
        view!!.findViewById<TextView>(R.id.transactiondetail_toggle).isSelected = true
        view!!.findViewById<TextView>(R.id.loyalitypoint_toggle).isSelected = true

        // The fragment itself is the click listener, so taps on either header reach onClick below.
        view!!.findViewById<TextView>(R.id.transactiondetail_toggle).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.loyalitypoint_toggle).setOnClickListener(this)

        // Typefaces are changed only for eligible users; otherwise the layout's own fonts remain.
        if (AppUtils2.isEligibleUser()) {
            applyTypefaces()
        }

        // The header container is shown only for Platinum users; otherwise it keeps the layout's
        // visibility.
        if (DeviceUtils.isPlatinumUser()) {
            showDpHeader()
        }
    }

    /**
     * Only ever sets the header to visible; nothing in this class hides it again.
     */
    private fun showDpHeader() {
       view!!.findViewById<RelativeLayout>(R.id.container_dp_header).visibility = View.VISIBLE
    }

    /**
     * Labels get the regular Gothic face, while values, currency signs and both toggles get the
     * bold one. It is called from onBundleReady after binding and needs the fragment's view to
     * exist.
     */
    fun applyTypefaces() {
        view!!.findViewById<TextView>(R.id.balance_label).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        view!!.findViewById<TextView>(R.id.balance_amount).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
        view!!.findViewById<TextView>(R.id.balance_currency).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
        view!!.findViewById<TextView>(R.id.call_label).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        view!!.findViewById<TextView>(R.id.call_charge).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
        view!!.findViewById<TextView>(R.id.call_charge_currency).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
        view!!.findViewById<TextView>(R.id.transactiondetail_toggle).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
        view!!.findViewById<TextView>(R.id.transaction_type_label).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        view!!.findViewById<TextView>(R.id.transaction_type).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
        view!!.findViewById<TextView>(R.id.account_name_label).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        view!!.findViewById<TextView>(R.id.account_name).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
        view!!.findViewById<TextView>(R.id.msisdn_label).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        view!!.findViewById<TextView>(R.id.msisdn).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
        view!!.findViewById<TextView>(R.id.date_label).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        view!!.findViewById<TextView>(R.id.date).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
        view!!.findViewById<TextView>(R.id.loyalitypoint_toggle).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
        view!!.findViewById<TextView>(R.id.bonga_points_earned_label).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        view!!.findViewById<TextView>(R.id.bonga_points_earned).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
        view!!.findViewById<TextView>(R.id.bonga_points_balanced_label).typeface =
            FontLoader.getTypeface(FontStyle.GothicRegular)
        view!!.findViewById<TextView>(R.id.bonga_points_balanced).typeface =
            FontLoader.getTypeface(FontStyle.GothicBold)
    }

    /**
     * super.onClick runs first for every click, outside the try block. Failures in the toggle
     * handling, including a missing view, are logged under TAG instead of being thrown.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        try {
            when (v.id) {
                R.id.loyalitypoint_toggle -> {
                    v.isSelected = !v.isSelected

                    // Visibility alternates between VISIBLE and GONE. Any other state, such as
                    // INVISIBLE, counts as hidden, so the next tap makes the section VISIBLE.
                    if (view!!.findViewById<LinearLayout>(R.id.loyality_point_container).visibility == View.VISIBLE) {
                        view!!.findViewById<LinearLayout>(R.id.loyality_point_container).visibility = View.GONE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.loyality_point_container).visibility = View.VISIBLE
                        // scroll to the bottom so the expanded points are visible
                        view!!.findViewById<ScrollView>(R.id.scroll_view).post {
                           view!!.findViewById<ScrollView>(R.id.scroll_view)
                                .fullScroll(View.FOCUS_DOWN)
                        }
                    }
                }

                R.id.transactiondetail_toggle -> {
                    v.isSelected = !v.isSelected
                    // Same toggle as the points section, but opening the transaction details does
                    // not scroll.
                    if (view!!.findViewById<LinearLayout>(R.id.transcation_detail_container).visibility == View.VISIBLE) {
                        view!!.findViewById<LinearLayout>(R.id.transcation_detail_container).visibility = View.GONE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.transcation_detail_container).visibility = View.VISIBLE
                    }
                }
            }
        } catch (ex: Exception) {
            Logger.logError(TAG, "onClick", ex)
        }
    }

    /**
     * Only delegates to the superclass; no view references are kept in fields, so there is nothing
     * to release here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
