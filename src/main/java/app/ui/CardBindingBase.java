/*
 * Gives data-binding code typed access to the views of a list-item layout. A generated subclass
 * finds each view and passes it to the protected constructor. The constructor initialises
 * ViewDataBinding and stores each view in a matching public final field. The fields stay fixed for
 * the binding's lifetime and are read directly by callers.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the frequently paid bill item layouts (frequently_paid_item and its DP form dp_frequently_paid_item, which share ids and view types). Fields that no caller reads are named by view type and binding slot.
 */
public abstract class CardBindingBase extends ViewDataBinding {
    public final LinearLayout linearLayout24;
    public final CardView cardView29;
    /**
     * editText22 and editText26 are the editable views here, two of them against the single one in
     * CardBaseBinding.
     */
    public final EditText editText22;
    public final EditText editText26;
    public final ImageView imageView4;
    public final ImageView imageView23;
    public final ImageView imageView27;
    public final ImageView imageView9;
    public final TextView textView21;
    public final TextView textView25;
    public final LinearLayout linearLayout13;
    public final LinearLayout linearLayout16;
    public final LinearLayout linearLayout19;
    /**
     * cardView29 and cardView1 are both CardView, so mixing up the references compiles. Check the
     * slot number when editing callers.
     */
    public final CardView cardView1;
    public final ProgressBar progressBar3;
    public final LinearLayout linearLayout2;
    public final RelativeLayout relativeLayout10;
    public final TextView textView18;
    public final TextView textView17;
    public final TextView textView6;
    public final TextView textView15;
    public final TextView textView14;
    public final TextView textView11;
    public final TextView textView5;
    public final TextView textView7;
    public final TextView textView28;
    public final TextView textView8;
    public final Button button30;
    public final TextView textView20;
    /**
     * view12 is typed as plain View, so only the View API is reachable without a cast.
     */
    public final View view12;

    /**
     * Argument order alone decides which view lands in which field. With thirteen TextView
     * parameters among others of similar type, a swap is not caught by the compiler. No argument
     * is checked for null.
     */
    protected CardBindingBase(Object bindingComponent, View root, int localFieldCount,
            LinearLayout linearLayout24,
            CardView cardView29,
            EditText editText22,
            EditText editText26,
            ImageView imageView4,
            ImageView imageView23,
            ImageView imageView27,
            ImageView imageView9,
            TextView textView21,
            TextView textView25,
            LinearLayout linearLayout13,
            LinearLayout linearLayout16,
            LinearLayout linearLayout19,
            CardView cardView1,
            ProgressBar progressBar3,
            LinearLayout linearLayout2,
            RelativeLayout relativeLayout10,
            TextView textView18,
            TextView textView17,
            TextView textView6,
            TextView textView15,
            TextView textView14,
            TextView textView11,
            TextView textView5,
            TextView textView7,
            TextView textView28,
            TextView textView8,
            Button button30,
            TextView textView20,
            View view12) {
        // The superclass call must come first. ViewDataBinding uses localFieldCount to size its
        // set of observed fields.
        super(bindingComponent, root, localFieldCount);
        // Assignments mirror the parameter list one to one, and every final field must be set here
        // exactly once.
        this.linearLayout24 = linearLayout24;
        this.cardView29 = cardView29;
        this.editText22 = editText22;
        this.editText26 = editText26;
        this.imageView4 = imageView4;
        this.imageView23 = imageView23;
        this.imageView27 = imageView27;
        this.imageView9 = imageView9;
        this.textView21 = textView21;
        this.textView25 = textView25;
        this.linearLayout13 = linearLayout13;
        this.linearLayout16 = linearLayout16;
        this.linearLayout19 = linearLayout19;
        this.cardView1 = cardView1;
        this.progressBar3 = progressBar3;
        this.linearLayout2 = linearLayout2;
        this.relativeLayout10 = relativeLayout10;
        this.textView18 = textView18;
        this.textView17 = textView17;
        this.textView6 = textView6;
        this.textView15 = textView15;
        this.textView14 = textView14;
        this.textView11 = textView11;
        this.textView5 = textView5;
        this.textView7 = textView7;
        this.textView28 = textView28;
        this.textView8 = textView8;
        this.button30 = button30;
        this.textView20 = textView20;
        this.view12 = view12;
    }
}
