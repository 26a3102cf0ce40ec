package app.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Presents a menu as a small, simple popup anchored to another view.
 */
public class MenuPopupHelper {
  private final Context context;
  private final ToolbarHost menu;
  private final boolean overlapAnchor;
  private final int popupStyleAttr;
  private final int popupStyleRes;
  /**
   * Every popup this helper builds reports dismissal here, which clears the cached popup.
   */
  private final PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
    @Override
    public void onDismiss() {
      MenuPopupHelper.this.onPopupDismissed();
    }
  };
  private View anchorView;
  private PopupWindow.OnDismissListener dismissListener;
  private MenuPopup popup;
  private MenuHost.MenuCallback callback;
  private int gravity;
  private boolean forceShowIcon;

  /**
   * Construct a new MenuPopupHelper.
   *
   * @param context       The context in which popup menu should be displayed
   * @param menu          Menu that will be displayed in the popup
   * @param anchorView    Popup menu will be shown below this view
   * @param overlapAnchor Is popup menu allowed to overlap with <code>anchorView</code>
   */
  public MenuPopupHelper(Context context, ToolbarHost menu,
      View anchorView, boolean overlapAnchor, int popupStyleAttr) {
    this(context, menu, anchorView, overlapAnchor, popupStyleAttr, 0);
  }

  /**
   * Construct a new MenuPopupHelper.
   *
   * @param context       The context in which popup menu should be displayed
   * @param menu          Menu that will be displayed in the popup
   * @param anchorView    Popup menu will be shown below this view
   * @param overlapAnchor Is popup menu allowed to overlap with <code>anchorView</code>
   */
  public MenuPopupHelper(Context context, ToolbarHost menu,
      View anchorView, boolean overlapAnchor, int popupStyleAttr, int popupStyleRes) {
    // Default gravity is START, resolved against the anchor's layout direction when offsets are
    // used.
    gravity = Gravity.START;
    this.context = context;
    this.menu = menu;
    this.anchorView = anchorView;
    this.overlapAnchor = overlapAnchor;
    this.popupStyleAttr = popupStyleAttr;
    this.popupStyleRes = popupStyleRes;
  }

  /**
   * Set a listener to receive a callback when the popup is dismissed.
   *
   * @param listener Listener that will be notified when the popup is dismissed.
   */
  public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
    dismissListener = listener;
  }

  /**
   * Sets the view the popup menu is anchored to.
   *
   * @param anchorView Popup menu will be shown below this view
   */
  public void setAnchorView(View anchorView) {
    this.anchorView = anchorView;
  }

  /**
   * Controls whether the popup menu should always show icons for menu items.
   *
   * @param forceShowIcon <code>true</code> if icons should always be shown
   */
  public void setForceShowIcon(boolean forceShowIcon) {
    this.forceShowIcon = forceShowIcon;

    // A live popup is updated too. Later popups pick up the stored value in createPopup.
    if (popup != null) {
      popup.setForceShowIcon(forceShowIcon);
    }
  }

  public void setGravity(int gravity) {
    this.gravity = gravity;
  }

  public void requireAnchor() {
    // Throws only when nothing is showing and no anchor is set.
    if (!this.tryShow()) {
      throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
    }
  }

  public MenuPopup getPopup() {
    // Created lazily and reused until dismissed.
    if (popup == null) {
      popup = createPopup();
    }
    return popup;
  }

  public boolean tryShow() {
    // An already showing popup is left as is, and its offsets are not updated.
    if (isShowing()) {
      return true;
    } else if (anchorView == null) {
      return false;
    } else {
      // Anchored at the anchor view with no offsets and no title.
      showPopup(0, 0, false, false);
      return true;
    }
  }

  public boolean showAt(int x, int y) {
    if (isShowing()) {
      return true;
    } else if (anchorView == null) {
      return false;
    } else {
      // Offsets apply and the title is shown.
      showPopup(x, y, true, true);
      return true;
    }
  }

  private MenuPopup createPopup() {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point point = new Point();
    // API 17 is required for getRealSize, which counts system decorations. Older devices fall back
    // to getSize.
    if (Build.VERSION.SDK_INT >= 17) {
      display.getRealSize(point);
    } else {
      display.getSize(point);
    }

    // Uses the smaller side so the popup type does not depend on orientation.
    int smallestWidth = Math.min(point.x, point.y);
    int minCascadingWidth = context.getResources().getDimensionPixelSize(ResourceIds4.Dimensions.cascadingMenusMinWidth);
    boolean enoughSpace = smallestWidth >= minCascadingWidth;

    MenuPopup result;
    if (enoughSpace) {
      // The cascading popup receives the menu only through addMenu below, so that call is needed
      // for both types.
      result = new CascadingMenuPopup(context, anchorView, popupStyleAttr, popupStyleRes, overlapAnchor);
    } else {
      result = new StandardMenuPopup(context, menu, anchorView, popupStyleAttr, popupStyleRes, overlapAnchor);
    }

    // Copies the helper's settings at creation. setGravity and setAnchorView change only the
    // stored value, so they reach a popup built afterwards, not a live one.
    result.addMenu(menu);
    result.setOnDismissListener(internalDismissListener);
    result.setAnchorView(anchorView);
    result.setCallback(callback);
    result.setForceShowIcon(forceShowIcon);
    result.setGravity(gravity);

    return result;
  }

  private void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
    MenuPopup popup = getPopup();
    popup.setShowTitle(showTitle);
    if (useOffsets) {
      int absoluteGravity = GravityCompat.getAbsoluteGravity(gravity, LayoutDirectionUtils.getLayoutDirection(anchorView));

      // RIGHT is checked after START/END are resolved. Subtracting the anchor width measures the
      // offset from the anchor's right edge, e.g. x 50 on a 200 px anchor gives -150.
      if ((absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
        xOffset -= anchorView.getWidth();
      }

      popup.setHorizontalOffset(xOffset);
      popup.setVerticalOffset(yOffset);
      // Half of 48 dp in pixels. At density 2.0 that is 48 px, giving a 96 px square centred on
      // the offset.
      int hPadding = (int) (48.0F * context.getResources().getDisplayMetrics().density / 2.0F);
      popup.setEpicenterBounds(new Rect(xOffset - hPadding, yOffset - hPadding, xOffset + hPadding, yOffset + hPadding));
    }

    popup.show();
  }

  public void dismiss() {
    if (isShowing()) {
      popup.dismiss();
    }
  }

  public void onPopupDismissed() {
    // The popup is cleared before the listener runs, so the listener sees isShowing() false and
    // can show the menu again.
    popup = null;
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  public boolean isShowing() {
    return popup != null && popup.isShowing();
  }

  public void setPresenterCallback(MenuHost.MenuCallback callback) {
    this.callback = callback;
    if (popup != null) {
      popup.setCallback(callback);
    }
  }
}
