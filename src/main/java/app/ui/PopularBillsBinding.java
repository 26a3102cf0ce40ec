package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Holds the views of one layout. Each field is set once by the constructor and is never
 * reassigned.
 */
public abstract class PopularBillsBinding extends ViewDataBinding
{
    public final ImageView emptyStateImage;
    public final FrameLayout containerLayout;
    public final EditText searchInput;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;
    
    protected PopularBillsBinding(final Object bindingComponent, final View root, final int localFieldCount, final ImageView emptyStateImage, final FrameLayout containerLayout, final EditText searchInput, final RecyclerView recyclerView, final SwipeRefreshLayout swipeRefresh) {
        super(bindingComponent, root, localFieldCount);
        this.emptyStateImage = emptyStateImage;
        this.containerLayout = containerLayout;
        this.searchInput = searchInput;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }
}
