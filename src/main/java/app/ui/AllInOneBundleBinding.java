/*
 * Data binding class for the all-in-one bundle card. It holds the card's twelve views as public
 * final fields, so adapters reach them directly instead of calling findViewById.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the all-in-one bundle item layout (item_all_in_one_bundle).
 */
public abstract class AllInOneBundleBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView autoRenew;
    public final TextView buyOnce;
    public final TextView label;
    public final View divider;
    public final LinearLayout expandable;
    public final ImageView expandIcon;
    public final TextView desc;
    public final CardView card;
    public final LinearLayout radioArea;
    public final TextView title;
    public final LinearLayout expandToggle;

    /**
     * A concrete subclass calls this with the views already found in the inflated layout. The
     * first three arguments go to ViewDataBinding, where localFieldCount is how many observable
     * fields the binding tracks. Each view is stored once and never reassigned, so the parameter
     * order must match the field each one fills.
     */
    protected AllInOneBundleBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView icon,
            TextView autoRenew,
            TextView buyOnce,
            TextView label,
            View divider,
            LinearLayout expandable,
            ImageView expandIcon,
            TextView desc,
            CardView card,
            LinearLayout radioArea,
            TextView title,
            LinearLayout expandToggle) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.autoRenew = autoRenew;
        this.buyOnce = buyOnce;
        this.label = label;
        this.divider = divider;
        this.expandable = expandable;
        this.expandIcon = expandIcon;
        this.desc = desc;
        this.card = card;
        this.radioArea = radioArea;
        this.title = title;
        this.expandToggle = expandToggle;
    }
}
