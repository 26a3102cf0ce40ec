/*
 * Shows an overdraft summary and a statement list. onBundleReady finds the views and fills the
 * amounts from the status model held in AppSession. It then sets up the statement list along with
 * its request, restyles text for eligible users and hides the statement container. Replies come
 * back through the fragment's hooks. handleSuccess with tag 236 hands the body to
 * showMiniStatement, which fills the adapter and shows the container. handleResponse shows a
 * server message for other tags, and for 236 it shows the container in its empty-state form.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MpesaOdFragment : BaseFragment() {

    /**
     * These lateinit fields are assigned in onBundleReady, and reading any of them before that
     * throws.
     */
    private lateinit var valueLimit: TextView
    private lateinit var valueOkoaToken: TextView
    private lateinit var valueAvailableLimit: TextView
    private lateinit var valueAmountDue: TextView
    private lateinit var valueFee: TextView
    private lateinit var valueDueDate: TextView
    private lateinit var okoaStatementRV: RecyclerView
    /**
     * It is created in setupOkoaStatement and filled by showMiniStatement.
     */
    private lateinit var okoaStatementAdapter: MpesaStatementAdapter

    /**
     * This runs at construction, so the layout resource and the skipped validation are in place
     * before any lifecycle callback runs.
     */
    init {
        layoutRes = R.layout.ms_mpesa_od_fragment3
        setSkipValidation(true)
    }

    override fun onClick(view: View?) {

    }

    /**
     * The views must be found before bindAmounts writes to them and before setupOkoaStatement
     * attaches the adapter. The statement container is hidden at the end, so it stays out of sight
     * until a reply to the statement request makes it visible.
     */
    override fun onBundleReady(bundle: Bundle?) {
        navigator.onSelect(1)
        this.valueLimit = this.findViewById(R.id.label_value_limit) as TextView
        this.valueOkoaToken = this.findViewById(R.id.label_value_okoa_token) as TextView
        this.valueAvailableLimit = this.findViewById(R.id.label_value_available_limit) as TextView
        this.valueFee = this.findViewById(R.id.label_value_fee) as TextView
        this.valueAmountDue = this.findViewById(R.id.label_value_amount_due) as TextView
        this.valueDueDate = this.findViewById(R.id.label_value_due_date) as TextView

        this.okoaStatementRV = this.findViewById(R.id.rv_okoa_statement) as RecyclerView

        bindAmounts()
        setupOkoaStatement()
        if (AppUtils2.isEligibleUser()) {
            applyTypefaces()
        }
        val containerMiniStatement: View = this.findViewById(R.id.containerMiniStatement)
        containerMiniStatement.visibility = View.GONE
        fetchOkoaStatementNew()
    }

    /**
     * Every view is looked up again through rootView instead of through the fields, which also
     * covers captions that have no field. Values get GothicBold and captions get GothicRegular.
     * The Grey02 colour of the two info labels is set only while a context is available.
     */
    private fun applyTypefaces() {
        val context = this.context
        if (context != null) {
            val infoTitle = this.rootView.findViewById<View>(R.id.label_okoa_info_head) as TextView
            infoTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.Grey02))
            val infoDate = this.rootView.findViewById<View>(R.id.label_okoa_info_date) as TextView
            infoDate.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.Grey02))
        }
        val valueLimit = this.rootView.findViewById<View>(R.id.label_value_limit) as TextView
        valueLimit.typeface = FontLoader.getTypeface(FontStyle.GothicBold)

        val valueAvailableLimit =
            this.rootView.findViewById<View>(R.id.label_value_available_limit) as TextView
        valueAvailableLimit.typeface = FontLoader.getTypeface(FontStyle.GothicBold)

        val valueTokenLimit =
            this.rootView.findViewById<View>(R.id.label_value_okoa_token) as TextView
        valueTokenLimit.typeface = FontLoader.getTypeface(FontStyle.GothicBold)

        val valueFee =
            this.rootView.findViewById<View>(R.id.label_value_fee) as TextView
        valueFee.typeface = FontLoader.getTypeface(FontStyle.GothicBold)

        val valueTotalDue =
            this.rootView.findViewById<View>(R.id.label_value_amount_due) as TextView
        valueTotalDue.typeface = FontLoader.getTypeface(FontStyle.GothicBold)

        val valueDueDate =
            this.rootView.findViewById<View>(R.id.label_value_due_date) as TextView
        valueDueDate.typeface = FontLoader.getTypeface(FontStyle.GothicBold)

        val labelInfo = this.rootView.findViewById<View>(R.id.labelInfo) as TextView
        labelInfo.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

        // This header was recoloured above and now also gets the regular font.
        val labelInfoHead = this.rootView.findViewById<View>(R.id.label_okoa_info_head) as TextView
        labelInfoHead.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

        val labelAmountDue = this.rootView.findViewById<View>(R.id.label_amount_due) as TextView
        labelAmountDue.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

        val labelFee = this.rootView.findViewById<View>(R.id.label_fee) as TextView
        labelFee.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

        val labelTotalDue =
            this.rootView.findViewById<View>(R.id.label_total_due) as TextView
        labelTotalDue.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

        val labelInfoDate = this.rootView.findViewById<View>(R.id.label_okoa_info_date) as TextView
        labelInfoDate.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

        val labelAvailableLimit =
            this.rootView.findViewById<View>(R.id.label_available_limit) as TextView
        labelAvailableLimit.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

        val labelAortHead = this.rootView.findViewById<View>(R.id.label_aort_head) as TextView
        labelAortHead.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

        val labelAort = this.rootView.findViewById<View>(R.id.label_aort) as TextView
        labelAort.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

        val labelOkoaStatement =
            this.rootView.findViewById<View>(R.id.label_okoa_statement) as TextView
        labelOkoaStatement.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)

        val labelDueDate = this.rootView.findViewById<View>(R.id.label_due_date) as TextView
        labelDueDate.typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
    }

    /**
     * Reads the status model already held by AppSession, so it must be loaded before this
     * fragment binds. Each amount passes through the currency_amount format with two arguments,
     * the currency followed by the formatted amount.
     */
    private fun bindAmounts() {
        val model: MpesaOdStatusModel = AppSession.getInstance().mpesaOdStatusModel
        this.valueLimit.text = String.format(
            this.getString(R.string.currency_amount), this.getString(R.string.str_kes),
                AppUtils.formatCurrency(model.mpesaOD.limit))
        this.valueOkoaToken.text = String.format(
            this.getString(R.string.currency_amount), this.getString(R.string.str_kes),
                AppUtils.formatCurrency(model.mpesaOD.okoaToken))
        this.valueAvailableLimit.text = String.format(
            this.getString(R.string.currency_amount), this.getString(R.string.str_kes),
                AppUtils.formatCurrency(model.mpesaOD.availableLimit))
        this.valueAmountDue.text = String.format(
            this.getString(R.string.currency_amount), this.getString(R.string.str_kes),
                AppUtils.formatCurrency(model.mpesaOD.amountDue))
        // The due date is the only value shown as received, with no currency formatting.
        this.valueDueDate.text = model.mpesaOD.dueDate
        this.valueFee.text = String.format(
            this.getString(R.string.currency_amount), this.getString(R.string.str_kes),
                AppUtils.formatCurrency(model.mpesaOD.fee))
    }

    /**
     * Tapping a statement entry opens a Theme20 dialog with an empty title, the entry's desc as
     * its message and an OK button wired to an EmptyDialogListener.
     */
    private fun setupOkoaStatement() {
        val adapter = MpesaStatementAdapter()
        adapter.listener = (object : MpesaStatementAdapter.OnStatementClickListener {
            override fun onItemClick(item: MpesaStatement) {
                DialogUtils.createStyledDialog(
                    context, "",
                    item.desc, "OK",
                    object : DialogUtils.EmptyDialogListener() {},
                    DialogUtils.DialogStyle.Theme20
                )
            }
        })
        okoaStatementAdapter = adapter
        // Without a layout manager the RecyclerView would display no rows, so it is set before the
        // adapter.
        this.okoaStatementRV.layoutManager = LinearLayoutManager(this.activity)
        this.okoaStatementRV.adapter = okoaStatementAdapter
        // Requests the overdraft status with this fragment as the receiver, so the replies come
        // back through handleResponse and handleSuccess with their tag.
        RequestManager.getInstance().getOverdraftStatement(this)
    }



    fun fetchOkoaStatementNew() {
    }

    /**
     * The body is parsed once for the adapter's items and again for the empty check. A null body
     * passes null to setItems and still shows the container, with no empty-state change. A parsed
     * list that is empty hides the text block and the divider and shows labelInfo instead. A null
     * statement list keeps the normal layout.
     */
    private fun showMiniStatement(body: String?) {
        var items: List<MpesaStatement>? = null
        if (body != null) {
            items = MpesaStatement(body).statements
        }
        okoaStatementAdapter.setItems(items)
        val containerMiniStatement: View = this.findViewById(R.id.containerMiniStatement)
        containerMiniStatement.visibility = View.VISIBLE
        if (body != null) {
            val statements = MpesaStatement(body)
            if (statements.statements != null) {
                if ((statements.statements as List<MpesaStatement>).isEmpty()) {
                    val containerText: View = this.findViewById(R.id.containerText)
                    containerText.visibility = View.GONE
                    val divider: View = this.findViewById(R.id.divider)
                    divider.visibility = View.GONE
                    val labelInfo: View = this.findViewById(R.id.labelInfo)
                    labelInfo.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * For any tag other than 236, a non-null body is read through ServerResponse and its message
     * is shown as an error, while a null body is ignored. For tag 236 the container is shown in
     * the same form showMiniStatement uses for an empty list: labelInfo instead of the text block
     * and divider.
     */
    override fun handleResponse(tag: Int, body: String?) {
        // 236 is the statement request
        if (tag != 236) {
            if (body != null) {
                this.showError(ServerResponse(body).getMessage())
            }
        } else {
            val containerMiniStatement: View = this.findViewById(R.id.containerMiniStatement)
            containerMiniStatement.visibility = View.VISIBLE
            val containerText: View = this.findViewById(R.id.containerText)
            containerText.visibility = View.GONE
            val divider: View = this.findViewById(R.id.divider)
            divider.visibility = View.GONE
            val labelInfo: View = this.findViewById(R.id.labelInfo)
            labelInfo.visibility = View.VISIBLE
        }
    }

    /**
     * Only tag 236 is acted on here, and success replies for any other tag are ignored.
     */
    override fun handleSuccess(body: String?, tag: Int) {
        if (tag == 236) {
            this.showMiniStatement(body)
        }
    }

    companion object {
        private const val TAG = "MpesaODOverdrawFragment"
    }
}
