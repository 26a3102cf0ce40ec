/*
 * Holds the views of a notification list row as final fields, set once by the subclass that binds
 * item_notification_list_normal, so callers reach views without lookups.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the notification list item layout (item_notification_list_normal). Fields that no caller reads are named by view type and binding slot.
 */
public abstract class DataBindingBase extends ViewDataBinding {
    /**
     * Each field is exactly the view passed at construction; none is replaced later.
     */
    public final TextView buttonActivate;
    public final RelativeLayout buttonContainer;
    public final RelativeLayout containerBanner;
    public final RelativeLayout containerTitle;
    public final ImageButton deleteButton1;
    public final ImageButton deleteButton2;
    public final ImageView flagIcon;
    public final ImageView bannerImage;
    public final TextView labelDescription;
    public final TextView labelTitle;
    public final ImageView newBanner;
    public final ProgressBar bannerView;

    /**
     * A subclass passes the views in this order; swapping two arguments of the same type would
     * still compile but bind the wrong view to a field.
     */
    protected DataBindingBase(Object bindingComponent, View root, int localFieldCount,
            TextView buttonActivate,
            RelativeLayout buttonContainer,
            RelativeLayout containerBanner,
            RelativeLayout containerTitle,
            ImageButton deleteButton1,
            ImageButton deleteButton2,
            ImageView flagIcon,
            ImageView bannerImage,
            TextView labelDescription,
            TextView labelTitle,
            ImageView newBanner,
            ProgressBar bannerView) {
        // The root and localFieldCount go to ViewDataBinding, which tracks the observed fields for
        // rebinding.
        super(bindingComponent, root, localFieldCount);
        this.buttonActivate = buttonActivate;
        this.buttonContainer = buttonContainer;
        this.containerBanner = containerBanner;
        this.containerTitle = containerTitle;
        this.deleteButton1 = deleteButton1;
        this.deleteButton2 = deleteButton2;
        this.flagIcon = flagIcon;
        this.bannerImage = bannerImage;
        this.labelDescription = labelDescription;
        this.labelTitle = labelTitle;
        this.newBanner = newBanner;
        this.bannerView = bannerView;
    }
}
