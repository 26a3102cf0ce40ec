/*
 * Binds a layout that declares no variables. A map sends 14 view ids to slots 1–14 of a 15-slot
 * array, and slot 0 holds the root RelativeLayout. The public constructor lets mapBindings fill
 * that array, then hands the views to SummaryLayoutBinding in its parameter order and marks the
 * binding dirty. dirtyFlags is shared between invalidateAll, hasPendingBindings and
 * executeBindings, and each access holds the lock on this. Because there are no variables or
 * observable fields, executeBindings only clears the flags.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class PowerHourBinding extends SummaryLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. No id maps to 0, which
     * the constructor treats as the root.
     */
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.txtTitle, 1);
        viewIdMap.put(R.id.available_balance_amount_frame, 2);
        viewIdMap.put(R.id.available_balance_amount_text_view, 3);
        viewIdMap.put(R.id.power_hour_item_list, 4);
        viewIdMap.put(R.id.otherCashContainer, 5);
        viewIdMap.put(R.id.otherCashExpiryTextView, 6);
        viewIdMap.put(R.id.otherCashAmountTextView, 7);
        viewIdMap.put(R.id.otherCashTitleTextView, 8);
        viewIdMap.put(R.id.onCoinContainer, 9);
        viewIdMap.put(R.id.onCoinExpiryTextView, 10);
        viewIdMap.put(R.id.onCoinTextView, 11);
        viewIdMap.put(R.id.onCoinTitleTextView, 12);
        viewIdMap.put(R.id.olivCashContainer, 13);
        viewIdMap.put(R.id.olivCashExpiryTextView, 14);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until executeBindings first
     * clears it.
     */
    private long dirtyFlags = -1;
    private final RelativeLayout rootLayout;

    public PowerHourBinding(DataBindingComponent bindingComponent, View root) {
        // 15 is the array size, covering slot 0 for the root plus the 14 mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewIdMap));
    }

    private PowerHourBinding(DataBindingComponent bindingComponent, View root, Object[] tag) {
        // The slots are passed out of numeric order. Each position must match the matching
        // SummaryLayoutBinding parameter's type, or the casts fail. The 0 is the count of observed
        // local fields, which fits onFieldChange reporting no changes.
        super(bindingComponent, root, 0
                , (android.widget.TextView) tag[12]
                , (android.widget.TextView) tag[7]
                , (android.widget.TextView) tag[14]
                , (android.widget.TextView) tag[9]
                , (android.widget.LinearLayout) tag[10]
                , (android.widget.LinearLayout) tag[5]
                , (android.widget.FrameLayout) tag[11]
                , (android.widget.FrameLayout) tag[6]
                , (android.widget.FrameLayout) tag[13]
                , (android.widget.FrameLayout) tag[8]
                , (android.view.View) tag[2]
                , (android.widget.TextView) tag[3]
                , (android.widget.TextView) tag[1]
                , (androidx.recyclerview.widget.RecyclerView) tag[4]
        );
        this.rootLayout = (RelativeLayout) tag[0];
        // Clears the tag on the root layout after mapping.
        this.rootLayout.setTag(null);
        // Ties this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks the binding as pending; requestRebind then schedules
            // executeBindings.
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
    public void executeBindings() {
        // The flags are read and cleared together under the lock so a concurrent invalidateAll is not
        // lost; there are no variables to bind.
        long dirtyFlagsLocal = 0;
        synchronized (this) {
            dirtyFlagsLocal = dirtyFlags;
            dirtyFlags = 0;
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
        // With no observed fields, no field change ever triggers a rebind.
        return false;
    }
}
