/*
 * Holds final references to one layout's views: a label, a container, an input field, a value text
 * and three FontSpinner views. A subclass passes all seven to the protected constructor, which
 * sets up ViewDataBinding and then stores them.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner;

/**
 * Views of the M-PESA Global bank/Western Union cost calculator layout: a labelled input row with three spinners.
 */
public abstract class BasePlatinumLayoutBinding extends ViewDataBinding {
    public final TextView labelView;
    public final RelativeLayout container;
    public final EditText inputField;
    public final TextView valueView;
    public final FontSpinner spinner;
    public final FontSpinner secondSpinner;
    public final FontSpinner thirdSpinner;

    /**
     * The three FontSpinner arguments share a type, so their order alone decides which one each
     * field holds; a swap still compiles.
     */
    protected BasePlatinumLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            TextView labelView,
            RelativeLayout container,
            EditText inputField,
            TextView valueView,
            FontSpinner spinner,
            FontSpinner secondSpinner,
            FontSpinner thirdSpinner) {
        super(bindingComponent, root, localFieldCount);
        this.labelView = labelView;
        this.container = container;
        this.inputField = inputField;
        this.valueView = valueView;
        this.spinner = spinner;
        this.secondSpinner = secondSpinner;
        this.thirdSpinner = thirdSpinner;
    }
}
