/*
 * Binding for the default-folder variant of the PIN entry layout: it finds the layout's child
 * views once through mapBindings and hands them to PinBindingBase. viewIds pairs view ids with
 * slots in the bindings array, and slot 0 is the root. The private constructor passes the slots to
 * the superclass in its parameter order. The layout has no binding expressions, so the dirty-flag
 * methods only track whether a rebind was requested, and executeBindings clears the flag.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class LayoutMpesaSendMoneyEnterPinBinding extends PinBindingBase  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        // Values are slot numbers 1 to 19, and each must stay below the 20 passed to mapBindings.
        viewIds.put(2131363377, 1);
        viewIds.put(R.id.edit_text2, 2);
        viewIds.put(2131362884, 3);
        viewIds.put(2131363390, 4);
        viewIds.put(2131363379, 5);
        viewIds.put(2131363380, 6);
        viewIds.put(2131363381, 7);
        viewIds.put(2131363392, 8);
        viewIds.put(2131363382, 9);
        viewIds.put(2131363383, 10);
        viewIds.put(2131363384, 11);
        viewIds.put(2131363393, 12);
        viewIds.put(2131363385, 13);
        viewIds.put(2131363386, 14);
        viewIds.put(2131363387, 15);
        viewIds.put(2131363391, 16);
        viewIds.put(R.id.image_button17, 17);
        viewIds.put(2131363378, 18);
        viewIds.put(2131363389, 19);
    }

    // views
    private final RelativeLayout root;

    public LayoutMpesaSendMoneyEnterPinBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includes, viewIds));
    }
    private LayoutMpesaSendMoneyEnterPinBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the superclass in its parameter order, not numeric order: slot 18 is the
        // third argument and slot 1 the last. Reordering these casts would hand views to the wrong
        // fields or fail a cast.
        super(bindingComponent, root, 0
            , (EditText) bindings[2]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[18]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (ImageButton) bindings[17]
            , (TextView) bindings[19]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[1]
            );
        this.root = (RelativeLayout) bindings[0];
        // The root's tag string is cleared, then setRootTag links the view to this binding, so
        // later lookups from the view find the binding rather than the layout tag.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Setting only bit 1 marks a full rebind as pending; it replaces the initial
                // all-ones value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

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
