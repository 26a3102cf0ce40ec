/*
 * Holds direct references to the views of one inflated layout on top of ViewDataBinding, so
 * callers reach each view through a final field instead of looking it up. A concrete subclass
 * finds the views in the root and passes them to the protected constructor, which stores each in
 * the field of the same name. The fields are set once and never change afterwards.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the M-PESA send money PIN entry layout (layout_mpesa_send_money_enter_pin, with hdpi and xhdpi forms). Fields that no caller reads are named by view type and binding slot.
 */
public abstract class PinBindingBase extends ViewDataBinding {
    public final EditText editText2;
    public final LinearLayout linearLayout3;
    public final TextView textView18;
    public final TextView textView5;
    public final TextView textView6;
    public final TextView textView7;
    public final TextView textView9;
    public final TextView textView10;
    public final TextView textView11;
    public final TextView textView13;
    public final TextView textView14;
    public final TextView textView15;
    public final ImageButton imageButton17;
    public final TextView textView19;
    public final LinearLayout linearLayout4;
    public final LinearLayout linearLayout16;
    public final LinearLayout linearLayout8;
    public final LinearLayout linearLayout12;
    public final TextView textView1;

    /**
     * bindingComponent, root and localFieldCount go to ViewDataBinding unchanged; the remaining
     * arguments are stored field by field, so a subclass must pass the views in exactly this order
     * or fields will hold the wrong views.
     */
    protected PinBindingBase(Object bindingComponent, View root, int localFieldCount,
            EditText editText2,
            LinearLayout linearLayout3,
            TextView textView18,
            TextView textView5,
            TextView textView6,
            TextView textView7,
            TextView textView9,
            TextView textView10,
            TextView textView11,
            TextView textView13,
            TextView textView14,
            TextView textView15,
            ImageButton imageButton17,
            TextView textView19,
            LinearLayout linearLayout4,
            LinearLayout linearLayout16,
            LinearLayout linearLayout8,
            LinearLayout linearLayout12,
            TextView textView1) {
        // ViewDataBinding must be initialised before the final view fields are assigned.
        super(bindingComponent, root, localFieldCount);
        this.editText2 = editText2;
        this.linearLayout3 = linearLayout3;
        this.textView18 = textView18;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.textView15 = textView15;
        this.imageButton17 = imageButton17;
        this.textView19 = textView19;
        this.linearLayout4 = linearLayout4;
        this.linearLayout16 = linearLayout16;
        this.linearLayout8 = linearLayout8;
        this.linearLayout12 = linearLayout12;
        this.textView1 = textView1;
    }
}
