/*
 * Builds and shows a confirmation dialog that lists label/value pairs in a RecyclerView and routes
 * its buttons to a DialogUtils.DialogListener. The static wrappers delegate to DialogUtils'
 * createDialog and showDialog. Companion.buildDialog uses them: it inflates summary_layout through
 * data binding, sets up a ConfirmationAdapter, applies eligible-user and tablet styling, attaches
 * dismiss and click listeners, then shows the dialog and returns it. Tablets get Theme1 and the DP
 * button row; phones get Theme2 and the default row.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Set;

public final class ParameterDialog extends DialogUtils {

    /**
     * The only instance. With the private constructor, buildDialog is reached only through this
     * field.
     */
    public static final Companion Companion = new Companion();

    /**
     * Thin wrappers that add no behaviour beyond the DialogUtils calls they forward to.
     */
    public static final AlertDialog createDialog2(Context context, View contentView) {

        return createDialog(context, contentView);
    }

    public static final void showDialog2(Context context, AlertDialog alertDialog) {
        DialogUtils.showDialog(context, alertDialog);
    }


    public static final class Companion {

        /**
         * Shows the dialog before returning it. Indices in boldFirstSet and boldSecondSet set bold
         * labels and bold values in the adapter. Dismissing by any means calls onDismiss, and a
         * button click also calls its own callback after the dismiss.
         */
        public final AlertDialog buildDialog(Context context,
                                             List<? extends Pair<StringBuilder, StringBuilder>> parameterList,
                                             DialogUtils.DialogListener dialogListener,
                                             Set<Integer> boldFirstSet,
                                             Set<Integer> boldSecondSet) {
            LayoutInflater inflater = LayoutInflater.from(context);
            SummaryLayoutBinding binding =
                    DataBindingUtil.inflate(inflater, R.layout.summary_layout, null, false);
            // The bound root becomes the dialog content at creation, so the later view changes
            // through binding show up in this dialog.
            AlertDialog alertDialog = ParameterDialog.createDialog2(context, binding.getRoot());
            TextView labelTitle = binding.labelTitle;
            labelTitle.setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
            ConfirmationAdapter.LayoutTheme layoutTheme;
            // The device type chooses the adapter's row theme, and the same check later chooses
            // the button row.
            if(DeviceUtils.isTablet()) {
                layoutTheme = ConfirmationAdapter.LayoutTheme.Theme1;
            } else {
                layoutTheme = ConfirmationAdapter.LayoutTheme.Theme2;
            }

            ConfirmationAdapter adapter = new ConfirmationAdapter(layoutTheme);
            adapter.setItems(parameterList);
            adapter.setBoldLabelFields(boldFirstSet);
            adapter.setBoldValueFields(boldSecondSet);
            RecyclerView recyclerView = binding.recyclerView;
            recyclerView.setAdapter(adapter);
            // A button dismiss, a back press and any other close all look the same to this
            // listener, so onDismiss runs for every close.
            alertDialog.setOnDismissListener(new DialogInterface
                    .OnDismissListener() {
                public final void onDismiss(DialogInterface it) {
                    dialogListener.onDismiss();
                }
            });
            TextView buttonNegative = binding.buttonNegative;
            // These labels are set in code and override whatever the layout gives these two views.
            buttonNegative.setText("Cancel");
            TextView buttonPositive = binding.buttonPositive;
            buttonPositive.setText("Ok");

            // Eligible users get the error colour and Gothic face on the title and buttons, and a
            // functional-colour bottom frame. This block runs before the tablet block, so on
            // tablets the title's colour and face are then overwritten.
            if(AppUtils2.isEligibleUser()){
               binding.labelTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorTextError));
                TextView labelTitle2 = binding.labelTitle;
                labelTitle2.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

                TextView buttonNegative2 = binding.buttonNegative;
                buttonNegative2.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                TextView buttonPositive2 = binding.buttonPositive;
                buttonPositive2.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

                binding.bottomFrame.setBackgroundResource(R.color.colorTextFunctional);

            }

            // On tablets the DP button row is shown and the default row hidden, the DP divider is
            // hidden, and the title becomes all caps, dark primary and bold. Because this block
            // comes last, its title styling wins over the eligible-user styling.
            if (DeviceUtils.isTablet()) {
                View root0 = binding.getRoot();
                LinearLayout containerButtonDP = (LinearLayout)root0.findViewById(R.id.containerButtonDP);
                containerButtonDP.setVisibility(View.VISIBLE);
                View root1 = binding.getRoot();
                LinearLayout containerButton = (LinearLayout)root1.findViewById(R.id.containerButton);
                containerButton.setVisibility(View.GONE);
                View root2 = binding.getRoot();
                ((TextView)root2.findViewById(R.id.labelTitle)).setAllCaps(true);
                View root3 = binding.getRoot();
                ((TextView)root3.findViewById(R.id.labelTitle)).setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimaryDark));
                View root4 = binding.getRoot();
                TextView labelTitle3 = (TextView)root4.findViewById(R.id.labelTitle);
                labelTitle3.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
                View root5 = binding.getRoot();
                View divider0 = root5.findViewById(R.id.dividerDP);
                divider0.setVisibility(View.GONE);
            }
            // One listener serves the phone and DP neutral buttons, so the callback is the same
            // whichever row is visible. The dismiss comes first, so onDismiss runs before
            // onNeutralClick.
            View.OnClickListener neutralButtonClick = new View.OnClickListener() {
                public void onClick(View it) {
                    alertDialog.dismiss();
                    dialogListener.onNeutralClick();
                }
            };
            View root6 = binding.getRoot();
            ((TextView)root6.findViewById(R.id.button_neutral)).setOnClickListener(neutralButtonClick);
            View root7 = binding.getRoot();
            ((TextView)root7.findViewById(R.id.button_neutral_dp)).setOnClickListener(neutralButtonClick);
            // As with neutral, onDismiss fires before onPositiveClick, and both positive buttons
            // share this listener.
            View.OnClickListener positiveButtonClick = new View.OnClickListener() {
                public void onClick(View it) {
                    alertDialog.dismiss();
                    dialogListener.onPositiveClick();
                }
            };
            View root8 = binding.getRoot();
            ((TextView)root8.findViewById(R.id.button_positive)).setOnClickListener(positiveButtonClick);
            View root9 = binding.getRoot();
            ((TextView)root9.findViewById(R.id.button_positive_dp)).setOnClickListener(positiveButtonClick);
            // All listeners are attached before the dialog is shown, so no click can arrive
            // unhandled.
            ParameterDialog.showDialog2(context, alertDialog);
            return alertDialog;
        }

        /**
         * Private, so the public field above is the only instance.
         */
        private Companion() {
            super();
        }

    }
}
