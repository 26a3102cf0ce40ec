/*
 * Binds the views of a payment dialog layout to typed fields. The public constructor collects
 * thirteen view slots by id through mapBindings. The private constructor casts each slot into the
 * superclass's view fields, then marks the binding dirty and requests a rebind. invalidateAll,
 * hasPendingBindings and executeBindings share one long of dirty flags, guarded by the instance
 * lock: invalidateAll sets it, executeBindings clears it, and hasPendingBindings reports whether
 * it is nonzero. No variables or observable fields feed this layout, so a rebind writes nothing to
 * the views.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class PaymentFormBinding extends BaseDataBinding{

    /**
     * Passing null tells mapBindings that the layout has no included layouts to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Index 0 is left out of this map because the private constructor reads the root view from
     * slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final RelativeLayout rootLayout;

    /**
     * Any nonzero value means a rebind is pending, and every access goes through the instance
     * lock.
     */
    private long mDirtyFlags;

    // View ids mapped to their index in the bindings array.
    static {
        sViewsWithIds.put(R.id.container_dialog, 1);
        sViewsWithIds.put(R.id.overflow, 2);
        sViewsWithIds.put(R.id.container_header, 3);
        sViewsWithIds.put(R.id.label_multi_choice, 4);
        sViewsWithIds.put(R.id.label_account_no, 5);
        sViewsWithIds.put(R.id.container_buttons, 6);
        sViewsWithIds.put(R.id.spinner_recent_bills, 7);
        sViewsWithIds.put(R.id.root_layout, 8);
        sViewsWithIds.put(R.id.et_account_no, 9);
        sViewsWithIds.put(2131362219, 10);
        sViewsWithIds.put(R.id.button_negative, 11);
        sViewsWithIds.put(R.id.payment_form_button_positive, 12);
    }

    public PaymentFormBinding(final DataBindingComponent bindingComponent, final View root) {
        // The array size of 13 covers the root at slot 0 plus the ids mapped to slots 1 through
        // 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root,
                13, sIncludes, sViewsWithIds));
    }

    private PaymentFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index must match the view type found at that id, or construction fails with a
        // ClassCastException.
        super(bindingComponent, root, 0, (TextView) bindings[11],
        (TextView) bindings[12], (RelativeLayout) bindings[8],
        (LinearLayout) bindings[6], (LinearLayout) bindings[10],
        (RelativeLayout) bindings[1], (LinearLayout) bindings[3],
        (EditText) bindings[9], (TextView) bindings[5],
        (TextView) bindings[4], (ImageView) bindings[2], (Spinner) bindings[7]);
        // All bits are set here, and the invalidateAll call at the end of the constructor replaces
        // them with 1.
        mDirtyFlags = -1L;
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // This runs last so the first rebind is scheduled only after every view field has been
        // assigned.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            // Flags are read and cleared under the lock so a concurrent invalidateAll is not lost
            // between the two steps.
            mDirtyFlags = 0L;
        }
        return;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // requestRebind is called after the lock is released, so the scheduling work does not hold
        // the monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        // The result is false only after executeBindings has reset the flags to zero.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change reported here never marks the binding
        // dirty.
        return false;
    }
}
