/*
 * Binds the views of a scrolling form layout that has no variables. The static table gives each
 * view id a slot in the array that mapBindings fills from the root. The constructor casts 25 of
 * those slots to their widget types and passes them to the base binding in the order its
 * parameters require. A dirty-flag field, guarded by the instance lock, only records a pending
 * rebind. invalidateAll sets it and requests a rebind, and executeBindings clears it without
 * updating any view.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class FragmentDpMpesaSendMoneyBinding extends ScrollBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 25 come from this table; slot 0 is the root ScrollView, which is why
        // mapBindings is asked for 26 entries.
        sViewsWithIds.put(R.id.normal_parent, 1);
        sViewsWithIds.put(R.id.number_layout, 2);
        sViewsWithIds.put(R.id.clear_all_button, 3);
        sViewsWithIds.put(R.id.contact_chooser, 4);
        sViewsWithIds.put(R.id.prev_numbers_choser, 5);
        sViewsWithIds.put(R.id.member_name_layout, 6);
        sViewsWithIds.put(R.id.account_name_container, 7);
        sViewsWithIds.put(R.id.font_auto_complete_text_view8, 8);
        sViewsWithIds.put(R.id.amount_container, 9);
        sViewsWithIds.put(R.id.amount_et, 10);
        sViewsWithIds.put(R.id.account_et, 11);
        sViewsWithIds.put(R.id.pin_container, 12);
        sViewsWithIds.put(R.id.pin_et, 13);
        sViewsWithIds.put(R.id.change_pin_button, 14);
        sViewsWithIds.put(R.id.fav_list_label, 15);
        sViewsWithIds.put(R.id.favorite_container, 16);
        sViewsWithIds.put(R.id.cash_favorites, 17);
        sViewsWithIds.put(R.id.skm_favorites, 18);
        sViewsWithIds.put(R.id.recentRV, 19);
        sViewsWithIds.put(R.id.metaview, 20);
        sViewsWithIds.put(2131362298, 21);
        sViewsWithIds.put(R.id.edit_text22, 22);
        sViewsWithIds.put(R.id.request_contacts_permission_button_3, 23);
        sViewsWithIds.put(R.id.edit_text24, 24);
        sViewsWithIds.put(2131362100, 25);
    }

    /**
     * Nonzero from construction until executeBindings clears it; invalidateAll sets it back to 1.
     */
    private long mDirtyFlags = -1L;

    // views
    private final ScrollView mboundView0;

    public FragmentDpMpesaSendMoneyBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private FragmentDpMpesaSendMoneyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameters are not in slot order: slot 17 (cash_favorites) goes first as a TextView, and
        // slot 8 is cast to FontAutoCompleteTextView. Each cast must match the view's real class,
        // or construction fails with ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[17]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.TextView) bindings[20]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[11]
                , (android.widget.ImageView) bindings[23]
                , (android.widget.TextView) bindings[25]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.RelativeLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.EditText) bindings[15]
                , (android.widget.EditText) bindings[13]
                , (android.widget.EditText) bindings[10]
                , (com.alnoto.selfcare.safaricom.custom.FontAutoCompleteTextView) bindings[8]
                , (android.widget.EditText) bindings[24]
                , (android.widget.EditText) bindings[22]
                , (android.widget.TextView) bindings[19]
                , (android.widget.RadioButton) bindings[4]
                , (android.widget.RadioButton) bindings[2]
                , (android.widget.RadioButton) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[18]
                , (android.widget.LinearLayout) bindings[16]
        );
        // The root has no id in the table and always occupies slot 0.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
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
        return false;
    }
}
