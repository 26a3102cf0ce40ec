package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the confirm dialog layout (dialog_confirm). Fields that no caller reads are named by view type and binding slot.
 */
public abstract class ItemBindingBase extends ViewDataBinding {
    public final TextView textView3;
    public final TextView textView4;
    public final TextView textView2;
    public final TextView textView1;

    /**
     * The four views are fixed here and never replaced afterwards.
     */
    protected ItemBindingBase(Object bindingComponent, View root, int localFieldCount,
            TextView textView3,
            TextView textView4,
            TextView textView2,
            TextView textView1) {
        // localFieldCount passes straight to ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView2 = textView2;
        this.textView1 = textView1;
    }
}
