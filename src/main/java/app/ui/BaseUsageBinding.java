/*
 * Base data-binding class for a usage screen. A subclass passes the binding component, root view
 * and local field count up to ViewDataBinding, along with six views it has already looked up.
 * Those views are then exposed as final public fields that callers read directly.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseUsageBinding extends ViewDataBinding {

    /**
     * Only stores the six view references and does no lookups, so the caller must pass views that
     * are already resolved.
     */
    protected BaseUsageBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               TextView usageText, TextView totalText, CardView usageCard,
                               TextView emptyText, TextView titleText, RecyclerView usageList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.usageText = usageText;
        this.totalText = totalText;
        this.usageCard = usageCard;
        this.emptyText = emptyText;
        this.titleText = titleText;
        this.usageList = usageList;
    }

    public final TextView usageText;
    public final TextView totalText;
    public final CardView usageCard;
    public final TextView emptyText;
    public final TextView titleText;
    public final RecyclerView usageList;
}
