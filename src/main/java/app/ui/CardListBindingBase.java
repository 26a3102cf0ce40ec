/*
 * Exposes the views of one screen layout to data-binding code. A generated subclass passes each
 * found view into the protected constructor. The constructor initialises ViewDataBinding and keeps
 * the views in public final fields for callers to read. Unlike the item bindings, it holds a
 * RecyclerView and three EditText inputs.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the IMT send money layout (fragment_imt_send_money). Fields that no caller reads are named by view type and binding slot.
 */
public abstract class CardListBindingBase extends ViewDataBinding {
    public final ImageView imageView12;
    public final TextView textView18;
    public final RelativeLayout relativeLayout10;
    public final LinearLayout linearLayout17;
    public final CardView cardView1;
    public final LinearLayout linearLayout14;
    /**
     * editText9, editText6 and editText15 are the three input fields. They share the EditText
     * type, so code must pick them by name.
     */
    public final EditText editText9;
    public final EditText editText6;
    public final EditText editText15;
    public final ImageView imageView7;
    public final TextView textView5;
    public final TextView textView8;
    public final TextView textView16;
    public final TextView textView4;
    public final TextView textView11;
    public final TextView textView2;
    public final TextView textView3;
    /**
     * As with any RecyclerView, recyclerView13 shows no rows until a caller sets a layout manager
     * and an adapter on it.
     */
    public final RecyclerView recyclerView13;

    /**
     * Parameters must keep this order. The eight TextView and three EditText arguments can be
     * swapped without a compile error, and nulls are stored as given.
     */
    protected CardListBindingBase(Object bindingComponent, View root, int localFieldCount,
            ImageView imageView12,
            TextView textView18,
            RelativeLayout relativeLayout10,
            LinearLayout linearLayout17,
            CardView cardView1,
            LinearLayout linearLayout14,
            EditText editText9,
            EditText editText6,
            EditText editText15,
            ImageView imageView7,
            TextView textView5,
            TextView textView8,
            TextView textView16,
            TextView textView4,
            TextView textView11,
            TextView textView2,
            TextView textView3,
            RecyclerView recyclerView13) {
        // localFieldCount goes to ViewDataBinding first, which sizes its observer storage from it.
        super(bindingComponent, root, localFieldCount);
        this.imageView12 = imageView12;
        this.textView18 = textView18;
        this.relativeLayout10 = relativeLayout10;
        this.linearLayout17 = linearLayout17;
        this.cardView1 = cardView1;
        this.linearLayout14 = linearLayout14;
        this.editText9 = editText9;
        this.editText6 = editText6;
        this.editText15 = editText15;
        this.imageView7 = imageView7;
        this.textView5 = textView5;
        this.textView8 = textView8;
        this.textView16 = textView16;
        this.textView4 = textView4;
        this.textView11 = textView11;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.recyclerView13 = recyclerView13;
    }
}
