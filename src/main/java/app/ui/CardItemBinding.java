/*
 * Binds a card layout of thirteen views: the root CardView plus twelve child views found by id,
 * which are handed to DataBindingBase as typed fields. The layout has no variables or observed
 * fields. Its dirty-flag cycle therefore only records that a rebind was asked for (invalidateAll
 * marks it, executeBindings clears it) and applies nothing to the views.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.R;

public class CardItemBinding extends DataBindingBase {

    /**
     * Null because the layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Maps each child view id to its slot in the array that mapBindings returns. Slot 0 is left
     * for the root view, so the ids use slots 1 through 12.
     */
    private static final SparseIntArray VIEW_INDEXES = new SparseIntArray();
    private final CardView cardView;
    /**
     * Starts with every bit set and is reset to 1 by the constructor's invalidateAll call. It is
     * read and written only under this object's monitor.
     */
    private long dirtyFlags = -1;

    static {
        VIEW_INDEXES.put(R.id.lbl_address, 1);
        VIEW_INDEXES.put(R.id.btnPlay, 2);
        VIEW_INDEXES.put(R.id.positive, 3);
        VIEW_INDEXES.put(R.id.btnSettings, 4);
        VIEW_INDEXES.put(R.id.tvTransName, 5);
        VIEW_INDEXES.put(R.id.remove, 6);
        VIEW_INDEXES.put(R.id.btnInstall, 7);
        VIEW_INDEXES.put(R.id.etLongitude, 8);
        VIEW_INDEXES.put(R.id.branchSetting, 9);
        VIEW_INDEXES.put(R.id.progressBar, 10);
        VIEW_INDEXES.put(R.id.negative, 11);
        VIEW_INDEXES.put(R.id.btnStop, 12);
    }

    public CardItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 13 slots hold the root at index 0 plus the twelve indexed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, INCLUDES, VIEW_INDEXES));
    }

    private CardItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the real view type stored at that slot, or construction fails with
        // ClassCastException. The slots are passed in a different order from the static map, so a
        // change on either side must keep each slot paired with its parameter.
        super(bindingComponent, root, 0
                , (TextView) bindings[12]
                , (RelativeLayout) bindings[11]
                , (RelativeLayout) bindings[8]
                , (RelativeLayout) bindings[3]
                , (ImageButton) bindings[7]
                , (ImageButton) bindings[2]
                , (ImageView) bindings[4]
                , (ImageView) bindings[9]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (ImageView) bindings[1]
                , (ProgressBar) bindings[10]
        );
        this.cardView = (CardView) bindings[0];
        // Clears any tag on the card view. setRootTag then stores this binding on the root, so the
        // binding can be found from the view.
        this.cardView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first scheduled rebind runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Writing 1 under the lock makes hasPendingBindings report true until executeBindings
            // runs. requestRebind is called outside the lock to schedule that run.
            dirtyFlags = 1;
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
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and clears the flags in one locked step, so an invalidate that arrives after
            // the clear sets them again and is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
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
        // No observable fields are registered, so a field change never requests a rebind.
        return false;
    }
}
