/*
 * Concrete binding for a radio-option row: it maps the root layout, radio button and name text
 * view from the inflated view and keeps one dirty-flag word. There are no variables or observed
 * fields, so invalidateAll only marks the binding dirty and requests a rebind, and executeBindings
 * only clears the flag.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.gms.R;

public class RadioItemBinding extends RadioOptionBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewsWithIds;

    static {
        // The numbers are slots in the bindings array filled by mapBindings. Slot 0 is the root,
        // passed on as the LinearLayout.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.radio, 1);
        viewsWithIds.put(R.id.name_text_view, 2);
    }

    private long dirtyFlags = -1L;

    public RadioItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 is the slot count: the root plus the two ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }

    private RadioItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 becomes the TextView and slot 1 the RadioButton, in the order the superclass
        // constructor expects.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (TextView) bindings[2], (RadioButton) bindings[1]);

        layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only dirty bit this binding uses. Any nonzero value makes
            // hasPendingBindings true until executeBindings runs.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are cleared under the lock. No view is written, since nothing is bound.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
