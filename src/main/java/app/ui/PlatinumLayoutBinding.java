/*
 * Data-binding class for a layout with eight mapped views and no variables. It maps the view tree
 * into an array, passes seven of the views to the base binding and keeps the root. A single
 * dirty-flag word tracks whether a rebind is pending, and executeBindings only clears it because
 * there is nothing to bind.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner;

public class PlatinumLayoutBinding extends BasePlatinumLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private final RelativeLayout rootLayout;
    /**
     * Starts at -1, with all bits set, so the binding counts as pending even before invalidateAll
     * sets the flag to 1.
     */
    private long dirtyFlags = -1L;

    public PlatinumLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an eight-slot array. Slot 0 is the root layout; slots 1 to 7 come from
        // the ids registered in viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewIdMap));
    }

    private PlatinumLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
        super(bindingComponent, root, 0, (TextView) objects[7], (RelativeLayout) objects[1], (EditText) objects[6], (TextView) objects[2], (FontSpinner) objects[3], (FontSpinner) objects[5], (FontSpinner) objects[4]);
        this.rootLayout = (RelativeLayout) objects[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag word, whether -1 or 1, means a rebind is still pending.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            long j = this.dirtyFlags;
            this.dirtyFlags = 0L;
            return;
        }
    }

    static {
        viewIdMap.put(R.id.amount, 1);
        viewIdMap.put(R.id.passwordLayout, 2);
        viewIdMap.put(R.id.pinInputView, 3);
        viewIdMap.put(R.id.pinInputView2, 4);
        viewIdMap.put(R.id.passwordInput, 5);
        viewIdMap.put(R.id.number_spinner, 6);
        viewIdMap.put(R.id.response, 7);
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
