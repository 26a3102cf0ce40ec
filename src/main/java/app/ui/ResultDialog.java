/*
 * Shows a non-cancelable result dialog with the message, a "Success" or "Failed!" title in a
 * matching color, and an icon whose selected state follows the outcome. The dialog is built only
 * when show() runs and is kept in a field. Tapping the confirm view dismisses it and then calls
 * the OnConfirmListener. The static getListener and getDialog accessors are how the click handler
 * reaches those fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import com.alnoto.selfcare.safaricom.R;

public final class ResultDialog {

    private final OnConfirmListener listener;
    private Context context;
    private Dialog dialog;
    private String message;
    private boolean success;

    /**
     * A null context, message or listener makes the Intrinsics check throw here. No dialog exists
     * until show() is called.
     */
    public ResultDialog(Context context, String message, boolean success, OnConfirmListener onConfirmListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(onConfirmListener, "confirmListDialogListener");
        this.context = context;
        this.message = message;
        this.success = success;
        this.listener = onConfirmListener;
    }

    public static final OnConfirmListener getListener(ResultDialog resultDialog) {
        return resultDialog.listener;
    }

    public static final Dialog getDialog(ResultDialog resultDialog) {
        return resultDialog.dialog;
    }

    /**
     * Each call builds a fresh Dialog and overwrites the field, so the click handler dismisses the
     * most recently shown one.
     */
    public final void show() {
        dialog = new Dialog(context, R.style.ResultDialogTheme);
        Dialog dialog2 = dialog;
        if (dialog2 != null) {
            // The no-title feature removes the window title bar, and it has to be requested before
            // setContentView.
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Dialog dialog3 = dialog;
        if (dialog3 != null) {
            Window window = dialog3.getWindow();
            if (window != null) {
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the dialog spans
                // the screen width and fits its content vertically.
                window.setLayout(-1, -2);
            }
        }
        // Inflated without a parent; the root is then handed to setContentView.
        DialogWithIconLayoutBinding inflate = (DialogWithIconLayoutBinding) androidx.databinding.DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_with_icon_layout, null, false);
        Dialog dialog4 = dialog;
        if (dialog4 != null) {
            Intrinsics.checkNotNullExpressionValue(inflate, "binding");
            dialog4.setContentView(inflate.getRoot());
        }
        Dialog dialog5 = dialog;
        if (dialog5 != null) {
            // Back presses and outside taps do not close the dialog. The confirm view is the only
            // exit wired up here.
            dialog5.setCancelable(false);
        }
        TextView textView = inflate.labelView;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.desc");
        textView.setText((CharSequence) message);
        if (success) {
            TextView textView2 = inflate.titleView;
            Intrinsics.checkNotNullExpressionValue(textView2, "binding.title");
            textView2.setText((CharSequence) "Success");
            inflate.titleView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.result_dialog_success, (Resources.Theme) null));
        } else {
            TextView textView3 = inflate.titleView;
            Intrinsics.checkNotNullExpressionValue(textView3, "binding.title");
            textView3.setText((CharSequence) "Failed!");
            inflate.titleView.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(context.getResources(), R.color.result_dialog_failure, (Resources.Theme) null));
        }
        ImageView imageView = inflate.iconView;
        Intrinsics.checkNotNullExpressionValue(imageView, "binding.imageTick");
        // The icon is marked selected only on success, so its drawable state differs between the
        // two outcomes.
        imageView.setSelected(success);
        // The dialog is dismissed before the listener is notified, so the listener runs with it
        // already closed. The dialog reference is read at click time, not captured when show()
        // runs.
        inflate.valueView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Dialog current = ResultDialog.getDialog(ResultDialog.this);
                if (current != null) {
                    current.dismiss();
                }
                ResultDialog.getListener(ResultDialog.this).onConfirm();
            }
        });
        Dialog dialog6 = dialog;
        if (dialog6 != null) {
            // Shown last, after content, text, colors and the click handler are all in place.
            dialog6.show();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
