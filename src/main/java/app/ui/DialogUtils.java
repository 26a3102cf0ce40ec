/*
 * Builds, styles and shows AlertDialog windows. createOptionsDialog, createThemedDialog and
 * createStyledDialog each inflate a layout, fill title, body and button text, wire clicks to a
 * listener and forward dismissal to DialogListener.onDismiss. The last two pick their layout from
 * a style enum and DeviceUtils.isNewDesign(). All three build through createDialog, which makes
 * the dialog non-cancelable, and show through showDialog, which hides the keyboard, styles the
 * window and calls show, so the context passed in must be an Activity. showTimedDialog shows a
 * styled dialog and closes it after a delay.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.R;

public class DialogUtils {

    /**
     * Shows a menu of five options. Each click dismisses the dialog, and four of the five also
     * send a numeric action code to actionListener. Both listeners are called without null checks,
     * so both must be non-null.
     */
    public static AlertDialog createOptionsDialog(Context context, final ActionListener actionListener, final DialogListener dialogListener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_utils_options_dialog, null, false);
        final AlertDialog dialog = createDialog(context, dialogView);

        View addUserOption = dialogView.findViewById(R.id.add_user_option);
        View scanQrCodeOption = dialogView.findViewById(R.id.scan_qr_code_option);
        View addMoneyByUpiOption = dialogView.findViewById(R.id.add_money_by_upi_option);
        View addAmountOption = dialogView.findViewById(R.id.add_amount_option);
        View addContactOption = dialogView.findViewById(R.id.add_contact_option);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh bundle is built per click, with IS_COMING_FROM_COMMON_DIALOGUES set to
                // true, and it travels with every action code.
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_COMING_FROM_COMMON_DIALOGUES", true);
                switch (view.getId()) {
                    case R.id.add_contact_option:
                        // Dismissing first means onDismiss fires before the action runs, so
                        // listeners see the dialog closed before any follow-up screen starts.
                        dialog.dismiss();
                        actionListener.onViewAction(159, null, bundle);
                        return;
                    // This option sends no action; the dialog closes and dialogListener.onDismiss
                    // still runs.
                    case R.id.add_user_option:
                        dialog.dismiss();
                        return;
                    case R.id.add_amount_option:
                        dialog.dismiss();
                        actionListener.onViewAction(88, null, bundle);
                        return;
                    case R.id.add_money_by_upi_option:
                        dialog.dismiss();
                        actionListener.onViewAction(89, null, bundle);
                        return;
                    case R.id.scan_qr_code_option:
                        dialog.dismiss();
                        actionListener.onViewAction(153, null, bundle);
                        return;
                    // Only the five views below get this listener, so the default case is not
                    // reached from them.
                    default:
                        return;
                }
            }
        };
        // Every option view must exist in the layout, because a null from findViewById would throw
        // here.
        addMoneyByUpiOption.setOnClickListener(clickListener);
        addUserOption.setOnClickListener(clickListener);
        addContactOption.setOnClickListener(clickListener);
        scanQrCodeOption.setOnClickListener(clickListener);
        addAmountOption.setOnClickListener(clickListener);

        // Because createDialog made the dialog non-cancelable, back presses and outside taps do
        // not close it, so this runs only after a dismiss() call such as an option click.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogListener.onDismiss();
            }
        });

        showDialog(context, dialog);
        return dialog;
    }

    /**
     * Shows a dialog with a title, a message and two buttons, using a layout chosen from style and
     * the design flag. Empty text arguments leave the layout's defaults, except the title, which
     * is hidden.
     */
    public static AlertDialog createThemedDialog(final Context context, String title, String message, String positiveButtonText, String negativeButtonText, final DialogListener dialogListener, ThemeStyle style) {
        int layout;
        final TextView customText;
        final TextView customText2;
        // Every ThemeStyle constant has a case, so the default throw is reached only by a constant
        // added without one; a null style throws NullPointerException at the switch. Theme2
        // ignores the design flag, and Theme3 and Theme4 share one layout in the new design.
        switch (style) {
            case Theme5:
                if (!DeviceUtils.isNewDesign()) {
                    layout = 2131558509;
                    break;
                } else {
                    layout = 2131558510;
                    break;
                }
            case Theme6:
                if (!DeviceUtils.isNewDesign()) {
                    layout = 2131558519;
                    break;
                } else {
                    layout = 2131558520;
                    break;
                }
            case Theme7:
                if (!DeviceUtils.isNewDesign()) {
                    layout = 2131558521;
                    break;
                } else {
                    layout = 2131558522;
                    break;
                }
                case Theme1:
                    if (!DeviceUtils.isNewDesign()) {
                        layout = 2131558506;
                        break;
                    } else {
                        layout = 2131558523;
                        break;
                    }
                case Theme2:
                    layout = 2131558531;
                    break;
                case Theme3:
                    if (DeviceUtils.isNewDesign()) {
                        layout = 2131558534;
                    } else {
                        layout = 2131558533;
                    }
                    break;
                case Theme4:
                    if (DeviceUtils.isNewDesign()) {
                        layout = 2131558534;
                    } else {
                        layout = 2131558536;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Invalid dialog style");
        }
        View dialogView = LayoutInflater.from(context).inflate(layout, null, false);
        final AlertDialog dialog = createDialog(context, dialogView);

        // Each chosen layout must define all five ids looked up here. A missing view comes back
        // null, and the later setText or setTypeface call then throws.
        final TextView title2 = (TextView) dialogView.findViewById(R.id.title2);
        final TextView body = (TextView) dialogView.findViewById(R.id.dialog_utils_body);
        customText = (TextView) dialogView.findViewById(R.id.payment_form_button_positive);
        customText2 = (TextView) dialogView.findViewById(R.id.button_negative);
        View separator = dialogView.findViewById(R.id.dialog_utils_separator_2);

        // An empty title clears the text and sets GONE, so the view takes no space.
        if (ButtonStyler.isNotEmpty(title)) {
            title2.setText(title);
            title2.setVisibility(View.VISIBLE);
        } else {
            title2.setText("");
            title2.setVisibility(View.GONE);
        }
        if (ButtonStyler.isNotEmpty(message)) {
            body.setText(message);
        }
        if (ButtonStyler.isNotEmpty(positiveButtonText)) {
            // In the new design, labels are upper-cased with the default locale, so "Ok" is shown
            // as "OK"; the old design keeps them as given.
            customText.setText(!DeviceUtils.isNewDesign() ? positiveButtonText : positiveButtonText.toUpperCase());
        }
        if (ButtonStyler.isNotEmpty(negativeButtonText)) {
            customText2.setText(!DeviceUtils.isNewDesign() ? negativeButtonText : negativeButtonText.toUpperCase());
        }

        // Only Theme5 wires an extra add_user_option view, which dismisses the dialog and calls
        // onPositiveClick; its layouts must contain that id.
        switch (style) {
            case Theme5:
                dialogView.findViewById(R.id.add_user_option).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialogListener.onPositiveClick();
                    }
                });
                break;
        }

        // The title gets GothicRegular and then GothicBold, so bold is what stays; the title color
        // and separator color come from the context's resources.
        if (AppUtils2.isEligibleUser()) {
            title2.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            body.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            customText.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            customText2.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            title2.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            title2.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_base_activity_home));
            separator.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.background_send_money));
        }

        DeviceUtils.isNewDesign();

        customText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogListener.onPositiveClick();
            }
        });
        customText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogListener.onNeutralClick();
            }
        });

        // Every dismissal path, both button clicks and the timed close included, reaches
        // onDismiss through this listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogListener.onDismiss();
            }
        });

        switch (style) {
            case Theme3:
                break;
        }
        showDialog(context, dialog);
        return dialog;
    }



    /**
     * Shows a createStyledDialog dialog and schedules its closing after timeout milliseconds, for
     * example 3000 for three seconds. The no-argument Handler binds to the calling thread's
     * Looper, so the close task runs on that thread, normally the main thread.
     */
    public static void showTimedDialog(Context context, String title, String message, String buttonText, final DialogListener listener, DialogStyle style, int timeout) {
        final AlertDialog dialog = createStyledDialog(context, title, message, buttonText, listener, style);
        // Closes the dialog after the timeout if it is still showing
        Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                // If the dialog was already closed, isShowing is false and the task does nothing.
                // Otherwise listener.onNegativeClick runs before dismiss, and dismiss then reaches
                // onDismiss through the listener set in createStyledDialog.
                if (dialog.isShowing()) {
                    try {
                        listener.onNegativeClick();
                        dialog.dismiss();
                    } catch (Exception e) {
                        // A failure in the callback or in dismiss is logged here rather than
                        // reaching the Looper that runs the task.
                        Logger.error("DialogUtils", "error : ", e);
                    }
                }
            }
        };
        try {
            new Handler().postDelayed(dismissTask, timeout);
        } catch (Exception e) {
        }
    }

    /**
     * Implements every callback as a no-op, so a caller can subclass it and override only the
     * events it needs.
     */
    public static class EmptyDialogListener implements DialogListener {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onDialogAction(AlertDialog alertDialog, Bundle extra) {
        }

        @Override
        public void onAction(DialogAction action) {
        }

        @Override
        public void onPositiveClick() {
        }

        @Override
        public void onNegativeClick() {
        }

        @Override
        public void onTextEntered(String text) {
        }

        @Override
        public void onNeutralClick() {
        }
    }

    /**
     * Styles for createStyledDialog. Theme1 has no case in its layout switch and gets the default
     * layout, dialog_styled_theme21, while Theme21 gets dialog_styled_theme21_2.
     */
    public enum DialogStyle {
        Theme1,
        Theme2,
        Theme3,
        Theme4,
        Theme5,
        Theme6,
        Theme7,
        Theme8,
        Theme9,
        Theme10,
        Theme20,
        Theme21
    }

    /**
     * Styles for createThemedDialog; each of the seven constants has its own layout case.
     */
    public enum ThemeStyle {
        Theme1,
        Theme2,
        Theme3,
        Theme4,
        Theme5,
        Theme6,
        Theme7
    }

    /**
     * Callbacks a dialog reports to. DialogUtils itself calls only onDismiss, onPositiveClick,
     * onNeutralClick and onNegativeClick.
     */
    public interface DialogListener {
        void onAction(DialogAction dialogAction);

        void onDialogAction(AlertDialog alertDialog, Bundle bundle);

        void onDismiss();

        void onNegativeClick();

        void onNeutralClick();

        void onPositiveClick();

        void onTextEntered(String text);
    }

    public enum DialogAction {
        PickContact
    }

    /**
     * Wraps the context in AlertDialogTheme so the dialog takes that style instead of the caller's
     * theme; the given view becomes the whole dialog content.
     */
    protected static AlertDialog buildDialog(Context context, View view, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogTheme));
        builder.setCancelable(cancelable);
        builder.setView(view);
        return builder.create();
    }

    /**
     * Every dialog here is non-cancelable: the back key and outside touches do not close it, so
     * each layout needs a button or a timer that calls dismiss.
     */
    protected static AlertDialog createDialog(Context context, View view) {
        return buildDialog(context, view, false);
    }

    /**
     * Casts context to Activity to hide the keyboard, so any other Context throws
     * ClassCastException. The transparent background lets the inflated layout's own shape show
     * instead of the default dialog frame.
     */
    protected static void showDialog(Context context, AlertDialog alertDialog) {
        ButtonStyler.hideKeyboard((Activity) context);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (Build.VERSION.SDK_INT >= 21) {
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is the flag that lets the window draw the system bar
                // backgrounds; without it the status-bar color call has no effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // setStatusBarColor also has no effect while FLAG_TRANSLUCENT_STATUS is set, so
                // that flag is cleared first.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(context.getResources().getColor(R.color.status_bar_message_dialog));
            }
        }
        // Called last so the window settings are in place before the dialog appears.
        alertDialog.show();
    }

    /**
     * Shows a dialog with a title, a message and one button, using a layout chosen from style and
     * the design flag.
     */
    public static AlertDialog createStyledDialog(final Context context, String title, String message, String positiveButton, final DialogListener dialogListener, DialogStyle style) {
        int layoutId;
        // In the old design, Theme8 and Theme9 reuse the Theme2 layout. Theme3, Theme4 and Theme21
        // ignore the design flag.
        switch (style) {
            case Theme2:
                if (DeviceUtils.isNewDesign()) {
                    layoutId = R.layout.dialog_styled_theme2_new;
                    break;
                } else {
                    layoutId = R.layout.dialog_styled_theme2;
                    break;
                }
            case Theme3:
                layoutId = R.layout.dialog_styled_theme3;
                break;
            case Theme4:
                layoutId = R.layout.dialog_styled_theme4;
                break;
            case Theme6:
                if (DeviceUtils.isNewDesign()) {
                    layoutId = R.layout.dialog_styled_theme6_new;
                    break;
                } else {
                    layoutId = R.layout.dialog_styled_theme6;
                    break;
                }
            case Theme7:
                if (DeviceUtils.isNewDesign()) {
                    layoutId = R.layout.dialog_styled_theme7_new;
                    break;
                } else {
                    layoutId = R.layout.dialog_styled_theme7;
                    break;
                }
            case Theme9:
                if (DeviceUtils.isNewDesign()) {
                    layoutId = R.layout.dialog_styled_theme9_new;
                    break;
                } else {
                    layoutId = R.layout.dialog_styled_theme2;
                    break;
                }
            case Theme8:
                if (DeviceUtils.isNewDesign()) {
                    layoutId = R.layout.dialog_styled_theme8_new;
                    break;
                } else {
                    layoutId = R.layout.dialog_styled_theme2;
                    break;
                }
            case Theme10:
                if (DeviceUtils.isNewDesign()) {
                    layoutId = R.layout.dialog_styled_theme10_new;
                    break;
                } else {
                    layoutId = R.layout.dialog_styled_theme10;
                    break;
                }
            case Theme5:
                if (DeviceUtils.isNewDesign()) {
                    layoutId = R.layout.dialog_styled_theme5_new;
                    break;
                } else {
                    layoutId = R.layout.dialog_styled_theme5;
                    break;
                }
            case Theme20:
                if (DeviceUtils.isNewDesign()) {
                    layoutId = R.layout.dialog_styled_theme20_new;
                    break;
                } else {
                    layoutId = R.layout.dialog_styled_theme20;
                    break;
                }
            case Theme21:
                layoutId = R.layout.dialog_styled_theme21_2;
                break;
            default:
                layoutId = R.layout.dialog_styled_theme21;
                break;
        }

        View dialogView = LayoutInflater.from(context).inflate(layoutId, null, false);
        final AlertDialog dialog = createDialog(context, dialogView);
        // Every layout above must define title2, dialog_utils_body, button and
        // dialog_utils_separator; a missing one comes back null and throws when used.
        final TextView title2 = (TextView) dialogView.findViewById(R.id.title2);
        final TextView body = (TextView) dialogView.findViewById(R.id.dialog_utils_body);
        final TextView customTextView = (TextView) dialogView.findViewById(R.id.button);
        View separator = dialogView.findViewById(R.id.dialog_utils_separator);
        switch (style) {
            case Theme2:
                break;
            case Theme3:
                break;
            case Theme5:
                break;
            // The Theme6 and Theme7 layouts carry an add_user_option view that closes the dialog
            // and reports onPositiveClick.
            case Theme7:
            case Theme6:
                dialogView.findViewById(R.id.add_user_option).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialogListener.onPositiveClick();
                    }
                });
                break;
        }

        // For eligible users the fonts switch to GothicRegular and the separator is recolored,
        // except in Theme21 and Theme6. Theme5 also hides the view with that numeric id, so its
        // layouts must contain it.
        if (AppUtils2.isEligibleUser()) {
            title2.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            body.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            customTextView.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            switch (style) {
                case Theme21:
                case Theme6:
                    break;
                default:
                    int customColor = androidx.core.content.ContextCompat.getColor(context, R.color.background_send_money);
                    separator.setBackgroundColor(customColor);
                    break;
            }
            switch (style) {
                case Theme5:
                    dialogView.findViewById(2131362667).setVisibility(View.GONE);
                    break;
            }
        }

        // This runs after the eligible-user fonts, so in the new design Theme4's body and button
        // end up MontserratBold whatever the earlier branch set.
        if (DeviceUtils.isNewDesign()) {
            switch (style) {
                case Theme4:
                    body.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
                    customTextView.setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
                    break;
            }
        }

        // An empty title hides the view, while empty message or button text keeps the layout's
        // default text.
        if (ButtonStyler.isNotEmpty(title)) {
            title2.setText(title);
        } else {
            title2.setVisibility(View.GONE);
        }

        if (ButtonStyler.isNotEmpty(message)) {
            body.setText(message);
        }

        if (ButtonStyler.isNotEmpty(positiveButton)) {
            customTextView.setText(positiveButton);
        }

        if (TextUtils.isEmpty(title)) {
            title2.setVisibility(View.GONE);
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogListener.onDismiss();
            }
        });
        // The single button closes the dialog and reports onNegativeClick; the dismissal also
        // reaches onDismiss through the listener above.
        customTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogListener.onNegativeClick();
            }
        });
        showDialog(context, dialog);
        return dialog;
    }


}
