/*
 * Shows a modal list dialog. show() builds a dialog with no title bar and no cancel. Its list
 * takes its adapter from the ConfirmListModel, and its title shows the selected text. Two views
 * close it: the subtitle view dismisses the dialog and then calls the listener's onConfirm, and
 * the title view only dismisses it. Each call to show() builds a fresh dialog and overwrites the
 * dialog field.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ConfirmListDialog {
    private android.app.Dialog dialog;
    private Context context;
    private ConfirmListModel confirmListModel;
    private String selectedText;
    private final ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * @param context                   current context
     * @param selected                  text shown as the dialog title
     * @param confirmListModel          supplies the list adapter
     * @param confirmListDialogListener notified when the user confirms
     */
    public ConfirmListDialog(Context context, String selected, ConfirmListModel confirmListModel, ConfirmListener confirmListDialogListener) {
        this.context = context;
        this.selectedText = selected;
        this.confirmListModel = confirmListModel;
        this.listener = confirmListDialogListener;
    }

    public void show() {
        // A new dialog is built on every call, and the click handlers below dismiss whichever
        // dialog the field holds when they run.
        dialog = new android.app.Dialog(context, R.style.Theme_MyNew_Dialog);
        if (dialog != null)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ConfirmListBinding binding = ConfirmListBinding.inflate(LayoutInflater.from(context), null, false);
        if (dialog != null)
            dialog.setContentView(binding.getRoot());
        // Back presses and outside taps do not close the dialog, so the two click handlers are the
        // only ways out.
        if (dialog != null)
            dialog.setCancelable(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        binding.addedFavoritesRecyclerView.setLayoutManager(layoutManager);
        binding.addedFavoritesRecyclerView.setAdapter(confirmListModel.getAdapter());
        binding.txtTitle.setText(selectedText);
        binding.subtitleView.setOnClickListener(view -> {
            if (dialog != null)
                dialog.dismiss();
            // Called after dismiss, so the listener runs with the dialog already closing.
            listener.onConfirm();
        });
        binding.titleView.setOnClickListener(view -> {
            if (dialog != null)
                dialog.dismiss();
        });

        if (dialog != null) {
            dialog.show();
        }
    }
}
