/*
 * Creates the pay bill dialog binding. mapBindings collects the root and fourteen views with ids
 * into a fifteen-slot array. The private constructor casts slots 1 to 14 to their view types for
 * the superclass and keeps slot 0 as the root layout. Since the layout declares no variables, the
 * only state is a dirty flag: invalidateAll sets it and requests a rebind, and executeBindings
 * clears it without changing any view.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the dialog_paybill layout: finds the pay bill confirmation views by id and hands them
 * to {@link DialogPaybillBinding}. The layout declares no variables.
 */
public class DialogPaybillBindingImpl extends DialogPaybillBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the bindings array; the slot must equal the index the
     * private constructor casts for that view.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 of the bindings array is the root; these ids fill slots 1 to 14.
        sViewsWithIds.put(R.id.buttonNegative, 1);
        sViewsWithIds.put(R.id.buttonPositive, 2);
        sViewsWithIds.put(R.id.labelSubTitle, 3);
        sViewsWithIds.put(R.id.llAccessCost, 4);
        sViewsWithIds.put(R.id.llPayBillTo, 5);
        sViewsWithIds.put(R.id.tvAccessCost, 6);
        sViewsWithIds.put(R.id.tvAccountNo, 7);
        sViewsWithIds.put(R.id.tvAccounttName, 8);
        sViewsWithIds.put(R.id.tvActNameLabel, 9);
        sViewsWithIds.put(R.id.tvAmount, 10);
        sViewsWithIds.put(R.id.tvTransactionCost, 11);
        sViewsWithIds.put(R.id.txtPayBillTo, 12);
        sViewsWithIds.put(R.id.txtPostPre, 13);
        sViewsWithIds.put(R.id.txtpaybillnum, 14);
    }

    @NonNull
    private final LinearLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1;

    public DialogPaybillBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots: the root at 0 and the fourteen ids at 1 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, sViewsWithIds));
    }

    private DialogPaybillBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 4 and 5 are cast to LinearLayout (llAccessCost, llPayBillTo) and the rest to
        // TextView. The cast must match the view type in the layout, or construction fails with a
        // ClassCastException.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
        );
        // The root is slot 0 and must be a LinearLayout; its own tag is cleared before setRootTag
        // links the root to this binding.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the binding pending, so the first pass calls executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any earlier value, including the first -1, is replaced by 1; both count as pending.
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
        // Every variable id is refused, since the layout has none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the pending flag; there are no expressions to evaluate.
            dirtyFlags = 0;
        }
    }
}
