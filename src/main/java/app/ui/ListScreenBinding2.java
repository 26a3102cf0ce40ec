/*
 * Data-binding base class that holds typed references to the views of a list screen: a header,
 * top, content and bottom layouts, a card, a logo, a search field, balance, points and action
 * texts, and a RecyclerView. A concrete subclass passes the views from the inflated root to the
 * constructor, and each one is stored in a final field so callers can reach it without
 * findViewById.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListScreenBinding2 extends ViewDataBinding {
    public final TextView headerText;
    public final LinearLayout topLayout;
    public final LinearLayout contentLayout;
    public final CardView cardContainer;
    public final LinearLayout bottomLayout;
    public final ImageView logoImage;
    public final EditText searchInput;
    public final TextView balanceText;
    public final TextView pointsText;
    public final TextView actionText;
    public final RecyclerView itemList;

    protected ListScreenBinding2(Object dataBindingComponent, View root, int fieldCount,
                                 TextView headerText, LinearLayout topLayout, LinearLayout contentLayout,
                                 CardView cardContainer, LinearLayout bottomLayout, ImageView logoImage,
                                 EditText searchInput, TextView balanceText, TextView pointsText,
                                 TextView actionText, RecyclerView itemList) {
        // ViewDataBinding uses fieldCount to size its table of observed local fields, and root
        // becomes the binding's root view.
        super(dataBindingComponent, root, fieldCount);
        this.headerText = headerText;
        this.topLayout = topLayout;
        this.contentLayout = contentLayout;
        this.cardContainer = cardContainer;
        this.bottomLayout = bottomLayout;
        this.logoImage = logoImage;
        this.searchInput = searchInput;
        this.balanceText = balanceText;
        this.pointsText = pointsText;
        this.actionText = actionText;
        this.itemList = itemList;
    }
}
