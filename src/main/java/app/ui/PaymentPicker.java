package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * Payment method chooser of a Platinum purchase: a list dialog of airtime, M-PESA and Bonga points;
 * the method picked goes to the listener, and dismissing the dialog picks nothing.
 */
public class PaymentPicker {

    /** The ways a purchase can be paid. */
    public enum PickerMethod {
        AIRTIME, MPESA, BONGAPOINTS
    }

    /** Told which method the user picked. */
    public interface PickerListener {
        void onMethodSelected(PickerMethod method);
    }

    /** dataType is the purchase's kind ("DealsShell", "PlatinumPlans"); every kind offers all methods. */
    public static void show(Fragment fragment, String dataType, final PickerListener listener) {
        // Label order must match PickerMethod's declaration order, because the index of the tapped
        // row picks the enum value.
        String[] labels = {
                fragment.getString(R.string.airtime_payment),
                fragment.getString(R.string.mpesa_payment),
                fragment.getString(R.string.bonga_payment)
        };
        // requireContext throws when the fragment is not attached, so call show only while it is.
        new AlertDialog.Builder(fragment.requireContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which runs from 0 to 2 over the three rows: 0 is AIRTIME, 1 MPESA and 2
                        // BONGAPOINTS.
                        listener.onMethodSelected(PickerMethod.values()[which]);
                    }
                })
                .show();
    }
}
