package app.ui;

import java.util.List;

/**
 * What a confirmation list dialog shows: the kind of purchase and its label/value rows, served
 * to the dialog's list through getAdapter.
 */
public class ConfirmListModel {

    private final String purchaseType;
    /**
     * One adapter per model; getAdapter always returns this same instance.
     */
    private final ConfirmListAdapter adapter = new ConfirmListAdapter();

    public ConfirmListModel(String purchaseType, List<KeyValuePair> rows) {
        this.purchaseType = purchaseType;
        // Rows are set once, here; the model offers no way to replace them.
        adapter.setItems(rows);
    }

    public ConfirmListAdapter getAdapter() {
        return adapter;
    }
}
