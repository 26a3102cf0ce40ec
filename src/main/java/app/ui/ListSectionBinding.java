/*
 * Binds a layout made of a LinearLayout root, a RecyclerView and three TextViews through the
 * data-binding base class, with no binding expressions. The static table maps the id-bearing views
 * to slots 1 to 4 of the array that mapBindings fills, and slot 0 is the root. The constructor
 * hands those views to the superclass and marks the binding dirty. executeBindings only clears
 * that flag, so the binding holds view references and applies no data itself.
 */
package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ListSectionBinding extends ConfirmListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers are the indices cast in the private constructor; content in slot 2 is
        // the RecyclerView.
        sViewsWithIds.put(R.id.line1, 1);
        sViewsWithIds.put(R.id.content, 2);
        sViewsWithIds.put(R.id.amount, 3);
        sViewsWithIds.put(R.id.action, 4);
    }
    private final android.widget.LinearLayout rootLayout;

    /**
     * All bits set at start, so a pending rebind is reported even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    public ListSectionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListSectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order (content, amount, action, line1),
        // not slot order.
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared and setRootTag then records this binding on the root view.
        this.rootLayout.setTag(null);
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
            // The swap happens under the lock, so a concurrent invalidateAll either lands before
            // the read or leaves the flag set for a later pass.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        boolean variableSet = true;
        // True is returned for any variable id, and nothing is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so nothing triggers a rebind from here.
        return false;
    }
}
