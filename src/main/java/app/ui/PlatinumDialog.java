/*
 * Builds an AlertDialog that cannot be cancelled by the user and shows it at once from the
 * constructor. The shorter constructors fill defaults and chain into the text constructor, or a
 * view constructor takes a caller-supplied layout. The text constructor either fills a custom
 * layout with the dark theme or uses the builder's own title, message and buttons with the light
 * theme. Every button handler cancels the dialog first, then calls the DialogCallback if one was
 * given. Both building constructors hide the soft keyboard first and, on API 21 and later, set the
 * window's status bar color.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class PlatinumDialog {

    private AlertDialog dialog;

    /**
     * Builds no dialog, so getDialog returns null for an instance made this way.
     */
    public PlatinumDialog() {
    }

    public PlatinumDialog(Context context, String message) {
        this(context, null, message);
    }

    public PlatinumDialog(Context context, String title, String message) {
        this(context, title, message, (DialogCallback) null);
    }

    public PlatinumDialog(Context context, String title, String message, DialogCallback callback) {
        this(context, title, message, null, null, callback);
    }

    /**
     * The arguments shift one place in this call. For example, (ctx, "A", "B", "C", cb) becomes
     * title null, message "A", negative label "B", positive label "C".
     */
    public PlatinumDialog(Context context, String title, String message, String storageOption2, DialogCallback callback) {
        this(context, null, title, message, storageOption2, callback);
    }

    /**
     * The click handlers read the dialog field when clicked, not when created. By then
     * builder.create below has assigned it.
     */
    @SuppressLint("NewApi")
    public PlatinumDialog(Context context, String title, String message, String storageOption2, String storageOption1, final DialogCallback callback, boolean enableHeartbeatClient) {
        // hideSoftKeyboard casts the context to Activity; a non-Activity context only logs the
        // ClassCastException.
        hideSoftKeyboard(context);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context,
                enableHeartbeatClient ? R.style.Theme_AppCompat_Dialog_Alert : R.style.Theme_AppCompat_Light_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setCancelable(false);
        // A null title becomes "Information" when a positive label is given, otherwise
        // "Confirmation". For example, new PlatinumDialog(ctx, "Saved?") shows "Confirmation".
        if (title == null) {
            if (storageOption1 != null) {
                title = "Information";
            } else {
                title = "Confirmation";
            }
        }
        if (enableHeartbeatClient) {
            @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_custom_dialog, null, false);
            builder.setView(dialogView);
            // The positiveALl view is shown only when a negative label is given, and hidden
            // otherwise.
            final View cancelDialog = dialogView.findViewById(R.id.positiveALl);
            // An empty title hides the title view and a non-empty one is set as text; a null title
            // was replaced above, so this layout hides the title only when the caller passes "".
            if (title.length() == 0) {
                ((TextView) dialogView.findViewById(R.id.titleView)).setVisibility(View.GONE);
            } else {
                ((TextView) dialogView.findViewById(R.id.titleView)).setText(title);
            }
            ((TextView) dialogView.findViewById(R.id.messageView)).setText(message);
            if (!TextUtils.isEmpty(storageOption2)) {
                // A label equal to the cancel string, ignoring case, is shown as the resource text
                // in upper case. For example, "cancel" shows the resource's cancel text
                // uppercased, while "Later" shows "LATER".
                if (storageOption2.equalsIgnoreCase(context.getResources().getString(R.string.option_cancel))) {
                    ((TextView) dialogView.findViewById(R.id.negativeALl)).setText(context.getResources().getString(R.string.option_cancel).toUpperCase());
                } else {
                    ((TextView) dialogView.findViewById(R.id.negativeALl)).setText(storageOption2.toUpperCase());
                }
                cancelDialog.setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.negativeALl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancels before the callback runs, so onNegative runs with the dialog
                        // already closed.
                        dialog.cancel();
                        if (callback != null) {
                            callback.onNegative();
                        }
                    }
                });
            } else {
                cancelDialog.setVisibility(View.GONE);
            }
            // The positive label falls back to the OK string, uppercased, when it is null or
            // matches OK ignoring case. Any other label is uppercased as given.
            if (storageOption1 != null && !storageOption1.equalsIgnoreCase(context.getResources().getString(R.string.action_ok))) {
                ((TextView) dialogView.findViewById(R.id.positiveAllDialog)).setText(storageOption1.toUpperCase());
            } else {
                ((TextView) dialogView.findViewById(R.id.positiveAllDialog)).setText(context.getResources().getString(R.string.action_ok).toUpperCase());
            }
            dialogView.findViewById(R.id.positiveAllDialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    if (callback != null) {
                        // onPositive receives the same dialog that was just cancelled.
                        callback.onPositive(dialog);
                    }
                }
            });
        } else {
            // Builder path: the title is never null here because of the default above, and the
            // message is set only when non-null.
            builder.setTitle(title);
            if (message != null) {
                builder.setMessage(message);
            }
            builder.setCancelable(false);
            // With no labels at all, OK becomes the positive label, so this path always has at
            // least one button that closes the dialog.
            if (storageOption1 == null && storageOption2 == null) {
                storageOption1 = context.getString(R.string.action_ok);
            }
            if (storageOption2 != null) {
                builder.setNegativeButton(storageOption2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Here dialog is the handler's DialogInterface parameter. The wrapper's
                        // field is reached as PlatinumDialog.this.dialog below.
                        dialog.cancel();
                        if (callback != null) {
                            callback.onNegative();
                        }
                    }
                });
            }
            if (storageOption1 != null) {
                builder.setPositiveButton(storageOption1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (callback != null) {
                            callback.onPositive(PlatinumDialog.this.dialog);
                        }
                    }
                });
            }
        }
        dialog = builder.create();
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS require API 21. Below that level
        // the window keeps its default bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = dialog.getWindow();
            assert window != null;
            // Draw the status bar background instead of keeping it translucent
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(context.getResources().getColor(R.color.colorBlackTransparant));
        }
        // Showing happens inside the constructor, so the context must be able to host a window at
        // this point.
        dialog.show();
    }

    public PlatinumDialog(Context context, String title, String message, String storageOption2, String storageOption1, DialogCallback callback) {
        this(context, title, message, storageOption2, storageOption1, callback, true);
    }

    @SuppressLint("NewApi")
    public PlatinumDialog(Context context, View dialogView, int positiveButtonId, final DialogCallback callback) {
        hideSoftKeyboard(context);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setCancelable(false);
        View positiveButton = dialogView.findViewById(positiveButtonId);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    if (callback != null) {
                        callback.onPositive(dialog);
                    }
                }
            });
        }
        builder.setView(dialogView);
        dialog = builder.create();
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = dialog.getWindow();
            // Unlike the text constructor, this one skips the status bar styling when the window
            // is null.
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(context.getResources().getColor(R.color.colorBlackTransparant));
            }
        }
        dialog.show();
    }

    /**
     * Acts only when the activity's focused view is an EditText. Any failure, including a
     * non-Activity context, is logged instead of thrown.
     */
    private static void hideSoftKeyboard(Context context) {
        try {
            if (((Activity) context).getCurrentFocus() != null
                    && ((Activity) context).getCurrentFocus() instanceof EditText) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(((Activity) context).getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            Logger.logError("PlatinumDialog", "hideSoftKeyboard", e);
        }
    }

    /**
     * Null until a building constructor has run.
     */
    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * onNegative gets no argument; onPositive gets the dialog the button belonged to.
     */
    public interface DialogCallback {

        void onNegative();

        void onPositive(DialogInterface dialog);

    }
}
