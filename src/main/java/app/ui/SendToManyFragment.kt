/*
 * Shows a batch of recipients and amounts in a RecyclerView, lets the user remove entries, and
 * submits the whole batch as one send request. onBundleReady takes the model from the fragment
 * arguments, binds the views, and registers the adapter listeners. It then loads the rows from the
 * model's response data. Every change in row count either redraws the styled total and copies the
 * list into the AppSession singleton, or navigates back when no rows remain. The positive button
 * passes through canSubmit before RequestManager.sendMoneyToMany runs with this fragment as the
 * callback. handleSuccess and handleResponse clear the session copy when the code is 231.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoto.selfcare.safaricom.R
import com.alnoto.selfcare.safaricom.model.MpesaSendToManyModel

class SendToManyFragment : BaseFragment() {
    lateinit var buttonNegative: TextView
    lateinit var buttonPositive: TextView
    lateinit var labelTotalAmount: TextView
    lateinit var send_to_many_list_header: View
    lateinit var recyclerSelectedNumbers: RecyclerView
    lateinit var mpesaSendToManyAdapter: SendToManyAdapter
    lateinit var sendToManyModel: MpesaSendToManyModel
    private var cache: HashMap<*, *>? = null

    /**
     * Picks one of two layout resources depending on whether DeviceUtils reports a tablet, before
     * any view is inflated.
     */
    init {
        isReady = true
        layoutRes = when (DeviceUtils.isTablet()) {
            true -> 2131558718
            false -> 2131558717
        }
    }

    override fun onBundleReady(args: Bundle?) {
        this.showActivityMessage(this.getString(R.string.send_money_message_3))
        navigator.onSelect(1)
        val activity = this.activity
        // ADJUST_PAN makes the window pan instead of resize when the keyboard opens, so the list
        // and buttons keep their size.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val arguments = this.arguments
        // The model is assigned only when the arguments carry SEND_TO_MANY_LIST. sendToManyModel
        // is lateinit and is read further down in this method, so callers must supply this key.
        if (arguments != null && this.hasArguments() && arguments.containsKey("SEND_TO_MANY_LIST")) {
            this.sendToManyModel = arguments.getParcelable<MpesaSendToManyModel>("SEND_TO_MANY_LIST")!!
        }

        this.setupLabels()
        send_to_many_list_header = findView(R.id.send_to_many_list_header) as View
        buttonNegative = findView(R.id.button_negative) as TextView
        buttonPositive = findView(R.id.payment_form_button_positive) as TextView
        labelTotalAmount = findView(R.id.label_total_amount) as TextView
        recyclerSelectedNumbers = findView(R.id.recycler_selected_numbers) as RecyclerView

        // A LinearLayoutManager gives a single vertical column, one row per recipient.
        recyclerSelectedNumbers.setLayoutManager(LinearLayoutManager(this.getContext()))
        mpesaSendToManyAdapter = SendToManyAdapter()

        recyclerSelectedNumbers.setAdapter(mpesaSendToManyAdapter)
        mpesaSendToManyAdapter.setLayoutResId(R.layout.send_to_many_adapter_2)
        // Removal is not immediate: the row's remove button only opens a confirmation dialog, and
        // showDeleteDialog changes the adapter.
        mpesaSendToManyAdapter.setOnButtonClickListener(object : SendToManyAdapter.OnButtonClickListener {
            override fun onRemoveClick(position: Int, item: MpesaSendToManyModel) {
                showDeleteDialog(position, item)
            }
        })
        mpesaSendToManyAdapter.setOnListChangedListener(object : SendToManyAdapter.OnListChangedListener {
            // When count > 0, the total label is built from spans. "TOTAL " uses highlight_3 for
            // eligible users and highlight_2 for everyone else, followed by ":" and then "<display
            // name> <formatted total>". The total includes charges, so if getTotalIncludingCharges
            // returned 1050, the last span would read the display name plus the formatted 1050.
            // With a null context the span list stays empty and the label gets empty styled text.
            override fun onItemCountChanged(count: Int) {
                if (count > 0) {
                    send_to_many_list_header.visibility = View.VISIBLE
                    labelTotalAmount.visibility = View.VISIBLE
                    val spanItems = ArrayList<SpanItem<Int, String, FontStyle>>()
                    val context = this@SendToManyFragment.getContext()
                    if (context != null) {
                        if (AppUtils2.isEligibleUser()) {
                            spanItems.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_to_many_highlight_3), "TOTAL ", FontStyle.MontserratBold))
                        } else {
                            spanItems.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_to_many_highlight_2), "TOTAL ", FontStyle.MontserratBold))
                        }

                        spanItems.add(SpanItem(androidx.core.content.ContextCompat.getColor(context, R.color.send_to_many_highlight), ":", FontStyle.MontserratBold))
                        val totalColor = androidx.core.content.ContextCompat.getColor(context, R.color.send_to_many_highlight)
                        val totalText = String.format(
                            "%s %s",
                            this@SendToManyFragment.getDisplayName(),
                            AppUtils.formatCurrency(mpesaSendToManyAdapter.getTotalIncludingCharges())
                        )
                        spanItems.add(SpanItem(totalColor, totalText, FontStyle.MontserratMedium))
                    }

                    val builder = SpannableUtils.buildStyledText(spanItems)
                    labelTotalAmount.text = builder
                    // The session copy is rewritten on every non-zero count, so it always matches
                    // the rows shown after the latest change.
                    saveList(mpesaSendToManyAdapter.getItems())
                } else {
                    // When the count reaches zero, for example after the last recipient is
                    // deleted, the header and total are hidden and the screen navigates back.
                    send_to_many_list_header.visibility = View.GONE
                    labelTotalAmount.visibility = View.GONE
                    requireActivity().onBackPressed()
                }
            }
        })
        // Rows come only from sendMoneyResponse.responseData. If either is null, the adapter is
        // left without items. The listeners above are registered first, so a count notification
        // raised by this load reaches them.
        val response = this.sendToManyModel.sendMoneyResponse
        if (response != null) {
            val items = response.responseData
            if (items != null) {
                mpesaSendToManyAdapter.setItems(items)
            }
        }

        buttonNegative.setOnClickListener(this)
        buttonPositive.setOnClickListener(this)
        // Eligible users get a different button background and GothicRegular fonts on the header
        // title and both buttons. setupLabels applies the same font choice to the column labels.
        if (AppUtils2.isEligibleUser()) {
            buttonPositive.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireActivity(), R.color.background_send_money))
            val headerTitle = findView(R.id.header_title) as TextView
            headerTitle.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            buttonPositive.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            buttonNegative.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
        }

    }

    /**
     * Wraps the items in a new model and stores it in the AppSession singleton, replacing whatever
     * model was stored before.
     */
    private fun saveList(items: List<MpesaSendToManyModel>) {
        val model = MpesaSendToManyModel()
        model.items = items
        AppSession.getInstance().setSendToManyModel(model)
    }

    private fun setupLabels() {
        val sendToLabel = findView(R.id.send_to_label) as TextView
        val mobileNoLabel = findView(R.id.mobile_no_label) as TextView
        val amountLabel = findView(R.id.recipient_label) as TextView
        val costLabel = findView(R.id.cost_label) as TextView
        val lineView = findView(R.id.line_view) as View
        // All four column labels get send_to_many_text, whatever the user's eligibility. Only the
        // typeface depends on eligibility.
        sendToLabel.setTextColor(androidx.core.content.ContextCompat.getColor(sendToLabel.getContext(), R.color.send_to_many_text))
        mobileNoLabel.setTextColor(androidx.core.content.ContextCompat.getColor(mobileNoLabel.getContext(), R.color.send_to_many_text))
        amountLabel.setTextColor(androidx.core.content.ContextCompat.getColor(amountLabel.getContext(), R.color.send_to_many_text))
        costLabel.setTextColor(androidx.core.content.ContextCompat.getColor(costLabel.getContext(), R.color.send_to_many_text))
        if (AppUtils2.isEligibleUser()) {
            sendToLabel.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            mobileNoLabel.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            amountLabel.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
            costLabel.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular))
        }

        // These fixed strings replace the layout's label text every time the view is set up.
        sendToLabel.text = "Send to"
        mobileNoLabel.text = "Mobile No"
        amountLabel.text = "Amount"
        costLabel.text = "Cost"
        lineView.visibility = View.INVISIBLE
    }

    /**
     * The position is captured when the dialog opens and used when the neutral callback fires. A
     * success message is shown only if rows remain, so deleting the last row shows no
     * confirmation.
     */
    private fun showDeleteDialog(position: Int, model: MpesaSendToManyModel) {
        DialogUtils.createThemedDialog(
            this.getContext(),
            "",
            "Are you sure, you want to delete " + model.msisdn + " from the send to list?",
            "Delete",
            "Cancel",
            object : DialogUtils.EmptyDialogListener() {
                override fun onNeutralClick() {
                    mpesaSendToManyAdapter.removeItem(position)
                    if (mpesaSendToManyAdapter.getItemCount() > 0) {
                        DialogUtils.createStyledDialog(
                            this@SendToManyFragment.getContext(),
                            "",
                            "Number Deleted Successfully!",
                            "Close",
                            DialogUtils.EmptyDialogListener(),
                            DialogUtils.DialogStyle.Theme20
                        )
                    }
                }
            },
            DialogUtils.ThemeStyle.Theme1
        )
    }

    /**
     * The negative button navigates back, the positive button submits, and any other id does
     * nothing beyond super.onClick. Exceptions are printed rather than propagated.
     */
    override fun onClick(view: View) {
        super.onClick(view)

        try {
            val id: Int = view.id
            if (id != R.id.button_negative) {
                if (id == R.id.payment_form_button_positive) {
                    this.submitSendToMany()
                }
            } else {
                requireActivity().onBackPressed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Three gates in order: a blocked UI rejects, an empty item list rejects, and otherwise
     * AppUtils2.validateAmount decides based on the total including charges.
     */
    private fun canSubmit(
        fragment: BaseFragment,
        adapter: SendToManyAdapter
    ): Boolean {
        return if (fragment.shouldBlockUi()) {
            false
        } else if (ButtonStyler.isCollectionEmpty(adapter.getItems())) {
            false
        } else {
            AppUtils2.validateAmount(fragment, adapter.getTotalIncludingCharges())
        }
    }

    /**
     * The request gets a fresh model holding only the current items, plus getTotalAmount, whereas
     * canSubmit validated getTotalIncludingCharges.
     */
    private fun submitSendToMany() {
        if (this.canSubmit(this, mpesaSendToManyAdapter)) {
            val model = MpesaSendToManyModel()
            model.items = mpesaSendToManyAdapter.getItems()
            val requestManager = RequestManager.getInstance()
            requestManager.sendMoneyToMany(
                this,
                mpesaSendToManyAdapter.getTotalAmount(),
                model
            )
        }
    }

    @Throws(Exception::class)
    override fun handleSuccess(response: String, error: Int) {
        // Only code 231 is acted on. The session copy is cleared before ServerResponse parses the
        // body, so it is cleared even if parsing or the retry dialog throws.
        if (error == 231) {
            try {
                val session = AppSession.getInstance()
                session.setSendToManyModel(null)
                this.showRetryDialog(ServerResponse(response).errorMessage, 47, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Code 231 clears the stored session model here too, without showing any dialog. Other codes
     * leave it untouched.
     */
    override fun handleResponse(response: Int, mandate: String?) {
        if (response == 231) {
            try {
                val session = AppSession.getInstance()
                session.setSendToManyModel(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * clearCache runs after super.onDestroyView. It empties the map only if one has been assigned,
     * because a null cache is skipped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.clearCache()
    }

    fun clearCache() {
        this.cache?.clear()
    }

    companion object
}
