/*
 * Binds the bill details layout to the view fields of BillDetailsBaseBinding. A static table gives
 * each view id a slot, the public constructor has mapBindings fill a 14-element array from the
 * root, and the private constructor hands those slots to the base class in its parameter order,
 * keeping slot 0 as the root LinearLayout. The layout has no variables, so the single dirty flag
 * only tracks whether a rebind is pending: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports it.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class BillDetailsBinding extends BillDetailsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array; index 0 is reserved for the root, so
     * these 13 entries fill slots 1 to 13 and are the indexes read in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(2131364114, 1);
        sViewsWithIds.put(R.id.radio_group2, 2);
        sViewsWithIds.put(R.id.radio_button3, 3);
        sViewsWithIds.put(R.id.radio_button4, 4);
        sViewsWithIds.put(2131362343, 5);
        sViewsWithIds.put(R.id.edit_text6, 6);
        sViewsWithIds.put(2131362045, 7);
        sViewsWithIds.put(2131363374, 8);
        sViewsWithIds.put(R.id.radio_group9, 9);
        sViewsWithIds.put(R.id.radio_button10, 10);
        sViewsWithIds.put(R.id.radio_button11, 11);
        sViewsWithIds.put(2131362136, 12);
        sViewsWithIds.put(2131362365, 13);
    }
    private final LinearLayout mboundView0;

    public BillDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // 14 is the array size: the root plus the 13 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private BillDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that index, and the order must follow the base
        // constructor's parameters; a mismatched type fails here with ClassCastException.
        super(bindingComponent, root, 0
                , (ImageView) bindings[7]
                , (TextView) bindings[12]
                , (RelativeLayout) bindings[5]
                , (TextView) bindings[13]
                , (EditText) bindings[6]
                , (TextView) bindings[8]
                , (RadioButton) bindings[10]
                , (RadioButton) bindings[11]
                , (RadioButton) bindings[4]
                , (RadioButton) bindings[3]
                , (RadioGroup) bindings[2]
                , (RadioGroup) bindings[9]
                , (TextView) bindings[1]
                );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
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

    /**
     * Starts with every bit set, so a binding counts as pending even before invalidateAll runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the local field count passed up is 0, so no
        // field change ever marks the binding dirty.
        return false;
    }
}
