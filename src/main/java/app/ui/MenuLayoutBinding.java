/*
 * Data-binding class for a menu layout that has no variables or observed fields. The static table
 * gives each of 13 id'd views an index, mapBindings fills a 14-slot array with the root at index
 * 0, and the private constructor passes those views on to MenuBindingBase. Dirty flags are guarded
 * by this binding's lock: invalidateAll sets them, hasPendingBindings reports them, and
 * executeBindings clears them.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MenuLayoutBinding extends MenuBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array; slot 0 is taken by the root, so the
     * indexes start at 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.topText, 1);
        sViewsWithIds.put(R.id.altRadioC, 2);
        sViewsWithIds.put(R.id.radioGroup1, 3);
        sViewsWithIds.put(R.id.option1, 4);
        sViewsWithIds.put(R.id.option0, 5);
        sViewsWithIds.put(R.id.optionLabel, 6);
        sViewsWithIds.put(R.id.btnDetectLoc, 7);
        sViewsWithIds.put(R.id.navHeaderItem, 8);
        sViewsWithIds.put(R.id.inputPhone, 9);
        sViewsWithIds.put(R.id.debugText, 10);
        sViewsWithIds.put(R.id.numberSuggest, 11);
        sViewsWithIds.put(R.id.inputCharges, 12);
        sViewsWithIds.put(R.id.buyCodeBtn, 13);
    }

    /**
     * Starts fully set; the constructor's invalidateAll then replaces this with bit 1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so an invalidation that arrives during
        // binding sets them again rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

    }

    public MenuLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // 14 is the root plus the 13 entries in sViewsWithIds; a new id'd view needs both this
        // count and the table updated.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private MenuLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the observed-field count. Casts follow the base constructor's parameter order, not
        // index order; for example, slot 7 (btnDetectLoc) is an ImageView.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[7]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[13]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.FrameLayout) bindings[12]
                , (android.widget.EditText) bindings[6]
                , (android.view.View) bindings[9]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.RadioButton) bindings[5]
                , (android.widget.RadioButton) bindings[4]
                , (android.widget.RadioGroup) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[8]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's mapping tag, and setRootTag then attaches this binding to the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until the next executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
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
        // Nothing is observed, so no field change ever marks the binding dirty.
        return false;
    }
}
