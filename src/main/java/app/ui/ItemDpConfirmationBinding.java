package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the item_dp_confirmation confirmation row, which holds the same label and value views as
 * item_confirmation.
 */
public class ItemDpConfirmationBinding extends ItemConfirmationBinding {

    /**
     * Adds nothing to the parent binding, because both layouts hold the same label and value
     * views.
     */
    public ItemDpConfirmationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
