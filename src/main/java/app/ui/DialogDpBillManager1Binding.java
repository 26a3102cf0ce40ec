package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the dialog_dp_bill_manager_1 layout; no caller reads its views through the binding, so it keeps the
 * root only.
 */
public class DialogDpBillManager1Binding extends RootViewBinding {

    /**
     * Pass the inflated layout's root; no view inside it is looked up here.
     */
    public DialogDpBillManager1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
