package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.custom.FontAutoCompleteTextView;

/**
 * Binding base that holds one view reference for each id used by the bound layout. Subclasses
 * supply every view through the constructor.
 */
public abstract class BaseBinding extends ViewDataBinding {

    /**
     * Every field is final and set only in the constructor, so each reference stays fixed for the
     * life of the binding.
     */
    @NonNull
    public final CheckBox checkBoxFirst;

    @NonNull
    public final CheckBox checkBoxSecond;

    @NonNull
    public final TextView textViewFirst;

    @NonNull
    public final TextView textViewSecond;

    @NonNull
    public final FrameLayout frameLayoutFirst;

    @NonNull
    public final TextView textViewThird;

    @NonNull
    public final TextView textViewFourth;

    @NonNull
    public final ImageView imageViewFirst;

    @NonNull
    public final TextView textViewFifth;

    @NonNull
    public final TextView textViewSixth;

    @NonNull
    public final ImageView imageViewSecond;

    @NonNull
    public final TextView textViewSeventh;

    @NonNull
    public final TextView textViewEighth;

    @NonNull
    public final CardView cardViewFirst;

    @NonNull
    public final CardView cardViewSecond;

    @NonNull
    public final CardView cardViewThird;

    @NonNull
    public final FrameLayout frameLayoutSecond;

    @NonNull
    public final LinearLayout linearLayoutFirst;

    @NonNull
    public final CardView cardViewFourth;

    @NonNull
    public final LinearLayout linearLayoutSecond;

    @NonNull
    public final CardView cardViewFifth;

    @NonNull
    public final LinearLayout linearLayoutThird;

    @NonNull
    public final CardView cardViewSixth;

    @NonNull
    public final LinearLayout linearLayoutFourth;

    @NonNull
    public final LinearLayout linearLayoutFifth;

    @NonNull
    public final EditText editTextFirst;

    @NonNull
    public final EditText editTextSecond;

    @NonNull
    public final EditText editTextThird;

    /**
     * This is the only field typed to FontAutoCompleteTextView, so callers get that exact type
     * without a cast.
     */
    @NonNull
    public final FontAutoCompleteTextView autoCompleteTextView;

    @NonNull
    public final EditText editTextFourth;

    @NonNull
    public final EditText editTextFifth;

    @NonNull
    public final TextView textViewNinth;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView textViewTenth;

    @NonNull
    public final LinearLayout linearLayoutSixth;

    /**
     * Typed as a plain View, so only generic View operations apply to it.
     */
    @NonNull
    public final View separatorView;

    /**
     * Arguments are assigned to fields strictly by position. Swapping two parameters of the same
     * type, such as the many TextViews, compiles without error but binds the wrong views.
     */
    protected BaseBinding(Object obj, View view, int i, CheckBox checkBox, CheckBox checkBox2, TextView textView,
                          TextView textView2, FrameLayout frameLayout, TextView textView3, TextView textView4,
                          ImageView imageView, TextView textView5, TextView textView6, ImageView imageView2,
                          TextView textView7, TextView textView8, CardView cardView, CardView cardView2, CardView cardView3, FrameLayout frameLayout2,
                          LinearLayout linearLayout, CardView cardView4, LinearLayout linearLayout2, CardView cardView5, LinearLayout linearLayout3,
                          CardView cardView6, LinearLayout linearLayout4, LinearLayout linearLayout5, EditText editText,
                          EditText editText2, EditText editText3, FontAutoCompleteTextView fontAutoCompleteTextView, EditText editText4, EditText editText5,
                          TextView textView9, RecyclerView recyclerView, TextView textView10, LinearLayout linearLayout6, View view2) {
        // The root view, the component object and i, the number of observed local fields, go to
        // ViewDataBinding before any field is set.
        super(obj, view, i);
        this.checkBoxFirst = checkBox;
        this.checkBoxSecond = checkBox2;
        this.textViewFirst = textView;
        this.textViewSecond = textView2;
        this.frameLayoutFirst = frameLayout;
        this.textViewThird = textView3;
        this.textViewFourth = textView4;
        this.imageViewFirst = imageView;
        this.textViewFifth = textView5;
        this.textViewSixth = textView6;
        this.imageViewSecond = imageView2;
        this.textViewSeventh = textView7;
        this.textViewEighth = textView8;
        this.cardViewFirst = cardView;
        this.cardViewSecond = cardView2;
        this.cardViewThird = cardView3;
        this.frameLayoutSecond = frameLayout2;
        this.linearLayoutFirst = linearLayout;
        this.cardViewFourth = cardView4;
        this.linearLayoutSecond = linearLayout2;
        this.cardViewFifth = cardView5;
        this.linearLayoutThird = linearLayout3;
        this.cardViewSixth = cardView6;
        this.linearLayoutFourth = linearLayout4;
        this.linearLayoutFifth = linearLayout5;
        this.editTextFirst = editText;
        this.editTextSecond = editText2;
        this.editTextThird = editText3;
        this.autoCompleteTextView = fontAutoCompleteTextView;
        this.editTextFourth = editText4;
        this.editTextFifth = editText5;
        this.textViewNinth = textView9;
        this.recyclerView = recyclerView;
        this.textViewTenth = textView10;
        this.linearLayoutSixth = linearLayout6;
        this.separatorView = view2;
    }
}
