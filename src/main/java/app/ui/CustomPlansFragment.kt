/*
 * Lets the user type an amount, lists the custom plans whose range accepts it, and starts a
 * purchase for a chosen plan. onBundleReady wires the list, the amount field and, for prepaid
 * users, the airtime balance, and requests the plan catalogue. onDataDownloaded fills plans and
 * maxAmount, shows the balance or reacts to a purchase. Every edit of the amount runs filterPlans,
 * which rebuilds filteredPlans and rewrites the matching plans' labels. A row tap opens a purchase
 * or auto-renew dialog whose callbacks reach initiatePayment, which saves paymentType for the
 * response handlers.
 */
package app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.alnoto.selfcare.safaricom.model.CustomPlanModel

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

/**
 * The fragment passes itself to PlanAdapter as the selection listener, so row taps come back to
 * onPlanSelected.
 */
class CustomPlansFragment : BaseFragment(), PlanSelectionListener {
    companion object {

    }

    /**
     * Used both as the permission request code and as the contact picker's request code;
     * onActivityResult picks out the picker's result by it.
     */
    val contactRequestCode = 1234
    /**
     * Reassigned every time the one-off purchase dialog is opened, so a picked contact always goes
     * to the latest dialog.
     */
    lateinit var ownDataDialog: OwnDataDialog
    /**
     * Largest upper bound over all loaded plans; filterPlans flags any typed amount above it.
     */
    private var maxAmount: BigInteger = BigInteger("0")
    /**
     * The full catalogue in response order. filteredPlans holds references to some of these same
     * objects, never copies.
     */
    private var plans = arrayListOf<CustomPlanModel>()
    private var filteredPlans = arrayListOf<CustomPlanModel>()
    lateinit var adapter: PlanAdapter
    /**
     * Holds the type of the latest purchase. initiatePayment sets it, and both response handlers
     * read it to choose airtime or other handling.
     */
    private var paymentType = ServiceType.MPESA
    lateinit var confirmPurchaseDialog: ConfirmPurchaseDialog

    init {
        // With retainInstance the fragment object outlives configuration changes while its view is
        // rebuilt, so plans, maxAmount and paymentType keep their values.
        retainInstance = true
        showHeader = true
        this.layoutRes = R.layout.fragment_data_plans
    }

    override fun onBundleReady(savedInstanceState: Bundle?) {
        super.onBundleReady(savedInstanceState)

        // Eligible users get a different title, a hidden data plans container, and other fonts and
        // colors; the same check is repeated further down for each of these.
        if (AppUtils2.isEligibleUser())
            setTitle(getString(R.string.internet))
        else
            setTitle(getString(R.string.data_voice_sms))

        requireView().findViewById<RecyclerView>(R.id.rv_data_plans).layoutManager =
            LinearLayoutManager(requireContext())
        // The adapter is bound to filteredPlans, which stays empty until an amount is typed.
        adapter = PlanAdapter(filteredPlans, requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.rv_data_plans).adapter = adapter

        // Plans are fetched only when none are held yet; with retained state, a recreated view
        // reuses the list already loaded.
        if (plans.isEmpty())
            RequestManager.getInstance().getCustomPlans(this, true)

        // The hint acts as a short label while the field has focus and as a prompt otherwise.
        requireView().findViewById<EditText>(R.id.edtValue).onFocusChangeListener =
            View.OnFocusChangeListener { _, isFocused ->
                if (isFocused)
                    requireView().findViewById<TextInputLayout>(R.id.textinput)
                        .hint = getString(R.string.amount)
                else
                    requireView().findViewById<TextInputLayout>(R.id.textinput)
                        .hint = getString(R.string.enter_amount)
            }

        // The heading is two spans: a lead phrase in the title color and a second phrase in an
        // accent color. Only the fonts and the accent color depend on the user type.
        val titleSpans = ArrayList<SpanItem<Int, String, FontStyle>>()

        if (AppUtils2.isEligibleUser()) {
            titleSpans += SpanItem(
                androidx.core.content.ContextCompat.getColor(
                    context!!,
                    R.color.titleColor
                ), getString(R.string.remember_that), FontStyle.GothicBold
            )
            titleSpans += SpanItem(
                androidx.core.content.ContextCompat.getColor(
                    context!!,
                    R.color.sectionBg
                ), getString(R.string.get_value_for_money), FontStyle.GothicBold
            )
        } else {
            titleSpans += SpanItem(
                androidx.core.content.ContextCompat.getColor(
                    context!!,
                    R.color.titleColor
                ), getString(R.string.remember_that), FontStyle.MontserratBold
            )
            titleSpans += SpanItem(
                androidx.core.content.ContextCompat.getColor(
                    context!!,
                    R.color.confirmAmountColor
                ), getString(R.string.get_value_for_money), FontStyle.MontserratSemiBold
            )
        }
        val spannable = SpannableUtils.buildStyledText(titleSpans)
        requireView().findViewById<TextView>(R.id.dataBundlesWithoutExpiryTV).text = spannable

        if (AppUtils2.isEligibleUser()) {
            // For eligible users the balance label, the prompt and the amount field switch to the
            // bold Gothic font, and the balance text and field outline switch to the sectionBg
            // color.
            requireView().findViewById<RelativeLayout>(R.id.container_data_plans).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.airtimeBalanceTV).setTextColor(
                androidx.core.content.ContextCompat.getColor(
                    requireContext(),
                    R.color.sectionBg
                )
            )
            requireView().findViewById<TextView>(R.id.airtimeBalanceTV).typeface =
                FontLoader.getTypeface(
                    FontStyle.GothicBold
                )
            requireView().findViewById<TextView>(R.id.howMuchWantToSpendTV).typeface = FontLoader.getTypeface(
                FontStyle.GothicBold
            )
            requireView().findViewById<EditText>(R.id.edtValue).typeface =
                FontLoader.getTypeface(
                    FontStyle.GothicBold
                )
            requireView().findViewById<TextInputLayout>(R.id.textinput).boxStrokeColor =
                androidx.core.content.ContextCompat.getColor(requireContext(), R.color.sectionBg)
        }

        requireView().findViewById<NestedScrollView>(R.id.rlPlanContainer)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(p0: View?, event: MotionEvent?): Boolean {
                    // Returning false lets the scroll view still handle the touch; the keyboard is
                    // hidden only when the finger lifts.
                    if (event!!.action == MotionEvent.ACTION_UP) {
                        hideSoftKeyboard()
                    }
                    return false
                }
            })

        requireView().findViewById<EditText>(R.id.edtValue)
            .addTextChangedListener(object : TextWatcher {
                // Every edit, including clearing the field, rebuilds the filtered list from the
                // field's whole text.
                override fun afterTextChanged(amount: Editable?) {
                    if (null != amount)
                        filterPlans(amount.toString())
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })
        // When a retained view already has text, the hint is switched here, because the focus
        // listener only fires on a later focus change.
        if (requireView().findViewById<EditText>(R.id.edtValue).text.isNotEmpty())
            requireView().findViewById<TextInputLayout>(R.id.textinput)
                .hint = getString(R.string.amount)

        val userProfileModel = AppSession.getInstance().userProfileModel

        // Only prepaid users get the balance row. For them the balance is requested once on entry
        // and again on each tap of the refresh icon, which passes true for forceRefresh.
        if (userProfileModel.isPrepaidUser()) {
            requireView().findViewById<LinearLayout>(R.id.airtimeBalanceContainer).visibility = View.VISIBLE
            // This placeholder is shown until the balance response arrives; the first request is
            // made without forcing a refresh.
            requireView().findViewById<TextView>(R.id.airtimeBalanceTV).text = "Airtime Balance : NA"
            requireView().findViewById<ImageView>(R.id.ivRefreshBalance).setOnClickListener {
                requestBalance(
                    true
                )
            }
            requestBalance(false)

        } else {
            requireView().findViewById<LinearLayout>(R.id.airtimeBalanceContainer).visibility = View.GONE
        }
    }

    private fun hideSoftKeyboard() {
        try {
            // The keyboard is dismissed only while the amount field holds focus. Clearing focus
            // also swaps the hint back through the focus listener.
            if (requireView().findViewById<EditText>(R.id.edtValue).isFocused) {
                requireView().findViewById<EditText>(R.id.edtValue).clearFocus()
                val mgr =
                    context?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
                mgr?.hideSoftInputFromWindow(view?.windowToken, 0)
            }
        } catch (e: Exception) {

        }
    }

    private fun requestBalance(forceRefresh: Boolean) {
        RequestManager.getInstance().getMyAccount(this, forceRefresh, true)
    }

    /**
     * Takes the first child whose type equals AIRTIME ignoring case, so "airtime" also matches.
     * With currency sign X and label 50 the text becomes "Airtime Balance : X. 50"; with no match
     * the label keeps its previous text.
     */
    private fun showAirtimeBalance() {
        val balances = AppSession.getInstance().countryModelLazy.children
        val airtimeBalance =
            balances.firstOrNull { item -> item.type.uppercase() == "AIRTIME" }
        airtimeBalance?.let { tile ->
            requireView().findViewById<TextView>(R.id.airtimeBalanceTV).text = "Airtime Balance : ${
                AppSession.getInstance().launchModel.currencySign
            }. ${tile.label}"
        }
    }

    /**
     * Called with the field's whole text after each edit. For example, with plans ranging 10..100
     * and 50..500, an amount of 60 lists both and 20 lists only the first. An amount of 600 lists
     * neither and shows the error when maxAmount is 500.
     */
    private fun filterPlans(amount: String) {
        val launchModel = AppSession.getInstance().launchModel
        // The filtered list is emptied first, so an empty field shows no plans at all rather than
        // the full catalogue.
        filteredPlans.clear()
        if (amount.isNotEmpty()) {
            requireView().findViewById<TextInputLayout>(R.id.textinput)
                .hint = getString(R.string.amount)

            // BigInteger rejects anything that is not a plain integer, so a sign, a decimal point
            // or a pasted space throws NumberFormatException out of the text watcher, since this
            // path has no catch. Entering more than maxAmount only sets an error; plans are still
            // filtered below.
            if (BigInteger(amount) > maxAmount)
                // The message quotes maxAmount after the currency sign, for example "X. 500" when
                // maxAmount is 500.
                requireView().findViewById<EditText>(R.id.edtValue).error =
                    "Please enter an amount less than or equal to ${launchModel.currencySign}. ${maxAmount} including the transaction charges"
            else
                requireView().findViewById<EditText>(R.id.edtValue).error = null
            // Matching plans are appended to filteredPlans in catalogue order, after their labels
            // are rewritten for this amount.
            applyAmountToPlans(amount, launchModel.currencySign)
        } else {
            requireView().findViewById<TextInputLayout>(R.id.textinput)
                .hint = getString(R.string.enter_amount)
        }
        // PlanAdapter was built on filteredPlans itself, so refreshing the adapter is enough after
        // the list is rebuilt in place.
        adapter.notifyDataSetChanged()
    }

    /**
     * Walks plans in order, and for each one whose range holds the amount, sets subtitle,
     * description and title from the amount and then appends it to filteredPlans.
     */
    private fun applyAmountToPlans(amount: String, currencySign: String) {
        // A plan is listed only when the entered amount lies within its inclusive min..max range;
        // a plan whose bounds fail to parse as integers throws here, and filterPlans has no catch,
        // so that exception leaves the text watcher uncaught.
        for (index in plans.indices) {
            if (BigInteger(amount) <= BigInteger(plans[index].max)
                && BigInteger(amount) >= BigInteger(plans[index].min)
            ) {
                // The conversion factor is read from charges; the amount and charges are both
                // parsed as floats.
                when (plans[index].operationType) {
                    "divide" -> {
                        // The conversion runs in Float, so the value is rounded to float precision
                        // before scaling. For example, an amount of 100 with a conversion value of
                        // 3 gives 33.333332, which becomes "33.33" with two decimals under
                        // half-even rounding.
                        val temp = amount.toFloat() / plans[index].charges.toFloat()
                        // The float is turned into text first, so BigDecimal starts from its
                        // shortest decimal form rather than its exact binary value.
                        plans[index].subtitle = (
                            BigDecimal(temp.toString()).setScale(
                                2,
                                RoundingMode.HALF_EVEN
                            ).toString()
                        )
                    }
                    "multiply" -> {
                        // For example, an amount of 20 with a factor of 1.5 gives 30.0, which
                        // setScale turns into "30.00".
                        val temp = amount.toFloat() * plans[index].charges.toFloat()
                        plans[index].subtitle = (
                            BigDecimal(temp.toString()).setScale(
                                2,
                                RoundingMode.HALF_EVEN
                            ).toString()
                        )
                    }
                }

                // This mutates the shared plan objects in place, so talk time, price and amount
                // always reflect the last amount typed, and filteredPlans holds the same instances
                // as plans.
                run {
                    // The currency prefix is added after the conversion has set a fresh talk time,
                    // so it is applied once per keystroke rather than stacking, but only for plans
                    // whose conversion type is "divide" or "multiply". For any other type the
                    // previous talk time is kept and gets a second prefix.
                    if (plans[index].planType == CustomPlanModel.PlanType.TALK_TiME) {
                        plans[index].subtitle = ("$currencySign. ${plans[index].subtitle}")
                    }
                    // description becomes the price text shown in the purchase dialogs. title
                    // becomes the bare amount, which initiatePayment later sends as the offer
                    // type.
                    plans[index].description = ("$currencySign. $amount")
                    plans[index].title = (amount)
                    // filteredPlans was cleared at the top of filterPlans, so each matching plan
                    // appears once per edit.
                    filteredPlans += plans[index]
                }
            }
        }
    }

    /**
     * Dispatches on the request code. Each branch catches and drops its own exceptions, so a
     * response that fails to parse ends quietly inside its branch.
     */
    override fun onDataDownloaded(response: String, apiRequestCode: Int) {
        when (apiRequestCode) {
            // This branch stores the response through setPrepaidBalance and redraws the balance
            // label. If either throws, the placeholder or the last balance stays on screen.
            88 -> {
                try {
                    AppSession.getInstance().setPrepaidBalance(response)
                    showAirtimeBalance()
                } catch (e: Exception) {

                }
            }
            263 -> {
                try {
                    // The old plans are cleared before parsing, so a response that fails to parse
                    // leaves the list empty rather than stale.
                    plans.clear()
                    val customPlansModel = CustomPlanModel(response)
                    // Groups are appended in a fixed order: autoRenewPlans, buyOncePlans,
                    // youtubePlans, then talkTimePlans. A missing group is skipped, so the list
                    // order follows that sequence.
                    customPlansModel.dataScreen?.autoRenewPlans?.let { plans.addAll(it) }

                    customPlansModel.dataScreen?.buyOncePlans?.let { plans.addAll(it) }

                    customPlansModel.dataScreen?.youtubePlans?.let { plans.addAll(it) }

                    customPlansModel.dataScreen?.talkTimePlans?.let { plans.addAll(it) }

                    // maxAmount becomes the largest upper bound across all plan groups. If the
                    // response has no plans, the !! throws, the catch swallows it, and maxAmount
                    // keeps its previous value, which starts at zero, so every amount is flagged
                    // as too large.
                    val maxPlan = plans.maxByOrNull { BigInteger(it.max) }
                    maxAmount = BigInteger(maxPlan!!.max)
                } catch (e: Exception) {

                }
            }
            264 -> {
                try {
                    val serverResponse = ServerResponse(response)
                    // The result flow depends on the payment type saved by initiatePayment.
                    // Airtime purchases get an immediate result dialog, while other types go
                    // through a transaction status check on the returned reference.
                    if (paymentType == ServiceType.AIRTIME) {
                        // context is null once the fragment is detached, and then no dialog is
                        // shown.
                        context?.let {
                            ResultDialog(it, serverResponse.srRefNumber, true, object : ResultDialog.OnConfirmListener {
                                override fun onConfirm() {
                                    navigator.onViewAction(4, null, null)
                                }
                            }).show()
                        }
                    } else {
                        showRetryPrompt(
                            serverResponse.srRefNumber,
                            4,
                            null
                        )
                    }
                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * The purchase code gets a second handler here, which shows the response's errorMessage. For
     * airtime it appears in a ResultDialog flagged false whose confirm does nothing; for other
     * types it goes through showError.
     */
    override fun handleResponse(apiRequestCode: Int, response: String?) {
        when (apiRequestCode) {
            264 -> {
                try {
                    val serverResponse = ServerResponse(response)
                    if (paymentType == ServiceType.AIRTIME) {
                        context?.let {
                            ResultDialog(
                                it,
                                serverResponse.errorMessage,
                                false,
                                object : ResultDialog.OnConfirmListener {
                                    override fun onConfirm() {
                                    }
                                }
                            ).show()
                        }
                    } else {
                        showError(serverResponse.errorMessage)
                    }
                } catch (e: Exception) {

                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results other than RESULT_OK, such as a cancelled pick, are ignored and leave the
        // dialog's number unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                contactRequestCode -> {
                    // The picked number is converted to international format before it reaches the
                    // dialog. This assumes ownDataDialog was created, which onContactsClick
                    // guarantees, since it can only be reached from that dialog.
                    val number = ButtonStyler.readContact(activity, intent)
                    val msisdn = ButtonStyler.toInternationalPhone(number.mobileNo)
                    number.mobileNo = msisdn
                    ownDataDialog.setMsisdn(msisdn)
                }
            }
        }
    }

    /**
     * ACTION_PICK on the contacts URI with the phone content type lets the user pick a single
     * phone number. The chosen entry returns to onActivityResult under the given request code.
     */
    private fun pickContact(contactRequestCode: Int) {
        val contactPickerIntent =
            Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        contactPickerIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        startActivityForResult(contactPickerIntent, contactRequestCode)
    }

    /**
     * Auto-renew plans go to the frequency dialog; the other three types share the one-off
     * purchase dialog.
     */
    override fun onPlanSelected(plan: CustomPlanModel) {
        when (plan.planType) {
            CustomPlanModel.PlanType.TALK_TiME -> showOwnDataDialog(plan)
            CustomPlanModel.PlanType.MB_BUY_ONCE -> showOwnDataDialog(plan)
            CustomPlanModel.PlanType.YOUTUBE -> showOwnDataDialog(plan)
            CustomPlanModel.PlanType.MB_AUTO_RENEW -> showAutoRenewDialog(plan)
        }
    }

    private fun showOwnDataDialog(plan: CustomPlanModel) {
        context?.let {
            // itemName joins the converted value and the amount, for example subtitle "30.00" and
            // title "20" give "30.00 20". It appears in confirmation text and is sent with the
            // purchase.
            val itemName = "${plan.subtitle} ${plan.title}"
            // The plan's title, which filtering set to the amount typed, is what the dialog
            // receives.
            val buyForOthers = plan.title
            // The number field is hidden for YOUTUBE plans.
            val showMsisdn = plan.planType != CustomPlanModel.PlanType.YOUTUBE
            // onSubmit receives the number, whether the purchase is for the user's own line, and
            // the payment type chosen in the dialog.
            ownDataDialog = OwnDataDialog(
                it, buyForOthers, showMsisdn,
                object : OwnDataDialog.OwnDataListener {
                    override fun onSubmit(
                        msisdn: String,
                        forSelf: Boolean,
                        paymentType: ServiceType
                    ) {
                        // MPESA payments start straight away; every other payment type asks for
                        // confirmation first.
                        if (paymentType == ServiceType.MPESA) {
                            initiatePayment(
                                paymentType, forSelf, msisdn,
                                plan.title, plan.oneOff, itemName
                            )
                        } else {
                            // The confirmation text names the target number only when buying for
                            // another line.
                            val desc = if (forSelf)
                                "You are about to buy $itemName at ${plan.description}."
                            else "You are about to buy $itemName at ${plan.description} for mobile number $msisdn."
                            ConfirmDialog(
                                it,
                                "Confirm Purchase",
                                desc,
                                object : ConfirmDialog.MessageListener {
                                    override fun onConfirm() {
                                        // Confirming makes the same payment call as the direct
                                        // path, with the values captured when the purchase dialog
                                        // was opened.
                                        initiatePayment(
                                            paymentType,
                                            forSelf,
                                            msisdn,
                                            plan.title,
                                            plan.oneOff,
                                            itemName
                                        )
                                    }
                                }).show()
                        }
                    }

                    override fun onContactsClick() {
                        // The picker opens from onGranted, once READ_CONTACTS has been granted.
                        checkPermission(object : PermissionCallback {
                            override fun onGranted() {
                                pickContact(contactRequestCode)
                            }
                        }, arrayOf(Manifest.permission.READ_CONTACTS), contactRequestCode)
                    }
                })
            ownDataDialog.show()
        }
    }

    private fun showAutoRenewDialog(plan: CustomPlanModel) {
        context?.let {
            val itemName = "${plan.subtitle} ${plan.title}"
            // The text uses the plan's title and description, which filtering set to the amount
            // and the price text.
            val desc = "Kindly select auto-renew frequency for you ${plan.title} at ${plan.description} with no expiry."
            confirmPurchaseDialog = ConfirmPurchaseDialog(
                it,
                "Confirm Purchase",
                desc,
                object : ConfirmPurchaseDialog.FrequencyListener {
                    override fun onFrequencySelected(autoRenewType: AutoRenewType) {
                        when (autoRenewType) {
                            // Auto-renew always charges airtime for the user's own line, and the
                            // offer id passed depends on the frequency chosen.
                            AutoRenewType.DAILY -> initiatePayment(ServiceType.AIRTIME, true, "", plan.title, plan.daily, itemName)
                            AutoRenewType.WEEKLY -> initiatePayment(ServiceType.AIRTIME, true, "", plan.title, plan.weekly, itemName)
                            AutoRenewType.MONTHLY -> initiatePayment(ServiceType.AIRTIME, true, "", plan.title, plan.monthly, itemName)
                        }
                    }
                })
            confirmPurchaseDialog.show()
        }
    }

    /**
     * The talkTime parameter receives the offer id from its callers. The payment type is stored
     * before the request goes out, so onDataDownloaded and handleResponse can pick the matching flow.
     */
    private fun initiatePayment(type: ServiceType, forSelf: Boolean, msisdn: String, offerType: String, talkTime: String, itemName: String) {
        paymentType = type
        // Buying for oneself sends an empty number; otherwise msisdn goes through
        // AppUtils2.lastNineDigits first. type.label is what is sent as the payment type.
        RequestManager.getInstance().buyNeoOffer(
            this, if (forSelf) "" else AppUtils2.lastNineDigits(
                msisdn
            ), type.label, offerType, talkTime, itemName, true
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen is reported each time the user returns to it, not
        // only on its first display.
        Analytics.trackScreenById(194)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
