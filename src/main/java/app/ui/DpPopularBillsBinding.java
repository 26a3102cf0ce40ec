/*
 * Data-binding base holding the popular bills screen's search icon, search field, list and
 * pull-to-refresh container as public final fields, set once from the generated subclass; the
 * other three arguments pass straight to ViewDataBinding.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Views of the DP popular bills layout (dp_layout_popular_bills).
 */
public abstract class DpPopularBillsBinding extends ViewDataBinding {
    public final ImageView searchIcon;
    public final EditText inputSearchText;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Views are assigned by position, so the generated caller must pass them in this order.
     */
    protected DpPopularBillsBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView searchIcon,
            EditText inputSearchText,
            RecyclerView recyclerView,
            SwipeRefreshLayout swipeRefreshLayout) {
        super(bindingComponent, root, localFieldCount);
        this.searchIcon = searchIcon;
        this.inputSearchText = inputSearchText;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
