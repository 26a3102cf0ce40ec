/*
 * Binds the views of a card layout to the fields of CardBindingBase. A static table maps view ids
 * to slots 1 through 30, and mapBindings fills a 31-slot array from the inflated tree. The private
 * constructor casts each slot, hands it to the parent in the parent's order, and keeps the root
 * LinearLayout from slot 0. The layout declares no variables and observes no fields, so the dirty
 * flag only records that a pass is due; construction marks it dirty and requests the first pass.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class SettingsCardBinding extends CardBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slot numbers here must equal the indices the constructor reads; the highest, 30 for
     * offer_list_action_text, fixes the array size at 31.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * -1 sets every bit, so a pending pass is reported until the first executeBindings clears it
     * to 0.
     */
    private long mDirtyFlags = -1;

    private final LinearLayout rootLayout;

    static {
        // Many entries use literal ids; each one's slot decides the type its view must have, for
        // example slot 1 is cast to CardView and slot 12 to a plain View.
        sViewsWithIds.put(2131363238, 1);
        sViewsWithIds.put(R.id.offer_list_content_layout, 2);
        sViewsWithIds.put(R.id.progress_bar3, 3);
        sViewsWithIds.put(R.id.offer_list_thumbnail, 4);
        sViewsWithIds.put(R.id.offer_list_title_text, 5);
        sViewsWithIds.put(R.id.expiry_text, 6);
        sViewsWithIds.put(R.id.duration_text, 7);
        sViewsWithIds.put(R.id.link_text, 8);
        sViewsWithIds.put(R.id.selection_icon, 9);
        sViewsWithIds.put(R.id.indicator_view, 10);
        sViewsWithIds.put(R.id.offer_list_label_text, 11);
        sViewsWithIds.put(2131364171, 12);
        sViewsWithIds.put(2131363106, 13);
        sViewsWithIds.put(2131363841, 14);
        sViewsWithIds.put(R.id.offer_list_value_text, 15);
        sViewsWithIds.put(2131363108, 16);
        sViewsWithIds.put(2131363834, 17);
        sViewsWithIds.put(R.id.extra_text, 18);
        sViewsWithIds.put(R.id.overlay_view, 19);
        sViewsWithIds.put(2131363869, 20);
        sViewsWithIds.put(R.id.account_text, 21);
        sViewsWithIds.put(R.id.quantity_input, 22);
        sViewsWithIds.put(2131362731, 23);
        sViewsWithIds.put(2131362209, 24);
        sViewsWithIds.put(2131362908, 25);
        sViewsWithIds.put(R.id.edit_text26, 26);
        sViewsWithIds.put(2131362732, 27);
        sViewsWithIds.put(2131363849, 28);
        sViewsWithIds.put(2131362380, 29);
        sViewsWithIds.put(R.id.offer_list_action_text, 30);
    }

    public SettingsCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }

    private SettingsCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent, not slot order: slot 24 (LinearLayout) comes first
        // and slot 29 (CardView) second. A view whose type differs from its cast fails with
        // ClassCastException during construction.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[24]
                , (androidx.cardview.widget.CardView) bindings[29]
                , (android.widget.EditText) bindings[22]
                , (android.widget.EditText) bindings[26]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[23]
                , (android.widget.ImageView) bindings[27]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[25]
                , (android.widget.LinearLayout) bindings[13]
                , (android.widget.LinearLayout) bindings[16]
                , (android.widget.LinearLayout) bindings[19]
                , (androidx.cardview.widget.CardView) bindings[1]
                , (android.widget.ProgressBar) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.RelativeLayout) bindings[10]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[28]
                , (android.widget.TextView) bindings[8]
                , (android.widget.Button) bindings[30]
                , (android.widget.TextView) bindings[20]
                , (android.view.View) bindings[12]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag left by mapBindings before setRootTag records this binding on the
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the dirty bit under the lock, then schedules a pass outside it.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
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
    public void executeBindings() {
        long dirtyFlags;
        // Copies and clears the flags in one locked step, so a concurrent invalidateAll after this
        // point sets the bit again and gets its own pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * No observed fields were registered (the 0 passed to the parent), so every field change is
     * reported as needing no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
