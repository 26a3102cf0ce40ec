/*
 * Shows a selector row from an inflatable layout and, on click, can open a dropdown PopupWindow
 * whose two RecyclerViews are fed by an AbstractItemAdapter. A click on the selector goes first to
 * the listener given to setOnClickListener. The popup then opens only if an adapter with content
 * is set and expanding on click is enabled. The popup is built lazily and anchored to the
 * selector. Choosing an item through createItemClickListener, or calling setSelectedItem, notifies
 * the item listener, hides the popup and shows the adapter's section title. setLayoutRes swaps the
 * layout and discards the popup, so the next popup anchors to the new views.
 */
package com.alnoto.selfcare.safaricom.ui.platinum.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.AbstractItemAdapter;

import app.ui.DeviceUtils;
import app.ui.AppUtils2;

import app.ui.R;

/**
 * A Spinner with various useful APIs for containing a adapted list
 */
public class FontSpinner extends RelativeLayout {

    /**
     * These views are found by id in the current layout and are looked up again whenever
     * inflateLayout runs.
     */
    private View selectorView;
    private View iconTouchView;
    private AppCompatImageView iconImage;
    private View iconView;
    private TextView textView;
    private ImageView placeholderView;
    private ImageView iconDownView;

    private int layoutRes = R.layout.font_spinner;
    /**
     * -1 means the color is unset. Otherwise the value is a color resource id resolved through
     * ContextCompat.getColor at the next setHint or setText.
     */
    private int hintColor = -1;
    private int textColor = -1;
    /**
     * Starts false, so selector clicks only reach the click listener until
     * setExpandPopupOnClick(true) is called.
     */
    private boolean expandPopupOnClick = false;

    AbstractItemAdapter adapter;

    private ItemClickListener itemClickListener;
    /**
     * Stays null until the first showPopup, and becomes null again after setLayoutRes.
     */
    private DropdownPopup popup;
    private OnClickListener clickListener;
    private OnClickListener iconClickListener;
    String hint;
    private View contentView;

    /**
     * Each decoration is added to the popup's content list when the popup is populated.
     */
    final ArrayList<RecyclerView.ItemDecoration> itemDecorations = new ArrayList<>();

    public FontSpinner(Context context) {
        super(context);
        // layoutRes already holds its default here, because field initializers run before the
        // constructor body.
        inflateLayout();
    }

    public FontSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FontSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        // On re-inflation the old content is removed first, so only one copy of the layout is
        // attached.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = inflate(getContext(), layoutRes, null);
        bindViews(contentView);
        addView(contentView);
    }

    /**
     * Sets whether clicking will open the dropdown popup
     *
     * @param shouldExpand whether clicking will open the dropdown popup
     */
    public void setExpandPopupOnClick(final boolean shouldExpand) {
        this.expandPopupOnClick = shouldExpand;
    }

    public void setPlaceholderIcon(int resId) {
        // This setter and the other placeholder and down-icon setters do nothing when the current
        // layout has no such view.
        if (placeholderView != null) {
            placeholderView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), resId));
        }
    }

    /**
     * Sets whether the icon down will appear selected
     *
     * @param isSelected whether the icon down will appear selected
     * @see ImageView#setSelected
     * @see ImageView#isSelected
     */
    public void setIconDownSelected(boolean isSelected) {
        if (iconDownView != null) {
            iconDownView.setSelected(isSelected);
        }
    }

    public void setPlaceholderVisibility(int visibility) {
        if (placeholderView != null) {
            placeholderView.setVisibility(visibility);
        }
    }

    public void setIconDown(int resId) {
        if (iconDownView != null) {
            iconDownView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), resId));
        }
    }

    private void createPopup() {
        // The popup anchors to the selectorView that exists when it is created. populate runs on
        // every show, so the adapters are attached again each time.
        popup = new DropdownPopup(this, selectorView) {
            @Override
            void populate(View containerView) {
                RecyclerView recyclerView = containerView.findViewById(R.id.recycler);
                // An adapter must be set before the popup is first shown, because both lists take
                // their adapters from it here.
                recyclerView.setAdapter(adapter.getContentAdapter());
                for (RecyclerView.ItemDecoration itemDecoration : itemDecorations) {
                    recyclerView.addItemDecoration(itemDecoration);
                }
                RecyclerView headerView = containerView.findViewById(R.id.header);
                headerView.setAdapter(adapter.getHeaderAdapter());
            }
        };
    }

    private void bindViews(final View rootView) {
        // Any layout passed to setLayoutRes must contain the selector_filter and icon_touch ids,
        // because click listeners are set on them without a null check.
        selectorView = rootView.findViewById(R.id.selector_filter);
        iconTouchView = rootView.findViewById(R.id.icon_touch);
        iconImage = rootView.findViewById(R.id.icon_image);
        iconView = rootView.findViewById(R.id.icon);
        textView = rootView.findViewById(R.id.txt_selector);
        placeholderView = rootView.findViewById(R.id.icon_placeholder);
        // The down icon is optional. Without it, the popup code skips the selected-state changes.
        if (rootView.findViewById(R.id.icon_down) != null) {
            iconDownView = rootView.findViewById(R.id.icon_down);
        }

        selectorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer listener runs on every selector click, even when the popup does not
                // open afterwards.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                // All three conditions must hold for the popup to open. For example, an adapter
                // with zero content items leaves the click with the listener alone.
                if (!DeviceUtils.hasNullArgument(adapter) && adapter.getContentCount() > 0 && expandPopupOnClick) {
                    showPopup();
                }
            }
        });

        iconTouchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconClickListener != null) {
                    iconClickListener.onClick(v);
                }
            }
        });
    }

    public Typeface getTypeface() {
        // Returns null when the layout has no txt_selector view.
        return textView == null ? null : textView.getTypeface();
    }

    public void setTypeface(final Typeface typeface) {
        if (textView == null) {
            return;
        }
        textView.setTypeface(typeface);
    }

    public void setSelectedItem(int position) {
        selectItem(position);
    }

    public ItemClickListener createItemClickListener() {
        return new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Routes a row tap through the same path as setSelectedItem.
                selectItem(position);
            }
        };
    }

    private void selectItem(int position) {
        // The item listener runs before the text changes, so getDisplayText called inside it still
        // returns the previous selection.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
        if (popup != null) {
            popup.hidePopup();
        }
        // The visible text only changes when an adapter is set. It shows the adapter's section
        // title for the position.
        if (!DeviceUtils.hasNullArgument(adapter)) {
            setText(adapter.getSectionTitle(position));
        }
    }

    public void setAdapter(AbstractItemAdapter adapter) {
        this.adapter = adapter;
        // Gives the adapter a reference back to this spinner. The argument must not be null,
        // because it is dereferenced at once.
        this.adapter.setSpinner(this);
    }

    public void setIconVisible(boolean visible) {
        // The layout must contain the icon view; this setter has no null check.
        iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        // Dismisses the old window before the reference is dropped, so it does not stay on screen.
        // A new popup is built on the next showPopup.
        dismissPopup();
        popup = null;
        inflateLayout();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        // Decorations only reach the list when the popup is next populated.
        itemDecorations.add(decor);
    }

    public AbstractItemAdapter getAdapter() {
        return adapter;
    }

    public void showPopup() {
        // Creates the popup on first use, after the layout and its selector view exist.
        if (popup == null) {
            createPopup();
        }
        popup.show();
    }

    public void dismissPopup() {
        if (popup != null) {
            popup.hidePopup();
        }
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        // Applies the hint color, but the setText("") below applies the text color when one is
        // set. So the hint color only remains when the text color is -1. Clearing the text lets
        // the hint show.
        if (hintColor != -1) {
            textView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), hintColor));
        }
        textView.setHint(hint);
        this.hint = hint;
        setText("");
    }

    public void setText(String text) {
        // The text color is applied before each new text, including the empty text that setHint
        // sets.
        if (textColor != -1) {
            textView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), textColor));
        }
        textView.setText(text);
    }

    public String getDisplayText() {
        // Reads the visible text, which is the last section title, an empty string after setHint,
        // or whatever setText was given.
        return textView.getText().toString();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setIconDrawable(int icon) {
        iconImage.setImageResource(icon);
    }

    public void setTextColor(int color) {
        // Only stores the resource id; it takes effect at the next setText.
        textColor = color;
    }

    public void setHintColor(int color) {
        hintColor = color;
    }

    public void setIconClickListener(OnClickListener listener) {
        iconClickListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Does not call super, so the layout itself gets no click handler. The selector view's
        // listener forwards clicks to this one.
        clickListener = listener;
    }

    /**
     * A spinner item's click listener
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * An inner class, so it can reach the spinner's down icon and context.
     */
    abstract class DropdownPopup {

        /**
         * Uses its own popup layout, which must contain the recycler and header ids used by
         * populate.
         */
        int layoutRes = R.layout.font_spinner_2;
        PopupWindow popupWindow;
        View parentView;
        View anchorView;
        View contentView;

        abstract void populate(View contentView);

        public void hidePopup() {
            if (iconDownView != null) {
                iconDownView.setSelected(false);
            }
            // Dismissing also triggers the OnDismissListener, which clears the down icon's
            // selected state again.
            popupWindow.dismiss();
        }

        public void show() {
            if (iconDownView != null) {
                iconDownView.setSelected(true);
            }
            // The lists are attached before the bounds check, so they are populated even when the
            // popup is then not shown.
            populate(contentView);
            // If AppUtils2.getViewBounds gives no rectangle for the anchor or the content, the
            // popup is not shown.
            if (DeviceUtils.hasNullArgument(getAnchorRect(anchorView), getAnchorRect(contentView))) {
                return;
            }
            // Drops down below the anchor, shifted up by 5 pixels and aligned to its start edge.
            androidx.core.widget.PopupWindowCompat.showAsDropDown(popupWindow, anchorView, 0, -5, Gravity.START | Gravity.TOP);
            androidx.core.widget.PopupWindowCompat.setOverlapAnchor(popupWindow, false);
        }

        DropdownPopup(View parentView, View anchorView) {
            this.parentView = parentView;
            this.anchorView = anchorView;
            // The window is built when the popup is constructed, so anchor bounds are read at that
            // moment.
            initPopup();
        }

        private Rect getAnchorRect(View view) {
            return AppUtils2.getViewBounds(view);
        }

        private void initPopup() {
            contentView = LayoutInflater.from(getContext()).inflate(layoutRes, null);

            // Starts at full width and wraps its content in height. The anchor width below
            // replaces the full width when the anchor has bounds.
            popupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Together with the background and focus set below, this lets a tap outside the window
            // or the back key dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(getContext(), android.R.color.transparent)));
            popupWindow.setFocusable(true);
            // Resets the down icon for dismissals that do not go through hidePopup, such as
            // outside taps.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (iconDownView != null) {
                        iconDownView.setSelected(false);
                    }
                }
            });

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= 17) {
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getRealMetrics(metrics);
                }
            } else if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }

            // The popup width matches the anchor when it has bounds, and it is fixed when the popup is created.
            Rect anchorRect = getAnchorRect(anchorView);
            if (anchorRect != null) {
                popupWindow.setWidth(anchorRect.width());
            }
        }
    }
}
