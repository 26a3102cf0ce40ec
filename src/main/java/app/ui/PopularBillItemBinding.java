package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of a popular bill row (popular_bill_item): the bill's icon with its loading progress and
 * its name, inside a clickable container that is the row's root.
 */
public class PopularBillItemBinding extends ViewDataBinding {

    public final LinearLayout container;
    public final ImageView imageBillIcon;
    public final ProgressBar progressImageBillIcon;
    public final TextView tvBill;

    /**
     * Starts with every bit set, so the binding is pending until its first executeBindings.
     */
    private long dirtyFlags = -1L;

    public PopularBillItemBinding(DataBindingComponent bindingComponent, View root) {
        // 4 is the number of mapped views: the root container plus the three tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private PopularBillItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The icon, progress and name carry the tags binding_1 to binding_3 in the layout.
        super(bindingComponent, root, 0);
        // The indices follow the mapping order: 0 is the root, and 1 to 3 match the binding_ tag
        // numbers.
        this.container = (LinearLayout) bindings[0];
        this.imageBillIcon = (ImageView) bindings[1];
        this.progressImageBillIcon = (ProgressBar) bindings[2];
        this.tvBill = (TextView) bindings[3];
        // Clears the binding tags once the views are mapped, so the tags are not read again.
        this.container.setTag(null);
        this.imageBillIcon.setTag(null);
        this.progressImageBillIcon.setTag(null);
        this.tvBill.setTag(null);
        // Marks the root as belonging to this binding, so the binding can be looked up from the
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single dirty bit is enough because the layout has no variables. Bit 0 alone
            // requests the rebind.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to bind. This only clears the flag, so hasPendingBindings returns
            // false.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout has no observable fields, so a field change never triggers a rebind.
        return false;
    }
}
