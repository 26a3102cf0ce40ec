package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the imt_landing layout; no caller reads its views through the binding, so it keeps the
 * root only.
 */
public class ImtLandingBinding extends RootViewBinding {

    /**
     * Only passes the root on; this binding has no views of its own.
     */
    public ImtLandingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
