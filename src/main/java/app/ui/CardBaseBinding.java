/*
 * Gives data-binding code typed access to the views of one inflated layout. A generated subclass
 * finds each view and hands it to the protected constructor. The constructor sets up
 * ViewDataBinding with the binding component, root and observable-field count, then stores every
 * view in a public final field that callers read directly. Nothing here reassigns or checks those
 * fields afterwards. Many field names match CardBindingBase, but the only parent the two classes
 * share is ViewDataBinding.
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
 * Views of the DP manage bill item layout (dp_manage_bill_item). Fields that no caller reads are named by view type and binding slot.
 */
public abstract class CardBaseBinding extends ViewDataBinding {
    /**
     * Names shared with CardBindingBase, such as cardView29, imageView4 and button30, belong to a
     * separate type here. Code that serves both layouts must handle each binding class on its own.
     */
    public final CardView cardView29;
    public final View view31;
    /**
     * editText27 is the only editable view in this binding.
     */
    public final EditText editText27;
    public final ImageView imageView4;
    public final ImageView imageView28;
    public final ImageView imageView9;
    public final TextView textView26;
    public final LinearLayout linearLayout18;
    public final LinearLayout linearLayout21;
    public final LinearLayout linearLayout15;
    public final LinearLayout linearLayout12;
    public final LinearLayout linearLayout24;
    public final CardView cardView1;
    public final ProgressBar progressBar3;
    public final LinearLayout linearLayout2;
    public final RelativeLayout relativeLayout10;
    public final TextView textView23;
    public final TextView textView22;
    public final TextView textView6;
    public final TextView textView20;
    public final TextView textView19;
    public final TextView textView5;
    public final TextView textView7;
    public final TextView textView8;
    public final TextView textView16;
    /**
     * button30 is the only Button field. The plain View fields view31 and view11 expose only the
     * View API unless they are cast.
     */
    public final Button button30;
    public final TextView textView25;
    public final TextView textView13;
    public final TextView textView17;
    public final TextView textView14;
    public final View view11;

    /**
     * Parameters must arrive in exactly this order. Most of them are TextView or LinearLayout, so
     * a swapped pair still compiles and silently binds the wrong view. No argument is
     * null-checked, so a null simply leaves that field null.
     */
    protected CardBaseBinding(Object bindingComponent, View root, int localFieldCount,
            CardView cardView29,
            View view31,
            EditText editText27,
            ImageView imageView4,
            ImageView imageView28,
            ImageView imageView9,
            TextView textView26,
            LinearLayout linearLayout18,
            LinearLayout linearLayout21,
            LinearLayout linearLayout15,
            LinearLayout linearLayout12,
            LinearLayout linearLayout24,
            CardView cardView1,
            ProgressBar progressBar3,
            LinearLayout linearLayout2,
            RelativeLayout relativeLayout10,
            TextView textView23,
            TextView textView22,
            TextView textView6,
            TextView textView20,
            TextView textView19,
            TextView textView5,
            TextView textView7,
            TextView textView8,
            TextView textView16,
            Button button30,
            TextView textView25,
            TextView textView13,
            TextView textView17,
            TextView textView14,
            View view11) {
        // The superclass must be set up first. ViewDataBinding sizes the observers it keeps for
        // observable fields from localFieldCount.
        super(bindingComponent, root, localFieldCount);
        // Each final field is assigned exactly once here. Adding a view field needs both a
        // constructor parameter and an assignment, or the class will not compile.
        this.cardView29 = cardView29;
        this.view31 = view31;
        this.editText27 = editText27;
        this.imageView4 = imageView4;
        this.imageView28 = imageView28;
        this.imageView9 = imageView9;
        this.textView26 = textView26;
        this.linearLayout18 = linearLayout18;
        this.linearLayout21 = linearLayout21;
        this.linearLayout15 = linearLayout15;
        this.linearLayout12 = linearLayout12;
        this.linearLayout24 = linearLayout24;
        this.cardView1 = cardView1;
        this.progressBar3 = progressBar3;
        this.linearLayout2 = linearLayout2;
        this.relativeLayout10 = relativeLayout10;
        this.textView23 = textView23;
        this.textView22 = textView22;
        this.textView6 = textView6;
        this.textView20 = textView20;
        this.textView19 = textView19;
        this.textView5 = textView5;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView16 = textView16;
        this.button30 = button30;
        this.textView25 = textView25;
        this.textView13 = textView13;
        this.textView17 = textView17;
        this.textView14 = textView14;
        this.view11 = view11;
    }
}
