/*
 * Holds final references to the views of one item card layout, so callers reach each view as a
 * typed field. The constructor passes the binding component, root view and local field count to
 * ViewDataBinding, then stores each view argument in the field of the same name.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class ItemCardBinding extends ViewDataBinding {
  public final LinearLayout actionsLayout;

  public final TextView subtitleText;

  public final LinearLayout contentLayout;

  public final TextView countText;

  public final ImageView arrowImage;

  public final TextView statusText;

  public final TextView priceText;

  public final TextView ratingText;

  public final TextView summaryText;

  public final TextView timeText;

  public final Button actionButton;

  public final TextView categoryText;

  public final LinearLayout badgeLayout;

  public final TextView locationText;

  public final CardView headerCard;

  public final TextView linkText;

  public final LinearLayout footerLayout;

  public final TextView noteText;

  /**
   * Typed only as View, so callers can use just the base View methods on it without a cast.
   */
  public final View divider;

  public final ImageView iconImage;

  public final LinearLayout detailsLayout;

  public final CardView footerCard;

  public final EditText searchField;

  public final ProgressBar loadingBar;

  public final TextView authorText;

  public final LinearLayout emptyLayout;

  public final ImageView thumbnailImage;

  public final TextView dateText;

  public final TextView titleText;

  /**
   * Stored separately from the root View passed to the superclass; the constructor does not link
   * the two.
   */
  public final RelativeLayout rootLayout;

  /**
   * The three ViewDataBinding arguments come first, then one argument per view field. The view
   * parameters are not in the order the fields are declared. A caller must pass each view at its
   * parameter position, because same-typed arguments such as the many TextView ones compile in any
   * order.
   */
  protected ItemCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView headerCard, EditText searchField, ImageView iconImage, ImageView thumbnailImage,
      ImageView arrowImage, TextView titleText, LinearLayout contentLayout,
      LinearLayout actionsLayout, LinearLayout detailsLayout, LinearLayout footerLayout,
      LinearLayout badgeLayout, CardView footerCard, ProgressBar loadingBar,
      LinearLayout emptyLayout, RelativeLayout rootLayout, TextView subtitleText, TextView dateText,
      TextView authorText, TextView summaryText, TextView countText, TextView statusText,
      TextView priceText, TextView ratingText, TextView categoryText, Button actionButton,
      TextView timeText, TextView locationText, TextView linkText, TextView noteText, View divider) {
    // Java requires the superclass call before any field assignment in the constructor.
    super(_bindingComponent, _root, _localFieldCount);
    this.headerCard = headerCard;
    this.searchField = searchField;
    this.iconImage = iconImage;
    this.thumbnailImage = thumbnailImage;
    this.arrowImage = arrowImage;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.actionsLayout = actionsLayout;
    this.detailsLayout = detailsLayout;
    this.footerLayout = footerLayout;
    this.badgeLayout = badgeLayout;
    this.footerCard = footerCard;
    this.loadingBar = loadingBar;
    this.emptyLayout = emptyLayout;
    this.rootLayout = rootLayout;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.authorText = authorText;
    this.summaryText = summaryText;
    this.countText = countText;
    this.statusText = statusText;
    this.priceText = priceText;
    this.ratingText = ratingText;
    this.categoryText = categoryText;
    this.actionButton = actionButton;
    this.timeText = timeText;
    this.locationText = locationText;
    this.linkText = linkText;
    this.noteText = noteText;
    this.divider = divider;
  }
}
