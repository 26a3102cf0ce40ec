/*
 * Shows a favourite form prefilled from the serialized BillOffers in the "data" argument. Name,
 * number and reference map to the item's name, id and category. Saving validates the name and
 * number, adds a new item built from the trimmed fields to the session's bill/till list, and opens
 * a confirmation dialog.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class ContactEditFragment extends BaseFragment {

    private EditText nameField;
    private EditText numberField;
    private EditText referenceField;

    public ContactEditFragment() {
        layoutRes = R.layout.ui_frag_favorite_add;
    }

    @Override
    public void onBundleReady(Bundle bundle) {

        showActivityMessage(getString(R.string.activity_favourite_edit));

        final BillOffers current = (BillOffers) getArguments().getSerializable("data");

        nameField = (EditText) rootView.findViewById(R.id.et_favorite_add_name);
        numberField = (EditText) rootView.findViewById(R.id.et_favorite_add_number);
        referenceField = (EditText) rootView.findViewById(R.id.et_favorite_add_reference);

        // Without a "data" argument, the form starts empty and acts as a plain add.
        if (current != null) {
            nameField.setText(current.getName());
            numberField.setText(current.getId());
            referenceField.setText(current.getCategory());
        }

        TextView button = (TextView) rootView.findViewById(R.id.btn_favorite_save);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The name is checked before the number, so only the first missing field is reported. The
     * reference may be empty.
     */
    private void submit() {

        if (nameField.getText().toString().trim().isEmpty()) {
            new MessageDialog(getActivity(), getString(R.string.error_no_name));
        } else if (numberField.getText().toString().trim().isEmpty()) {
            new MessageDialog(getActivity(), getString(R.string.error_no_favorite_number));
        } else {

            BillOffers item = new BillOffers();
            item.setId(numberField.getText().toString().trim());
            item.setName(nameField.getText().toString().trim());
            item.setCategory(referenceField.getText().toString().trim());

            // The new item is added to the list before the dialog opens, so cancelling the dialog
            // does not undo the save.
            AppSession.getDefault().addBillTillList(item);
            showConfirmationDialog();
        }
    }

    /**
     * Back can dismiss the full-screen translucent dialog, but a touch outside cannot.
     * requestWindowFeature comes before setContentView, as Android requires.
     */
    private void showConfirmationDialog() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.ui_frag_contact_dialog);

        TextView title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        TextView okLabel = (TextView) dialog.findViewById(R.id.tv_dialog_ok);
        TextView cancelLabel = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);

        cancelLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        okLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // OK asks the navigator for action 57 and then closes the dialog. Cancel only
                // closes it.
                navigator.onViewAction(57, null, null);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
