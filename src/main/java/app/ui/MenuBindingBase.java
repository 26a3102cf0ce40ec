/*
 * Holds the thirteen views of the buy once dialog as final public fields, set once by the
 * protected constructor that a concrete binding calls after finding them. Each view argument goes
 * to the field of the same name, and bindingComponent, root and localFieldCount go unchanged to
 * ViewDataBinding.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the buy once dialog layout (dialog_buy_once). Fields that no caller reads are named by view type and binding slot.
 */
public abstract class MenuBindingBase extends ViewDataBinding {
    public final ImageView imageView7;
    public final TextView textView11;
    public final TextView textView13;
    public final LinearLayout linearLayout10;
    public final FrameLayout frameLayout12;
    public final EditText editText6;
    public final View view9;
    public final LinearLayout linearLayout2;
    public final RadioButton radioButton5;
    public final RadioButton radioButton4;
    public final RadioGroup radioGroup3;
    public final TextView textView1;
    public final TextView textView8;

    /**
     * The number in each name is its slot; several arguments share a type, so swapping two of them
     * binds the wrong view without a compile error.
     */
    protected MenuBindingBase(Object bindingComponent, View root, int localFieldCount,
            ImageView imageView7,
            TextView textView11,
            TextView textView13,
            LinearLayout linearLayout10,
            FrameLayout frameLayout12,
            EditText editText6,
            View view9,
            LinearLayout linearLayout2,
            RadioButton radioButton5,
            RadioButton radioButton4,
            RadioGroup radioGroup3,
            TextView textView1,
            TextView textView8) {
        // ViewDataBinding is set up first; the view fields are assigned only after it.
        super(bindingComponent, root, localFieldCount);
        this.imageView7 = imageView7;
        this.textView11 = textView11;
        this.textView13 = textView13;
        this.linearLayout10 = linearLayout10;
        this.frameLayout12 = frameLayout12;
        this.editText6 = editText6;
        this.view9 = view9;
        this.linearLayout2 = linearLayout2;
        this.radioButton5 = radioButton5;
        this.radioButton4 = radioButton4;
        this.radioGroup3 = radioGroup3;
        this.textView1 = textView1;
        this.textView8 = textView8;
    }
}
