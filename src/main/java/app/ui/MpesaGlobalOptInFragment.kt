/*
 * Builds an opt-in screen where the user sees a grid of service tiles with tooltips, reads a
 * sentence with two tappable links, types a region and ticks a terms checkbox before confirming.
 * onBundleReady wires everything once the view exists. Edits to the region field and checkbox
 * toggles all funnel into updateButtonState, which enables the confirm button. A tap on confirm
 * calls sendRegionRequest, and handleSuccess shows the server's message for the matching request
 * id. AppUtils2.isEligibleUser() is queried again at each step and picks the checkbox, icons,
 * fonts, drawables, link colour and navigation tag.
 */
package app.ui

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoto.selfcare.safaricom.custom.ViewTooltip
import com.alnoto.selfcare.safaricom.ui.app.mpesa.mpesaGlobal.data.CustomerInfoModel
import java.util.ArrayList
import java.util.HashMap

/**
 * Opt-in screen for M-PESA Global: the user enters a region and ticks the terms box before the
 * confirm button can submit them. Which of two terms checkboxes is live depends on
 * AppUtils2.isEligibleUser().
 */
class MpesaGlobalOptInFragment : BaseFragment() {
    /**
     * Holds the most recently built tooltip. Each tile tap in setupRecyclerView overwrites the
     * reference with a new tooltip.
     */
    var tooltip: ViewTooltip? = null
    /**
     * lateinit, assigned in onBundleReady from the session. Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var customerInfoModel: CustomerInfoModel

    /**
     * Runs at construction, so layoutRes and isReady are set before any lifecycle callback of
     * BaseFragment.
     */
    init {
        layoutRes = R.layout.fragment_mpesa_global_opt_in
        isReady = true
    }

    override fun onResume() {
        super.onResume()

        // Fires on every resume, so returning from a terms page records the screen again.
        Analytics.trackScreen("MPESA Global OptIn")
    }

    /**
     * Order matters: the grid, then the terms links, then listeners, then buttons, then fonts.
     * Every requireView() here throws IllegalStateException if the fragment has no view yet.
     */
    override fun onBundleReady(bundle: Bundle?) {
        showActivityMessage(getString(R.string.msg_mpesa_global_personal_profile))
        navigator.onSelect(1)

        // Setup RecyclerView
        setupRecyclerView()

        // Fetch Term Conditions/Privacy Policies urls
        val session = AppSession.getInstance()
        customerInfoModel = session.customerInfo
        // Both URLs are captured by the click spans in setTermsText. An empty URL leaves that link
        // drawn but inert.
        val termsUrl = customerInfoModel.termsAndConditionsUrl
        val privacyUrl = customerInfoModel.privacyPolicyUrl

        setTermsText(termsUrl, privacyUrl, requireView().findViewById(R.id.txt_tc))

        // Input Listener
        if (AppUtils2.isEligibleUser()) {
            // Only the checkbox that updateButtonState reads for this user gets a listener, so
            // toggling the other one never re-evaluates the button.
            requireView().findViewById<CheckBox>(R.id.checkBox_terms_cond_blaze).setOnCheckedChangeListener { compoundButton, flag -> updateButtonState() }
            // CompoundButton fires its listener only when the state actually changes, so an
            // already unchecked box triggers no callback here. The button is still disabled
            // explicitly further down.
            requireView().findViewById<CheckBox>(R.id.checkBox_terms_cond_blaze).isChecked = false
        } else {
            requireView().findViewById<CheckBox>(R.id.checkBox_terms_cond).setOnCheckedChangeListener { compoundButton, flag -> updateButtonState() }
            requireView().findViewById<CheckBox>(R.id.checkBox_terms_cond).isChecked = false

        }

        // Every edit, deletions included, re-evaluates the confirm button through
        // afterTextChanged. The other two callbacks are required by TextWatcher but unused.
        requireView().findViewById<EditText>(R.id.location).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }
        })

        // Initialize confirm button
        requireView().findViewById<LinearLayout>(R.id.buttonPositive).isEnabled = false
        requireView().findViewById<TextView>(R.id.buttonPositiveText).text = getString(R.string.msg_confirm)
        // The button starts disabled just above, so this click path is only reachable after
        // updateButtonState enables it.
        requireView().findViewById<LinearLayout>(R.id.buttonPositive).setOnClickListener { view -> sendRegionRequest() }

        // Initialize cancel button
        requireView().findViewById<TextView>(R.id.buttonNegative).text = getString(R.string.action_cancel)
        // The null check avoids a crash if the tap lands after the fragment has detached from its
        // activity.
        requireView().findViewById<TextView>(R.id.buttonNegative).setOnClickListener { view ->
            if (activity != null) {
                activity!!.onBackPressed()
            }
        }

        // Apply font on each eligible view
        if (AppUtils2.isEligibleUser()) {
            // Besides fonts, applyTypefaces swaps checkbox visibility, showing the blaze checkbox.
            // Ineligible users keep whatever visibility the layout defines.
            applyTypefaces()
        }
    }

    /**
     * Restyles title, message, terms text and both buttons with Gothic fonts. It also makes
     * checkBox_terms_cond_blaze visible and hides checkBox_terms_cond, matching the checkbox that
     * gets the listener in onBundleReady for eligible users.
     */
    private fun applyTypefaces() {
        requireView().findViewById<TextView>(R.id.textTitle).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        requireView().findViewById<CheckBox>(R.id.checkBox_terms_cond_blaze).visibility = View.VISIBLE
        requireView().findViewById<CheckBox>(R.id.checkBox_terms_cond).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.okoa_message).typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
        requireView().findViewById<TextView>(R.id.txt_tc).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        requireView().findViewById<TextView>(R.id.buttonPositiveText).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
        requireView().findViewById<LinearLayout>(R.id.buttonPositive).setBackgroundResource(R.drawable.btn_shape_online)
        requireView().findViewById<TextView>(R.id.buttonNegative).typeface = FontLoader.getTypeface(FontStyle.GothicBold)
    }

    /**
     * Lays the service tiles out three per row. With the four items from buildServiceList, that
     * gives three tiles in the first row and one in the second.
     */
    private fun setupRecyclerView() {
        val recyclerView = findViewById(R.id.rv_list) as RecyclerView
        val gridLayoutManager = GridLayoutManager(activity, 3)
        val mobileServiceList: ArrayList<GlobalItem>

        // Both branches call the same builder; the eligibility split happens inside
        // buildServiceList.
        if (AppUtils2.isEligibleUser()) {
            mobileServiceList = buildServiceList()
        } else {
            mobileServiceList = buildServiceList()
        }

        recyclerView.layoutManager = gridLayoutManager

        // Service list adapter
        val adapter = GlobalServiceListAdapter(mobileServiceList, activity)
        recyclerView.adapter = adapter

        // Tooltip for services
        adapter.setOnTooltipListener(object : GlobalServiceListAdapter.OnTooltipListener {
            // Each tap builds a new tooltip anchored below the tapped tile, 30 units away, with
            // auto-hide passed false.
            override fun onTooltip(msg: String, view: View) {
                // Show tooltip
                tooltip = ViewTooltip.make(activity as Activity?, view)
                        .setAutoHide(false, 1000).setDistance(30)
                        .setPosition(ViewTooltip.Position.BOTTOM)
                        .setText(msg)
                tooltip?.show()
            }
        })
    }

    /**
     * Retrieves the list of M-PESA Global mobile services.
     */
    private fun buildServiceList(): ArrayList<GlobalItem> {

        // Each branch adds the same four titles and descriptions in the same order. They differ
        // only in the drawable icons, where eligible users get the "_new" variants. All four pass
        // true as the third argument.
        val list = ArrayList<GlobalItem>()

        if (AppUtils2.isEligibleUser()) {
            list.add(GlobalItem(
                    getString(R.string.title_mpesa_global_service_send_money),
                    R.drawable.ic_mpesa_global_mobile_service_new,
                    true,
                    "Send money to another mobile number in Uganda, Tanzania & Rwanda."))
            list.add(GlobalItem(
                    getString(R.string.title_bank_transfer),
                    R.drawable.ic_mpesa_global_bank_transfer_new,
                    true,
                    "Send money to Bank Accounts across the world."))
            list.add(GlobalItem(
                    getString(R.string.title_mpesa_global_service_money_transfer),
                    R.drawable.ic_mpesa_global_money_transfer_new,
                    true,
                    "Send money to any Western Union location across the world."))
            list.add(GlobalItem(
                    getString(R.string.title_mpesa_global_service_paypal),
                    R.drawable.ic_mpesa_global_paypal_new,
                    true,
                    "Top up to and Withdraw from your PayPal Account."))
        } else {
            list.add(GlobalItem(
                    getString(R.string.title_mpesa_global_service_send_money),
                    R.drawable.ic_mpesa_global_mobile_service,
                    true,
                    "Send money to another mobile number in Uganda, Tanzania & Rwanda."))
            list.add(GlobalItem(
                    getString(R.string.title_bank_transfer),
                    R.drawable.ic_mpesa_global_bank_transfer,
                    true,
                    "Send money to Bank Accounts across the world."))
            list.add(GlobalItem(
                    getString(R.string.title_mpesa_global_service_money_transfer),
                    R.drawable.ic_mpesa_global_money_transfer,
                    true,
                    "Send money to any Western Union location across the world."))
            list.add(GlobalItem(
                    getString(R.string.title_mpesa_global_service_paypal),
                    R.drawable.ic_mpesa_global_paypal,
                    true,
                    "Top up to and Withdraw from your PayPal Account."))
        }
        return list
    }

    /**
     * Enablement rule: the trimmed region must be at least 3 characters and the live checkbox must
     * be ticked. For example, "  Nai " trims to length 3 and passes, while "ab" keeps the button
     * disabled whatever the checkbox says. At 3 or more characters, the image is picked by
     * eligibility alone, not by the checkbox.
     */
    private fun updateButtonState() {
        val region = requireView().findViewById<EditText>(R.id.location).text.toString().trim().length
        if (region >= 3) {
            if (AppUtils2.isEligibleUser()) {
                requireView().findViewById<LinearLayout>(R.id.buttonPositive).isEnabled = requireView().findViewById<CheckBox>(R.id.checkBox_terms_cond_blaze).isChecked
                // Button is enabled only when the terms checkbox is ticked
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The themed two-argument getDrawable exists from API 21. Older devices take
                    // the single-argument form below. A null context passes a null theme.
                    requireView().findViewById<ImageView>(R.id.imageview_button).setImageDrawable(resources.getDrawable(R.drawable.mpesa_global_button_active, if (context != null) context!!.theme else null)
                    )
                } else {
                    requireView().findViewById<ImageView>(R.id.imageview_button).setImageDrawable(resources.getDrawable(R.drawable.mpesa_global_button_active))
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.buttonPositive).isEnabled = requireView().findViewById<CheckBox>(R.id.checkBox_terms_cond).isChecked
                // Button is enabled only when the terms checkbox is ticked
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requireView().findViewById<ImageView>(R.id.imageview_button).setImageDrawable(resources.getDrawable(R.drawable.mpesa_gloabl_button_inactive, if (context != null) context!!.theme else null)
                    )
                } else {
                    requireView().findViewById<ImageView>(R.id.imageview_button).setImageDrawable(resources.getDrawable(R.drawable.mpesa_gloabl_button_inactive))
                }
            }
        } else {
            // Otherwise keep it inactive
            requireView().findViewById<LinearLayout>(R.id.buttonPositive).isEnabled = false
            // Below 3 trimmed characters, the button is disabled and the inactive image is shown
            // for every user.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                requireView().findViewById<ImageView>(R.id.imageview_button).setImageDrawable(resources.getDrawable(R.drawable.mpesa_global_button_inactive, if (context != null) context!!.theme else null)
                )
            } else {
                requireView().findViewById<ImageView>(R.id.imageview_button).setImageDrawable(resources.getDrawable(R.drawable.mpesa_global_button_inactive))
            }
        }
    }

    /**
     * Sends the same trimmed text that updateButtonState measured, under the key "region". This
     * fragment is the first argument, and handleSuccess is where the reply for request id 242 is
     * processed.
     */
    private fun sendRegionRequest() {
        val mapPost = HashMap<String, String>()
        mapPost["region"] = requireView().findViewById<EditText>(R.id.location).text.toString().trim()

        // Submit the opt-in request with the entered region
        RequestManager.getInstance().imtOptIn(this, mapPost)
    }

    /**
     * Sets Term Condition and Privacy Policy text.
     *
     * @param termsUrl Terms & Condition url.
     * @param privacyUrl Privacy Policy url.
     * @param textView Terms & Privacy text view.
     */
    private fun setTermsText(termsUrl: String, privacyUrl: String, textView: TextView) {
        val builder = SpannableStringBuilder()
        builder.append("I accept the ")

        val commandString = "Terms & Conditions"
        builder.append(commandString)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!TextUtils.isEmpty(termsUrl)) {
                    // A throwaway View carries the tag to navigator.onViewAction. Eligible users
                    // get the title string as the tag, others get Boolean false.
                    val fragmentClickedFrame = View(context)
                    val title = "Terms & Conditions"
                    if (AppUtils2.isEligibleUser()) {
                        fragmentClickedFrame!!.tag = title
                    } else {
                        fragmentClickedFrame!!.tag = false
                    }

                    val bundle = Bundle()
                    // The stored URL is passed through ImageUrlBuilder.appendToBaseUrl before
                    // navigation. NAME identifies this fragment as the origin.
                    bundle.putString("URL", ImageUrlBuilder.appendToBaseUrl(termsUrl))
                    bundle.putString("NAME", "MpesaGlobalOptInFragment")
                    navigator.onViewAction(3, fragmentClickedFrame, bundle)
                }
            }

            // Link colour follows eligibility. If the fragment has no context, the paint keeps its
            // default colour, but the underline is always applied.
            override fun updateDrawState(textPaint: TextPaint) {
                val context = context
                if (context != null) {
                    if (AppUtils2.isEligibleUser()) {
                        textPaint.color = androidx.core.content.ContextCompat.getColor(context, R.color.super_nova)
                    } else {
                        textPaint.color = androidx.core.content.ContextCompat.getColor(context, R.color.appColor1)
                    }
                }
                textPaint.isUnderlineText = true
            }
        }, builder.length - commandString.length, builder.length, 0)

        builder.append(" and ")
        val commandString2 = "Privacy Policy"
        builder.append(commandString2)
        // Mirrors the terms span above, but uses privacyUrl and the "Privacy Policy" title.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!TextUtils.isEmpty(privacyUrl)) {
                    val fragmentClickedFrame = View(context)
                    val title = "Privacy Policy"
                    if (AppUtils2.isEligibleUser()) {
                        fragmentClickedFrame!!.tag = title
                    } else {
                        fragmentClickedFrame!!.tag = false
                    }

                    val bundle = Bundle()
                    bundle.putString("URL", ImageUrlBuilder.appendToBaseUrl(privacyUrl))
                    bundle.putString("NAME", "MpesaGlobalOptInFragment")
                    navigator.onViewAction(3, fragmentClickedFrame, bundle)
                }
            }

            override fun updateDrawState(textPaint: TextPaint) {
                val context = context
                if (context != null) {
                    if (AppUtils2.isEligibleUser()) {
                        textPaint.color = androidx.core.content.ContextCompat.getColor(context, R.color.super_nova)
                    } else {
                        textPaint.color = androidx.core.content.ContextCompat.getColor(context, R.color.appColor1)
                    }
                }
                textPaint.isUnderlineText = true
            }
        }, builder.length - commandString2.length, builder.length, 0)

        // Without LinkMovementMethod, a TextView does not dispatch taps to ClickableSpan.onClick,
        // so both links would do nothing.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // The SPANNABLE buffer type keeps the clickable spans attached to the displayed text.
        textView.setText(builder, TextView.BufferType.SPANNABLE)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * The first parameter holds the response body that ServerResponse parses, despite its name.
     * Only request id 242 is handled. A parse exception is logged and no prompt is shown.
     */
    override fun handleSuccess(error: String, requestId: Int) {
        if (requestId == 242) {
            try {
                val serverResponse = ServerResponse(error)
                this@MpesaGlobalOptInFragment.showRetryPromptWithText(serverResponse.message, 47, "OK", null)
            } catch (ex: Exception) {
                Logger.error("DPMpesaSendMoneyFragment", "onDataDownloaded", ex)
            }

        }
    }

    companion object
}
