/*
 * Builds and shows an alert-style dialog whose layout, title and key handling are handed to an
 * AppDialogController. The builder collects settings into the controller's Params object, which is
 * bound to a context wrapped in the resolved dialog theme. create() constructs the dialog, has
 * Params apply itself to the dialog's controller, then copies the cancel, dismiss and key settings
 * onto the dialog. The controller is created with the dialog's context and window when the dialog
 * is constructed. Its content is installed only in onCreate.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppDialogController;

public class AppDialog extends AppCompatDialog implements DialogInterface {
    /**
     * Built during field initialization, after the super constructor has set up the context and
     * window; Params.apply in create() targets this instance.
     */
    final AppDialogController controller = new AppDialogController(getContext(), this, getWindow());

    protected AppDialog(Context context, int theme) {
        // The theme argument passes through resolveThemeId, so 0 yields the current theme's
        // dialogTheme attribute.
        super(context, AppDialog.resolveThemeId(context, theme));
    }

    // a value with a package byte is already a theme resource id; otherwise the theme attribute is resolved
    static int resolveThemeId(Context context, int theme) {
        // Example: 0 has package byte 0 and falls through to the attribute lookup; any id whose
        // top byte is 1 or more is returned unchanged.
        if ((theme >>> 24 & 255) >= 1) {
            return theme;
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.dialogTheme, outValue, true);
        return outValue.resourceId;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Updates both the window title and the controller's own title so the two match.
        this.controller.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller fills the window only here, after the base class has run its own setup.
        this.controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the key first; if it consumes the key, the default dialog handling
        // is skipped.
        if (this.controller.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.controller.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public static class AlertDialogBuilder {
        private final AppDialogController.Params params;
        private final int theme;

        public AlertDialogBuilder(Context context) {
            // Zero resolves to the dialogTheme attribute, and that resolved id is then stored as
            // the builder's theme.
            this(context, AppDialog.resolveThemeId(context, 0));
        }

        public AlertDialogBuilder(Context context, int themeResId) {
            this.params = new AppDialogController.Params(new ContextThemeWrapper(context, AppDialog.resolveThemeId(context, themeResId)));
            // The raw id is kept; create() passes it to the dialog constructor, which resolves it
            // again.
            this.theme = themeResId;
        }

        public Context getContext() {
            return this.params.mContext;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.params.mTitle = title;
            return this;
        }

        /**
         * Fills the custom title slot, not the body; setView sets the body view.
         */
        public AlertDialogBuilder setCustomView(View customTitleView) {
            this.params.mCustomTitleView = customTitleView;
            return this;
        }

        public AlertDialogBuilder setMessage(int messageId) {
            // The text is looked up through the themed context built in the constructor.
            this.params.mMessage = this.params.mContext.getText(messageId);
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            this.params.mMessage = message;
            return this;
        }

        public AlertDialogBuilder setIcon(Drawable icon) {
            this.params.mIcon = icon;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.params.mPositiveButtonText = this.params.mContext.getText(textId);
            this.params.mPositiveButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.mPositiveButtonText = text;
            this.params.mPositiveButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.params.mNegativeButtonText = this.params.mContext.getText(textId);
            this.params.mNegativeButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.mNegativeButtonText = text;
            this.params.mNegativeButtonListener = listener;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.params.mCancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.params.mOnKeyListener = onKeyListener;
            return this;
        }

        public AlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            this.params.mAdapter = adapter;
            this.params.mOnClickListener = listener;
            return this;
        }

        public AlertDialogBuilder setView(View view) {
            this.params.mView = view;
            // Clears the layout resource and spacing settings so they are not kept alongside the
            // direct view.
            this.params.mViewLayoutResId = 0;
            this.params.mViewSpacingSpecified = false;
            return this;
        }

        public AppDialog create() {
            AppDialog dialog = new AppDialog(this.params.mContext, this.theme);
            this.params.apply(dialog.controller);
            dialog.setCancelable(this.params.mCancelable);
            // Outside touches cancel the dialog only when it is cancelable; a non-cancelable
            // dialog leaves that setting untouched.
            if (this.params.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(this.params.mOnCancelListener);
            dialog.setOnDismissListener(this.params.mOnDismissListener);
            // A null key listener is skipped rather than set.
            if (this.params.mOnKeyListener != null) {
                dialog.setOnKeyListener(this.params.mOnKeyListener);
            }
            return dialog;
        }

        public AppDialog show() {
            // Creates a fresh dialog on every call, so calling show twice yields two separate
            // dialogs.
            AppDialog dlg = this.create();
            dlg.show();
            return dlg;
        }
    }
}
