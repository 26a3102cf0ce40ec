/*
 * Holds the views of the confirm list dialog layout as final fields, filled once by the
 * ViewDataBinding subclass that inflate returns.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the confirm list dialog layout (dialog_confirm_list).
 */
public abstract class ConfirmListBinding extends ViewDataBinding {
    /**
     * List of the rows the dialog confirms.
     */
    public final RecyclerView addedFavoritesRecyclerView;
    public final TextView subtitleView;
    public final TextView titleView;
    public final TextView txtTitle;

    /**
     * localFieldCount goes to ViewDataBinding, which sizes its tracking of observed fields; views
     * are stored as given, in this parameter order.
     */
    protected ConfirmListBinding(Object bindingComponent, View root, int localFieldCount,
            RecyclerView addedFavoritesRecyclerView,
            TextView subtitleView,
            TextView titleView,
            TextView txtTitle) {
        super(bindingComponent, root, localFieldCount);
        this.addedFavoritesRecyclerView = addedFavoritesRecyclerView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.txtTitle = txtTitle;
    }

    /** Inflates dialog_confirm_list and binds it through the app's binder mapper. */
    public static ConfirmListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The returned binding is read through the abstract fields above.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_confirm_list, root, attachToRoot);
    }
}
