/*
 * Builds one menu cell around the view the item already holds: a full-width RelativeLayout frame
 * receives info.getView(), and an enabled item also gets a badge in the frame's top-right corner.
 * The view's id comes from the item, the toggled state mirrors the item's visibility, and as a
 * drop target the cell accepts every drop.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoto.selfcare.safaricom.util.dragDrop.DragView;

/**
 * View showing a menu item that takes part in drag and drop.
 */

class MenuItemView extends LinearLayout implements ToggleCallback, DropTarget {


    ItemState item;
    /**
     * Null unless the item is enabled.
     */
    ImageView badgeView;


    public MenuItemView(Context context, ItemState info) {
        super(context);
        item = info;
        // The item's getMaxValue() becomes the view id, so two items with equal values give cells
        // with the same id.
        setId(info.getMaxValue());

        ImageView image = new ImageView(getContext());
        image.setImageResource(info.getPageIndex());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams inParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout frame = new RelativeLayout(getContext());
        addView(frame, inParams);
        // The item's view must have no parent yet, since addView throws IllegalStateException
        // otherwise; MenuAdapter supplies a freshly inflated one on each getView.
        frame.addView(info.getView(), new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Selected items take their badge image from getPageSize(), other enabled items from
        // getTotalCount(); both badges are wrap-content and pinned to the frame's top-right
        // corner.
        if (info.isEnabled()) {
            if (info.isSelected()) {
                badgeView = new ImageView(getContext());
                badgeView.setImageResource(info.getPageSize());
                RelativeLayout.LayoutParams b = new RelativeLayout.LayoutParams(-2, -2);
                b.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                b.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                frame.addView(badgeView, b);

            }else{
                // badge
                badgeView = new ImageView(getContext());
                badgeView.setImageResource(info.getTotalCount());
                RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(-2, -2);		/* wrap Content */
                p1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                p1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                frame.addView(badgeView, p1);
            }

        }

        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(Color.GRAY);
        tv.setShadowLayer(2, 1, 1, Color.BLACK);
        tv.setText(info.getLabel());
        tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(-1, -2);		/* wrap Content */
        p1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p1.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Toggled state is the item's visibility flag, not a flag held by this view.
     */
    @Override
    public boolean isToggled() {
        return item.isVisible();
    }

    public void setDragController(DragController dragger) {

    }
    @Override
    public void onDragEnter(ToggleCallback source, int x, int y, int xOffset,
                            int yOffset, DragView dragView, Object dragInfo) {

    }

    /**
     * Every drop is accepted, whatever its source or position.
     */
    @Override
    public boolean acceptDrop(ToggleCallback source, int x, int y, int xOffset,
                              int yOffset, DragView dragView, Object dragInfo) {
        return true;
    }

    @Override
    public void onDragOver(ToggleCallback source, int x, int y, int xOffset,
                           int yOffset, DragView dragView, Object dragInfo) {

    }

    @Override
    public void onDragExit(ToggleCallback source, int x, int y, int xOffset,
                           int yOffset, DragView dragView, Object dragInfo) {

    }

    @Override
    public void onDrop(ToggleCallback source, int x, int y, int xOffset,
                       int yOffset, DragView dragView, Object dragInfo) {

    }

    @Override
    public void setViewEnabled(View view, boolean enable) {

    }
}
