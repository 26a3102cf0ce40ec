package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the manage_bill_item layout; no caller reads its views through the binding, so it keeps the
 * root only.
 */
public class ManageBillItemBinding extends RootViewBinding {

    /**
     * Only the binding component and the root are passed on; there are no view fields to fill.
     */
    public ManageBillItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
