/*
 * Exposes a fixed set of typed view references for one screen layout, extending the data binding
 * base so a concrete subclass can bind them. The constructor receives every view positionally and
 * stores each in a public final field, so the views are fixed for the binding's lifetime. The
 * visible groups are withdrawal-charge controls, three send sections (to many, to one, to other)
 * that each have a header, toggle and continue button, their containers and content cards, their
 * input fields, and a recycler of selected numbers with a total label.
 */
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

public abstract class BaseBinding extends ViewDataBinding {

    @NonNull
    public final CheckBox WithdrawalChargeBlazeCheckbox;

    @NonNull
    public final CheckBox WithdrawalChargeCheckbox;

    @NonNull
    public final TextView WithdrawalChargeInfoText;

    @NonNull
    public final TextView buttonAddNumber;

    @NonNull
    public final FrameLayout sendToManyHeader;

    @NonNull
    public final TextView buttonSendToManyContinue;

    @NonNull
    public final TextView buttonSendToManyToggle;

    /**
     * The to-one and to-other headers are ImageViews, while the to-many header is a FrameLayout,
     * so callers cannot treat the three headers alike.
     */
    @NonNull
    public final ImageView sendToOneHeader;

    @NonNull
    public final TextView buttonSendToOneContinue;

    @NonNull
    public final TextView buttonSendToOneToggle;

    @NonNull
    public final ImageView sendToOtherHeader;

    @NonNull
    public final TextView buttonSendToOtherContinue;

    @NonNull
    public final TextView buttonSendToOtherToggle;

    @NonNull
    public final CardView cardViewFirst;

    @NonNull
    public final CardView sendToOneSubmit;

    @NonNull
    public final CardView sendToOtherSubmit;

    @NonNull
    public final FrameLayout frameLayoutSecond;

    @NonNull
    public final LinearLayout containerSendToMany;

    @NonNull
    public final CardView containerSendToManyContent;

    @NonNull
    public final LinearLayout containerSendToOne;

    @NonNull
    public final CardView containerSendToOneContent;

    @NonNull
    public final LinearLayout containerSendToOther;

    @NonNull
    public final CardView containerSendToOtherContent;

    @NonNull
    public final LinearLayout containerWithdrawalCharges;

    @NonNull
    public final LinearLayout linearLayoutFifth;

    /**
     * The amount and phone inputs are plain EditTexts, except the to-one phone number field, which
     * is the custom auto-complete type declared below.
     */
    @NonNull
    public final EditText inputSendToManyAmount;

    @NonNull
    public final EditText inputSendToManyPhone;

    @NonNull
    public final EditText inputSendToOnePhoneAmount;

    @NonNull
    public final FontAutoCompleteTextView inputSendToOnePhoneNumber;

    @NonNull
    public final EditText inputSendToOtherAmount;

    @NonNull
    public final EditText inputSendToOtherPhoneNumber;

    @NonNull
    public final TextView labelTotalAmount;

    @NonNull
    public final RecyclerView recyclerSelectedNumbers;

    @NonNull
    public final TextView txtWithdrawalChargeAmount;

    @NonNull
    public final LinearLayout sendToManySubmit;

    /**
     * Declared as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View separatorView;

    /**
     * Parameters are matched to fields purely by position, and several neighbours share a type
     * (for example textView3 to textView8). Swapping two arguments of the same type still
     * compiles, but binds the wrong view to a field.
     */
    protected BaseBinding(Object obj, View view, int i, CheckBox checkBox, CheckBox checkBox2, TextView textView,
                          TextView textView2, FrameLayout frameLayout, TextView textView3, TextView textView4,
                          ImageView imageView, TextView textView5, TextView textView6, ImageView imageView2,
                          TextView textView7, TextView textView8, CardView cardView, CardView cardView2, CardView cardView3, FrameLayout frameLayout2,
                          LinearLayout linearLayout, CardView cardView4, LinearLayout linearLayout2, CardView cardView5, LinearLayout linearLayout3,
                          CardView cardView6, LinearLayout linearLayout4, LinearLayout linearLayout5, EditText editText,
                          EditText editText2, EditText editText3, FontAutoCompleteTextView fontAutoCompleteTextView, EditText editText4, EditText editText5,
                          TextView textView9, RecyclerView recyclerView, TextView textView10, LinearLayout linearLayout6, View view2) {
        // The first three arguments go to the ViewDataBinding constructor unchanged: obj is the
        // binding component, view is the root view, and i is the local field count.
        super(obj, view, i);
        this.WithdrawalChargeBlazeCheckbox = checkBox;
        this.WithdrawalChargeCheckbox = checkBox2;
        this.WithdrawalChargeInfoText = textView;
        this.buttonAddNumber = textView2;
        this.sendToManyHeader = frameLayout;
        this.buttonSendToManyContinue = textView3;
        this.buttonSendToManyToggle = textView4;
        // imageView and imageView2 become the to-one and to-other headers, in that order.
        this.sendToOneHeader = imageView;
        this.buttonSendToOneContinue = textView5;
        this.buttonSendToOneToggle = textView6;
        this.sendToOtherHeader = imageView2;
        this.buttonSendToOtherContinue = textView7;
        this.buttonSendToOtherToggle = textView8;
        this.cardViewFirst = cardView;
        this.sendToOneSubmit = cardView2;
        this.sendToOtherSubmit = cardView3;
        this.frameLayoutSecond = frameLayout2;
        this.containerSendToMany = linearLayout;
        this.containerSendToManyContent = cardView4;
        this.containerSendToOne = linearLayout2;
        this.containerSendToOneContent = cardView5;
        this.containerSendToOther = linearLayout3;
        this.containerSendToOtherContent = cardView6;
        this.containerWithdrawalCharges = linearLayout4;
        this.linearLayoutFifth = linearLayout5;
        // editText through editText5 map in order to: many-amount, many-phone, one-amount,
        // other-amount and other-phone. The to-one phone number comes from the separate
        // auto-complete parameter.
        this.inputSendToManyAmount = editText;
        this.inputSendToManyPhone = editText2;
        this.inputSendToOnePhoneAmount = editText3;
        this.inputSendToOnePhoneNumber = fontAutoCompleteTextView;
        this.inputSendToOtherAmount = editText4;
        this.inputSendToOtherPhoneNumber = editText5;
        this.labelTotalAmount = textView9;
        this.recyclerSelectedNumbers = recyclerView;
        this.txtWithdrawalChargeAmount = textView10;
        this.sendToManySubmit = linearLayout6;
        this.separatorView = view2;
    }
}
