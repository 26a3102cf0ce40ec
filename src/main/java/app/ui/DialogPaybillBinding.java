/*
 * Base type of the pay bill dialog binding. It exposes fourteen views from the layout as public
 * final fields, so dialog code reaches them without lookups by id. A subclass finds the views and
 * passes them to the protected constructor, which stores each one once.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Data-binding holder of the pay bill confirmation dialog layout (dialog_paybill). Each field is a
 * view from the layout, assigned once in the constructor; the names are the ones the payment
 * dialogs read (the generated order is alphabetical).
 */
public abstract class DialogPaybillBinding extends ViewDataBinding {
    /**
     * The fields are final and set only in the constructor, so each reference stays the same for
     * the life of the binding.
     */
    public final TextView buttonNegative;
    public final TextView buttonPositive;
    public final TextView labelSubTitle;
    public final LinearLayout llAccessCost;
    public final LinearLayout llPayBillTo;
    public final TextView tvAccessCost;
    public final TextView tvAccountNo;
    public final TextView tvAccounttName;
    public final TextView tvActNameLabel;
    public final TextView tvAmount;
    public final TextView tvTransactionCost;
    public final TextView txtPayBillTo;
    public final TextView txtPostPre;
    public final TextView txtpaybillnum;

    /**
     * The parameters follow the field order. Most of them share the TextView type, so passing two
     * in swapped order compiles but binds the wrong views.
     */
    protected DialogPaybillBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView buttonNegative, TextView buttonPositive, TextView labelSubTitle,
            LinearLayout llAccessCost, LinearLayout llPayBillTo, TextView tvAccessCost,
            TextView tvAccountNo, TextView tvAccounttName, TextView tvActNameLabel, TextView tvAmount,
            TextView tvTransactionCost, TextView txtPayBillTo, TextView txtPostPre,
            TextView txtpaybillnum) {
        // The local field count goes to ViewDataBinding for the observables it tracks; the
        // implementation passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonNegative = buttonNegative;
        this.buttonPositive = buttonPositive;
        this.labelSubTitle = labelSubTitle;
        this.llAccessCost = llAccessCost;
        this.llPayBillTo = llPayBillTo;
        this.tvAccessCost = tvAccessCost;
        this.tvAccountNo = tvAccountNo;
        this.tvAccounttName = tvAccounttName;
        this.tvActNameLabel = tvActNameLabel;
        this.tvAmount = tvAmount;
        this.tvTransactionCost = tvTransactionCost;
        this.txtPayBillTo = txtPayBillTo;
        this.txtPostPre = txtPostPre;
        this.txtpaybillnum = txtpaybillnum;
    }
}
