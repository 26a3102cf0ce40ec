package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout-xhdpi form of layout_mpesa_send_money_enter_pin, which holds the same views
 * as the default form.
 */
public class LayoutMpesaSendMoneyEnterPinXhdpiBinding extends LayoutMpesaSendMoneyEnterPinBinding {

    /**
     * Adds no views; the xhdpi layout matches the default one.
     */
    public LayoutMpesaSendMoneyEnterPinXhdpiBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
