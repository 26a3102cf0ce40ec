/*
 * Binds a detail layout that has a FrameLayout root and twenty-four mapped child views, passing
 * each view to SummitLayoutBinding in a fixed order. The layout declares no variables or
 * observable fields: setVariable accepts any id, field changes are ignored, and executeBindings
 * only clears the dirty flags. The dirty-flag word is the only mutable state, and every read or
 * write of it synchronizes on the binding itself.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class ScanDetailBinding extends SummitLayoutBinding {

    /**
     * There are no included layouts, so mapBindings resolves views only through the id table
     * below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the array that mapBindings fills. Slot 0 holds
        // the root, which is why the numbering starts at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title2, 1);
        sViewsWithIds.put(R.id.booking_list, 2);
        sViewsWithIds.put(R.id.actions_row, 3);
        sViewsWithIds.put(R.id.traveler_count_input, 4);
        sViewsWithIds.put(R.id.scan_detail_check_icon, 5);
        sViewsWithIds.put(R.id.root_layout, 6);
        sViewsWithIds.put(R.id.booking_name_input, 7);
        sViewsWithIds.put(R.id.arrow_image, 8);
        sViewsWithIds.put(R.id.status_badge, 9);
        sViewsWithIds.put(R.id.card_list_edit_text6, 10);
        sViewsWithIds.put(R.id.star_icon, 11);
        sViewsWithIds.put(R.id.booking_card, 12);
        sViewsWithIds.put(R.id.edit_text9, 13);
        sViewsWithIds.put(R.id.location_icon, 14);
        sViewsWithIds.put(R.id.dialog_utils_separator, 15);
        // This entry uses a literal id instead of an R constant, so the compiler does not tie it
        // to a resource name; the view that lands in slot 16 is cast to FrameLayout below.
        sViewsWithIds.put(2131362265, 16);
        sViewsWithIds.put(R.id.button_negative, 17);
        sViewsWithIds.put(R.id.dialog_utils_separator_2, 18);
        sViewsWithIds.put(R.id.payment_form_button_positive, 19);
        sViewsWithIds.put(R.id.card_content_layout, 20);
        sViewsWithIds.put(R.id.second_frame, 21);
        sViewsWithIds.put(R.id.description_text, 22);
        sViewsWithIds.put(R.id.fourth_frame, 23);
        sViewsWithIds.put(R.id.booking_type_icon, 24);
    }

    private long mDirtyFlags;
    @NonNull
    private final FrameLayout mRoot;

    public ScanDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 25 covers the root in slot 0 plus the 24 mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private ScanDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts pick slots by index in the parent's parameter order, not in slot order; a slot
        // holding a view of another type would fail with ClassCastException here. Passing 0
        // declares no observed local fields, which matches onFieldChange always returning false.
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
        // All bits are set at first, then invalidateAll narrows the word to bit 0 and requests a
        // rebind.
        this.mDirtyFlags = 0xffffffffffffffffL;
        this.mRoot = (FrameLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root view, so the
        // binding can later be looked up from that view.
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0 is ever used, because no variable has a flag of its own.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The read happens under the same lock as the writes, so a flag set on another thread
            // is seen here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id without storing anything, because the layout has no variables
        // to assign.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are taken and zeroed under the lock, so hasPendingBindings reports false
        // afterwards; no view is updated because nothing is bound.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
