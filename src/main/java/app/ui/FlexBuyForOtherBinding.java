/*
 * Declares an abstract data-binding class that exposes the views of a buy-for-other screen as
 * public final fields: buttons, layouts, text inputs, icons, labels, two radio buttons, a spinner
 * and a switch. Its protected constructor passes the binding component, root view and local field
 * count to ViewDataBinding and then stores each view it receives. A concrete subclass must
 * therefore call it with every view already resolved. Callers then read the fields directly
 * instead of looking views up by id.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

/**
 * Every field is final and assigned only in the constructor, so the set of views is fixed for the
 * life of a binding instance. Changing the screen means changing the field list and the
 * constructor's parameter order together.
 */
public abstract class FlexBuyForOtherBinding extends ViewDataBinding {
    /**
     * Fields are public so callers read them without getters. Because no check is made on
     * assignment, a null view passed to the constructor stays null in its field.
     */
    public final Button cancelButton;
    public final Button confirmButton;
    public final LinearLayout headerLayout;
    public final LinearLayout bodyLayout;
    public final LinearLayout footerLayout;
    public final LinearLayout amountLayout;
    public final RelativeLayout contentLayout;
    public final LinearLayout buttonLayout;
    public final LinearLayout spinnerLayout;
    public final EditText amountField;
    public final EditText recipientField;
    public final EditText nameField;
    public final EditText pinField;
    public final EditText noteField;
    public final EditText searchField;
    public final ImageView contactIcon;
    public final ImageView closeIcon;
    public final ImageView infoIcon;
    public final ImageView helpIcon;
    public final ImageView refreshIcon;
    public final ImageView clearIcon;
    public final ImageView logoIcon;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView amountLabel;
    public final TextView recipientLabel;
    public final TextView errorText;
    public final TextView priceText;
    public final TextView descriptionText;
    public final TextView balanceText;
    public final TextView hintText;
    public final TextView actionText;
    public final TextView footerText;
    public final TextView statusText;
    public final TextView counterText;
    public final LinearLayout optionsLayout;
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    public final Spinner accountSpinner;
    public final SwitchCompat autoRenewSwitch;
    /**
     * Parameters after _localFieldCount are positional and must arrive in exactly this order. Many
     * share a type, such as six EditText and thirteen TextView parameters, so swapping two of the
     * same type still compiles but binds the wrong view to a field.
     */
    protected FlexBuyForOtherBinding(Object _bindingComponent, View _root,
                                     int _localFieldCount, Button cancelButton, Button confirmButton, LinearLayout headerLayout,
                                     LinearLayout bodyLayout, LinearLayout footerLayout, LinearLayout amountLayout,
                                     RelativeLayout contentLayout, LinearLayout buttonLayout, LinearLayout spinnerLayout,
                                     EditText amountField, EditText recipientField, EditText nameField, EditText pinField,
                                     EditText noteField, EditText searchField, ImageView contactIcon, ImageView closeIcon,
                                     ImageView infoIcon, ImageView helpIcon, ImageView refreshIcon, ImageView clearIcon,
                                     ImageView logoIcon, TextView titleText, TextView subtitleText, TextView amountLabel,
                                     TextView recipientLabel, TextView errorText, TextView priceText, TextView descriptionText,
                                     TextView balanceText, TextView hintText, TextView actionText,
                                     TextView footerText, TextView statusText, TextView counterText, LinearLayout optionsLayout,
                                     RadioButton firstRadio, RadioButton secondRadio, Spinner accountSpinner, SwitchCompat autoRenewSwitch) {
        // The base class is set up first with the root view and the number of observable local
        // fields it should track, before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.amountLayout = amountLayout;
        this.contentLayout = contentLayout;
        this.buttonLayout = buttonLayout;
        this.spinnerLayout = spinnerLayout;
        this.amountField = amountField;
        this.recipientField = recipientField;
        this.nameField = nameField;
        this.pinField = pinField;
        this.noteField = noteField;
        this.searchField = searchField;
        this.contactIcon = contactIcon;
        this.closeIcon = closeIcon;
        this.infoIcon = infoIcon;
        this.helpIcon = helpIcon;
        this.refreshIcon = refreshIcon;
        this.clearIcon = clearIcon;
        this.logoIcon = logoIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.amountLabel = amountLabel;
        this.recipientLabel = recipientLabel;
        this.errorText = errorText;
        this.priceText = priceText;
        this.descriptionText = descriptionText;
        this.balanceText = balanceText;
        this.hintText = hintText;
        this.actionText = actionText;
        this.footerText = footerText;
        this.statusText = statusText;
        this.counterText = counterText;
        this.optionsLayout = optionsLayout;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.accountSpinner = accountSpinner;
        this.autoRenewSwitch = autoRenewSwitch;
    }
}
