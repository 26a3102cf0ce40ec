package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding holder. Each field is a view from the layout, assigned once in the constructor and
 * never changed.
 */
public abstract class SummitLayoutBinding extends ViewDataBinding {
  public final TextView arrowIcon;

  public final TextView descriptionText;

  public final TextView dueDateText;

  public final TextView bookingTypeIcon;

  public final RelativeLayout rootLayout;

  public final RelativeLayout bookingCard;

  public final LinearLayout locationRow;

  public final LinearLayout cardContentLayout;

  public final RelativeLayout actionsRow;

  public final FrameLayout firstFrame;

  public final FrameLayout secondFrame;

  public final RelativeLayout statusBadge;

  public final FrameLayout thirdFrame;

  public final FrameLayout fourthFrame;

  public final ImageView checkIcon;

  public final ImageView locationIcon;

  public final ImageView starIcon;

  public final ImageView arrowImage;

  public final EditText bookingNameInput;

  public final EditText purposeInput;

  public final EditText locationInput;

  public final EditText travelerCountInput;

  public final TextView bookingStatus;

  public final RecyclerView bookingList;

  protected SummitLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView arrowIcon, TextView descriptionText, TextView dueDateText, TextView bookingTypeIcon,
      RelativeLayout rootLayout, RelativeLayout bookingCard, LinearLayout locationRow,
      LinearLayout cardContentLayout, RelativeLayout actionsRow, FrameLayout firstFrame,
      FrameLayout secondFrame, RelativeLayout statusBadge, FrameLayout thirdFrame,
      FrameLayout fourthFrame, ImageView checkIcon, ImageView locationIcon, ImageView starIcon,
      ImageView arrowImage, EditText bookingNameInput, EditText purposeInput,
      EditText locationInput, EditText travelerCountInput, TextView bookingStatus,
      RecyclerView bookingList) {
    // The base class must get the binding component, the root and the local field count before the
    // views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.arrowIcon = arrowIcon;
    this.descriptionText = descriptionText;
    this.dueDateText = dueDateText;
    this.bookingTypeIcon = bookingTypeIcon;
    this.rootLayout = rootLayout;
    this.bookingCard = bookingCard;
    this.locationRow = locationRow;
    this.cardContentLayout = cardContentLayout;
    this.actionsRow = actionsRow;
    this.firstFrame = firstFrame;
    this.secondFrame = secondFrame;
    this.statusBadge = statusBadge;
    this.thirdFrame = thirdFrame;
    this.fourthFrame = fourthFrame;
    this.checkIcon = checkIcon;
    this.locationIcon = locationIcon;
    this.starIcon = starIcon;
    this.arrowImage = arrowImage;
    this.bookingNameInput = bookingNameInput;
    this.purposeInput = purposeInput;
    this.locationInput = locationInput;
    this.travelerCountInput = travelerCountInput;
    this.bookingStatus = bookingStatus;
    this.bookingList = bookingList;
  }
}
