package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for a confirm list row (item_dialog_confirm_list): the item's name and value views; both
 * fields are fixed at construction.
 */
public abstract class DialogTextBinding extends ViewDataBinding {
    public final TextView itemValue;

    public final TextView itemName;

    protected DialogTextBinding(Object bindingComponent, View root, int localFieldCount, TextView itemName, TextView itemValue) {
        super(bindingComponent, root, localFieldCount);
        this.itemName = itemName;
        this.itemValue = itemValue;
    }
}
