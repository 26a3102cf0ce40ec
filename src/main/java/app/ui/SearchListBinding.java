/*
 * Data-binding base for a search screen that stores final references to its search icon, text
 * input, results RecyclerView and SwipeRefreshLayout, passing the component, root and field count
 * to ViewDataBinding.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class SearchListBinding extends ViewDataBinding {
    public final ImageView searchIcon;
    public final EditText searchInput;
    public final RecyclerView resultsList;
    public final SwipeRefreshLayout refreshLayout;

    protected SearchListBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView searchIcon, EditText searchInput, RecyclerView resultsList, SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchIcon = searchIcon;
        this.searchInput = searchInput;
        this.resultsList = resultsList;
        this.refreshLayout = refreshLayout;
    }
}
