package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * A yes/cancel dialog, shown as soon as it is built, that asks before an action such as removing
 * a saved bill; a dangerous action gets a red confirm button.
 */
public class ConfirmActionDialog {

    /** How the confirm button looks. */
    public enum Style {
        DANGEROUS
    }

    /** Told which button was pressed. */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    /**
     * The dialog is shown from the constructor; the caller keeps no handle to it.
     */
    public ConfirmActionDialog(Activity activity, String title, String message, String confirmText,
                               String cancelText, Style style, final Listener listener) {
        // show() comes first because getButton returns null until the dialog has been created.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only the cancel button calls onCancel; dismissing with back calls
                        // neither method.
                        listener.onCancel();
                    }
                })
                .show();
        // Any other style, or null, keeps the default button color.
        if (style == Style.DANGEROUS) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        }
    }
}
