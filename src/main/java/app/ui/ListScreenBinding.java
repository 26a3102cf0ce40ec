/*
 * Holds direct references to the views of a list screen layout, a frame container, a linear
 * container, a title and two RecyclerViews, on top of the data-binding base class.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListScreenBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final LinearLayout linearContainer;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RecyclerView primaryList;
    @NonNull
    public final RecyclerView secondaryList;

    /**
     * Passes the binding component, root view and count of observed local fields to
     * ViewDataBinding, then stores each view; every field is final, so the views are fixed for the
     * life of the binding.
     */
    protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameContainer, LinearLayout linearContainer, TextView titleText, RecyclerView primaryList, RecyclerView secondaryList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
        this.linearContainer = linearContainer;
        this.titleText = titleText;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }


}
