/*
 * Binds the views of a form dialog layout to the fields of FlexBuyForOtherBinding. A static table
 * maps each view id to a slot, and mapBindings fills a 41-slot array from the inflated tree. The
 * private constructor then casts each slot and passes it to the parent in the parent's argument
 * order. The layout has no variables and no observed fields, so a rebind only clears a dirty flag.
 * Construction ends by marking everything dirty, which schedules one executeBindings pass.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class DialogFormBinding extends FlexBuyForOtherBinding {

    /**
     * No included layouts, so mapBindings resolves every slot from the id table alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots 1 through 40, leaving slot 0 for the root view; that is why the size
     * passed to mapBindings is 41, one more than the highest slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Starts at -1 with every bit set, so hasPendingBindings reports true before the first
     * executeBindings; invalidateAll sets it to 1 and executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1;

    /**
     * Holds slot 0, the root view, which the constructor casts to RelativeLayout.
     */
    private final RelativeLayout rootLayout;

    static {
        // Slot numbers must match the indices the private constructor reads; for example
        // counter_text goes to slot 1, which the constructor passes as the last TextView.
        sViewsWithIds.put(R.id.counter_text, 1);
        sViewsWithIds.put(R.id.dialog_form_title_text, 2);
        sViewsWithIds.put(R.id.dialog_form_amount_field, 3);
        sViewsWithIds.put(R.id.price_text, 4);
        // This entry uses a literal id; its slot 5 is cast to EditText in the constructor, so that
        // id must name an EditText in the layout.
        sViewsWithIds.put(2131362476, 5);
        sViewsWithIds.put(R.id.dialog_form_subtitle_text, 6);
        sViewsWithIds.put(R.id.recipient_field, 7);
        sViewsWithIds.put(R.id.dialog_form_description_text, 8);
        sViewsWithIds.put(R.id.note_field, 9);
        sViewsWithIds.put(R.id.recipient_label, 10);
        sViewsWithIds.put(R.id.name_field, 11);
        sViewsWithIds.put(R.id.contact_icon, 12);
        sViewsWithIds.put(R.id.amount_label, 13);
        sViewsWithIds.put(R.id.dialog_form_auto_renew_switch, 14);
        sViewsWithIds.put(R.id.header_layout, 15);
        sViewsWithIds.put(R.id.spinner_layout, 16);
        sViewsWithIds.put(R.id.dialog_form_footer_layout, 17);
        sViewsWithIds.put(R.id.hint_text, 18);
        sViewsWithIds.put(R.id.help_icon, 19);
        sViewsWithIds.put(R.id.dialog_form_info_icon, 20);
        sViewsWithIds.put(R.id.dialog_form_amount_layout, 21);
        sViewsWithIds.put(R.id.footer_text, 22);
        sViewsWithIds.put(R.id.clear_icon, 23);
        sViewsWithIds.put(R.id.refresh_icon, 24);
        sViewsWithIds.put(R.id.status_text, 25);
        sViewsWithIds.put(R.id.logo_icon, 26);
        sViewsWithIds.put(R.id.body_layout, 27);
        sViewsWithIds.put(R.id.close_icon, 28);
        sViewsWithIds.put(R.id.balance_text, 29);
        sViewsWithIds.put(R.id.error_text, 30);
        sViewsWithIds.put(R.id.button_layout, 31);
        sViewsWithIds.put(R.id.first_radio, 32);
        sViewsWithIds.put(R.id.dialog_form_content_layout, 33);
        sViewsWithIds.put(R.id.second_radio, 34);
        sViewsWithIds.put(R.id.account_spinner, 35);
        sViewsWithIds.put(R.id.options_layout, 36);
        sViewsWithIds.put(R.id.action_text, 37);
        sViewsWithIds.put(R.id.search_field, 38);
        sViewsWithIds.put(R.id.cancel_button, 39);
        sViewsWithIds.put(R.id.confirm_button, 40);
    }

    public DialogFormBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root once and returns the slot array that the private constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }

    private DialogFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields. Each cast must match the view type at that
        // slot and the parent's parameter order; for example slot 39, cancel_button, is passed
        // first as a Button, and a view of another type there would throw ClassCastException
        // during construction.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[39]
                , (android.widget.Button) bindings[40]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.LinearLayout) bindings[27]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.RelativeLayout) bindings[33]
                , (android.widget.LinearLayout) bindings[31]
                , (android.widget.LinearLayout) bindings[16]
                , (android.widget.EditText) bindings[3]
                , (android.widget.EditText) bindings[7]
                , (android.widget.EditText) bindings[11]
                , (android.widget.EditText) bindings[5]
                , (android.widget.EditText) bindings[9]
                , (android.widget.EditText) bindings[38]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[28]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.ImageView) bindings[19]
                , (android.widget.ImageView) bindings[24]
                , (android.widget.ImageView) bindings[23]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[30]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[29]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[37]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[25]
                , (android.widget.TextView) bindings[1]
                , (android.widget.LinearLayout) bindings[36]
                , (android.widget.RadioButton) bindings[32]
                , (android.widget.RadioButton) bindings[34]
                , (android.widget.Spinner) bindings[35]
                , (androidx.appcompat.widget.SwitchCompat) bindings[14]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag mapBindings used on the root view, then setRootTag stores this binding on
        // the root so it can be looked up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the lock, then asks the framework to schedule
     * executeBindings; requestRebind runs outside the lock.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that invalidateAll and executeBindings use, so a flag set on
        // another thread is seen here.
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
        // Takes the flags and clears them in one locked step, so an invalidateAll that lands
        // during the pass sets the flag again and triggers another pass. No view is updated from
        // the flags.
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
     * Returns false for every field because the constructor registered 0 observed fields, so no
     * field change can request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
