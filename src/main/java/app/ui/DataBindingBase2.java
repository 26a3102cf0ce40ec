/*
 * Holds the views of the second check balance dialog as final fields, set once when a subclass
 * binds dialog_check_balance_2, so callers read views directly.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the second check balance dialog layout (dialog_check_balance_2). Fields that no caller reads are named by view type and binding slot.
 */
public abstract class DataBindingBase2 extends ViewDataBinding {
    /**
     * Each field keeps the view given at construction for the binding's whole life.
     */
    public final TextView textView9;
    public final TextView textView11;
    public final ImageView imageView6;
    public final LinearLayout linearLayout7;
    public final LinearLayout linearLayout1;
    public final FrameLayout frameLayout4;
    public final FrameLayout frameLayout8;
    public final FrameLayout frameLayout10;
    public final EditText editText5;
    public final TextView textView3;
    public final TextView textView2;

    /**
     * Arguments arrive in this order; several share a type, so swapping them still compiles but
     * points a field at the wrong view.
     */
    protected DataBindingBase2(Object bindingComponent, View root, int localFieldCount,
            TextView textView9,
            TextView textView11,
            ImageView imageView6,
            LinearLayout linearLayout7,
            LinearLayout linearLayout1,
            FrameLayout frameLayout4,
            FrameLayout frameLayout8,
            FrameLayout frameLayout10,
            EditText editText5,
            TextView textView3,
            TextView textView2) {
        // ViewDataBinding receives the root and localFieldCount before any view field is set.
        super(bindingComponent, root, localFieldCount);
        this.textView9 = textView9;
        this.textView11 = textView11;
        this.imageView6 = imageView6;
        this.linearLayout7 = linearLayout7;
        this.linearLayout1 = linearLayout1;
        this.frameLayout4 = frameLayout4;
        this.frameLayout8 = frameLayout8;
        this.frameLayout10 = frameLayout10;
        this.editText5 = editText5;
        this.textView3 = textView3;
        this.textView2 = textView2;
    }
}
