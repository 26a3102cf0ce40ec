/*
 * Data-binding base class that keeps two TextViews of an inflated layout as public fields.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonPairBinding extends ViewDataBinding {
    public final TextView primaryText;
    public final TextView secondaryText;

    /**
     * The second TextView argument becomes primaryText and the first becomes secondaryText.
     */
    protected ButtonPairBinding(Object bindingComponent, View root, int localFieldCount, TextView tplpdCommon2, TextView tplpdCommon1) {
        super(bindingComponent, root, localFieldCount);
        this.primaryText = tplpdCommon2;
        this.secondaryText = tplpdCommon1;
    }
}
