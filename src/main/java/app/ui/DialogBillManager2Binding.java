package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the dialog_bill_manager_2 layout; no caller reads its views through the binding, so it keeps the
 * root only.
 */
public class DialogBillManager2Binding extends RootViewBinding {

    /**
     * Pass the inflated layout's root; no view inside it is looked up here.
     */
    public DialogBillManager2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
