/*
 * Holds direct references to eight views of a scan row layout as public final fields, so
 * subclasses can hand over views they resolved from the inflated layout. A subclass passes the
 * binding component, root view and observed-field count straight to ViewDataBinding, and supplies
 * each view in a fixed parameter order. Each field is assigned once in the constructor.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseScanBinding extends ViewDataBinding {

    // views
    @NonNull
    public final TextView primaryText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final FrameLayout leadingFrame;
    @NonNull
    public final FrameLayout trailingFrame;
    @NonNull
    public final EditText inputField;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView footerText;

    /**
     * The view parameters are positional, so a subclass that swaps two arguments of the same type
     * (the three TextViews or the two FrameLayouts) still compiles but wires the wrong view to a
     * field.
     */
    protected BaseScanBinding(Object bindingComponent, View root, int localFieldCount
            , TextView primaryText
            , ImageView iconImage
            , LinearLayout contentLayout
            , FrameLayout leadingFrame
            , FrameLayout trailingFrame
            , EditText inputField
            , TextView labelText
            , TextView footerText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.primaryText = primaryText;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.leadingFrame = leadingFrame;
        this.trailingFrame = trailingFrame;
        this.inputField = inputField;
        this.labelText = labelText;
        this.footerText = footerText;
    }
}
