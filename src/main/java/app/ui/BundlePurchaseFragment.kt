/*
 * Lists the all-in-one bundles passed in the fragment arguments and takes a purchase through a
 * chain of dialogs to a bundle request. purchaseWithAirtime buys for the account's own number with
 * airtime and may prorate the price. showBuyOneDialog asks for a number, optionally from the
 * contacts picker, and then for a payment method. Both paths end in showPurchaseConfirmation,
 * which stores the chosen method and sends the request on confirm. The response callbacks read
 * that stored method to choose between a result dialog and a prompt or error.
 */
package app.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoto.selfcare.safaricom.model.AllInOneBundleModel
import com.alnoto.selfcare.safaricom.model.SubPlan
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class BundlePurchaseFragment : BaseFragment(), BundleActionListener {

    /**
     * Assigned only in showBuyOneDialog; onActivityResult writes the picked number into it, so a
     * contact result must not arrive before that dialog has been created.
     */
    lateinit var buyOneDialog: PhoneNumberDialog

    lateinit var recyclerView: RecyclerView

    /**
     * The label appears as the Transaction Mode row and, uppercased, as the method sent with the
     * purchase, e.g. "Airtime" becomes "AIRTIME" and "M-PESA" stays "M-PESA".
     */
    enum class PaymentMethod(val label: String) {
        AIRTIME("Airtime"), MPESA("M-PESA")
    }

    /**
     * Holds the method of the last confirmed purchase and starts as MPESA; onDataDownloaded and
     * handleResponse branch on it.
     */
    var paymentMethod = PaymentMethod.MPESA

    /**
     * Shared by the READ_CONTACTS permission request and the contact picker activity, so both
     * results are matched against the same value.
     */
    val contactPickRequestCode = 1234

    init {
        // Keeping the instance across configuration changes preserves paymentMethod and
        // buyOneDialog while a purchase is in flight.
        retainInstance = true
        layoutRes = R.layout.activity_offers
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.All_in_ones))
        showHeader = true
        recyclerView = view!!.findViewById<View>(R.id.recycler_view) as RecyclerView
        val ctx = context
        val layoutManager = LinearLayoutManager(ctx)
        recyclerView.layoutManager = layoutManager
        // Without a context no adapter is attached and the list stays empty.
        if (ctx != null) {
            val plan = AppSession.getInstance().loadPrepaidSummary()
            val models = getBundleArguments()
            val adapter = AllInOneBundleAdapter(models, ctx, this, plan.isShowAutoRenew)
            recyclerView.adapter = adapter
        }
    }

    // helper that calculates remaining days in current month
    private fun getDaysLeftInMonth(): Int {
        val calendar = Calendar.getInstance()
        val today = calendar.get(Calendar.DAY_OF_MONTH)
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // inclusive of today
        return daysInMonth - today + 1
    }

    // prorates a monthly amount to the days left in the current month
    private fun prorateAmount(amountStr: String?): String {
        // Example: "1000" on day 10 of a 30-day month gives 1000 * 21 / 30 = "700.00"; null or
        // non-numeric input yields "0".
        val daysInMonth = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)
        val daysLeft = getDaysLeftInMonth()
        return if (amountStr != null) {
            try {
                val full = amountStr.toDouble()
                val prorated = full * daysLeft / daysInMonth.toDouble()
                String.format("%.2f", prorated)
            } catch (e: Exception) {
                "0"
            }
        } else "0"
    }

    override fun purchaseWithAirtime(bundle: AllInOneBundleModel, plan: SubPlan, purchaseType: String) {
        val ctx = context
        if (ctx != null) {
            val summary = AppSession.getInstance().loadPrepaidSummary()
            val msisdn = summary.msisdn
            var amount = plan.planPrice
            var desc = bundle.planDesc
            // When proration is on, both the displayed amount and the amount sent in the request
            // are the prorated value, and the validity row shows the proration text.
            if (summary.isProrateEnabled) {
                amount = prorateAmount(amount)
                desc = getString(R.string.sub_prorate)
            }
            // useDefaultMsisdn is true here, so on confirm an empty number is sent rather than the
            // summary's msisdn.
            showPurchaseConfirmation(msisdn, plan.planName, amount, desc,
                PaymentMethod.AIRTIME, purchaseType, true, plan.autoRenew)
        }
    }

    override fun showBuyOneDialog(bundle: AllInOneBundleModel, plan: SubPlan, purchaseType: String) {
        val ctx = context
        if (ctx != null) {
            // msisdn and useDefaultMsisdn from the number dialog are captured by the
            // payment-method listener and passed on to the confirmation.
            val listener = object : PhoneNumberDialog.Listener {
                override fun onNumberSelected(msisdn: String, useDefaultMsisdn: Boolean) {
                    val pmListener = object : PaymentMethodDialog.Listener {
                        override fun onMethodSelected(paymentMethod: PaymentMethod) {
                            showPurchaseConfirmation(msisdn, plan.planName, plan.planPrice,
                                bundle.planDesc, paymentMethod, purchaseType, useDefaultMsisdn, plan.planId)
                        }
                    }
                    val pmDialog = PaymentMethodDialog(ctx, "Purchase with", pmListener)
                    pmDialog.show()
                }

                override fun onPickContact() {
                    // The picker opens only after READ_CONTACTS is granted; its result is handled
                    // in onActivityResult, which fills the still-open buyOneDialog.
                    requestPermission(object : PermissionCallback {
                        override fun onGranted() {
                            launchContactPicker(contactPickRequestCode)
                        }
                    }, arrayOf(Manifest.permission.READ_CONTACTS), contactPickRequestCode)
                }
            }
            buyOneDialog = PhoneNumberDialog(ctx, purchaseType, listener)
            buyOneDialog.show()
        }
    }

    override fun scrollToItem(position: Int) {
        // The scroll is posted to run 200 ms later instead of immediately.
        Handler().postDelayed({
            recyclerView.smoothScrollToPosition(position)
        }, 200)
    }

    fun showPurchaseConfirmation(msisdn: String, packageName: String?, amount: String?,
                                 description: String?, paymentMethod: PaymentMethod, purchaseType: String,
                                 useDefaultMsisdn: Boolean, planId: String?) {
        // Rows appear in the confirmation dialog in this order; the transaction cost row is always
        // the currency sign followed by 0.0.
        val data = ArrayList<KeyValuePair>()
        data.add(KeyValuePair("MSISDN :", AppUtils2.normalizeMsisdn(msisdn)))
        data.add(KeyValuePair("Data Plan :", packageName ?: ""))
        data.add(KeyValuePair("Amount :", AppSession.getInstance().launchModel.currencySign + " " + (amount ?: "")))
        data.add(KeyValuePair("Validity :", description ?: ""))
        data.add(KeyValuePair("Transaction Cost :", AppSession.getInstance().launchModel.currencySign + " 0.0"))
        data.add(KeyValuePair("Transaction Mode :", paymentMethod.label))

        val model = ConfirmListModel(purchaseType, data)
        val ctx = context
        if (ctx != null) {
            val listener = object : ConfirmListDialog.ConfirmListener {
                override fun onConfirm() {
                    // Stored before the request is sent so the response callbacks can tell which
                    // result UI to show.
                    this@BundlePurchaseFragment.paymentMethod = paymentMethod
                    // An empty string stands for the default number; otherwise only the last nine
                    // digits of the chosen number are sent.
                    val ms = if (useDefaultMsisdn) "" else AppUtils2.lastNineDigits(msisdn)
                    RequestManager.getInstance().buyBundle(
                        this@BundlePurchaseFragment, ms, amount, planId,
                        paymentMethod.label.uppercase(Locale.getDefault()), true)
                }
            }
            val dialog = ConfirmListDialog(ctx, purchaseType, model, listener)
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackEvent(Analytics.ClickEvent.ALL_IN_ONE_BUNDLES)
        Analytics.trackScreenById(193)
    }

    /**
     * Only responses for request code 261 are handled; if parsing or showing the result throws,
     * the exception is caught and nothing is shown.
     */
    override fun onDataDownloaded(response: String, requestCode: Int) {
        if (requestCode == 261) {
            try {
                val srp = ServerResponse(response)
                // Only airtime purchases get the result dialog. Confirming that dialog opens
                // screen 4 (home), while other methods show the reference number in a timed
                // prompt that then opens screen 4.
                if (paymentMethod == PaymentMethod.AIRTIME) {
                    context?.let { ctx ->
                        val dialog = ResultDialog(ctx, srp.srRefNumber, true, object : ResultDialog.OnConfirmListener {
                            override fun onConfirm() {
                                navigator.onViewAction(4, null, null)
                            }
                        })
                        dialog.show()
                    }
                } else {
                    showRetryPrompt(srp.srRefNumber, 4, null)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Mirrors onDataDownloaded for failures: airtime purchases get a ResultDialog flagged false
     * with a no-op confirm, other methods get showError.
     */
    override fun handleResponse(requestCode: Int, errResp: String?) {
        if (requestCode == 261) {
            try {
                val response = ServerResponse(errResp)
                if (paymentMethod == PaymentMethod.AIRTIME) {
                    context?.let { ctx ->
                        val dialog = ResultDialog(ctx, response.errorMessage, false, object : ResultDialog.OnConfirmListener {
                            override fun onConfirm() {
                            }
                        })
                        dialog.show()
                    }
                } else {
                    showError(response.errorMessage)
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun getBundleArguments(): ArrayList<AllInOneBundleModel> {
        val bundle = arguments
        // Absent arguments or a missing "Data" key give an empty list, so the adapter shows no
        // bundles.
        return if (bundle == null || !bundle.containsKey("Data")) {
            ArrayList()
        } else {
            bundle.getSerializable("Data") as ArrayList<AllInOneBundleModel>
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == contactPickRequestCode) {
            val contact = ButtonStyler.readContact(activity, data)
            // The picked number is converted before it is stored back on the contact and shown in
            // the number dialog.
            val phone = ButtonStyler.toInternationalPhone(contact.phoneNumber)
            contact.phoneNumber = phone
            buyOneDialog.setPhoneNumber(phone)
        }
    }

    private fun launchContactPicker(contactPickRequestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(intent, contactPickRequestCode)
    }
}
