/*
 * Binds the views of a layout that has no variables. The static table maps each view id to a slot
 * in the array that mapBindings fills by walking the root. The constructor passes those slots,
 * cast to their widget types, to the base binding. The dirty flags only record whether a rebind is
 * pending; executeBindings clears them without touching any view.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public class DpLayoutPopularBillsBinding extends DpPopularBillsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These slot numbers must match the indices read in the private constructor; slot 0 is the
        // root RelativeLayout, which has no entry here.
        sViewsWithIds.put(R.id.fund_height_container, 1);
        sViewsWithIds.put(R.id.bill_suggestion_list, 2);
        sViewsWithIds.put(R.id.toggleList, 3);
        sViewsWithIds.put(R.id.billList, 4);
    }

    /**
     * Nonzero from construction until executeBindings clears it; invalidateAll sets it back to 1.
     */
    private long mDirtyFlags = -1L;

    // views
    private final RelativeLayout mboundView0;

    public DpLayoutPopularBillsBinding(DataBindingComponent bindingComponent, View root) {
        // 5 is the array size: the root plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DpLayoutPopularBillsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the class of the view at that id, or construction fails with
        // ClassCastException; for example, slot 3 (toggleList) is passed as an ImageView.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
                , (android.widget.EditText) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }

        requestRebind();

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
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
        // Nothing is observed, so field changes never mark this binding dirty.
        return false;
    }
}
