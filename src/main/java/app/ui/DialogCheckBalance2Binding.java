/*
 * Binds a dialog layout's twelve views to fields of the base binding class; the layout has no data
 * variables to observe. The public constructor finds the views with mapBindings and the id table,
 * then the private constructor casts each slot to its view type and passes them to the superclass.
 * Dirty flags are guarded by the instance lock: invalidateAll marks the binding dirty and requests
 * a rebind, and executeBindings clears the flags.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class DialogCheckBalance2Binding extends DataBindingBase2 {

    private static final ViewDataBinding.IncludedLayouts
            sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array; index 0, the root, is not listed here.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.title2, 2);
        sViewsWithIds.put(R.id.label_text, 3);
        sViewsWithIds.put(2131362256, 4);
        sViewsWithIds.put(R.id.edit_text5, 5);
        sViewsWithIds.put(R.id.scan_row_icon_image, 6);
        sViewsWithIds.put(2131362219, 7);
        sViewsWithIds.put(2131362265, 8);
        sViewsWithIds.put(R.id.button_negative, 9);
        sViewsWithIds.put(R.id.dialog_utils_separator_2, 10);
        sViewsWithIds.put(R.id.payment_form_button_positive, 11);
    }

    private final RelativeLayout mboundView0;
    private long mDirtyFlags;

    public DialogCheckBalance2Binding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots: the root at 0 plus the eleven ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private DialogCheckBalance2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[9],
                (TextView) bindings[11],
                (ImageView) bindings[6],
                (LinearLayout) bindings[7],
                (LinearLayout) bindings[1],
                (FrameLayout) bindings[4],
                (FrameLayout) bindings[8],
                (FrameLayout) bindings[10],
                (EditText) bindings[5],
                (TextView) bindings[3],
                (TextView) bindings[2]);
        // Starts with every flag set; invalidateAll below then sets it to 1 and requests the first
        // rebind.
        this.mDirtyFlags = -1L;
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays nonzero until executeBindings copies and clears the flags.
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared under the lock, so a concurrent invalidateAll is either
            // seen now or leaves a fresh flag for the next pass.
            mDirtyFlags = 0L;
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
