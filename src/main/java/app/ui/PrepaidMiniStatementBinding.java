/*
 * Holds a final, public reference to each view of the prepaid mini-statement layout for data
 * binding: the header, balance, filter and bottom sections, two edit texts, the column labels and
 * two RecyclerViews. The class is abstract, so instances come from a concrete subclass that passes
 * the views into the protected constructor. After that the fields are read directly and never
 * reassigned.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PrepaidMiniStatementBinding extends ViewDataBinding {
    public final RelativeLayout contentLayout;
    public final TextView balLabel;
    public final RelativeLayout headerLayout;
    public final LinearLayout balanceLayout;
    public final LinearLayout bottomLayout;
    public final EditText firstEditText;
    public final EditText secondEditText;
    public final TextView chargeLabel;
    public final TextView dateLabel;
    public final TextView decLabel;
    public final TextView filterLabel;
    public final LinearLayout filterLayout;
    public final RecyclerView bottomIndicatorRecycler;
    public final RecyclerView ministatementRecycler;
    public final TextView titleLabel;
    /**
     * The first three arguments go unchanged to ViewDataBinding; the remaining fifteen are stored
     * one-to-one in the field of the same name, so a subclass must pass the views in exactly this
     * parameter order or fields will hold the wrong views.
     */
    protected PrepaidMiniStatementBinding(Object _bindingComponent,
                                          View _root,
                                          int _localFieldCount,
                                          RelativeLayout contentLayout,
                                          TextView balLabel,
                                          RelativeLayout headerLayout,
                                          LinearLayout balanceLayout,
                                          LinearLayout bottomLayout,
                                          EditText firstEditText,
                                          EditText secondEditText,
                                          TextView chargeLabel,
                                          TextView dateLabel,
                                          TextView decLabel,
                                          TextView filterLabel,
                                          LinearLayout filterLayout,
                                          RecyclerView bottomIndicatorRecycler,
                                          RecyclerView ministatementRecycler,
                                          TextView titleLabel){
        // Java requires the super call first, so the base binding is set up with the binding
        // component, root view and local field count before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.balLabel = balLabel;
        this.headerLayout = headerLayout;
        this.balanceLayout = balanceLayout;
        this.bottomLayout = bottomLayout;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.chargeLabel = chargeLabel;
        this.dateLabel = dateLabel;
        this.decLabel = decLabel;
        this.filterLabel = filterLabel;
        this.filterLayout = filterLayout;
        this.bottomIndicatorRecycler = bottomIndicatorRecycler;
        this.ministatementRecycler = ministatementRecycler;
        this.titleLabel = titleLabel;
    }

}
