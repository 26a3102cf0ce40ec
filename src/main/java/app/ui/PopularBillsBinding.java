/*
 * Holds the views of a search-and-list screen for data binding: a search icon, a search text
 * field, a container, a pull-to-refresh layout and a recycler view. A concrete subclass passes
 * these views to the protected constructor. The constructor forwards the binding component, root
 * and local field count to ViewDataBinding and keeps the views in public final fields that callers
 * use directly.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class PopularBillsBinding extends ViewDataBinding
{
    public final ImageView searchIcon;
    public final FrameLayout containerLayout;
    public final EditText inputSearchText;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    
    protected PopularBillsBinding(final Object bindingComponent, final View root, final int localFieldCount, final ImageView searchIcon, final FrameLayout containerLayout, final EditText inputSearchText, final RecyclerView recyclerView, final SwipeRefreshLayout swipeRefreshLayout) {
        super(bindingComponent, root, localFieldCount);
        this.searchIcon = searchIcon;
        this.containerLayout = containerLayout;
        this.inputSearchText = inputSearchText;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
