/*
 * Binds a card-list layout that has no variables. The public constructor has
 * ViewDataBinding.mapBindings collect the root and 18 id'd views into a 19-slot array. The private
 * constructor casts each slot to its widget type, hands them to CardListBindingBase, then tags the
 * root and schedules a rebind. dirtyFlags, guarded by the instance lock, is the only binding
 * state. executeBindings clears it without updating any view, and field changes never trigger a
 * rebind.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.alnoto.selfcare.safaricom.R;

public class CardListBinding extends CardListBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id in the layout to its slot in the bindings array, with slot 0 left for
        // the root. For example, R.id.title2 lands in slot 2, which the private constructor passes
        // on as a TextView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362245, 1);
        sViewsWithIds.put(R.id.title2, 2);
        sViewsWithIds.put(2131363037, 3);
        sViewsWithIds.put(2131363027, 4);
        sViewsWithIds.put(2131362906, 5);
        sViewsWithIds.put(R.id.card_list_edit_text6, 6);
        sViewsWithIds.put(2131362855, 7);
        sViewsWithIds.put(R.id.account_text, 8);
        sViewsWithIds.put(R.id.edit_text9, 9);
        sViewsWithIds.put(2131362107, 10);
        sViewsWithIds.put(2131363030, 11);
        sViewsWithIds.put(2131362030, 12);
        sViewsWithIds.put(2131363492, 13);
        sViewsWithIds.put(2131362289, 14);
        sViewsWithIds.put(R.id.edit_text15, 15);
        sViewsWithIds.put(2131363010, 16);
        sViewsWithIds.put(R.id.dialog_utils_separator, 17);
        sViewsWithIds.put(2131362047, 18);
    }

    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    public CardListBinding(DataBindingComponent bindingComponent, View view) {
        // 19 is the array length: the root plus the 18 slots listed in sViewsWithIds. No included
        // layouts are mapped, so sIncludes is null.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 19,
                sIncludes, sViewsWithIds));
    }

    private CardListBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
                , (ImageView) bindings[12]
                , (TextView) bindings[18]
                , (RelativeLayout) bindings[10]
                , (LinearLayout) bindings[17]
                , (CardView) bindings[1]
                , (LinearLayout) bindings[14]
                , (EditText) bindings[9]
                , (EditText) bindings[6]
                , (EditText) bindings[15]
                , (ImageView) bindings[7]
                , (TextView) bindings[5]
                , (TextView) bindings[8]
                , (TextView) bindings[16]
                , (TextView) bindings[4]
                , (TextView) bindings[11]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (RecyclerView) bindings[13]
        );
        // All bits set marks everything dirty until invalidateAll below narrows it to the single
        // flag 1.
        dirtyFlags = -1L;
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag counts as pending, so this stays true from construction or
            // invalidateAll until executeBindings runs.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void executeBindings() {
        long pendingFlags = 0;
        synchronized (this) {
            // Reads and resets the flags together under the lock; with no bound expressions, no
            // view is updated.
            pendingFlags = dirtyFlags;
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
        return false;
    }
}
