package app.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of a layout that binds no variables and whose views no caller reads through a binding:
 * it keeps only the root view. The layout's own binding class names it for the binder mapper.
 */
public class RootViewBinding extends ViewDataBinding {

    /**
     * Starts with every bit set, so the binding is pending until its first executeBindings.
     */
    private long dirtyFlags = -1L;

    protected RootViewBinding(DataBindingComponent bindingComponent, View root) {
        // One binding slot collects the root into bindings[0]. The two nulls mean the layout has
        // no includes and no views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private RootViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because nothing observable is bound.
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        // This stores the binding on the root, so DataBindingUtil.getBinding(root) finds it.
        setRootTag(root);
        // This makes the binding pending, so a first, empty executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0 is used. The initial -1 also counts as pending, since it is non-zero.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true from invalidateAll until the next executeBindings.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never causes a rebind.
        return false;
    }
}
