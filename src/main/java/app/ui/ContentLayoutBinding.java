/*
 * Binds a relative-layout dialog that has no data variables. mapBindings collects the root and
 * eleven views with ids into an array, and the constructor hands them to the superclass. The
 * dirty-flag methods only track whether a rebind is pending, since executeBindings applies
 * nothing.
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

public class ContentLayoutBinding extends DialogDpBillManager3Binding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id's value is its slot in the array that mapBindings returns. Slot 0 holds the root, so
     * these run from 1 to 11.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private final RelativeLayout mRootView;
    static {
        sViewsWithIds.put(R.id.expiry_mm_layout, 1);
        sViewsWithIds.put(R.id.topupAmount, 2);
        sViewsWithIds.put(R.id.expiry_yy_layout, 3);
        sViewsWithIds.put(R.id.lbl_charges, 4);
        sViewsWithIds.put(R.id.cardMobileNumber, 5);
        sViewsWithIds.put(R.id.networkSelect, 6);
        sViewsWithIds.put(R.id.atm_layout, 7);
        sViewsWithIds.put(R.id.txnCost, 8);
        sViewsWithIds.put(R.id.cvv_layout, 9);
        sViewsWithIds.put(R.id.textView1, 10);
        sViewsWithIds.put(R.id.textView2, 11);
    }

    /**
     * Starts with every bit set, so a new binding reports pending work. invalidateAll then narrows
     * it to 1, and executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;

    public ContentLayoutBinding(DataBindingComponent component, View root) {
        // 12 is the array size: the root plus the eleven entries of sViewsWithIds.
        this(component, root, mapBindings(component, root, 12, sIncludes, sViewsWithIds));
    }

    private ContentLayoutBinding(DataBindingComponent component, View root, Object[] objects) {
        // The 0 is the count of observable local fields. The views must follow the superclass
        // constructor's order, not slot order; for example, slot 10 (textView1) comes first.
        super(component, root, 0
                , (TextView) objects[10]
                , (TextView) objects[11]
                , (RelativeLayout) objects[7]
                , (LinearLayout) objects[5]
                , (LinearLayout) objects[9]
                , (RelativeLayout) objects[1]
                , (LinearLayout) objects[3]
                , (EditText) objects[8]
                , (TextView) objects[4]
                , (ImageView) objects[2]
                , (Spinner) objects[6]
        );
        this.mRootView = (RelativeLayout) objects[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Reads and resets the flags under the same lock as invalidateAll and hasPendingBindings,
        // so a concurrent invalidation is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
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
