package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of a confirmation row (item_confirmation): a label and its value. The other row themes
 * (item_confirmation_2, item_dp_confirmation) hold the same two views and extend this class.
 */
public class ItemConfirmationBinding extends ViewDataBinding {

    public final TextView labelField;
    public final TextView labelValue;

    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set, so the binding is pending until its first executeBindings.
     */
    private long dirtyFlags = -1L;

    public ItemConfirmationBinding(DataBindingComponent bindingComponent, View root) {
        // Maps three views: the root at index 0, the label at 1 and the value at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemConfirmationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The label and value carry the tags binding_1 and binding_2 in each row layout.
        super(bindingComponent, root, 0);
        this.labelField = (TextView) bindings[1];
        this.labelValue = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Tags are cleared so the binding's tags do not stay on the views.
        this.rootLayout.setTag(null);
        this.labelField.setTag(null);
        this.labelValue.setTag(null);
        setRootTag(root);
        // Sets dirtyFlags to one pending bit and asks for a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings clears the flags.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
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
        return false;
    }
}
