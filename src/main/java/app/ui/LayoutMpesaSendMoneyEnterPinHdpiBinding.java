package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout-hdpi form of layout_mpesa_send_money_enter_pin, which holds the same views
 * as the default form.
 */
public class LayoutMpesaSendMoneyEnterPinHdpiBinding extends LayoutMpesaSendMoneyEnterPinBinding {

    /**
     * Adds no views; the hdpi layout matches the default one.
     */
    public LayoutMpesaSendMoneyEnterPinHdpiBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
