/*
 * When its view is ready and arguments were supplied, this dialog confirms at once, and confirming
 * simply calls submit.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

public class ConfirmFragment extends BaseDialogFragment {

    @Override
    public void onViewReady(View view) {
        Bundle b = getArguments();
        if (b != null) {
            b.getString(getString(R.string.pg_parameter));

            confirm();
        }
    }

    @Override
    public void confirm(){
        submit();
    }
}
