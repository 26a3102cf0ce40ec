/*
 * Abstract data-binding base for the plan screen: its protected constructor passes the binding
 * component, root and local field count to ViewDataBinding and stores the content layout and two
 * text views in final fields.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentPlanBinding extends ViewDataBinding {

    public final LinearLayout contentLayout;

    public final TextView primaryText;

    public final TextView secondaryText;

    protected FragmentPlanBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout contentLayout, TextView primaryText, TextView secondaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

}
