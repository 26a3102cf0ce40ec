/*
 * Binds a layout whose root is a RelativeLayout, passing five child views found by id to
 * ContentListBinding. The static table maps each id to a slot in the array that mapBindings fills,
 * with slot 0 as the root. The layout has no variables, so the dirty flags only record that a
 * rebind is pending, and executeBindings only clears them.
 */
package app.ui;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FragmentFrequentlyPaidBillsBinding extends ContentListBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slots must match the indexes read in the private constructor. For example, R.id.close_button
   * fills slot 3, which is passed as the ImageView.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {

    sViewsWithIds.put(R.id.menu, 1);

    sViewsWithIds.put(R.id.back_arrow_layout, 2);

    sViewsWithIds.put(R.id.close_button, 3);

    sViewsWithIds.put(R.id.edit_search, 4);

    sViewsWithIds.put(R.id.list, 5);
  }

  private final RelativeLayout rootLayout;

  public FragmentFrequentlyPaidBillsBinding(DataBindingComponent bindingComponent, View root) {
    // 6 is the slot count: the root at 0 plus the five ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private FragmentFrequentlyPaidBillsBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[3],
        (FrameLayout) bindings[2], (EditText) bindings[4],
        (RecyclerView) bindings[5],
        (SwipeRefreshLayout) bindings[1]);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so a binding pass follows.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      // 0x1 is the only bit used. It keeps hasPendingBindings true until executeBindings clears
      // it.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override public void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      // Reading and clearing under the lock means an invalidateAll from another thread is either
      // taken now or left for the next pass.
      mDirtyFlags = 0;
    }
  }

  /**
   * All bits start set. The constructor's invalidateAll then narrows this to 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        boolean variableSet = true;
        // Returns true for any id.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change asks for a rebind.
        return false;
    }
}
