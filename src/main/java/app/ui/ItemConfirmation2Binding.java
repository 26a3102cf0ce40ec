package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the item_confirmation_2 confirmation row, which holds the same label and value views as
 * item_confirmation.
 */
public class ItemConfirmation2Binding extends ItemConfirmationBinding {

    /**
     * Relies on item_confirmation_2 using the same binding tags and indexes as item_confirmation.
     */
    public ItemConfirmation2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
