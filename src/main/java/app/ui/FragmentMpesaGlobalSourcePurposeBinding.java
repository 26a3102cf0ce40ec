package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the fragment_mpesa_global_source_purpose layout; no caller reads its views through the binding, so it keeps the
 * root only.
 */
public class FragmentMpesaGlobalSourcePurposeBinding extends RootViewBinding {

    /**
     * Pass the inflated layout's root; no view inside it is looked up here.
     */
    public FragmentMpesaGlobalSourcePurposeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
