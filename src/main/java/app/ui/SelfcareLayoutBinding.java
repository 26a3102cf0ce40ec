/*
 * Binds a layout with a root LinearLayout and three identified child views: one LinearLayout and
 * two TextViews. These are passed to the FragmentPlanBinding parent. The layout declares no
 * variables, so a rebind only clears the dirty flag. The constructor ends with invalidateAll,
 * which marks the binding dirty and requests the first rebind.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class SelfcareLayoutBinding extends FragmentPlanBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root, and
     * slots 1 to 3 hold the children.
     */
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;
    
    static {
        sViewsWithIds = new SparseIntArray();
        SelfcareLayoutBinding.sViewsWithIds.put(R.id.rootLayout,1);
        SelfcareLayoutBinding.sViewsWithIds.put(2131362936,2);
        SelfcareLayoutBinding.sViewsWithIds.put(2131363048,3);
    }

    public SelfcareLayoutBinding(final DataBindingComponent dataBindingComponent, final View view) {
        // Four slots cover the root plus the three id'd views, so this count must grow with the id
        // table.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 4, sIncludes, SelfcareLayoutBinding.sViewsWithIds));
    }
    
    private SelfcareLayoutBinding(final DataBindingComponent dataBindingComponent, final View view, final Object[] array) {
        super(dataBindingComponent, view, 0, (LinearLayout)array[1], (TextView)array[2], (TextView)array[3]);
        this.rootLayout = (LinearLayout)array[0];
        // The root's tag is cleared after lookup, and the binding then marks the view as its own
        // through setRootTag.
        this.rootLayout.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }
    
    @Override
    public void executeBindings() {
        synchronized (this) {
            final long dirtyFlags = this.dirtyFlags;
            // Resetting the flag to 0 makes hasPendingBindings return false until invalidateAll
            // sets it again.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        boolean variableSet = true;
        // Returns true for any id and stores nothing.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so change notifications never trigger a rebind.
        return false;
    }
}
