/*
 * Static helpers that build and show the app's modal dialogs. Each one inflates its own layout and
 * wires click listeners that dismiss the dialog and hand control back through a callback or the
 * fragment's navigator. The deal purchase takes two steps. showDealsQuantityDialog collects a
 * quantity and a price option, then opens showTillNumberDialog. That second dialog keeps a
 * reference to the first and dismisses both once the confirmation payload has been passed on. The
 * payment-method picker, the confirmation dialog and the send-list dialog stand alone and report
 * the user's choice through PickerListener or DialogUtils.DialogListener.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.model.platinum.DPDealsShellsModel;
import com.alnoto.selfcare.safaricom.model.platinum.internal.DPConfirmationParcelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits buildDialog, createDialog and showDialog from DialogUtils; every method here uses them
 * except showConfirmationDialog, which builds a plain Dialog itself.
 */
public class DialogBase extends DialogUtils {

    /**
     * Returns without showing anything when hasNullArgument reports the context or deal data as
     * missing. The user types a quantity and picks one entry from data's price-per-unit list.
     * Proceed then opens the till-number step with that entry and quantity, leaving this dialog
     * open underneath.
     */
    public static void showDealsQuantityDialog(final BaseFragment fragment, final DPDealsShellsModel data) {
        if (DeviceUtils.hasNullArgument(fragment.getContext(), data))
            return;

        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_deals_quantity_selector, null, false);
        final AlertDialog alertDialog = buildDialog(fragment.getContext(), view, true);

        final EditText quantity = (EditText) view.findViewById(R.id.quantity);
        final RecyclerView usage = (RecyclerView) view.findViewById(R.id.usage_list);
        final View proceed = view.findViewById(R.id.create);

        // Keep the entered quantity within 1..10
        quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that Integer.parseInt rejects, such as a number past int range, throws and
                // is swallowed here, so it stays as typed; the proceed handler parses it again.
                try {
                    if (!TextUtils.isEmpty(s)) {
                        int q = Integer.parseInt(s.toString());
                        if (q > 10 || q < 1) {
                            // Detach the watcher while replacing the text, because setText would
                            // otherwise call onTextChanged again from inside this call. For
                            // example, typing 15 becomes 10 and typing 0 becomes 1.
                            quantity.removeTextChangedListener(this);

                            if (q > 10)
                                quantity.setText("10");
                            else if (q < 1)
                                quantity.setText("1");

                            quantity.addTextChangedListener(this);
                            // Put the cursor after the replaced digits so typing continues at the
                            // end.
                            quantity.setSelection(quantity.getText().length());
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // One label per price-per-unit entry, in list order, joining that entry's unit with the
        // parent deal's unit of measure; a unit of 5 with a measure of MB would read "5 MB".
        final List<Object> items = new ArrayList<>();
        for (Object item : data.getPricePerUnit()) {
            DPDealsShellsModel obj = (DPDealsShellsModel) item;
            items.add(obj.getUnit() + " " + data.getUnitOfMeasure());
        }
        final QuantityAdapter quantityAdapter = new QuantityAdapter(
                new QuantityAdapter.Listener() {
                    @Override
                    public void onSelected(int position) {

                    }
                });
        quantityAdapter.setItems(items);
        usage.setAdapter(quantityAdapter);
        // Preselects the last price option, so proceeding without touching the list uses the final
        // entry.
        quantityAdapter.select(quantityAdapter.getItemCount() - 1);

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(quantity.getText())) {
                    fragment.showError("Please enter a valid quantity.");
                } else {

                    int quantityAmount;
                    try {
                        // Empty text was handled above; text the watcher could not parse lands
                        // here and gets the same error.
                        quantityAmount = Integer.parseInt(quantity.getText().toString());
                    } catch (NumberFormatException e) {
                        fragment.showError("Please enter a valid quantity.");
                        return;
                    }
                    // The adapter position indexes straight back into getPricePerUnit because
                    // items was built from that list in the same order.
                    DPDealsShellsModel priceData = (DPDealsShellsModel) data.getPricePerUnit().get(quantityAdapter.getSelectedPosition());

                    showTillNumberDialog(fragment, alertDialog, data,priceData, quantityAmount);
                }
            }
        });
        // Taps outside the dialog are ignored; only its own controls or other dismiss routes close
        // it.
        alertDialog.setCanceledOnTouchOutside(false);
        showDialog(fragment.getContext(), alertDialog);
    }

    /**
     * Second step of the deal purchase: toClose is the quantity dialog, dealData the parent deal
     * and data the chosen price-per-unit entry. The entered till, the price total and a
     * confirmation message are packed into a parcel and handed to the fragment's navigator.
     */
    public static void showTillNumberDialog(final BaseFragment fragment,final AlertDialog toClose, final DPDealsShellsModel dealData, final DPDealsShellsModel data, final int quantityAmount) {
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_deals_till_number, null, false);
        final AlertDialog alertDialog = buildDialog(fragment.getContext(), view, true);

        final TextView usage = (TextView) view.findViewById(R.id.usage);
        final TextView totalCost = (TextView) view.findViewById(R.id.total_cost);
        final TextView usageMsisdn  = (TextView) view.findViewById(R.id.usage_msisdn);
        final TextView totalCostAmount = (TextView) view.findViewById(R.id.total_cost_amount);
        final EditText tillText = (EditText) view.findViewById(R.id.till_entry);
        final View proceed = view.findViewById(R.id.proceed);

        // Both fields are parsed as whole numbers once, when the dialog opens, and the click
        // listener below reuses these values.
        int deductionAmount = Integer.parseInt(data.getPrice());
        int paybillAmount = Integer.parseInt(data.getCanCelAmount());

        usage.setText(AppUtils.getMsisdn());
        usageMsisdn.setText(AppUtils.getMsisdn());
        // Example: a cancel amount of 50 and a quantity of 3 show 150 passed through
        // formatCurrency, followed by "/-". total_cost shows this cancel-amount total, while
        // total_cost_amount and the message use the price total.
        totalCost.setText(String.format("%s/-",AppUtils.formatCurrency(String.valueOf(paybillAmount * quantityAmount))));
        totalCostAmount.setText(String.format("%s/-", AppUtils.formatCurrency(String.valueOf(deductionAmount * quantityAmount))));

        // Built once here, so the message in the payload carries the same price total that is
        // shown on screen.
        final String message = fragment.getString(R.string.dialog_platinum_bundle_confirmation, AppUtils.getMsisdn(), AppUtils.formatCurrency(String.valueOf(deductionAmount * quantityAmount)));

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String till = tillText.getText().toString();

                // Only emptiness is checked; any non-empty till text is accepted as entered.
                if (TextUtils.isEmpty(till))
                    fragment.showError("Please enter a valid Till Number.");
                else {
                    // The amount field carries the price total as a string. The parcel also holds
                    // the quantity, the chosen entry's unit, and the parent deal's name and unit
                    // of measure.
                    DPConfirmationParcelModel payload = new DPConfirmationParcelModel(
                            95,
                            dealData.getDealName(),
                            String.valueOf(deductionAmount * quantityAmount),
                            till,
                            4,
                            message,
                            quantityAmount,
                            data.getUnit(),
                            dealData.getUnitOfMeasure()
                    );

                    Bundle arguments = new Bundle();
                    // "DealsShell" is the same string that showPaymentMethodDialog matches to show
                    // only the mpesa option.
                    arguments.putString("DATA_TYPE", "DealsShell");
                    arguments.putParcelable("DATA", payload);
                    fragment.navigator.onViewAction(222, null, arguments);

                    // toClose is dismissed only here, so if this dialog closes any other way the
                    // quantity dialog stays up.
                    toClose.dismiss();
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        showDialog(fragment.getContext(), alertDialog);
    }

    /**
     * Returns early when hasNullArgument reports the fragment or listener missing. serviceId may
     * be null, in which case every option keeps the visibility set in the layout.
     */
    public static void showPaymentMethodDialog(final BaseFragment fragment, final String serviceId, final PickerListener listener) {
        if (DeviceUtils.hasNullArgument(fragment, listener))
            return;

        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_platinum_payment_method, null, false);
        final AlertDialog alertDialog = buildDialog(fragment.getContext(), view, true);

        View mpesa = view.findViewById(R.id.mpesa);
        View airtime = view.findViewById(R.id.airtime);
        View bongaPoints = view.findViewById(R.id.bonga_points);

        // One shared handler tells the options apart by view id. Each branch dismisses the dialog
        // first, then reports the matching PickerMethod.
        View.OnClickListener paymentSelector = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bonga_points:
                        alertDialog.dismiss();
                        listener.onPaymentMethodSelected(PickerMethod.BONGAPOINTS);
                        break;
                    case R.id.mpesa:
                        alertDialog.dismiss();
                        listener.onPaymentMethodSelected(PickerMethod.MPESA);
                        break;
                    case R.id.airtime:
                        alertDialog.dismiss();
                        listener.onPaymentMethodSelected(PickerMethod.AIRTIME);
                        break;
                }
            }
        };
        mpesa.setOnClickListener(paymentSelector);
        airtime.setOnClickListener(paymentSelector);
        bongaPoints.setOnClickListener(paymentSelector);

        // Only the two known service ids change visibility; any other value leaves the layout
        // defaults in place.
        if (serviceId != null) {
            switch (serviceId) {
                case "PlatinumPlans":
                    mpesa.setVisibility(View.VISIBLE);
                    airtime.setVisibility(View.VISIBLE);

                    // The bonga_points option appears only when a prepaid summary is loaded and
                    // reports prepaid enabled; otherwise it keeps its layout visibility.
                    if (AppSession.getDefault().loadPrepaidSummary() != null && AppSession.getDefault().loadPrepaidSummary().isPrepaidEnabled())
                        bongaPoints.setVisibility(View.VISIBLE);
                    break;
                // Deals offer the mpesa option alone.
                case "DealsShell":
                    mpesa.setVisibility(View.VISIBLE);

                    airtime.setVisibility(View.GONE);
                    bongaPoints.setVisibility(View.GONE);
                    break;
            }
        }
        showDialog(fragment.getContext(), alertDialog);
    }

    /**
     * Builds a full-screen translucent Dialog that cannot be cancelled, so only its two buttons
     * close it. The title is set only when non-empty, otherwise the layout's text stays. The data
     * pairs are rendered with their font styles by SpannableUtils when hasNullArgument does not
     * report them missing.
     */
    public static void showConfirmationDialog(Context context,
                                              String title,
                                              List<Pair<String, FontStyle>> data,
                                              String positiveLabel,
                                              String negativeLabel,
                                              final DialogUtils.DialogListener callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirmation, null, false);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        TextView titleText = (TextView) view.findViewById(R.id.confirm_title);
        TextView dataText = (TextView) view.findViewById(R.id.message);

        TextView negative = (TextView) view.findViewById(R.id.negative);
        TextView positive = (TextView) view.findViewById(R.id.positive);

        if (StringHelper.isNotEmpty(title))
            titleText.setText(title);

        if (!DeviceUtils.hasNullArgument(data))
            dataText.setText(SpannableUtils.buildStyledPairs(data));

        if (StringHelper.isNotEmpty(positiveLabel))
            negative.setText(positiveLabel);
        if (StringHelper.isNotEmpty(negativeLabel))
            positive.setText(negativeLabel);

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.onPositiveClick();
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callback.onNeutralClick();
            }
        });

        // Centre the window, clear the blur-behind flag and stretch it to fill the screen; the
        // show call sits inside this window check.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.setAttributes(attributes);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.show();
        }
    }

    /**
     * Lists the given pairs through a ConfirmationAdapter, in a dialog whose usageText and
     * totalText views act as Cancel and Send buttons. The dialog is returned after it has been
     * shown.
     */
    public static AlertDialog showSendListDialog(Context context,
                                             List<Pair<StringBuilder, StringBuilder>> list,
                                             final DialogUtils.DialogListener callback){
        BaseUsageBinding binding = ViewBindingInflater.inflate(LayoutInflater.from(context), R.layout.dialog_dp_mpesa_confirmation, null, false);
        final AlertDialog alertDialog = createDialog(context, binding.getRoot());

        final ConfirmationAdapter adapter = new ConfirmationAdapter(ConfirmationAdapter.LayoutTheme.Theme1);
        adapter.setItems(list);
        binding.usageList.setAdapter(adapter);

        binding.usageText.setText("Cancel");
        binding.totalText.setText("Send");

        // This fires on every dismissal, including the two button clicks below, so a click yields
        // both its own callback and onDismiss.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onDismiss();
            }
        });

        binding.totalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                callback.onNeutralClick();
            }
        });

        binding.usageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                callback.onPositiveClick();
            }
        });
        showDialog(context, alertDialog);
        return alertDialog;
    }

    /**
     * Payment options the picker can report, one per option view.
     */
    public enum PickerMethod {
        MPESA, AIRTIME, BONGAPOINTS
    }

    /**
     * Receives one method per tap, after the picker has been dismissed.
     */
    public interface PickerListener {
        void onPaymentMethodSelected(PickerMethod method);
    }

}
