/*
 * Abstract binding that exposes seventeen views of a layout as public final fields, set once in
 * the constructor and never changed. A subclass maps the views from its root and passes them in
 * parameter order, while _localFieldCount goes to ViewDataBinding unchanged.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LayoutBaseBinding extends ViewDataBinding {

    /**
     * Public so that callers can reach the views directly, without findViewById.
     */
    public final TextView textFirst;
    public final TextView textSecond;
    public final LinearLayout layoutFirst;
    public final LinearLayout layoutSecond;
    public final FrameLayout frameFirst;
    public final FrameLayout frameSecond;
    public final FrameLayout frameThird;
    public final FrameLayout frameFourth;
    public final ImageView imageFirst;
    public final ImageView imageSecond;
    public final EditText amountInput;
    public final TextView textThird;
    public final TextView textFourth;
    public final TextView textFifth;
    public final TextView textSixth;
    public final TextView textSeventh;
    public final TextView textEighth;

    /**
     * The parameter order is the contract with subclasses: PaymentLayoutBinding passes its
     * bindings slots in exactly this order, so reordering here means reordering every caller. Two
     * swapped views of the same type still compile but bind the wrong view.
     */
    protected LayoutBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                TextView textFirst, TextView textSecond, LinearLayout layoutFirst, LinearLayout layoutSecond,
                                FrameLayout frameFirst, FrameLayout frameSecond, FrameLayout frameThird, FrameLayout frameFourth,
                                ImageView imageFirst, ImageView imageSecond, EditText amountInput, TextView textThird,
                                TextView textFourth, TextView textFifth, TextView textSixth, TextView textSeventh, TextView textEighth) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.layoutFirst = layoutFirst;
        this.layoutSecond = layoutSecond;
        this.frameFirst = frameFirst;
        this.frameSecond = frameSecond;
        this.frameThird = frameThird;
        this.frameFourth = frameFourth;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.amountInput = amountInput;
        this.textThird = textThird;
        this.textFourth = textFourth;
        this.textFifth = textFifth;
        this.textSixth = textSixth;
        this.textSeventh = textSeventh;
        this.textEighth = textEighth;
    }
}
