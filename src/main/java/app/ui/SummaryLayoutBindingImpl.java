package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of the summary_layout layout that ParameterDialog inflates: finds its views by id and
 * hands them to {@link SummaryLayoutBinding}. The neutral buttons fill the negative slots, as
 * ParameterDialog captions the negative button "Cancel" and wires the neutral one. The layout has
 * no containerNegative(DP), overlayFrame or labelSubTitle, so those fields stay null. The layout
 * declares no variables.
 */
public class SummaryLayoutBindingImpl extends SummaryLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 of the bindings array is the root; these ids fill slots 1 to 10.
        sViewsWithIds.put(R.id.button_neutral, 1);
        sViewsWithIds.put(R.id.button_neutral_dp, 2);
        sViewsWithIds.put(R.id.button_positive, 3);
        sViewsWithIds.put(R.id.button_positive_dp, 4);
        sViewsWithIds.put(R.id.containerButton, 5);
        sViewsWithIds.put(R.id.containerButtonDP, 6);
        sViewsWithIds.put(R.id.bottomFrame, 7);
        sViewsWithIds.put(R.id.dividerDP, 8);
        sViewsWithIds.put(R.id.labelTitle, 9);
        sViewsWithIds.put(R.id.recyclerView, 10);
    }

    @NonNull
    private final LinearLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1;

    public SummaryLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root at 0 plus the ten ids mapped above. includes is null because this
        // layout includes no other layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, sViewsWithIds));
    }

    private SummaryLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields. The nulls fill the slots of the views this layout lacks, and each
        // position must match SummaryLayoutBinding's constructor order.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[6]
                , null
                , null
                , (FrameLayout) bindings[7]
                , null
                , (View) bindings[8]
                , null
                , (TextView) bindings[9]
                , (RecyclerView) bindings[10]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's layout tag has served mapBindings. It is cleared, then setRootTag marks the
        // root with this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty, so the first pass runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag. With no variables, nothing but invalidateAll sets it.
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

    /**
     * This layout declares no variables, so every variable is rejected.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind. Clearing the flag is what makes hasPendingBindings false
        // again.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
