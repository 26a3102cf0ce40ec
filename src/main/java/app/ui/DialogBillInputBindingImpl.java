/*
 * Builds the bill input dialog's binding from an inflated layout. The public constructor has
 * mapBindings gather the root and the fifteen views with ids into one array. The private
 * constructor passes slots 1 to 15 to the superclass in that order and keeps slot 0 as the root
 * layout. The layout has no variables, so the dirty flag is the only state: invalidateAll sets it
 * and asks for a rebind, hasPendingBindings reports it, and executeBindings clears it without
 * touching any view.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the dialog_bill_input layout: finds the bill amount input dialog views by id and hands
 * them to {@link DialogBillInputBinding}. The layout declares no variables.
 */
public class DialogBillInputBindingImpl extends DialogBillInputBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Each slot number here must match the cast at the same index in the private constructor; if
     * one changes and the other does not, a field receives the wrong view.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 of the bindings array is the root; these ids fill slots 1 to 15.
        sViewsWithIds.put(R.id.buttonNegative, 1);
        sViewsWithIds.put(R.id.buttonPositive, 2);
        sViewsWithIds.put(R.id.itemLayout, 3);
        sViewsWithIds.put(R.id.actionLayout, 4);
        sViewsWithIds.put(R.id.editTextBill, 5);
        sViewsWithIds.put(R.id.labelAccountName, 6);
        sViewsWithIds.put(R.id.labelAccountNameText, 7);
        sViewsWithIds.put(R.id.labelAccountNo, 8);
        sViewsWithIds.put(R.id.labelBillText, 9);
        sViewsWithIds.put(R.id.labelCurrency, 10);
        sViewsWithIds.put(R.id.labelDueDate, 11);
        sViewsWithIds.put(R.id.labelDueDateText, 12);
        sViewsWithIds.put(R.id.labelLastUpdated, 13);
        sViewsWithIds.put(R.id.labelLastUpdatedText, 14);
        sViewsWithIds.put(R.id.txtBillKsh, 15);
    }

    @NonNull
    private final LinearLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1;

    public DialogBillInputBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 16 gives slot 0 to the root and slots 1 to 15 to the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, sViewsWithIds));
    }

    private DialogBillInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing is observed. The casts follow the slot map; for
        // example, bindings[5] is the EditText because editTextBill was put at 5.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[4]
                , (EditText) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
                , (TextView) bindings[15]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag from the layout, then setRootTag ties the root view to this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first pending-binding pass runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the flag to 1 whatever it held before; the field's first value of -1 also
            // counts as pending, because hasPendingBindings only tests for non-zero.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, telling callers this layout has no variable to set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the flag; with no variables there are no view values to write.
            dirtyFlags = 0;
        }
    }
}
