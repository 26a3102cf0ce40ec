package app.ui;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

/**
 * Inflates layouts and binds the inflated views to their generated {@link ViewDataBinding} classes.
 */

public class ViewBindingInflater {

    /**
     * One static mapper and component are shared by every call. The component is never reassigned
     * here, so the short inflate overload passes null to the mapper.
     */
    private static DataBinderMapper mapper = new AppScreen();
    private static DataBindingComponent component = null;

    /**
     * Inflates a layout and binds it using the default binding component.
     *
     * @param inflater   LayoutInflater to inflate the root view.
     * @param layoutId   The layout resource id.
     * @param parent     An optional view to be the parent of the generated hierarchy. It may be null.
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent.
     * @param <T>            The generated ViewDataBinding class type
     *
     * @return The binding corresponding to the inflated layout.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, component);
    }

    /**
     * Inflates a layout and binds it using the given binding component.
     *
     * @param inflater The LayoutInflater used to inflate the view.
     * @param layoutId The layout id that represents the inflated view.
     * @param root  An optional view to be the parent of the generated hierarchy. It may be null.
     * @param attachToRoot Whether the inflated hierarchy should be attached to the root parameter.
     *                     When attached, the views added to the root are bound.
     * @param bindingComponent The bindingComponent passed to the mapper.
     * @param <T> The generated ViewDataBinding class type.
     *
     * @return The binding corresponding to the inflated layout.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {

        // Children are collected only when the hierarchy is really attached. With a null root, or
        // with attachToRoot false, the inflated view itself is bound.
        final boolean useChildren = root != null && attachToRoot;
        final int childrenAdded;
        if (useChildren) {
            // The child count taken before inflation marks the index where the newly added views
            // begin.
            childrenAdded = root.getChildCount();
        } else {
            childrenAdded = 0;
        }
        // When attaching, LayoutInflater returns root rather than the new view. That is why the
        // added children are found by counting.
        View view = inflater.inflate(layoutId, root, attachToRoot);
        if (useChildren) {
            return bindChildren(bindingComponent, root, childrenAdded, layoutId);
        } else {
            return bind(bindingComponent, view, layoutId);
        }
    }

    public static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent,
                                                     View[] roots, int layoutId) {
        // This cast is unchecked. The caller's T must match the binding the mapper returns for
        // layoutId, or a ClassCastException occurs at the call site.
        return (T) mapper.getDataBinder(bindingComponent, roots, layoutId);
    }

    /**
     * Binds a single root view.
     *
     * @param bindingComponent Optional DataBindingComponent.
     * @param root The root View of the XML layout file.
     * @param layoutId The LayoutId resource
     */
    public static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent,
                                                     View root, int layoutId) {
        return (T) mapper.getDataBinder(bindingComponent, root, layoutId);
    }

    // Binds the views that were added to root after index childrenAdded.
    private static <T extends ViewDataBinding> T bindChildren(DataBindingComponent bindingComponent,
                                                              ViewGroup root, int childrenAdded, int layoutId) {
        final int childCount = root.getChildCount();
        // Example: root held 2 children and now holds 5, so 3 new views at indexes 2, 3 and 4 are
        // bound together. A single new view is bound on its own.
        final int numItemsToConvert = childCount - childrenAdded;

        if (numItemsToConvert == 1) {
            final View child = root.getChildAt(childCount - 1);
            return bind(bindingComponent, child, layoutId);
        } else {
            final View[] children = new View[numItemsToConvert];
            for (int i = 0; i < numItemsToConvert; i++) {
                children[i] = root.getChildAt(i + childrenAdded);
            }
            return bind(bindingComponent, children, layoutId);
        }
    }
}
