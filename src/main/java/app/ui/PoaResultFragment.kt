/*
 * Displays the outcome of a transaction handed over in the fragment arguments. onBundleReady reads
 * the serialized result and transaction, then sets up the view: fonts, a success or failure icon
 * (animated on success), the message, the result items in a RecyclerView with a rounded bordered
 * background, and the two buttons. On success, the negative button offers a reversal request only
 * for SEND_TO_ONE. On failure, it forwards the transaction to the result's redirect action.
 * handleSuccess answers event 260 with a dialog that, like the positive button, sends action 285
 * to the navigator.
 */
package app.ui

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alnoto.selfcare.safaricom.custom.CheckView
import com.alnoto.selfcare.safaricom.custom.SquareAdjustRelativeLayout

class PoaResultFragment : BaseFragment(), View.OnClickListener {

    /**
     * Both stay null when the arguments lack their keys; with no result, onBundleReady only
     * applies fonts.
     */
    private var result: PoaDataModel? = null
    private var transaction: PoaTransaction? = null

    init {
        layoutRes = R.layout.poa_fragment_transaction_result
    }

    /**
     * A single drawable that applyBackground configures and onBundleReady then attaches to the
     * RecyclerView.
     */
    private val roundedBackground = GradientDrawable()

    override fun onBundleReady(bundle: Bundle?) {
        navigator.onSelect(3)

        arguments?.run {
            if (containsKey("poa_result")) {
                // The nullable cast lets a stored null through, and containsKey skips a missing
                // key.
                result = getSerializable("poa_result") as PoaDataModel?
            }
            if (containsKey("poa_transaction")) {
                // The cast is to a non-null type, so a null stored under this key makes it throw.
                transaction =
                    getSerializable("poa_transaction") as PoaTransaction
            }
        }

        // Fonts depend only on user eligibility and are applied whether or not a result arrived.
        if (AppUtils2.isEligibleUser()) {
            applyFonts()
        }
        // applyBackground reads result with !!, so it runs only when the arguments had a result.
        if (result != null) applyBackground()
        // Inside this block the receiver is the result, so bare isSuccess() calls are made on it.
        result?.run {
            requireView().findViewById<ImageView>(R.id.img_success_failure).setImageResource(
                if (isSuccess()) R.drawable.ic_success_24 else R.drawable.ic_info_24
            )
            // On success the static icon is hidden and the container holding the animated check is
            // shown instead.
            if (isSuccess()) {
                requireView().findViewById<SquareAdjustRelativeLayout>(R.id.containerSuccess).visibility =
                    ImageView.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_success_failure).visibility =
                    ImageView.GONE

                // Starts the check animation 500 ms later. If the view is gone by then or the
                // animation throws, the catch falls back to the static icon. It uses safe calls on
                // view because requireView would throw again.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        try {
                            requireView().findViewById<CheckView>(R.id.check_view).startAnimation()
                        } catch (e: Exception) {
                            view?.findViewById<ImageView>(R.id.img_success_failure)?.visibility =
                                ImageView.VISIBLE
                            view?.findViewById<SquareAdjustRelativeLayout>(R.id.containerSuccess)?.visibility =
                                ImageView.GONE
                        }
                    }
                }, 500)
            } else {
                requireView().findViewById<ImageView>(R.id.img_success_failure).visibility =
                    ImageView.VISIBLE
                requireView().findViewById<SquareAdjustRelativeLayout>(R.id.containerSuccess).visibility =
                    ImageView.GONE
            }
            // For SHOW_BALANCE the list is hidden, but the adapter and background below are still
            // set on it.
            if (result?.transactionType == PoaTransactionType.SHOW_BALANCE) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                    RecyclerView.GONE
            }
            requireView().findViewById<TextView>(R.id.txtMessage).text =
                result!!.message
            (requireView().findViewById(R.id.recyclerView) as RecyclerView).run {
                adapter = TransactionResultAdapter().apply {
                    submitItems(result!!.poaItems)
                }
                // API 16 and later use the background property; older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    background = roundedBackground
                } else {
                    setBackgroundDrawable(roundedBackground)
                }
            }

            // -- Handle secondary action
            if (isSuccess()) {
                // After a success, only SEND_TO_ONE gets a secondary action; every other type
                // hides the negative button.
                when (result!!.transactionType) {
                    PoaTransactionType.SEND_TO_ONE -> {
                        requireView().findViewById<TextView>(R.id.buttonNegative).run {
                            visibility = TextView.VISIBLE
                            text = getString(R.string.str_mpesa_reverse)
                            setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    DialogUtils.createThemedDialog(this@PoaResultFragment.context,
                                        null,
                                        "Are you sure, you want to raise a reversal request?",
                                        "OK",
                                        "CANCEL",
                                        object : DialogUtils.EmptyDialogListener() {
                                            // The request is sent only from onNeutralClick; other
                                            // dialog clicks fall back to EmptyDialogListener's
                                            // behaviour.
                                            override fun onNeutralClick() {
                                                // Takes the first result item whose key matches
                                                // "TRANSACTION ID" exactly, including case and
                                                // spacing.
                                                val txnId = result!!.poaItems.find {
                                                    it.key == "TRANSACTION ID"
                                                }?.value ?: ""
                                                RequestManager.getInstance()
                                                    .requestMpesaReversal(this@PoaResultFragment, txnId)
                                            }
                                        }, DialogUtils.ThemeStyle.Theme7)
                                }
                            })
                        }
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.buttonNegative).run {
                            visibility = TextView.GONE
                        }
                    }
                }
            } else {
                // On failure the button keeps its layout text. A click passes the transaction,
                // which may be null, under the same "poa_transaction" key this fragment reads.
                requireView().findViewById<TextView>(R.id.buttonNegative).run {
                    visibility = TextView.VISIBLE
                    setOnClickListener(object: View.OnClickListener {
                        override fun onClick(p0: View) {
                            val args = Bundle().apply {
                                putSerializable("poa_transaction", transaction)
                            }
                            navigator.onViewAction(result!!.redirectIAction, null, args)
                        }
                    })
                }
            }

            // -- Primary action
            requireView().findViewById<TextView>(R.id.buttonPositive).setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // The positive button sends action 285 with no arguments, whatever the
                    // outcome.
                    navigator.onViewAction(285, null, null)
                }
            })
        }

    }

    override fun handleResponse(event: Int, data: String?) {

    }

    @Throws(Exception::class)
    override fun handleSuccess(error: String, event: Int) {
        when(event) {
            260 -> {
                // The string parameter is parsed as a ServerResponse, and its message fills the
                // dialog. Other events are ignored.
                val response = ServerResponse(error)
                DialogUtils.createStyledDialog(context,
                    "",
                    response.message,
                    "OK",
                    object : DialogUtils.EmptyDialogListener() {
                        // Closing through the negative click navigates with the same action 285 as
                        // the positive button.
                        override fun onNegativeClick() {
                            navigator.onViewAction(285, null, null)
                        }
                    }, DialogUtils.DialogStyle.Theme10)
            }
        }
    }

    override fun onClick(v: View) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun applyBackground() {
        // Branches are checked in order, so the radius follows the item count. For example, 0 to 2
        // items give 30, exactly 3 gives 60, and 4 or more give 50.
        when {
            result!!.poaItems.size <= 2 -> {
                roundedBackground.cornerRadius = 30.toFloat()
            }

            result!!.poaItems.size >= 4 -> {
                roundedBackground.cornerRadius = 50.toFloat()
            }

            else -> {
                roundedBackground.cornerRadius = 60.toFloat()
            }
        }
        run {
            val context = context
            // When the fragment has no context, the stroke and fill are skipped, but the corner
            // radius above is still set.
            if (context != null) {
                // The border is 2 pixels wide, and its colour marks success or failure. The fill
                // uses windowBackground.
                if (result!!.isSuccess()) {
                    roundedBackground.setStroke(2, androidx.core.content.ContextCompat.getColor(requireContext(), R.color.kcb_green_scan))
                } else {
                    roundedBackground.setStroke(2, androidx.core.content.ContextCompat.getColor(requireContext(), R.color.alien_green))
                }
                roundedBackground.setColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.windowBackground))
            }
        }
    }

    private fun applyFonts() {

        requireView().findViewById<TextView>(R.id.txtMessage).run {
            typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
        }
        requireView().findViewById<TextView>(R.id.buttonNegative).run {
            typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
        }
        requireView().findViewById<TextView>(R.id.buttonPositive).run {
            typeface = FontLoader.getTypeface(FontStyle.GothicRegular)
            // Only the positive button also gets a different background drawable.
            setBackgroundResource(R.drawable.bg_white_gradient_bordered)
        }
    }

    companion object
}
