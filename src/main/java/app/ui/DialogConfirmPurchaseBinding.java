package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the dialog_confirm_purchase layout; no caller reads its views through the binding, so it keeps the
 * root only.
 */
public class DialogConfirmPurchaseBinding extends RootViewBinding {

    /**
     * Pass the inflated layout's root; no view inside it is looked up here.
     */
    public DialogConfirmPurchaseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
