package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the fragment_mpesa_global_optout layout; no caller reads its views through the binding, so it keeps the
 * root only.
 */
public class FragmentMpesaGlobalOptoutBinding extends RootViewBinding {

    /**
     * Pass the inflated layout's root; no view inside it is looked up here.
     */
    public FragmentMpesaGlobalOptoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
