/*
 * Gives subclasses typed access to a label, an icon, a value and a title view handed in by the
 * generated binding, and forwards the remaining arguments unchanged to ViewDataBinding.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base holding the four views that ItemBinding pulls out of its layout. All four are final and set
 * once in the constructor.
 */
public abstract class DialogWithIconLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView labelView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView valueView;
    @NonNull
    public final TextView titleView;

    /**
     * The three underscore arguments go to ViewDataBinding untouched; the four views are matched
     * by position, so the caller's order decides which view lands in which field.
     */
    protected DialogWithIconLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView labelView,
                               ImageView iconView,
                               TextView valueView,
                               TextView titleView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.labelView = labelView;
        this.iconView = iconView;
        this.valueView = valueView;
        this.titleView = titleView;
    }

}
