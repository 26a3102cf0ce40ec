/*
 * Binds a row layout whose RelativeLayout root and eight mapped views are handed to
 * BaseScanBinding, where they become that class's public view fields. It declares no variables, so
 * its only state is a dirty-flag word guarded by the binding's own lock: invalidateAll sets it and
 * executeBindings clears it.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class ScanRowBinding extends BaseScanBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbers index the array filled by mapBindings, with slot 0 reserved for the
        // root.
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.title2, 2);
        sViewsWithIds.put(R.id.label_text, 3);
        sViewsWithIds.put(R.id.leading_frame, 4);
        sViewsWithIds.put(R.id.input_field, 5);
        sViewsWithIds.put(R.id.scan_row_icon_image, 6);
        sViewsWithIds.put(R.id.dialog_utils_separator_2, 7);
        sViewsWithIds.put(R.id.payment_form_button_positive, 8);
    }

    private long mDirtyFlags;
    @NonNull
    private final RelativeLayout mRoot;

    public ScanRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the root plus the eight mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ScanRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow BaseScanBinding's parameter order, not slot order; for example, slot 8
        // becomes primaryText and slot 2 becomes footerText.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[8]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.FrameLayout) bindings[4]
                , (android.widget.FrameLayout) bindings[7]
                , (android.widget.EditText) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
        );
        // This value is replaced at once by invalidateAll, which leaves only bit 0 set and
        // requests a rebind.
        this.mDirtyFlags = 0xffffffffffffffffL;
        this.mRoot = (RelativeLayout) bindings[0];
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
        // Accepts every id and stores nothing, since no variables are declared.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Zeroing the flags under the lock ends the pending state that hasPendingBindings reports.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
