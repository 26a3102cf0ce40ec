package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base that holds the view references of the summary layout; subclasses bind the data
 * to them.
 */
public abstract class SummaryLayoutBinding extends ViewDataBinding {
  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView amountText;

  public final TextView unitText;

  public final LinearLayout headerLayout;

  public final LinearLayout footerLayout;

  public final FrameLayout topFrame;

  public final FrameLayout middleFrame;

  public final FrameLayout bottomFrame;

  public final FrameLayout overlayFrame;

  public final View dividerView;

  public final TextView labelText;

  public final TextView valueText;

  public final RecyclerView itemList;

  /**
   * The views are passed in by the subclass and assigned once; the fields are final, so they
   * cannot be replaced afterwards.
   */
  protected SummaryLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleText, TextView subtitleText, TextView amountText,
      TextView unitText, LinearLayout headerLayout, LinearLayout footerLayout, FrameLayout topFrame,
      FrameLayout middleFrame, FrameLayout bottomFrame, FrameLayout overlayFrame, View dividerView,
      TextView labelText, TextView valueText, RecyclerView itemList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.amountText = amountText;
    this.unitText = unitText;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.topFrame = topFrame;
    this.middleFrame = middleFrame;
    this.bottomFrame = bottomFrame;
    this.overlayFrame = overlayFrame;
    this.dividerView = dividerView;
    this.labelText = labelText;
    this.valueText = valueText;
    this.itemList = itemList;
  }
}
