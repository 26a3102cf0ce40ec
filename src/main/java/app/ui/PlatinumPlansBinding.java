/*
 * Data-binding class for a layout with no variables. It maps the inflated view tree into 13 slots
 * by id and passes those slots to the base constructor as typed views. It also keeps a dirty-flag
 * word that invalidateAll sets and executeBindings clears without touching any view.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PlatinumPlansBinding extends LayoutBindingBase {
    
    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its slot index; slot 0 is the root, which has no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.textTitle, 2);
        sViewsWithIds.put(R.id.linearSelfService, 3);
        sViewsWithIds.put(R.id.linearNo, 4);
        sViewsWithIds.put(R.id.textNo, 5);
        sViewsWithIds.put(R.id.textTip, 6);
        sViewsWithIds.put(R.id.editInput, 7);
        sViewsWithIds.put(R.id.linearBuy, 8);
        sViewsWithIds.put(R.id.linearAutoRenew, 9);
        sViewsWithIds.put(R.id.linear1, 10);
        sViewsWithIds.put(R.id.radioNo, 11);
        sViewsWithIds.put(R.id.radioYes, 12);
    }
    private final RelativeLayout mboundView0;

    public PlatinumPlansBinding(DataBindingComponent bindingComponent, View root) {
        // The 13 slots are the root at 0 plus the twelve ids above at 1 through 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private PlatinumPlansBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order differs from the slot order, for example slot 11 first and slot 1
        // fourth, so each cast must match the view type held in that slot.
        super(bindingComponent, root, 0
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[1]
            , (EditText) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag so that a first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, so a full invalidation sets exactly that bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones initial value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and reset under the lock, and the value read is not used
            // afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * The constructor's call to invalidateAll replaces this all-ones initial value with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        boolean variableSet = true;
        // Returns true for every id.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed field is bound, so no change ever triggers a rebind.
        return false;
    }
}
