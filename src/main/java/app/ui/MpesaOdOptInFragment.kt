/*
 * Shows the overdraft opt-in screen, with a tappable terms link, a website link and an explanation
 * built from the session's status message, and sends an opt-in request once the terms box is
 * ticked. onBundleReady must run first, because it binds the lateinit views that the link builders
 * and click handling depend on. Eligible users get alternate fonts, colours and a different
 * checkbox, and isTermsAccepted reads whichever checkbox that same condition made visible. A
 * success response for request id 227 shows the server's reference number in a styled dialog, and
 * closing that dialog navigates onward.
 */
package app.ui

import app.ui.DialogUtils.EmptyDialogListener

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

class MpesaOdOptInFragment : BaseFragment() {

    /**
     * These lateinit views are bound in onBundleReady; reading one before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var labelHeader: TextView
    private lateinit var buttonPositive: View
    private lateinit var buttonNegative: View
    private lateinit var labelTermsConditions: TextView
    private lateinit var okoaMessageReviewTerms: TextView

    override fun onBundleReady(bundle: Bundle?) {

        showActivityMessage(getString(R.string.loading_mpesa_detail))

        navigator.onSelect(1)

        // These must be bound before linkTermsConditions and linkWebsite run, since both write
        // their spans into these views.
        labelTermsConditions = findView(R.id.labelTermsConditions) as TextView
        okoaMessageReviewTerms = findView(R.id.okoaMessageReviewTerms) as TextView

        labelHeader = findView(R.id.labelMpesaServiceTitle) as TextView

        // The cast fails with ClassCastException if the layout's view is not a TextView, even
        // though the field only needs View.
        buttonNegative = findView(R.id.buttonNegative) as TextView
        buttonPositive = findView(R.id.buttonPositive) as TextView

        buttonNegative.setOnClickListener(this)
        buttonPositive.setOnClickListener(this)

        val appSession = AppSession.getInstance()
        val mpesaOD = appSession.customerModel.getService(
                "MPesaOD"
        )

        // param1 is treated as a path and is only joined to the base URL when the link is tapped.
        val mpesaODTerms = mpesaOD.param1

        linkTermsConditions(mpesaODTerms, labelTermsConditions)

        linkWebsite("https://www.provider.example/")

        showOkoaMessage()

        if (AppUtils2.isEligibleUser()) {
            with(rootView.findViewById<TextView>(R.id.textTitle)) {
                typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
                this@MpesaOdOptInFragment.context?.let { setTextColor(androidx.core.content.ContextCompat.getColor(it, R.color.colorPrimary)) }
            }
            rootView.findViewById<TextView>(R.id.okoaMessage).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
            rootView.findViewById<TextView>(R.id.labelHeader).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
            rootView.findViewById<TextView>(R.id.labelInfoHeader).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
            rootView.findViewById<TextView>(R.id.labelInfo).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
            rootView.findViewById<TextView>(R.id.labelContact).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
            rootView.findViewById<TextView>(R.id.labelReviewTerms).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
            rootView.findViewById<TextView>(R.id.okoaMessageReviewTerms).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
            rootView.findViewById<TextView>(R.id.labelTermsDescription).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
            rootView.findViewById<TextView>(R.id.labelExplanation).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
            rootView.findViewById<TextView>(R.id.buttonPositive).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
            rootView.findViewById<TextView>(R.id.buttonNegative).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
            context?.let {
                rootView.findViewById<TextView>(R.id.labelMpesaServiceTitle).setTextColor(
                        androidx.core.content.ContextCompat.getColor(it, R.color.colorPrimary)
                )
            }
            context?.let {
                rootView.findViewById<View>(R.id.layoutHeaderLine).setBackgroundColor(
                        androidx.core.content.ContextCompat.getColor(it, R.color.colorPrimary)
                )
            }
            // Eligible users see checkBoxTermsBlaze instead of checkBoxTerms; isTermsAccepted
            // relies on this same swap.
            requireView().findViewById<CheckBox>(R.id.checkBoxTerms).run {
                visibility = View.GONE
            }
            requireView().findViewById<CheckBox>(R.id.checkBoxTermsBlaze).run {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * If the status model is null or its message is empty, labelExplanation keeps its layout text.
     * Otherwise a message "M" becomes "M " followed by the ok_to_continue string.
     */
    private fun showOkoaMessage() {

        val appSession = AppSession.getInstance()

        val overdraftStatus = appSession.mpesaOdStatusModel

        if (overdraftStatus != null && !TextUtils.isEmpty(overdraftStatus.message)) {

            val label: TextView = rootView.findViewById(R.id.labelExplanation)

            label.text = String.format(
                    "%s %s",
                    overdraftStatus.message,
                    getString(R.string.ok_to_continue)
            )
        }
    }

    /**
     * The text is "Accept the Terms & Conditions", 11 + 18 = 29 characters, and only the last 18
     * characters (offsets 11 to 29) are clickable.
     */
    private fun linkTermsConditions(url: String, textView: TextView) {
        val builder = SpannableStringBuilder()

        val mhLessAccept = "Accept the "
        val mhLessTerms = "Terms & Conditions"

        builder.append(mhLessAccept)
        builder.append(mhLessTerms)

        // Opens the terms document when the link text is tapped
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {

                // With an empty url the tap does nothing.
                if (!TextUtils.isEmpty(url)) {

                    // A throwaway View carries a tag to the navigator: the link text for eligible
                    // users, false otherwise.
                    val view = View(activity)

                    if (AppUtils2.isEligibleUser()) {
                        view.tag = "Terms & Conditions"
                    } else {
                        view.tag = false
                    }
                    val bundle = Bundle()

                    // The stored relative path is made absolute here; linkWebsite, by contrast,
                    // passes its url unchanged.
                    val fileUrl = ImageUrlBuilder.appendToBaseUrl(url
                    )

                    bundle.putString("URL", fileUrl)

                    bundle.putString("NAME", "MpesaGlobalODOptInFragment")
                    navigator.onViewAction(3, view, bundle)
                }
            }

            // Link colour and underline
            override fun updateDrawState(textPaint: TextPaint) {
                // Without a context the paint keeps its default colour, but the underline is still
                // applied.
                context?.let {
                    if (AppUtils2.isEligibleUser()) {
                        textPaint.color = androidx.core.content.ContextCompat.getColor(it, R.color.colorPrimary)
                    } else {
                        textPaint.color = androidx.core.content.ContextCompat.getColor(it, R.color.colorAccent)
                    }
                }
                textPaint.isUnderlineText = true
            }
        }

        // The span covers the trailing link text, computed from the builder's length, so the label
        // before it can change length freely.
        builder.setSpan(
                clickableSpan,
                builder.length - mhLessTerms.length,
                builder.length,
                0
        )

        // LinkMovementMethod is what makes taps reach ClickableSpan.onClick; without it the text
        // would only be drawn as a link.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(builder, TextView.BufferType.SPANNABLE)
    }

    /**
     * The label comes from a string resource plus a trailing space, and the span covers only the
     * tag text after it.
     */
    private fun linkWebsite(url: String) {
        val builder = SpannableStringBuilder()

        val label = "${getString(R.string.label_website)} "
        val tag = "www.provider.example"

        builder.append(label)
        builder.append(tag)

        // Eligible users get the displayed link text as the view tag and others get false, the
        // same pattern as the terms link.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {

                if (!TextUtils.isEmpty(url)) {

                    val view = View(activity)

                    if (AppUtils2.isEligibleUser()) {
                        view.tag = tag
                    } else {
                        view.tag = false
                    }

                    val bundle = Bundle()

                    bundle.putString("URL", url)
                    bundle.putString("NAME", "MpesaGlobalODOptInFragment")

                    navigator.onViewAction(3, view, bundle)
                }
            }

            // Link colour and underline
            override fun updateDrawState(textPaint: TextPaint) {
                context?.let {
                    textPaint.color = androidx.core.content.ContextCompat.getColor(it, R.color.colorLink)
                }
                textPaint.isUnderlineText = true
            }
        }

        builder.setSpan(
                clickableSpan,
                builder.length - tag.length,
                builder.length,
                0
        )

        okoaMessageReviewTerms.movementMethod = LinkMovementMethod.getInstance()
        okoaMessageReviewTerms.setText(builder, TextView.BufferType.SPANNABLE)
    }

    override fun onResume() {
        Analytics.trackScreenById(182)
        super.onResume()
    }

    override fun onClick(view: View?) {
        // The !! throws a NullPointerException if a null view is ever passed in.
        when (view!!.id) {
            R.id.buttonPositive -> {
                submitOptIn()
            }
            R.id.buttonNegative -> {
                // The activity check avoids the IllegalStateException that requireActivity throws
                // once the fragment is detached.
                if (activity != null) {
                    requireActivity().onBackPressed()
                }
            }
        }
    }

    /**
     * The checkbox is chosen by the same eligibility test that set its visibility in
     * onBundleReady, so the visible box is the one read.
     */
    private fun isTermsAccepted(): Boolean {
        return if (AppUtils2.isEligibleUser()) {
            requireView().findViewById<CheckBox>(R.id.checkBoxTermsBlaze).isChecked
        } else {
            requireView().findViewById<CheckBox>(R.id.checkBoxTerms).isChecked
        }
    }

    private fun submitOptIn() {

        // If the terms are not accepted, an error is shown and no request is sent.
        if (!isTermsAccepted()) {
            showError("Please accept the Terms & Conditions")
            return
        }

        RequestManager.getInstance().overdraftOptIn(this)
    }

    override fun handleSuccess(aError: String?, requestId: Int) {
        // Only id 227 is handled, and the dialog message is the reference number parsed from the
        // response string.
        if (requestId == 227) {
            val serverResponse = ServerResponse(aError)
            DialogUtils.createStyledDialog(
                    context, "", serverResponse.srRefNumber, "OK", object : EmptyDialogListener() {
                // Navigation happens in the dialog listener's onNegativeClick, so the screen only
                // changes after the dialog is closed.
                override fun onNegativeClick() {
                    navigator.onViewAction(47, null, null)
                }
            },
                    DialogUtils.DialogStyle.Theme5
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "MpesaODOptInFragment"
    }

    init {
        isReady = true
        layoutRes = R.layout.fragment_mpesa_od_opt_in
    }
}
