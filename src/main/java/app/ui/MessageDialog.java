/*
 * Builds and shows modal Android dialogs. Most constructors follow the same steps: take a themed
 * AlertDialog builder, inflate a layout, bind click handlers that cancel the dialog and then
 * notify a DialogCallback, tint the status bar on Lollipop and later, and show the dialog at once.
 * Creating an instance is therefore itself the display step. The short convenience constructors
 * all chain into the seven-argument constructor with isOldDialog true, which hands off to
 * PlatinumDialog for platinum profiles. The one piece of shared state is the dialog field, which
 * builder.create() assigns before show() and which the click handlers and getDialog() read. Each
 * path that shows a dialog here, except the PlatinumDialog hand-off, first tries to hide the
 * calling Activity's soft keyboard.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.R;

import java.util.LinkedHashMap;

public class MessageDialog {
    /**
     * Holds the AlertDialog built by the constructor. Click handlers read it only when clicked,
     * and by then builder.create() has assigned it. It stays null after the empty constructor,
     * after the PlatinumDialog branch, and after the full-screen constructor, which keeps its own
     * local Dialog.
     */
    private AlertDialog dialog;

    /**
     * Shows nothing and leaves dialog null, so getDialog() returns null for an instance made this
     * way.
     */
    public MessageDialog() {
    }

    /**
     * Passes a null title down the chain, which ends in the seven-argument constructor. There, a
     * null title with null confirm text becomes "Confirmation", and nothing is notified on
     * dismissal.
     */
    public MessageDialog(final Context context, String message) {
        this(context, null, message);
    }

    /**
     * Resolves to the four-argument callback overload with a null callback.
     */
    public MessageDialog(final Context context, String title, String message) {
        this(context, title, message, null);
    }

    /**
     * Resolves to the five-argument overload with null button texts. Trace: message "Saved" with
     * callback c gives title null, cancel null and confirm null. The result is the custom
     * old-style layout titled "Confirmation", with the cancel view hidden and the confirm view
     * labelled with the data_plans_confirm_text string.
     */
    public MessageDialog(final Context mContext, String message, final DialogCallback callback) {
        this(mContext, message, null, null, callback);
    }

    /**
     * Supplies null button texts to the six-argument constructor, which forwards with isOldDialog
     * true.
     */
    public MessageDialog(final Context mContext, String title, String message, final DialogCallback callback) {
        this(mContext, title, message, null, null, callback);
    }

    /**
     * Supplies a null title. The chained code then chooses "Information" or "Confirmation"
     * depending on whether confirmText is null.
     */
    public MessageDialog(final Context mContext, String message, String cancelText, String confirmText, final DialogCallback callback) {
        this(mContext, null, message, cancelText, confirmText, callback);
    }

    /**
     * Shows the message_dialog_4 layout, which the back key can cancel, and sets the title exactly
     * as given, even when null. Only the two click handlers below notify the callback, so
     * cancelling with the back key calls neither callback method.
     */
    public MessageDialog(final Context mContext, String title, String message, final DialogCallback callback, Boolean isMsslBk) {
        hideSoftKeyboard(mContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.MessageDialogTheme));
        builder.setCancelable(true);
        View mview = LayoutInflater.from(mContext).inflate(R.layout.message_dialog_4, null, false);
        builder.setView(mview);
        ((TextView) mview.findViewById(R.id.title)).setText(title);
        ((TextView) mview.findViewById(R.id.message)).setText(message);
        // The view bound here reports onCancel. The dialog is cancelled first, then the callback
        // is notified if one was given.
        mview.findViewById(2131363914).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (callback != null)
                    callback.onCancel();
            }
        });
        mview.findViewById(2131363971).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (callback != null) {
                    // Passes the field, which create() has assigned by the time any click can
                    // arrive.
                    callback.onConfirm(dialog);
                }
            }
        });
        dialog = builder.create();
        // On API 21 and later, setStatusBarColor only takes effect when the window draws system
        // bar backgrounds and translucent status is off. That is why both flags are adjusted
        // before the color is set and before show().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            assert window != null;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.status_bar_message_dialog));
        }
        // Showing happens inside the constructor, so the dialog is already on screen when new
        // returns.
        dialog.show();
    }

    /**
     * Shows one of two layouts. With isPuk it shows a card presenting value as the PUK for
     * phoneNumber, copyable by long press. Otherwise it shows the message_dialog_value layout with
     * value as the body. Context comes last in this parameter list, and no callback is taken, so
     * closing reports nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    public MessageDialog(final String value, final String phoneNumber, boolean isPuk, final Context context) {
        if (isPuk) {
            hideSoftKeyboard(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MessageDialogTheme));
            builder.setCancelable(true);
            View view = LayoutInflater.from(context).inflate(R.layout.message_dialog_puk, null, false);
            builder.setView(view);
            final TextView valueView = view.findViewById(R.id.message_dialog_value_view);
            TextView titleView = view.findViewById(R.id.title_view);
            // Example: phoneNumber "0123" gives the title "PUK for 0123 is". String.format renders
            // a null phoneNumber as "null".
            titleView.setText(String.format("PUK for %s is", phoneNumber));
            valueView.setText(value);
            // Fonts are swapped only for eligible users; everyone else keeps the fonts declared in
            // the layout.
            if (AppUtils2.isEligibleUser()) {
                ((TextView) view.findViewById(R.id.title2)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
                ((TextView) view.findViewById(R.id.title_view)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                ((TextView) view.findViewById(R.id.message_dialog_value_view)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                ((TextView) view.findViewById(2131362957)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                ((TextView) view.findViewById(2131362945)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
                ((TextView) view.findViewById(2131362946)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                ((TextView) view.findViewById(2131362947)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            }
            // To copy to clipboard
            valueView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copies the value argument itself, not the view's current text, along with a
                    // string resource passed to the helper. Returning false leaves the long press
                    // unconsumed, so other long-click handling on the view may still run.
                    ButtonStyler.copyToClipboard(valueView, context, value, context.getString(2131821610));
                    return false;
                }
            });
            // This view is the only click target that closes the PUK card; it cancels without
            // notifying anyone.
            view.findViewById(2131362875).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            // The listeners above only read the field when clicked, so assigning it after binding
            // them still works.
            dialog = builder.create();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();
                assert window != null;
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(context.getResources().getColor(R.color.status_bar_message_dialog));
            }
            dialog.show();
        } else {
            // Non-PUK branch: same builder and theme, different layout and bindings.
            hideSoftKeyboard(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MessageDialogTheme));
            builder.setCancelable(true);
            View view = LayoutInflater.from(context).inflate(R.layout.message_dialog_value, null, false);
            builder.setView(view);
            TextView no_subscription = view.findViewById(R.id.no_subscription);
            TextView pukTxt = view.findViewById(R.id.puk_txt);
            // In this branch value fills the no_subscription view and phoneNumber fills the
            // puk_txt view, whose click also closes the dialog.
            no_subscription.setText(value);
            pukTxt.setText(phoneNumber);
            if (AppUtils2.isEligibleUser()) {
                ((TextView) view.findViewById(R.id.title2)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
                ((TextView) view.findViewById(R.id.no_subscription)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                ((TextView) view.findViewById(R.id.puk_txt)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            }
            view.findViewById(2131362875).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            // Both this view and the one above just cancel; neither reports which one was tapped.
            view.findViewById(R.id.puk_txt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog = builder.create();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();
                assert window != null;
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(context.getResources().getColor(R.color.status_bar_message_dialog));
            }
            dialog.show();
        }
    }

    /**
     * Builds a two-button dialog from the message_dialog layout with caller-supplied button
     * labels. The title is always bold Gothic, whatever the user's eligibility. The back key can
     * cancel it without calling the callback.
     */
    public MessageDialog(Boolean isInValid, final Context mContext, String title, String message, String cancelText, String confirmText, final DialogCallback callback) {
        hideSoftKeyboard(mContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.MessageDialogTheme));
        builder.setCancelable(true);
        View mview = LayoutInflater.from(mContext).inflate(R.layout.message_dialog, null, false);
        builder.setView(mview);
        ((TextView) mview.findViewById(R.id.title)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
        ((TextView) mview.findViewById(R.id.title)).setText(title);
        ((TextView) mview.findViewById(R.id.message)).setText(message);
        ((TextView) mview.findViewById(2131363971)).setText(confirmText);
        ((TextView) mview.findViewById(2131363914)).setText(cancelText);
        mview.findViewById(2131363914).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (callback != null)
                    callback.onCancel();
            }
        });
        mview.findViewById(2131363971).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (callback != null)
                    callback.onConfirm(dialog);
            }
        });
        // Created after all bindings, then shown with the same status bar treatment as the other
        // builder paths.
        dialog = builder.create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            assert window != null;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.status_bar_message_dialog));
        }
        dialog.show();
    }

    /**
     * Target of every convenience constructor. Platinum or explore-platinum profiles get a
     * PlatinumDialog, and this instance's dialog field then stays null. Everyone else gets an
     * AlertDialog that the back key cannot cancel. With isOldDialog it uses the custom
     * message_dialog_3 view; otherwise it uses the builder's native title, message and buttons.
     */
    public MessageDialog(final Context context, String title, String message, String cancelText, String confirmText, final DialogCallback callback, boolean isOldDialog) {
        // A null profile skips the platinum checks and falls through to the AlertDialog path.
        ProfileInfo profile = AppSession.getDefault().loadPrepaidSummary();
        if (profile != null && (DeviceUtils.isPlatinum(profile) || DeviceUtils.isExplorePlatinum(profile))) {
            // Adapts PlatinumDialog's positive and negative events to this class's callback.
            // PlatinumDialog receives the raw title and texts, so none of the defaults applied in
            // the other branch reach it.
            PlatinumDialog pDialog = new PlatinumDialog(context, title, message, cancelText, confirmText, new PlatinumDialog.DialogCallback() {
                @Override
                public void onPositive(DialogInterface dialog) {
                    // Forwards the DialogInterface that PlatinumDialog supplies, not this
                    // instance's field.
                    if (callback != null)
                        callback.onConfirm(dialog);
                }

                @Override
                public void onNegative() {
                    if (callback != null)
                        callback.onCancel();
                }
            }, isOldDialog);
        } else {
            hideSoftKeyboard(context);
            AlertDialog.Builder builder;
            if (isOldDialog)
                builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogTheme));
            else
                builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MessageDialogTheme));
            builder.setCancelable(false);
            // Only a null title is replaced. Example: title null with confirmText "OK" gives
            // "Information", and title null with confirmText null gives "Confirmation". An empty
            // title stays empty.
            if (title == null) {
                if (confirmText != null) {
                    title = "Information";
                } else {
                    title = "Confirmation";
                }
            }
            if (isOldDialog) {
                View view = LayoutInflater.from(context).inflate(R.layout.message_dialog_3, null, false);
                builder.setView(view);
                // An empty title hides the title view entirely instead of leaving a blank row.
                if (title.length() == 0) {
                    ((TextView) view.findViewById(2131364005)).setVisibility(View.GONE);
                } else {
                    ((TextView) view.findViewById(2131364005)).setText(title);
                }
                ((TextView) view.findViewById(2131363945)).setText(message);
                // The cancel view is shown and bound only for non-empty cancelText; null or ""
                // hides it, leaving just the confirm view.
                if (!TextUtils.isEmpty(cancelText)) {
                    // A match with the data_plans_cancel_text string, ignoring case, is displayed
                    // in the resource's own spelling, whatever casing the caller passed.
                    if (cancelText.equalsIgnoreCase(context.getResources().getString(R.string.data_plans_cancel_text))) {
                        ((TextView) view.findViewById(2131363914)).setText(context.getResources().getString(R.string.data_plans_cancel_text));
                    } else {
                        ((TextView) view.findViewById(2131363914)).setText(cancelText);
                    }
                    ((TextView) view.findViewById(2131363914)).setVisibility(View.VISIBLE);
                    view.findViewById(2131363914).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            if (callback != null)
                                callback.onCancel();
                        }
                    });
                } else {
                    view.findViewById(2131363914).setVisibility(View.GONE);
                }
                // Eligible users get the colours and Gothic fonts. Otherwise a platinum result
                // from a fresh load of the prepaid summary gives every text view Montserrat Bold.
                // Other users keep the layout fonts.
                if (AppUtils2.isEligibleUser()) {
                    ((TextView) view.findViewById(2131363914)).setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_base_activity_home_2));
                    ((TextView) view.findViewById(2131363971)).setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.background_send_money));
                    ((TextView) view.findViewById(2131363914)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                    ((TextView) view.findViewById(2131363971)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                    ((TextView) view.findViewById(2131363945)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
                } else if (DeviceUtils.isPlatinum(AppSession.getDefault().loadPrepaidSummary())) {
                    ((TextView) view.findViewById(2131364005)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
                    ((TextView) view.findViewById(2131364005)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
                    ((TextView) view.findViewById(2131363945)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
                    ((TextView) view.findViewById(2131363971)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
                    ((TextView) view.findViewById(2131363914)).setTypeface(FontLoader.getTypeface(FontStyle.MontserratBold));
                }
                // A null confirmText, or one matching data_plans_confirm_text ignoring case, shows
                // the resource string; any other text is shown as given. So the confirm view
                // always has a label and stays bound, unlike the cancel view.
                if (confirmText != null && !confirmText.equalsIgnoreCase(context.getResources().getString(R.string.data_plans_confirm_text))) {
                    ((TextView) view.findViewById(2131363971)).setText(confirmText);
                } else {
                    ((TextView) view.findViewById(2131363971)).setText(context.getResources().getString(R.string.data_plans_confirm_text));
                }

                // The confirm view cancels the dialog and then reports onConfirm with the field.
                view.findViewById(2131363971).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        if (callback != null) {
                            callback.onConfirm(dialog);
                        }
                    }
                });
            } else {
                // The non-old path relies on the builder's own title, message and button rows
                // instead of a custom view.
                builder.setTitle(title);

                if (message != null) {
                    builder.setMessage(message);
                }
                builder.setCancelable(false);

                // Since this dialog cannot be cancelled with the back key, leaving both labels
                // null would leave no way to close it. A confirm button is therefore forced, using
                // the resource text.
                if (confirmText == null && cancelText == null) {
                    confirmText = context.getString(R.string.data_plans_confirm_text);
                }

                // The negative button is added only for non-empty cancelText, while the positive
                // button below is added for any non-null confirmText.
                if (!TextUtils.isEmpty(cancelText)) {
                    builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Here dialog is the DialogInterface parameter, which shadows the
                            // field; the confirm handler below explicitly passes the field
                            // instead.
                            dialog.cancel();
                            if (callback != null)
                                callback.onCancel();
                        }
                    });
                }
                if (confirmText != null) {
                    builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (callback != null)
                                callback.onConfirm(MessageDialog.this.dialog);
                        }
                    });
                }
            }

            // Shared ending for both non-platinum layouts: create, tint the status bar, show.
            dialog = builder.create();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();
                assert window != null;
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(context.getResources().getColor(R.color.status_bar_message_dialog));
            }
            dialog.show();
        }
    }

    /**
     * Shows a full-screen translucent Dialog from message_dialog_2 that the back key cannot
     * cancel. The Dialog is kept in a local variable, not the field. Its only exit is the click
     * handler bound after show(). differentUI selects both the prefix string and the lock icon
     * style.
     */
    public MessageDialog(final Context context, int doneResourceID, String bigText, String text, boolean differentUI, final DialogCallback callback) {
        hideSoftKeyboard(context);
        final Dialog dialog = new Dialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCancelable(false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setting custom layout to dialog

        dialog.setContentView(R.layout.message_dialog_2);

        String detailTxt = text;
        // isGB is true when a prepaid summary with a non-null MSISDN exists. The summary is loaded
        // again each time the MSISDN is needed below.
        boolean isGB = AppSession.getDefault().loadPrepaidSummary() != null && AppSession.getDefault().loadPrepaidSummary().getMsisdn() != null;
        if (isGB) {
            String addStr;
            if (differentUI) {
                addStr = context.getString(R.string.message_dialog_add_str, AppSession.getDefault().loadPrepaidSummary().getMsisdn());
            } else {
                addStr = context.getString(R.string.message_dialog_add_str_2, AppSession.getDefault().loadPrepaidSummary().getMsisdn());
            }
            // Example: with an MSISDN present, text "Done" becomes the formatted prefix, one
            // space, then "Done". Without one, detailTxt is text unchanged.
            detailTxt = addStr + " " + text;
        }

        ((TextView) dialog.findViewById(2131362616))
                .setText(detailTxt);
        ((TextView) dialog.findViewById(2131362617))
                .setText(bigText);
        View bottomDivider = dialog.findViewById(R.id.bottom_divider);
        ImageView loginLockImage = dialog.findViewById(R.id.login_lock_image);
        ImageView imageView = dialog.findViewById(2131362739);
        // differentUI makes the bottom divider INVISIBLE, so it keeps its space, and switches to
        // the second lock icon.
        if (differentUI) {
            bottomDivider.setVisibility(View.INVISIBLE);
            loginLockImage.setImageResource(R.drawable.message_dialog_login_lock_icon_2);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
            loginLockImage.setImageResource(R.drawable.message_dialog_login_lock_icon);
        }
        // Passing -1 keeps whatever image the layout declares for this view.
        if (doneResourceID != -1)
            imageView.setImageResource(doneResourceID);
        // Centres the window, clears blur-behind, and stretches the layout to fill the screen in
        // both directions.
        final WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.gravity = Gravity.CENTER;
        wlmp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        dialog.findViewById(2131362611).setOnClickListener(
                new View.OnClickListener() {
                    // Notifies onConfirm, passing the instance field rather than the local dialog,
                    // then dismisses the local dialog. No path here calls onCancel.
                    public void onClick(View v) {
                        // CLOSE DETAILS
                        if (callback != null) {
                            callback.onConfirm(MessageDialog.this.dialog);
                        }
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Wraps a caller-built view in an AlertDialog that the back key cannot cancel. If findViewById
     * finds buttonId inside the view, that view cancels the dialog and reports onConfirm. If it
     * finds nothing, no handler is set, and the caller must bind its own exits on the returned
     * instance.
     */
    @SuppressLint("NewApi")
    public MessageDialog(final Context context, View view, int buttonId, final DialogCallback callback) {
        hideSoftKeyboard(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MessageDialogTheme));
        builder.setCancelable(false);
        final View button = view.findViewById(buttonId);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (callback != null) {
                        callback.onConfirm(MessageDialog.this.dialog);
                    }
                }
            });
        }

        // The view is attached to the dialog here, so it must not already have a parent, or
        // Android throws IllegalStateException.
        builder.setView(view);

        dialog = builder.create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            assert window != null;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(context.getResources().getColor(R.color.status_bar_message_dialog));
        }
        dialog.show();
    }

    /**
     * Defaults isOldDialog to true, so every convenience constructor ends in the custom
     * message_dialog_3 layout unless the profile is platinum.
     */
    public MessageDialog(final Context context, String title, String message, String cancelText, String confirmText, final DialogCallback callback) {
        this(context, title, message, cancelText, confirmText, callback, true);
    }

    /**
     * Fills a key-value details layout from an ordered map and shows it through the view-wrapping
     * constructor. Two views each run one caller listener and then dismiss. Neither listener may
     * be null, because each is invoked unconditionally.
     */
    public static void showDetailsDialog(BaseFragment baseFragment, LinkedHashMap<String, String> linkedHashMap, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        // DeviceUtils.isNewDesign() chooses between two layouts; both must contain every view id
        // used below, since the casts and calls do not check for null.
        View view = DeviceUtils.isNewDesign() ?
                LayoutInflater.from(baseFragment.getActivity()).inflate(R.layout.message_dialog_details_dialog, null, false) :
                LayoutInflater.from(baseFragment.getActivity()).inflate(R.layout.message_dialog_details_dialog_2, null, false);
        // Resets all rows to hidden so the loop only has to reveal the rows it fills. Two of the
        // views hidden here are not made visible again anywhere in this method.
        view.findViewById(2131364075).setVisibility(View.VISIBLE);
        view.findViewById(2131363143).setVisibility(View.GONE);
        view.findViewById(2131363127).setVisibility(View.GONE);
        view.findViewById(2131363119).setVisibility(View.GONE);
        view.findViewById(2131363124).setVisibility(View.GONE);
        view.findViewById(2131364107).setVisibility(View.GONE);
        view.findViewById(2131363140).setVisibility(View.GONE);
        view.findViewById(2131363138).setVisibility(View.GONE);
        view.findViewById(2131363122).setVisibility(View.GONE);
        view.findViewById(2131363189).setVisibility(View.GONE);
        // Eligible users get a recoloured header and button background plus Gothic fonts on every
        // label; others keep the layout styling.
        if (AppUtils2.isEligibleUser()) {
            ((TextView) view.findViewById(2131364075)).setTextColor(androidx.core.content.ContextCompat.getColor(baseFragment.getContext(), R.color.text_base_activity_home));
            view.findViewById(2131364067).setBackgroundColor(androidx.core.content.ContextCompat.getColor(baseFragment.getContext(), R.color.background_send_money));
            ((TextView) view.findViewById(2131364075)).setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            ((TextView) view.findViewById(2131364107)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));

            ((TextView) view.findViewById(2131364100)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131364074)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131364059)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131364060)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131364040)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131364071)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131364045)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131364072)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131363955)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131363956)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131363952)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131363953)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131363946)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131363947)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131363948)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131363950)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131364062)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            ((TextView) view.findViewById(2131364067)).setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
        }

        // Shows one row per entry, in insertion order, for the first seven entries
        int iterator = 0;
        // Example: keys "Amount", "Fee" and "Date", inserted in that order, fill rows 0, 1 and 2
        // with their values. An eighth or later key matches no case and is skipped while the
        // iterator still advances. An empty map leaves every row hidden.
        for (String key : linkedHashMap.keySet()) {
            switch (iterator) {
                case 0:
                    view.findViewById(2131363143).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(2131364100)).setText(key);
                    ((TextView) view.findViewById(2131364074)).setText(linkedHashMap.get(key));
                    break;
                case 1:
                    view.findViewById(2131363127).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(2131364059)).setText(key);
                    ((TextView) view.findViewById(2131364060)).setText(linkedHashMap.get(key));
                    break;
                case 2:
                    view.findViewById(2131363119).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(2131364040)).setText(key);
                    ((TextView) view.findViewById(2131364071)).setText(linkedHashMap.get(key));
                    break;
                case 3:
                    view.findViewById(2131363124).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(2131364045)).setText(key);
                    ((TextView) view.findViewById(2131364072)).setText(linkedHashMap.get(key));
                    break;
                case 4:
                    view.findViewById(2131363140).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(2131363955)).setText(key);
                    ((TextView) view.findViewById(2131363956)).setText(linkedHashMap.get(key));
                    break;
                case 5:
                    view.findViewById(2131363138).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(2131363952)).setText(key);
                    ((TextView) view.findViewById(2131363953)).setText(linkedHashMap.get(key));
                    break;
                case 6:
                    view.findViewById(2131363122).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(2131363946)).setText(key);
                    ((TextView) view.findViewById(2131363947)).setText(linkedHashMap.get(key));
                    break;
            }
            iterator++;
        }
        // The null callback and an id that is not expected to match mean the two handlers below
        // are the dialog's exits.
        final MessageDialog messageDialog = new MessageDialog(baseFragment.getActivity(), view, 0, null);
        // Applies the non-cancelable setting again, this time on the created dialog itself.
        messageDialog.getDialog().setCancelable(false);
        view.findViewById(2131364067).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it still sees the dialog showing.
                onClickListener.onClick(v);
                messageDialog.getDialog().dismiss();
            }
        });
        view.findViewById(2131364062).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener2.onClick(v);
                messageDialog.getDialog().dismiss();
            }
        });
    }

    /**
     * Shows a standalone confirm dialog that the back key cannot cancel, without creating a
     * MessageDialog, so callers get no instance and no getDialog().
     */
    public static void showConfirmDialog(Context context, String title, String message, String confirmText, final DialogCallback callback) {
        hideSoftKeyboard(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MessageDialogTheme));
        builder.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.message_dialog_confirm_dialog, null, false);
        builder.setView(view);
        TextView titleTxt = view.findViewById(R.id.title2);
        TextView messageTxt = view.findViewById(R.id.no_subscription);
        TextView confirmTxt = view.findViewById(R.id.puk_txt);
        titleTxt.setText(title);
        messageTxt.setText(message);
        // Null or empty confirmText falls back to the message_dialog_msg string.
        if (TextUtils.isEmpty(confirmText)) {
            confirmTxt.setText(R.string.message_dialog_msg);
        } else {
            confirmTxt.setText(confirmText);
        }
        // Both branches set fonts explicitly: Gothic for eligible users, Montserrat weights for
        // everyone else.
        if (AppUtils2.isEligibleUser()) {
            titleTxt.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
            messageTxt.setTypeface(FontLoader.getTypeface(FontStyle.GothicRegular));
            confirmTxt.setTypeface(FontLoader.getTypeface(FontStyle.GothicBold));
        } else {
            titleTxt.setTypeface(FontLoader.getTypeface(FontStyle.MontserratMedium));
            messageTxt.setTypeface(FontLoader.getTypeface(FontStyle.MontserratLight));
            confirmTxt.setTypeface(FontLoader.getTypeface(FontStyle.MontserratRegular));
        }

        // Created before the listeners so they can capture this final local instead of a field.
        final AlertDialog dialog = builder.create();
        view.findViewById(2131362875).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (callback != null)
                    callback.onCancel();
            }
        });
        // The confirm label view is also the confirm click target; it cancels, then reports
        // onConfirm with this dialog.
        view.findViewById(R.id.puk_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (callback != null) {
                    callback.onConfirm(dialog);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            assert window != null;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(context.getResources().getColor(R.color.status_bar_message_dialog));
        }
        dialog.show();
    }

    /**
     * Hides the keyboard only when the Activity's focused view is an EditText. Any exception,
     * including the ClassCastException thrown when context is not an Activity, is caught and
     * logged, so the dialog still opens from other contexts.
     */
    private static void hideSoftKeyboard(Context context) {
        try {
            if (((Activity) context).getCurrentFocus() != null && ((Activity) context).getCurrentFocus() instanceof EditText) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                // Uses the window token of the focused view, which is the window the keyboard is
                // attached to.
                inputMethodManager.hideSoftInputFromWindow(((Activity) context).getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        } catch (Exception e) {
            Logger.error("AlertCustomDialog", "hideSoftKeyboard", e);
        }
    }

    /**
     * Returns the AlertDialog this instance built, or null on paths that leave the field unset.
     */
    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * Receives button outcomes. onConfirm gets the dialog that was just cancelled, or on the
     * platinum path the DialogInterface that PlatinumDialog supplies. onCancel runs only from
     * explicit cancel clicks, never from the back key.
     */
    public interface DialogCallback {
        void onConfirm(DialogInterface dialog);

        void onCancel();
    }
}
