/*
 * Holds the views of a searchable, pull-to-refresh list screen as final fields so binding code can
 * reach them directly; a subclass supplies the layout-specific binding logic.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ContentListBinding extends ViewDataBinding {
    public final ImageView image;

    public final FrameLayout container;

    public final EditText searchInput;

    public final RecyclerView recyclerView;

    public final SwipeRefreshLayout refreshLayout;

    /**
     * Passes component, root view and id to ViewDataBinding and stores each child view exactly as
     * given, without null checks.
     */
    protected ContentListBinding(Object component, View view, int id, ImageView image,
                                 FrameLayout container, EditText searchInput, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(component, view, id);
        this.image = image;
        this.container = container;
        this.searchInput = searchInput;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

}
