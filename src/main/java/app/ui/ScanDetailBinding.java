package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding for the scan detail layout; it declares no variables, so executeBindings only
 * clears the dirty flags.
 */
public class ScanDetailBinding extends SummitLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is the root, and the slot
        // numbers must match the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363036, 1);
        sViewsWithIds.put(2131363433, 2);
        sViewsWithIds.put(2131362254, 3);
        sViewsWithIds.put(2131362807, 4);
        sViewsWithIds.put(2131362682, 5);
        sViewsWithIds.put(2131362201, 6);
        sViewsWithIds.put(2131362795, 7);
        sViewsWithIds.put(2131362690, 8);
        sViewsWithIds.put(2131362271, 9);
        sViewsWithIds.put(2131362806, 10);
        sViewsWithIds.put(2131362689, 11);
        sViewsWithIds.put(2131362206, 12);
        sViewsWithIds.put(2131362798, 13);
        sViewsWithIds.put(2131362685, 14);
        sViewsWithIds.put(2131362211, 15);
        sViewsWithIds.put(2131362265, 16);
        sViewsWithIds.put(2131362067, 17);
        sViewsWithIds.put(2131362278, 18);
        sViewsWithIds.put(2131362082, 19);
        sViewsWithIds.put(2131362212, 20);
        sViewsWithIds.put(2131362266, 21);
        sViewsWithIds.put(2131362068, 22);
        sViewsWithIds.put(2131362279, 23);
        sViewsWithIds.put(2131362083, 24);
    }

    private long mDirtyFlags;
    @NonNull
    private final FrameLayout mRoot;

    public ScanDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty-five slots: the root plus the 24 views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private ScanDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must follow the superclass constructor parameters; the slot indexes
        // do not run in sequence.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[24]
                , (android.widget.RelativeLayout) bindings[6]
                , (android.widget.RelativeLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.RelativeLayout) bindings[3]
                , (android.widget.FrameLayout) bindings[16]
                , (android.widget.FrameLayout) bindings[21]
                , (android.widget.RelativeLayout) bindings[9]
                , (android.widget.FrameLayout) bindings[18]
                , (android.widget.FrameLayout) bindings[23]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.EditText) bindings[7]
                , (android.widget.EditText) bindings[13]
                , (android.widget.EditText) bindings[10]
                , (android.widget.EditText) bindings[4]
                , (android.widget.TextView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
        // Every bit starts set, and invalidateAll then narrows this to the single bit 0x1.
        this.mDirtyFlags = 0xffffffffffffffffL;
        this.mRoot = (FrameLayout) bindings[0];
        // Clearing the root tag keeps it out of later binding lookups, and setRootTag links the
        // root view to this binding.
        this.mRoot.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is reported as set even though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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

}
