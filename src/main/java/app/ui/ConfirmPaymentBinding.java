/*
 * Gives typed access to the views of a payment-confirmation layout, on top of the data-binding
 * base class. A subclass passes each view into the protected constructor. The constructor forwards
 * the binding component, root view and local field count to ViewDataBinding, then stores each view
 * in a public final field. Callers then reach the views directly, without lookups, and the fields
 * never change after construction.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ConfirmPaymentBinding extends ViewDataBinding {
    public final TextView textPrimary;
    public final TextView textSecondary;
    public final LinearLayout contentLayout;
    public final RelativeLayout headerLayout;
    public final View divider;
    public final TextView textAmount;
    public final TextView textDescription;
    public final LinearLayout amountLayout;
    public final LinearLayout titleLayout;
    public final LinearLayout buttonLayout;
    public final LinearLayout footerLayout;
    /**
     * Views are taken by position, so the argument order must match the parameter list exactly.
     * Many neighbouring parameters share the type TextView or LinearLayout, so a swapped pair
     * would still compile but bind the wrong view.
     */
    protected ConfirmPaymentBinding(Object bindingComponent, View root, int localFieldCount, TextView textPrimary, TextView textSecondary, LinearLayout contentLayout, RelativeLayout headerLayout, View divider, TextView textAmount, TextView textDescription, LinearLayout amountLayout, LinearLayout titleLayout, LinearLayout buttonLayout, LinearLayout footerLayout, LinearLayout actionLayout, LinearLayout closeLayout, TextView textBody, TextView textOffer, TextView textPushId, TextView textTitle, TextView textImageUrl, TextView textButton, TextView textFlag, TextView textExtra, TextView textTime, TextView textCount, TextView textHint, TextView textFooter) {
        // This must run first, so the base class holds the root and field count before the view
        // fields are assigned.
        super(bindingComponent, root, localFieldCount);
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.divider = divider;
        this.textAmount = textAmount;
        this.textDescription = textDescription;
        this.amountLayout = amountLayout;
        this.titleLayout = titleLayout;
        this.buttonLayout = buttonLayout;
        this.footerLayout = footerLayout;
        this.actionLayout = actionLayout;
        this.closeLayout = closeLayout;
        this.textBody = textBody;
        this.textOffer = textOffer;
        this.textPushId = textPushId;
        this.textTitle = textTitle;
        this.textImageUrl = textImageUrl;
        this.textButton = textButton;
        this.textFlag = textFlag;
        this.textExtra = textExtra;
        this.textTime = textTime;
        this.textCount = textCount;
        this.textHint = textHint;
        this.textFooter = textFooter;
    }
    /**
     * These fields are declared after the constructor but are still final fields assigned inside
     * it. Java allows this because declaration order does not limit assignment in a constructor.
     */
    public final LinearLayout actionLayout;
    public final LinearLayout closeLayout;
    public final TextView textBody;
    public final TextView textOffer;
    public final TextView textPushId;
    public final TextView textTitle;
    public final TextView textImageUrl;
    public final TextView textButton;
    public final TextView textFlag;
    public final TextView textExtra;
    public final TextView textTime;
    public final TextView textCount;
    public final TextView textHint;
    public final TextView textFooter;
}
