package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Base of the confirmation dialogs: hands the created view to onViewReady, and on confirm
 * submits the dialog's arguments to the fragment that opened it, then closes.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the view is fully set up when subclasses see it.
        onViewReady(view);
    }

    /** Called once the dialog's view exists. */
    public abstract void onViewReady(View view);

    /** The user confirmed; by default the dialog is submitted. */
    public void confirm() {
        submit();
    }

    /**
     * Passes RESULT_OK with the dialog's arguments to the target fragment (if one was set with
     * setTargetFragment) and dismisses the dialog.
     */
    public void submit() {
        Fragment target = getTargetFragment();
        if (target != null) {
            Intent result = new Intent();
            if (getArguments() != null) {
                // The arguments go back as extras, so the target gets the values the dialog was
                // opened with.
                result.putExtras(getArguments());
            }
            // Called directly on the target, so its onActivityResult runs before the dialog is
            // dismissed.
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
        }
        // Allowing state loss means a submit after onSaveInstanceState does not throw.
        dismissAllowingStateLoss();
    }
}
