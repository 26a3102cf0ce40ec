/*
 * Shows a bundle offer screen built from a parcelable model passed in the arguments under "DATA".
 * It fills a radio list with the model's offer names, fills a fixed two-entry payment-method list
 * and loads a banner image, and the continue button stays disabled until the terms checkbox is
 * ticked. On continue, it checks the offer choice, the payment choice and the checkbox, then
 * builds a string map from the chosen entries and passes it with this fragment to RequestManager.
 * A success callback with status 223 shows a timed dialog that navigates back. The views are bound
 * in onBundleReady, which must run before bindData, onClick or onCheckedChanged use these lateinit
 * fields.
 */
package app.ui

import app.ui.DialogUtils.EmptyDialogListener

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alnoto.selfcare.safaricom.model.MatchPassBundlesModel

/**
 * Acts as its own checkbox listener, so tapping the box or its container updates the button
 * through onCheckedChanged.
 */
class MatchPassBundlesFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {
    lateinit var matchPassBundleModel: MatchPassBundlesModel
    private lateinit var labelOfferType: TextView
    private lateinit var recyclerRadioOffers: RecyclerView
    private lateinit var recyclerRadioPaymentMethods: RecyclerView
    private lateinit var checkBoxTerms: CheckBox
    private lateinit var labelTermsConditions: TextView
    private lateinit var imageBanner: ImageView
    private lateinit var progress: View
    private lateinit var containerCheckBoxTerms: View
    private lateinit var buttonContinue: TextView
    lateinit var recyclerRadioOffersAdapter: SingleChoiceAdapter<StringBuilder>
    lateinit var recyclerRadioPaymentMethodsAdapter: SingleChoiceAdapter<StringBuilder>
    /**
     * The order matters because the payment adapter's selectedPosition indexes this list directly,
     * so position 0 sends "Airtime" and position 1 sends "M-PESA" as the paymentGateway.
     */
    private val paymentMethods = listOf(StringBuilder("Airtime"), StringBuilder("M-PESA"))

    init {
        this.layoutRes = R.layout.fragment_match_pass_bundles
        this.isReady = true
    }

    override fun onBundleReady(bundle: Bundle?) {
        labelOfferType = requireView().findViewById(R.id.labelOfferType) as TextView
        recyclerRadioOffers = requireView().findViewById(R.id.recyclerRadioOffers) as RecyclerView
        recyclerRadioPaymentMethods = requireView().findViewById(R.id.recyclerRadioPaymentMethods) as RecyclerView
        checkBoxTerms = requireView().findViewById(R.id.checkBoxTerms) as CheckBox
        checkBoxTerms.setOnCheckedChangeListener(this)
        labelTermsConditions = requireView().findViewById(R.id.labelTermsConditions) as TextView
        imageBanner = requireView().findViewById(R.id.imageBanner) as ImageView
        progress = requireView().findViewById(R.id.progress) as View
        containerCheckBoxTerms = requireView().findViewById(R.id.containerCheckBoxTerms) as View
        containerCheckBoxTerms.setOnClickListener(this)
        buttonContinue = requireView().findViewById(R.id.buttonContinue) as TextView
        // The button starts disabled, and only onCheckedChanged turns it on. Continue therefore
        // needs the terms box ticked first, although submitPayment checks the box again.
        buttonContinue.setEnabled(false)
        buttonContinue.setOnClickListener(this)
        val bundle = arguments
        // When the arguments lack "DATA" or the parcelable reads as null, bindData is skipped, and
        // the lists, labels and banner stay unfilled.
        if (bundle != null && bundle.containsKey("DATA")) {
            this.matchPassBundleModel =
                bundle.getParcelable<MatchPassBundlesModel>("DATA") ?: return
            bindData()
        }
    }

    private fun bindData() {
        labelOfferType.setText(this.matchPassBundleModel.desc)
        labelTermsConditions.setText("Click here to confirm you have an active " + this.matchPassBundleModel.name + " Subscription")
        val items = ArrayList<StringBuilder>()
        // Builds one item per data entry in the same order, so adapter position i maps back to
        // matchPassBundleModel.data[i] in submitPayment.
        for (str in this.matchPassBundleModel.data) {
            items.add(StringBuilder(str.offerName))
        }
        // Selection is read from the adapter when the user continues, so the listener does nothing.
        this.recyclerRadioOffersAdapter = SingleChoiceAdapter<StringBuilder>(object : SingleChoiceAdapter.OnSelectListener {
            override fun onItemSelected(position: Int) {
            }
        })
        this.recyclerRadioOffersAdapter.setKeepSelection(true)
        this.recyclerRadioOffersAdapter.setItemLayout(R.layout.item_select_radio)
        this.recyclerRadioOffersAdapter.setItems(items)
        recyclerRadioOffers.adapter = this.recyclerRadioOffersAdapter
        val imageUri = ImageUrlBuilder.appendToBaseUrl(this.matchPassBundleModel.iconUrl)
        ButtonStyler.loadImage(imageUri, progress, imageBanner)
        this.recyclerRadioPaymentMethodsAdapter = SingleChoiceAdapter<StringBuilder>(object : SingleChoiceAdapter.OnSelectListener {
            override fun onItemSelected(position: Int) {
            }
        })
        this.recyclerRadioPaymentMethodsAdapter.setKeepSelection(true)
        this.recyclerRadioPaymentMethodsAdapter.setItemLayout(R.layout.item_select_radio)
        this.recyclerRadioPaymentMethodsAdapter.setItems(this.paymentMethods)
        recyclerRadioPaymentMethods.adapter = this.recyclerRadioPaymentMethodsAdapter
        // Eligible users get the alternate styling, and tablets additionally get an all-caps
        // button. The two checks are independent, so both can apply.
        if (AppUtils2.isEligibleUser()) {
            applyStyles()
        }
        if (DeviceUtils.isTablet()) {
            makeButtonAllCaps()
        }
    }

    private fun makeButtonAllCaps() {
        buttonContinue.setAllCaps(true)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.buttonContinue -> submitPayment()
            // Tapping the container flips the checkbox, and that change fires onCheckedChanged,
            // which toggles the button.
            R.id.containerCheckBoxTerms -> checkBoxTerms.setChecked(!checkBoxTerms.isChecked)
            else -> {}
        }
    }

    private fun submitPayment() {
        // A selectedPosition of -1 means nothing is chosen. Checks run in order (offer, then
        // payment method, then terms), and only the first failing one is reported.
        if (this.recyclerRadioOffersAdapter.selectedPosition == -1) {
            showError("Please select a valid " + this.matchPassBundleModel.desc + ".")
        } else if (this.recyclerRadioPaymentMethodsAdapter.selectedPosition == -1) {
            showError("Please select a valid payment method.")
        } else if (checkBoxTerms.isChecked) {
            val data = HashMap<String, String>()
            data.put("type", this.matchPassBundleModel.name)
            // The selected offer position picks the data entry. For example, choosing the second
            // offer gives position 1, so productId, description and amount all come from data[1].
            data.put("productId", this.matchPassBundleModel.data.get(recyclerRadioOffersAdapter.selectedPosition).offerId)
            data.put("description", this.matchPassBundleModel.data.get(recyclerRadioOffersAdapter.selectedPosition).offerName)
            // The "amount" key carries the selected entry's offerCategory value.
            data.put("amount", this.matchPassBundleModel.data.get(recyclerRadioOffersAdapter.selectedPosition).offerCategory)
            data.put("paymentGateway", this.paymentMethods.get(recyclerRadioPaymentMethodsAdapter.selectedPosition).toString())
            // The map holds exactly five keys: type, productId, description, amount and
            // paymentGateway.
            RequestManager.getInstance().getCampaignOffers(this, data)
        } else {
            showError(getString(R.string.termsAndConditionsMatchPass))
        }
    }

    private fun applyStyles() {
        (requireView().findViewById(R.id.imageView6) as ImageView).setImageResource(R.drawable.ic_titled_card_home_close)
        (requireView().findViewById(R.id.imageView3) as ImageView).setImageResource(R.drawable.background_white)
        requireView().findViewById<View>(R.id.view5).setBackgroundResource(R.drawable.background_white_2dp)
        val context = getContext()
        // When the fragment has no context, the colour and button-background changes are skipped,
        // but the typeface changes below still run.
        if (context != null) {
            (requireView().findViewById(R.id.labelOfferType) as TextView).setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.app_purple_dark))
            (requireView().findViewById(R.id.labelPaymentMethod) as TextView).setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.app_purple_dark))
            // setBackground exists from API 16, so older devices fall back to the deprecated
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                buttonContinue.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.button_gradient_title))
            } else {
                buttonContinue.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.button_gradient_title))
            }
        }
        (requireView().findViewById(R.id.labelOfferType) as TextView).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
        (requireView().findViewById(R.id.labelPaymentMethod) as TextView).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
        (requireView().findViewById(R.id.labelTermsConditions) as TextView).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
        (requireView().findViewById(R.id.buttonContinue) as TextView).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
    }

    override fun handleSuccess(response: String, statusCode: Int) {
        // Only status 223 is acted on here; any other status leaves the screen unchanged.
        if (statusCode == 223) {
            try {
                // The dialog shows the message parsed from the response and closes on its own
                // after 10000 ms. Any exception from parsing or showing the dialog is swallowed,
                // so the user then sees nothing.
                DialogUtils.showTimedDialog(getContext(), "", ServerResponse(response).message, "OK", object : EmptyDialogListener() {
                    override fun onNegativeClick() {
                        // Navigates back only while still attached, since the activity can be gone
                        // by the time the dialog is dismissed.
                        if (activity != null) {
                            activity!!.onBackPressed()
                        }
                    }
                }, DialogUtils.DialogStyle.Theme9, 10000)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // The button's enabled state mirrors the checkbox exactly, including turning it off again
        // when the box is unticked.
        buttonContinue.setEnabled(isChecked)
    }

    companion object {
        private val TAG: String = MatchPassBundlesFragment::class.java.getSimpleName()
    }
}
