/*
 * Binds the views of a card layout that has no variables. The static table gives each view id a
 * slot in the array that mapBindings fills from the root. The constructor passes 31 of those
 * slots, cast to their widget types, to the base binding in the order its parameters require. A
 * dirty-flag field, guarded by the instance lock, tracks whether a rebind is pending.
 * invalidateAll sets it and requests a rebind, and executeBindings clears it without updating any
 * view.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public class DpManageBillItemBinding extends CardBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids fill slots 1 to 31; slot 0 is the root LinearLayout, which is why mapBindings is
        // asked for 32 entries.
        sViewsWithIds.put(R.id.parent_cardview, 1);
        sViewsWithIds.put(R.id.pb, 2);
        sViewsWithIds.put(R.id.spinner, 3);
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.navigation_arrow, 5);
        sViewsWithIds.put(R.id.pin_error, 6);
        sViewsWithIds.put(R.id.pin_error_icon, 7);
        sViewsWithIds.put(R.id.pin_err, 8);
        sViewsWithIds.put(R.id.parent_layout, 9);
        sViewsWithIds.put(R.id.title, 10);
        sViewsWithIds.put(R.id.balance_indicator, 11);
        sViewsWithIds.put(R.id.first_account_container, 12);
        sViewsWithIds.put(R.id.first_account_indicator, 13);
        sViewsWithIds.put(R.id.first_account_label, 14);
        sViewsWithIds.put(R.id.first_account_text, 15);
        sViewsWithIds.put(R.id.second_account_container, 16);
        sViewsWithIds.put(R.id.second_account_label, 17);
        sViewsWithIds.put(R.id.second_account, 18);
        sViewsWithIds.put(R.id.third_spinner_container, 19);
        sViewsWithIds.put(R.id.third_spinner, 20);
        sViewsWithIds.put(R.id.third_account_container, 21);
        sViewsWithIds.put(R.id.third_account_label, 22);
        sViewsWithIds.put(R.id.third_account_text, 23);
        sViewsWithIds.put(R.id.view, 24);
        sViewsWithIds.put(R.id.pay_status_or_button_container, 25);
        sViewsWithIds.put(R.id.error_retry, 26);
        sViewsWithIds.put(R.id.first_phase_pb, 27);
        sViewsWithIds.put(R.id.iv_error, 28);
        sViewsWithIds.put(R.id.statement_error, 29);
        sViewsWithIds.put(R.id.second_phase_pb, 30);
        sViewsWithIds.put(R.id.error_message, 31);
    }

    /**
     * Nonzero from construction until executeBindings clears it; invalidateAll sets it back to 1.
     */
    private long mDirtyFlags = -1L;

    // views
    private final LinearLayout mboundView0;

    public DpManageBillItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }

    private DpManageBillItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor's parameters are not in slot order, so each index must name the
        // view that parameter expects. Each cast must also match that view's real class, or
        // construction fails with ClassCastException; for example, slot 29 (statement_error) and
        // slot 1 (parent_cardview) are both passed as CardViews.
        super(bindingComponent, root, 0
                , (androidx.cardview.widget.CardView) bindings[29]
                , (android.view.View) bindings[31]
                , (android.widget.EditText) bindings[27]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[28]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[26]
                , (android.widget.LinearLayout) bindings[18]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[24]
                , (androidx.cardview.widget.CardView) bindings[1]
                , (android.widget.ProgressBar) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.RelativeLayout) bindings[10]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[16]
                , (android.widget.Button) bindings[30]
                , (android.widget.TextView) bindings[25]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[14]
                , (android.view.View) bindings[11]
        );
        // The root has no id in the table and always occupies slot 0.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
