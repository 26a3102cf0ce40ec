/*
 * Data-binding base whose generated subclass inflates the dialog layout and passes each view into
 * the constructor, which stores them in public final fields so callers reach the views directly
 * instead of looking them up by id. The binding component, root view and local field count go
 * unchanged to ViewDataBinding.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the DP bill account selection dialog layout (dialog_dp_bill_manager_3).
 */
public abstract class DialogDpBillManager3Binding extends ViewDataBinding {
    /**
     * Each view field is assigned exactly once in the constructor, so the references stay the same
     * for the binding's whole lifetime.
     */
    public final TextView buttonNegative;
    public final TextView buttonPositive;
    public final RelativeLayout containerAccountNo;
    public final LinearLayout containerButtons;
    public final LinearLayout containerContent;
    public final RelativeLayout containerDialog;
    public final LinearLayout containerHeader;
    public final EditText etAccountNo;
    public final TextView labelMultiChoice;
    public final ImageView overflow;
    public final Spinner spinnerRecentBills;

    /**
     * Views are assigned by position; two arguments of the same type passed in swapped order would
     * still compile but wire the wrong view into the field, so the generated caller must match
     * this order.
     */
    protected DialogDpBillManager3Binding(Object bindingComponent, View root, int localFieldCount,
            TextView buttonNegative,
            TextView buttonPositive,
            RelativeLayout containerAccountNo,
            LinearLayout containerButtons,
            LinearLayout containerContent,
            RelativeLayout containerDialog,
            LinearLayout containerHeader,
            EditText etAccountNo,
            TextView labelMultiChoice,
            ImageView overflow,
            Spinner spinnerRecentBills) {
        super(bindingComponent, root, localFieldCount);
        this.buttonNegative = buttonNegative;
        this.buttonPositive = buttonPositive;
        this.containerAccountNo = containerAccountNo;
        this.containerButtons = containerButtons;
        this.containerContent = containerContent;
        this.containerDialog = containerDialog;
        this.containerHeader = containerHeader;
        this.etAccountNo = etAccountNo;
        this.labelMultiChoice = labelMultiChoice;
        this.overflow = overflow;
        this.spinnerRecentBills = spinnerRecentBills;
    }
}
