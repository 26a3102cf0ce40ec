/*
 * Binds the payment layout to the seventeen view fields of LayoutBaseBinding. A static table gives
 * each view id a slot, mapBindings fills an 18-element array from the root, and the private
 * constructor passes the slots to the base class in its parameter order. The layout has no
 * variables or observable fields, so its single dirty flag only records that a rebind was
 * requested and has not yet run.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import com.alnoto.selfcare.safaricom.R;

public class PaymentLayoutBinding extends LayoutBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Index 0 is the root; these 17 ids take slots 1 to 17, and the slot numbers are the indexes
     * read in the constructor below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.title2, 2);
        sViewsWithIds.put(R.id.payment_layout_amount_input, 3);
        sViewsWithIds.put(R.id.text_fifth, 4);
        sViewsWithIds.put(R.id.label_text, 5);
        sViewsWithIds.put(R.id.frame_second, 6);
        sViewsWithIds.put(R.id.close_icon, 7);
        sViewsWithIds.put(R.id.text_third, 8);
        sViewsWithIds.put(R.id.text_seventh, 9);
        sViewsWithIds.put(R.id.frame_first, 10);
        sViewsWithIds.put(R.id.image_second, 11);
        sViewsWithIds.put(R.id.text_eighth, 12);
        sViewsWithIds.put(2131362219, 13);
        sViewsWithIds.put(2131362265, 14);
        sViewsWithIds.put(R.id.button_negative, 15);
        sViewsWithIds.put(R.id.dialog_utils_separator_2, 16);
        sViewsWithIds.put(R.id.payment_form_button_positive, 17);
    }
    private final RelativeLayout mboundView0;

    public PaymentLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private PaymentLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not taken in order: textFirst gets slot 15 (button_negative) and textSecond
        // gets slot 17 (payment_form_button_positive). Each cast must match the view type at that
        // id, or construction fails with ClassCastException.
        super(bindingComponent, root, 0
                , (TextView) bindings[15]
                , (TextView) bindings[17]
                , (LinearLayout) bindings[13]
                , (LinearLayout) bindings[1]
                , (FrameLayout) bindings[10]
                , (FrameLayout) bindings[6]
                , (FrameLayout) bindings[14]
                , (FrameLayout) bindings[16]
                , (ImageView) bindings[7]
                , (ImageView) bindings[11]
                , (EditText) bindings[3]
                , (TextView) bindings[8]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
                , (TextView) bindings[9]
                , (TextView) bindings[12]
                );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaching the binding to the root lets it be retrieved from that view later;
        // invalidateAll then requests the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Starts fully set, so the binding counts as pending before invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        boolean variableSet = true;
        // Returns true for any id, so setting a variable never reports an unknown name.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
