/*
 * A data-binding base class that exposes the views of a bill input dialog as public final fields.
 * The protected constructor fills these fields once from the views passed to it. The constructor's
 * parameter names do not match the fields they fill: titleText becomes buttonNegative and
 * noteInput becomes editTextBill. So the order of the arguments, not their names, decides which
 * view lands in which field.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DialogBillInputBinding extends ViewDataBinding {
    public final TextView buttonNegative;
    public final TextView buttonPositive;
    public final LinearLayout itemLayout;
    public final LinearLayout actionLayout;
    public final EditText editTextBill;
    public final TextView labelAccountName;
    public final TextView labelAccountNameText;
    public final TextView labelAccountNo;
    public final TextView labelBillText;
    public final TextView labelCurrency;
    public final TextView labelDueDate;
    public final TextView labelDueDateText;
    public final TextView labelLastUpdated;
    public final TextView labelLastUpdatedText;
    public final TextView txtBillKsh;

    /**
     * Callers must pass the views in the order of the assignments below.
     */
    protected DialogBillInputBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleText, TextView subtitleText, LinearLayout itemLayout, LinearLayout actionLayout, EditText noteInput, TextView descriptionText, TextView payerText, TextView billerNameText, TextView dueInfoText, TextView accountNumberText, TextView categoryText, TextView billReferenceText, TextView nameText, TextView amountText, TextView dueDateText) {
        // The parent receives the binding component, the root view and the number of local
        // observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonNegative = titleText;
        this.buttonPositive = subtitleText;
        this.itemLayout = itemLayout;
        this.actionLayout = actionLayout;
        this.editTextBill = noteInput;
        this.labelAccountName = descriptionText;
        this.labelAccountNameText = payerText;
        this.labelAccountNo = billerNameText;
        this.labelBillText = dueInfoText;
        this.labelCurrency = accountNumberText;
        this.labelDueDate = categoryText;
        this.labelDueDateText = billReferenceText;
        this.labelLastUpdated = nameText;
        this.labelLastUpdatedText = amountText;
        this.txtBillKsh = dueDateText;
    }
}
