package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding that exposes the dialog's views as final fields. They are set once in the
 * constructor and never reassigned.
 */
public abstract class DialogBillInputBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView subtitleText;
    public final LinearLayout itemLayout;
    public final LinearLayout actionLayout;
    public final EditText noteInput;
    public final TextView descriptionText;
    public final TextView payerText;
    public final TextView billerNameText;
    public final TextView dueInfoText;
    public final TextView accountNumberText;
    public final TextView categoryText;
    public final TextView billReferenceText;
    public final TextView nameText;
    public final TextView amountText;
    public final TextView dueDateText;

    /**
     * The first three arguments go straight to ViewDataBinding. The rest fill the fields in
     * declaration order. Most of them are TextView, so swapping two still compiles but binds the
     * wrong view.
     */
    protected DialogBillInputBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, TextView subtitleText, LinearLayout itemLayout, LinearLayout actionLayout, EditText noteInput, TextView descriptionText, TextView payerText, TextView billerNameText, TextView dueInfoText, TextView accountNumberText, TextView categoryText, TextView billReferenceText, TextView nameText, TextView amountText, TextView dueDateText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.itemLayout = itemLayout;
        this.actionLayout = actionLayout;
        this.noteInput = noteInput;
        this.descriptionText = descriptionText;
        this.payerText = payerText;
        this.billerNameText = billerNameText;
        this.dueInfoText = dueInfoText;
        this.accountNumberText = accountNumberText;
        this.categoryText = categoryText;
        this.billReferenceText = billReferenceText;
        this.nameText = nameText;
        this.amountText = amountText;
        this.dueDateText = dueDateText;
    }
}
