package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the fragment_dp_frequently_paid_bills layout; no caller reads its views through the binding, so it keeps the
 * root only.
 */
public class FragmentDpFrequentlyPaidBillsBinding extends RootViewBinding {

    /**
     * Pass the inflated layout's root; no view inside it is looked up here.
     */
    public FragmentDpFrequentlyPaidBillsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
