package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the ui_frag_airtime_topup layout; no caller reads its views through the binding, so it keeps the
 * root only.
 */
public class UiFragAirtimeTopupBinding extends RootViewBinding {

    public UiFragAirtimeTopupBinding(DataBindingComponent bindingComponent, View root) {
        // Only the root is passed up; the layout's child views get no fields.
        super(bindingComponent, root);
    }
}
