/*
 * Holds references to the 25 views of the layout, passed in through one constructor and kept in
 * public final fields so code using the binding reaches them without findViewById. The constructor
 * first hands bindingComponent, root and localFieldCount to ViewDataBinding, then stores each view
 * in its field. A concrete subclass has to supply the views in exactly the parameter order.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.alnoto.selfcare.safaricom.custom.FontAutoCompleteTextView;

/**
 * Views of the DP M-PESA send money layout (fragment_dp_mpesa_send_money). Fields that no caller reads are named by view type and binding slot.
 */
public abstract class ScrollBaseBinding extends ViewDataBinding {
    public final TextView textView17;
    public final ImageView imageView14;
    public final TextView textView20;
    public final ImageView imageView9;
    public final TextView textView11;
    public final ImageView imageView23;
    public final TextView textView25;
    public final LinearLayout linearLayout3;
    public final LinearLayout linearLayout1;
    public final LinearLayout linearLayout5;
    public final RelativeLayout relativeLayout12;
    public final LinearLayout linearLayout7;
    public final LinearLayout linearLayout21;
    public final EditText editText15;
    public final EditText editText13;
    public final EditText editText10;
    public final FontAutoCompleteTextView fontAutoCompleteTextView8;
    public final EditText editText24;
    public final EditText editText22;
    public final TextView textView19;
    /**
     * The three RadioButton fields are separate references; this class does not group them, so any
     * mutual exclusion comes from the layout.
     */
    public final RadioButton radioButton4;
    public final RadioButton radioButton2;
    public final RadioButton radioButton6;
    /**
     * This class sets no adapter or layout manager on the RecyclerView, so code using the binding
     * has to set them.
     */
    public final RecyclerView recyclerView18;
    public final LinearLayout linearLayout16;

    /**
     * Many parameters share a type, for example five EditText in a row, so passing two views in
     * swapped order still compiles but binds the wrong view to a field.
     */
    protected ScrollBaseBinding(Object bindingComponent, View root, int localFieldCount,
            TextView textView17,
            ImageView imageView14,
            TextView textView20,
            ImageView imageView9,
            TextView textView11,
            ImageView imageView23,
            TextView textView25,
            LinearLayout linearLayout3,
            LinearLayout linearLayout1,
            LinearLayout linearLayout5,
            RelativeLayout relativeLayout12,
            LinearLayout linearLayout7,
            LinearLayout linearLayout21,
            EditText editText15,
            EditText editText13,
            EditText editText10,
            FontAutoCompleteTextView fontAutoCompleteTextView8,
            EditText editText24,
            EditText editText22,
            TextView textView19,
            RadioButton radioButton4,
            RadioButton radioButton2,
            RadioButton radioButton6,
            RecyclerView recyclerView18,
            LinearLayout linearLayout16) {
        // localFieldCount tells ViewDataBinding how many observable fields the subclass tracks;
        // Java requires this call before any field is set.
        super(bindingComponent, root, localFieldCount);
        // Each field is assigned only here and is final, so it keeps the view given at
        // construction; nothing checks for null, so a null argument stays null.
        this.textView17 = textView17;
        this.imageView14 = imageView14;
        this.textView20 = textView20;
        this.imageView9 = imageView9;
        this.textView11 = textView11;
        this.imageView23 = imageView23;
        this.textView25 = textView25;
        this.linearLayout3 = linearLayout3;
        this.linearLayout1 = linearLayout1;
        this.linearLayout5 = linearLayout5;
        this.relativeLayout12 = relativeLayout12;
        this.linearLayout7 = linearLayout7;
        this.linearLayout21 = linearLayout21;
        this.editText15 = editText15;
        this.editText13 = editText13;
        this.editText10 = editText10;
        this.fontAutoCompleteTextView8 = fontAutoCompleteTextView8;
        this.editText24 = editText24;
        this.editText22 = editText22;
        this.textView19 = textView19;
        this.radioButton4 = radioButton4;
        this.radioButton2 = radioButton2;
        this.radioButton6 = radioButton6;
        this.recyclerView18 = recyclerView18;
        this.linearLayout16 = linearLayout16;
    }
}
