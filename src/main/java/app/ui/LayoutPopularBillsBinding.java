/*
 * Binding for the popular-bills layout, which declares no variables. mapBindings fills six slots
 * from viewIds, with slot 0 the RelativeLayout root. Slots 1 to 5 go to PopularBillsBinding as the
 * SwipeRefreshLayout, FrameLayout, EditText, ImageView and RecyclerView. invalidateAll and
 * executeBindings only set and clear a dirty flag, since there are no expressions to evaluate.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class LayoutPopularBillsBinding extends PopularBillsBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.srl_popular_bill, 1);
        viewIds.put(R.id.filter_header, 2);
        viewIds.put(R.id.et_search_box, 3);
        viewIds.put(R.id.iv_refresh_popular_bills, 4);
        viewIds.put(R.id.rv_popular_bills, 5);
    }

    // views
    private final RelativeLayout root;

    public LayoutPopularBillsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIds));
    }
    private LayoutPopularBillsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow PopularBillsBinding's parameter order, slots 4, 2, 3, 5, 1, not slot
        // order; the slot numbers come from viewIds above.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (FrameLayout) bindings[2]
            , (EditText) bindings[3]
            , (RecyclerView) bindings[5]
            , (SwipeRefreshLayout) bindings[1]
            );
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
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
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the flag under the lock is all a rebind does; after it,
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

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
