/*
 * Binds the views of a titled card layout to the fields of AllInOneBundleBinding. Twelve ids map
 * to slots 1 through 12, and mapBindings fills a 13-slot array. The constructor casts each slot,
 * passes it in the parent's order and keeps the root LinearLayout from slot 0. The layout has no
 * variables and no observed fields, so a binding pass only clears the dirty flag.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.R;

public class TitledCardBinding extends AllInOneBundleBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Slot 1 uses a literal id and is cast to CardView; slot 12, buy_once, is the highest slot, so
     * the array holds 13.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(2131363238, 1);
        sViewsWithIds.put(R.id.expand_toggle, 2);
        sViewsWithIds.put(R.id.offer_list_thumbnail, 3);
        sViewsWithIds.put(R.id.name_text_view, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.label_view, 6);
        sViewsWithIds.put(R.id.icon, 7);
        sViewsWithIds.put(R.id.expandable, 8);
        sViewsWithIds.put(R.id.radio_area, 9);
        sViewsWithIds.put(R.id.auto_renew, 10);
        sViewsWithIds.put(R.id.accent_view, 11);
        sViewsWithIds.put(R.id.buy_once, 12);
    }
    
    /**
     * -1 keeps hasPendingBindings true until the first pass resets it to 0.
     */
    private long mDirtyFlags = -1;
    
    private final LinearLayout rootLayout;
    
    public TitledCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private TitledCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the parent's parameters, from slot 7, icon, as ImageView first down to
        // slot 2, expand_toggle, as LinearLayout last; a mismatched view type throws
        // ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
 
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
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
        // Reads and clears the flags together under the lock, so an invalidation during a pass
        // schedules a new one.
        synchronized(this) {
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
        return false;
    }
}
