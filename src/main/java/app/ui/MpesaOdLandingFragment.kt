/*
 * Hosts the overdraft detail screen and lets the user opt out of the service. onBundleReady embeds
 * MpesaOdFragment in the child container, wires the back and menu buttons, and restyles the layout
 * for tablets and eligible users. The menu button builds a ReasonPickerDialog from four option
 * strings of the "MPesaOD" service entry, plus values from the session status model. The picked
 * reason goes to RequestManager.overdraftOptOut with this fragment as the receiver. handleResponse
 * and handleSuccess react only to request id 226, and each shows a confirmation dialog; only the
 * success path navigates onward when OK is tapped.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

class MpesaOdLandingFragment : BaseFragment(), ReasonPickerDialog.ReasonSelectedListener {

    /**
     * These settings are made in init, so they are in place before any lifecycle callback such as
     * onBundleReady runs.
     */
    init {
        isReady = true
        layoutRes = R.layout.fragment_mpesa_overdraft_landing
        setSkipValidation(true)
    }

    override fun onBundleReady(bundle: Bundle?) {

        showActivityMessage(getString(R.string.loading_mpesa_detail))

        navigator.onSelect(1)

        val fragment = MpesaOdFragment()

        val fragmentManager = childFragmentManager

        val transaction = fragmentManager.beginTransaction()

        // commit() only schedules the transaction, so MpesaOdFragment is attached on a later
        // main-thread pass, not before the listener and styling code below runs.
        transaction.add(R.id.container, fragment)

        transaction.commit()


        // The fragment itself is the click listener for both buttons, so onClick routes between
        // them by view id.
        rootView.findViewById<ImageButton>(R.id.buttonSuccessBack).setOnClickListener(this)
        rootView.findViewById<ImageButton>(R.id.buttonMenu).setOnClickListener(this)

        // On tablets the root, header, button holder and menu container are painted white; if the
        // fragment has no context yet, the whole recolouring is skipped.
        if (DeviceUtils.isTablet()) {
            context?.let {
                rootView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(it, R.color.white))
                findView(R.id.frameHeader).setBackgroundColor(
                        androidx.core.content.ContextCompat.getColor(it, R.color.white)
                )
                findView(R.id.layoutButtonHolder).setBackgroundColor(
                        androidx.core.content.ContextCompat.getColor(it, R.color.white)
                )
                findView(R.id.containerMenu).setBackgroundColor(
                        androidx.core.content.ContextCompat.getColor(it, R.color.white)
                )
            }
        }
        // Eligible users see both title labels in the GothicRegular typeface; other users keep the
        // layout's font.
        if (AppUtils2.isEligibleUser()) {
            rootView.findViewById<TextView>(R.id.labelTitle).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
            rootView.findViewById<TextView>(R.id.labelTitle2).typeface =
                    FontLoader.getTypeface(FontStyle.GothicRegular)
        }
    }

    override fun onClick(view: View?) {
        // A null view or any other id falls through without action.
        when (view?.id) {
            R.id.buttonSuccessBack -> {
                showWorkInProgress()
            }
            R.id.buttonMenu -> {
                showOptionsDialog()
            }
        }
    }

    private fun showWorkInProgress() {

        showError("Work in progress. Coming soon.")
    }

    /**
     * Builds the picker's options in a fixed order, param11 to param14. If the fragment has no
     * context, no dialog is shown and nothing happens.
     */
    private fun showOptionsDialog() {

        val appSession = AppSession.getInstance()
        val mpesaOD = appSession.customerModel.getService(
                "MPesaOD"
        )

        val options: ArrayList<String> = ArrayList()

        options.add(mpesaOD.param11)
        options.add(mpesaOD.param12)
        options.add(mpesaOD.param13)
        options.add(mpesaOD.param14)

        val appSession1 = AppSession.getInstance()
        val statusModel = appSession1.mpesaOdStatusModel

        context?.let {
            // Amount and due date are both built with the currency_amount format; the amount is
            // paired with the currency, the due date with the MSISDN.
            val amountDue = String.format(
                    getString(R.string.currency_amount),
                    getString(R.string.str_kes),
                    AppUtils.formatCurrency(statusModel.mpesaOD.amountDue)
            )

            val dueDate = String.format(
                    getString(R.string.currency_amount),
                    AppUtils.getMSISDN(),
                    AppUtils.formatCurrency(statusModel.mpesaOD.dueDate)
            )

            // Passing this as the listener routes the user's pick back into onReasonSelected.
            val dialogOptions = ReasonPickerDialog(
                    it,
                    options,
                    amountDue,
                    dueDate,
                    this
            )
            dialogOptions.show()
        }
    }

    override fun onResume() {
        // The screen is tracked before super.onResume runs.
        Analytics.trackScreenById(183)
        super.onResume()
    }

    /**
     * The chosen reason is forwarded unchanged, and the fragment is passed as the receiver of the
     * request's responses.
     */
    override fun onReasonSelected(reason: String) {
        RequestManager.getInstance()
                .overdraftOptOut(this, reason)
    }

    override fun handleResponse(requestId: Int, aResponse: String?) {
        // Any other request id is ignored; for 226 the server's error message is shown with
        // success = false, so OK just closes the dialog.
        if (requestId == 226) {

            val serverResponse = ServerResponse(aResponse)

            val message = serverResponse.errorMessage

            showOptOutConfirmation(message, false)
        }
    }

    override fun handleSuccess(aError: String?, requestId: Int) {
        if (requestId == 226) {
            // On success the dialog shows the server's reference number, and success = true makes
            // OK navigate onward.
            val serverResponse = ServerResponse(aError)

            val message = serverResponse.srRefNumber

            showOptOutConfirmation(message, true)
        }

    }

    /**
     * The message reads "<app_prefix> <customerName>,\n<message>"; for example, a reference "R1"
     * gives the prefix, a space, the customer name, a comma, then "R1" on its own line.
     */
    private fun showOptOutConfirmation(message: String, success: Boolean) {

        val appSession = AppSession.getInstance()

        val profileInfo = appSession.launchModel

        context?.let {
            val dialogTitle = getString(R.string.opt_out)

            val dialogMessage = String.format(
                    "%s %s,\n%s",
                    getString(R.string.app_prefix),
                    profileInfo.customerName,
                    message
            )

            val listener: ConfirmDialog2.ConfirmDialogListener = object : ConfirmDialog2.ConfirmDialogListener {
                override fun onConfirm() {
                    if (success) {
                        navigator.onViewAction(47, null, null)
                    }
                }
            }

            // Only the OK label is set; the other two text arguments are empty strings.
            val confirmation = ConfirmDialog2(
                    it, dialogTitle, dialogMessage,
                    "", getString(R.string.ok), "", listener
            )
            confirmation.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "MpesaODLandingFragment"
    }
}
