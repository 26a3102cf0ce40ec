package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for a dialog's title and message views; both fields are fixed at construction.
 */
public abstract class DialogTextBinding extends ViewDataBinding {
    public final TextView messageView;

    public final TextView titleView;

    protected DialogTextBinding(Object bindingComponent, View root, int localFieldCount, TextView titleView, TextView messageView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.messageView = messageView;
    }
}
