/*
 * Data-binding base that holds direct references to a dashboard layout's views: a header with logo
 * and back images, a balance area with an icon and title, value and subtitle texts, and a
 * RecyclerView for the items. The constructor passes the binding component, root view and local
 * field count to ViewDataBinding and stores each view once in final fields.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DashboardBinding extends ViewDataBinding {
    public final ImageView logoImage;
    public final ImageView backImage;
    public final LinearLayout headerLayout;
    public final RelativeLayout balanceLayout;
    public final ImageView iconImage;
    public final TextView titleText;
    public final TextView valueText;
    public final TextView subtitleText;
    public final RecyclerView itemsList;

    protected DashboardBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView logoImage, ImageView backImage, LinearLayout headerLayout, RelativeLayout balanceLayout, ImageView iconImage, TextView titleText, TextView valueText, TextView subtitleText, RecyclerView itemsList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoImage = logoImage;
        this.backImage = backImage;
        this.headerLayout = headerLayout;
        this.balanceLayout = balanceLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.valueText = valueText;
        this.subtitleText = subtitleText;
        this.itemsList = itemsList;
    }
}
