/*
 * Builds a modal alert with a scrollable, link-detecting message and one to three buttons, and
 * lets a caller block until one is pressed. create wires every button to one shared DialogResult,
 * which stores the choice and releases a one-shot latch. show displays the dialog, and awaitResult
 * and getResult read the outcome, typically from a thread other than the main one. The title and
 * labels come from a DialogContent built from the activity and config.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

/**
 * A class responsible for providing a basic confirmation dialog to the user.
 *
 * <ul>
 *    <li>Neutral action button.</li>
 *    <li>Optional positive/negative buttons.</li>
 *    <li>The result can be awaited.</li>
 * </ul>
 */
class CrashPromptDialog {

    /**
     * This is called only from the positive button, and always with true. The neutral and negative
     * buttons never call it.
     */
    static interface ResultCallback {
        /**
         * Called when the user presses the positive button.
         */
        void onResult(final boolean result);
    }

    /**
     * The cast truncates toward zero: 5 dp at density 2.75 gives 13 px, not 14.
     */
    private static int dpToPx(float density, int dp) {
        return (int) (density * dp);
    }

    private static ScrollView buildContent(Activity context, String message) {
        // Paddings are given in dp and scaled by the screen density; at density 3, 5 dp becomes 15
        // px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = dpToPx(density, 5);
        TextView editText = new TextView(context);
        // Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in the
        // message tappable.
        editText.setAutoLinkMask(Linkify.ALL);
        editText.setText(message);
        editText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        editText.setPadding(padding, padding, padding, padding);
        editText.setFocusable(false);
        ScrollView sw = new ScrollView(context);
        // The order is left, top, right, bottom. At density 2 the message therefore sits 28 px
        // from the left, 4 from the top, 20 from the right and 24 from the bottom.
        sw.setPadding(
                dpToPx(density, 14),
                dpToPx(density, 2),
                dpToPx(density, 10),
                dpToPx(density, 12)
        );
        sw.addView(editText);
        return sw;
    }

    private final AlertDialog.Builder builder;
    private final DialogResult result;

    private CrashPromptDialog(AlertDialog.Builder builder, DialogResult result) {
        this.result = result;
        this.builder = builder;
    }

    /**
     * Show the alert to the user.
     */
    public void show() {
        // Each call makes the builder create and show a new dialog, and all of them share the one
        // DialogResult.
        builder.show();
    }

    /**
     * Waits for the result to be returned.
     */
    public void awaitResult() {
        // This blocks until a button sets the result. Button clicks are delivered on the main
        // thread, so call it from another thread.
        result.awaitResult();
    }

    /**
     * False if the user pressed the negative button, true otherwise.
     */
    public boolean getResult() {
        // Before any button is pressed this returns false, the initial value.
        return result.getResult();
    }

    public static CrashPromptDialog create(
            final Activity c, final DialogConfig config, final ResultCallback callback) {
        // The one DialogResult is captured by every listener below and passed to the returned
        // object, which is how a press reaches a waiting thread.
        DialogResult result = new DialogResult();
        DialogContent content = new DialogContent(c, config);
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        ScrollView sw = CrashPromptDialog.buildContent(c, content.getMessage());
        DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The neutral button counts as acceptance, so getResult cannot tell it apart from
                // the positive button.
                result.setResult(true);
                dialog.dismiss();
            }
        };
        // The dialog is not cancelable, so it can only be closed through a button. Every button
        // sets the result and releases the latch.
        builder.setView(sw)
                .setTitle(content.getTitle())
                .setCancelable(false)
                .setNeutralButton(content.getNeutralText(), neutralListener);
        // Negative and positive buttons are added only when the config asks for them. The neutral
        // button is always there, so a dialog that cannot be cancelled still has a way to close.
        if (config.showNegative) {
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.setResult(false);
                    dialog.dismiss();
                }
            };
            builder.setNegativeButton(content.getNegativeText(), negativeListener);
        }
        if (config.showPositive) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback runs before the result is set, so a thread waiting in
                    // awaitResult wakes only after the callback returns.
                    callback.onResult(true);
                    result.setResult(true);
                    dialog.dismiss();
                }
            };
            builder.setPositiveButton(content.getPositiveText(), positiveListener);
        }
        // Nothing is shown yet: the caller calls show, and awaitResult keeps blocking until a
        // button is pressed.
        return new CrashPromptDialog(builder, result);
    }

    static class DialogResult {
        private boolean value = false;
        /**
         * The latch has a count of one, so the first button press releases every waiter. Later
         * setResult calls only overwrite the value.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        private DialogResult() {
        }

        void setResult(boolean result) {
            // The value is written before countDown. CountDownLatch makes writes made before
            // countDown visible to a thread returning from await, so a released waiter reads this
            // value.
            this.value = result;
            this.latch.countDown();
        }

        boolean getResult() {
            return value;
        }

        void awaitResult() {
            try {
                // An interrupt ends the wait early, and getResult then returns whatever value is
                // current at that moment.
                this.latch.await();
            } catch (InterruptedException e) { /* NO-OP */ }
        }
    }
}
