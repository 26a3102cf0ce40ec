/*
 * Binds the recipient picker layout's views to typed fields. A static table maps view ids to slots
 * in the array that mapBindings fills, and the private constructor casts those slots into the
 * superclass's view fields. The dirty-flag methods share one lock-guarded field that records
 * whether a rebind is pending.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class RecipientPickerBinding extends LayoutBinding {

    /**
     * Left null because the layout has no included layouts for mapBindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps a view id to its index in the bindings array; index 0 is the root, so entries run 1 to
     * 5 and mapBindings is asked for 6 slots.
     */
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout rootLayout;

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1L;

    static {
        INCLUDES = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362107, 1);
        sViewsWithIds.put(2131363030, 2);
        sViewsWithIds.put(R.id.recipient_picker_spinner, 3);
        sViewsWithIds.put(R.id.edit_text9, 4);
        sViewsWithIds.put(2131362047, 5);
    }

    public RecipientPickerBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root and stores each view whose id is in sViewsWithIds at its
        // mapped index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, sViewsWithIds));
    }
    private RecipientPickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass constructor's parameter order; for example, slot 3
        // is the view registered under R.id.recipient_picker_spinner, cast to FontSpinner.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[5]
                , (android.widget.RelativeLayout) bindings[1]
                , (android.widget.EditText) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner) bindings[3]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags the root so the data binding library can find this binding from the view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // One set bit marks the binding dirty, and requestRebind schedules
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
            // Reading and clearing under the lock means an invalidateAll arriving after this point
            // sets the flag again instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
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
        // No observable fields are tracked, so no change ever asks for a rebind.
        return false;
    }
}
