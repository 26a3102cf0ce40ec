package app.ui

import com.alnoto.selfcare.safaricom.model.AllInOneBundleModel
import com.alnoto.selfcare.safaricom.model.SubPlan

/**
 * What the all-in-one bundle list reports to its screen: an auto-renew purchase (paid with airtime),
 * a buy-once purchase (which asks for the number first) and a row that was expanded.
 */
interface BundleActionListener {
    fun purchaseWithAirtime(bundle: AllInOneBundleModel, plan: SubPlan, purchaseType: String)

    fun showBuyOneDialog(bundle: AllInOneBundleModel, plan: SubPlan, purchaseType: String)

    /**
     * position is the index of the expanded row in the bundle list.
     */
    fun scrollToItem(position: Int)
}
