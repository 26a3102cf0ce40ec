/*
 * Base binding for a radio option row. It holds the row's layout, label and radio button as public
 * final fields, which the subclass sets once through the constructor, and passes localFieldCount
 * to ViewDataBinding unchanged.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RadioOptionBinding extends ViewDataBinding {
    public final LinearLayout layout;
    public final TextView label;
    public final RadioButton radioButton;

    protected RadioOptionBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout layout, TextView label, RadioButton radioButton) {
        super(bindingComponent, root, localFieldCount);
        this.layout = layout;
        this.label = label;
        this.radioButton = radioButton;
    }
}
