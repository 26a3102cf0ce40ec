/*
 * Screen that collects a recipient and a point count, asks for confirmation, and then sends the
 * transfer through RequestManager with this fragment passed along. Input is checked only for being
 * blank after trimming. handleSuccess reads the reply as a ServerResponse: it always shows the
 * message, and on code 0 it also clears the form and reloads the balance.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Transfer of Bonga points to another number (action 15, tag "TransferBongaPtFragment"): the
 * user enters the recipient and the number of points, confirms, and the transfer is sent
 * (request 58, TRANSFERPOINTS: data = points, secondary = recipient). A successful reply comes to
 * handleSuccess (BaseFragment's success path): its message is shown and the points balance reloaded
 * (request 57); a refusal is shown by BaseFragment.
 */
public class TransferBongaPointsFragment extends BaseFragment {

    private EditText recipientInput;
    private EditText pointsInput;

    public TransferBongaPointsFragment() {
        layoutRes = R.layout.fragment_transfer_bonga_points;
        isReady = true;
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        showActivityMessage(getString(R.string.bonga_points));
        recipientInput = (EditText) rootView.findViewById(R.id.transferRecipient);
        pointsInput = (EditText) rootView.findViewById(R.id.transferPoints);
        rootView.findViewById(R.id.transferSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.transferSubmit) {
            return;
        }
        // Both values are trimmed, so input made only of spaces counts as empty. The recipient is
        // checked first, so when both are blank only its error is shown.
        final String recipient = recipientInput.getText().toString().trim();
        final String points = pointsInput.getText().toString().trim();
        if (TextUtils.isEmpty(recipient)) {
            showError(getString(R.string.recipient_empty));
            return;
        }
        if (TextUtils.isEmpty(points)) {
            showError(getString(R.string.bonga_transfer_points_empty));
            return;
        }
        showMessageDialog(getString(R.string.bonga_transfer_confirm, points, recipient), new MessageDialog.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                dialog.dismiss();
                // recipient and points are final locals captured when the button was tapped, so
                // edits made while the dialog is open are not sent. The last argument is an empty
                // string.
                RequestManager.getInstance().transferPoints(TransferBongaPointsFragment.this, points, recipient, "");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void handleSuccess(String response, int tag) throws Exception {
        if (tag == 58) {
            ServerResponse serverResponse = new ServerResponse(response);
            showError(serverResponse.getMessage());
            // The message is shown for every reply code; the form is cleared and the balance
            // reloaded only on code 0.
            if (serverResponse.getCode() == 0) {
                recipientInput.setText("");
                pointsInput.setText("");
                RequestManager.getInstance().checkPoints(this, false, false);
            }
        }
    }
}
