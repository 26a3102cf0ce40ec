/*
 * Binds a card-style layout that declares no data variables. A static table maps view ids to
 * slots, and the public constructor has the data binding runtime collect the views into a 31-slot
 * array. The private constructor then hands the typed slots to CardBindingBase and keeps slot 0 as
 * the root LinearLayout. The dirty-flag word, guarded by the instance lock, only records whether a
 * rebind is pending: invalidateAll sets it, executeBindings clears it and hasPendingBindings reads
 * it.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class ActivityLayoutBinding extends CardBindingBase {

    /**
     * There are no included layouts, so mapBindings receives null for this argument.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Maps each view id in the layout to its index in the bindings array. Indices run from 1 to
     * 30, and index 0 is the root, which mapBindings fills without an entry here. Changing an
     * index here means changing the matching cast in the private constructor.
     */
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();
    static {
        VIEW_ID_MAP.put(2131363238, 1);
        VIEW_ID_MAP.put(R.id.offer_list_content_layout, 2);
        VIEW_ID_MAP.put(R.id.progress_bar3, 3);
        VIEW_ID_MAP.put(R.id.offer_list_thumbnail, 4);
        VIEW_ID_MAP.put(R.id.offer_list_title_text, 5);
        VIEW_ID_MAP.put(R.id.expiry_text, 6);
        VIEW_ID_MAP.put(R.id.duration_text, 7);
        VIEW_ID_MAP.put(R.id.link_text, 8);
        VIEW_ID_MAP.put(R.id.selection_icon, 9);
        VIEW_ID_MAP.put(R.id.indicator_view, 10);
        VIEW_ID_MAP.put(R.id.offer_list_label_text, 11);
        VIEW_ID_MAP.put(2131364171, 12);
        VIEW_ID_MAP.put(2131363106, 13);
        VIEW_ID_MAP.put(2131363841, 14);
        VIEW_ID_MAP.put(R.id.offer_list_value_text, 15);
        VIEW_ID_MAP.put(2131363108, 16);
        VIEW_ID_MAP.put(2131363834, 17);
        VIEW_ID_MAP.put(R.id.extra_text, 18);
        VIEW_ID_MAP.put(R.id.overlay_view, 19);
        VIEW_ID_MAP.put(2131363869, 20);
        VIEW_ID_MAP.put(R.id.account_text, 21);
        VIEW_ID_MAP.put(R.id.quantity_input, 22);
        VIEW_ID_MAP.put(2131362731, 23);
        VIEW_ID_MAP.put(2131362209, 24);
        VIEW_ID_MAP.put(2131362908, 25);
        VIEW_ID_MAP.put(R.id.edit_text26, 26);
        VIEW_ID_MAP.put(2131362732, 27);
        VIEW_ID_MAP.put(2131363849, 28);
        VIEW_ID_MAP.put(2131362380, 29);
        VIEW_ID_MAP.put(R.id.offer_list_action_text, 30);
    }

    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to the single bit 0x1.
     */
    private long dirtyFlags = (long) -1;

    public ActivityLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // 31 is the array size: the root at index 0 plus the 30 mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, INCLUDES, VIEW_ID_MAP));
    }
    private ActivityLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of locally observed fields, which matches onFieldChange reacting to
        // none. Each argument's cast must match the view type at that slot, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            ,(LinearLayout) bindings[24]
            ,(CardView) bindings[29]
            ,(EditText) bindings[22]
            ,(EditText) bindings[26]
            ,(ImageView) bindings[4]
            ,(ImageView) bindings[23]
            ,(ImageView) bindings[27]
            ,(ImageView) bindings[9]
            ,(TextView) bindings[21]
            ,(TextView) bindings[25]
            ,(LinearLayout) bindings[13]
            ,(LinearLayout) bindings[16]
            ,(LinearLayout) bindings[19]
            ,(CardView) bindings[1]
            ,(ProgressBar) bindings[3]
            ,(LinearLayout) bindings[2]
            ,(RelativeLayout) bindings[10]
            ,(TextView) bindings[18]
            ,(TextView) bindings[17]
            ,(TextView) bindings[6]
            ,(TextView) bindings[15]
            ,(TextView) bindings[14]
            ,(TextView) bindings[11]
            ,(TextView) bindings[5]
            ,(TextView) bindings[7]
            ,(TextView) bindings[28]
            ,(TextView) bindings[8]
            ,(Button) bindings[30]
            ,(TextView) bindings[20]
            ,(View) bindings[12]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and resets the flags under the lock, so hasPendingBindings returns false
        // afterwards until invalidateAll runs again.
        synchronized(this) {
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
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }
}
