/*
 * Binds the views of a form layout for Android data binding. A static table maps view ids to array
 * slots, mapBindings fills an array of views from the inflated root, and the private constructor
 * passes those views to BaseBinding in a fixed order, keeping slot 0 as the root RelativeLayout.
 * Construction ends with invalidateAll, which marks the binding dirty and requests a rebind;
 * executeBindings later clears that flag. The layout has no variables or observed fields, so a
 * rebind only resets the dirty state.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoto.selfcare.safaricom.R;
import com.alnoto.selfcare.safaricom.custom.FontAutoCompleteTextView;

public class FormLayoutBinding extends BaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array built by mapBindings; slots 1 to 36 are listed
     * here, and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    // view id -> index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362296, 1);
        sViewsWithIds.put(2131362098, 2);
        sViewsWithIds.put(2131362297, 3);
        sViewsWithIds.put(2131362823, 4);
        sViewsWithIds.put(R.id.request_contacts_permission_button_2, 5);
        sViewsWithIds.put(2131362822, 6);
        sViewsWithIds.put(2131362326, 7);
        sViewsWithIds.put(2131361803, 8);
        sViewsWithIds.put(2131361802, 9);
        sViewsWithIds.put(2131364036, 10);
        sViewsWithIds.put(2131362327, 11);
        sViewsWithIds.put(2131361804, 12);
        sViewsWithIds.put(R.id.recipient_picker_button, 13);
        sViewsWithIds.put(2131362097, 14);
        sViewsWithIds.put(2131362294, 15);
        sViewsWithIds.put(2131362095, 16);
        sViewsWithIds.put(2131362295, 17);
        sViewsWithIds.put(2131362819, 18);
        sViewsWithIds.put(2131364162, 19);
        sViewsWithIds.put(2131362229, 20);
        sViewsWithIds.put(R.id.request_contacts_permission_button, 21);
        sViewsWithIds.put(2131362817, 22);
        sViewsWithIds.put(R.id.send_to_many_continue_button, 23);
        sViewsWithIds.put(2131362028, 24);
        sViewsWithIds.put(R.id.recycler_selected_numbers, 25);
        sViewsWithIds.put(R.id.label_total_amount, 26);
        sViewsWithIds.put(2131362216, 27);
        sViewsWithIds.put(R.id.send_to_many_submit_button, 28);
        sViewsWithIds.put(2131362298, 29);
        sViewsWithIds.put(2131362101, 30);
        sViewsWithIds.put(2131362299, 31);
        sViewsWithIds.put(2131362826, 32);
        sViewsWithIds.put(R.id.request_contacts_permission_button_3, 33);
        sViewsWithIds.put(R.id.edit_text24, 34);
        sViewsWithIds.put(R.id.recipient_picker_button_2, 35);
        sViewsWithIds.put(2131362100, 36);
    }

    /**
     * Root view taken from slot 0; the constructor clears its tag before tagging the root with
     * this binding.
     */
    private final RelativeLayout rootLayout;

    /**
     * Starts at -1, all bits set, so the binding counts as pending even before invalidateAll runs;
     * 0 means nothing is left to rebind.
     */
    private long mDirtyFlags = -1;

    public FormLayoutBinding(DataBindingComponent component, View view) {
        // Asks mapBindings for 37 slots: index 0 for the root plus indices 1 to 36 from
        // sViewsWithIds.
        this(component, view, mapBindings(component, view, 37, sIncludes, sViewsWithIds));
    }

    private FormLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] data) {
        // Passes 0 as the count of observed local fields, then one view per slot; the argument
        // order must match BaseBinding's constructor, and each cast must match the view type in
        // the layout or a ClassCastException is thrown.
        super(bindingComponent, root, 0
                , (CheckBox) data[9]
                , (CheckBox) data[8]
                , (TextView) data[12]
                , (TextView) data[24]
                , (FrameLayout) data[21]
                , (TextView) data[28]
                , (TextView) data[16]
                , (ImageView) data[5]
                , (TextView) data[14]
                , (TextView) data[2]
                , (ImageView) data[33]
                , (TextView) data[36]
                , (TextView) data[30]
                , (CardView) data[27]
                , (CardView) data[13]
                , (CardView) data[35]
                , (FrameLayout) data[20]
                , (LinearLayout) data[15]
                , (CardView) data[17]
                , (LinearLayout) data[1]
                , (CardView) data[3]
                , (LinearLayout) data[29]
                , (CardView) data[31]
                , (LinearLayout) data[7]
                , (LinearLayout) data[11]
                , (EditText) data[22]
                , (EditText) data[18]
                , (EditText) data[6]
                , (FontAutoCompleteTextView) data[4]
                , (EditText) data[34]
                , (EditText) data[32]
                , (TextView) data[26]
                , (RecyclerView) data[25]
                , (TextView) data[10]
                , (LinearLayout) data[23]
                , (View) data[19]
        );
        this.rootLayout = (RelativeLayout) data[0];
        // Clears the tag on the root view, then setRootTag attaches this binding to the root.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Marks the binding dirty and requests a rebind, so the first executeBindings pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single dirty bit under the same lock that hasPendingBindings and
            // executeBindings use, so a flag set here is not lost to a concurrent clear.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as a pending rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Swaps the flags to 0 under the lock, so hasPendingBindings reports false until the
            // next invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        boolean variableSet = true;
        // Returns true for every variable id, so callers see each variable as accepted even though
        // nothing is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never marks the binding dirty.
        return false;
    }
}
