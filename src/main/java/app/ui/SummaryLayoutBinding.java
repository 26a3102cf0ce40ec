/*
 * Abstract data-binding base for a confirmation dialog layout. It keeps direct references to its
 * buttons, containers, frames, divider, title labels and list, so subclasses and callers can reach
 * the views without looking them up. The constructor hands the binding component, the root view
 * and the local field count to ViewDataBinding, then stores each view reference. The static
 * inflate method returns a concrete binding for the layout.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base that holds the view references of the M-PESA confirmation dialog layout
 * (dialog_mpesa_confirmation); subclasses bind the data to them. The fields keep the names the
 * dialogs read (the generated order is alphabetical by name).
 */
public abstract class SummaryLayoutBinding extends ViewDataBinding {
  /**
   * The plain and DP-suffixed fields form two parallel sets of buttons and containers; which set
   * is shown is decided outside this class.
   */
  public final TextView buttonNegative;

  public final TextView buttonNegativeDP;

  public final TextView buttonPositive;

  public final TextView buttonPositiveDP;

  public final LinearLayout containerButton;

  public final LinearLayout containerButtonDP;

  public final FrameLayout containerNegative;

  public final FrameLayout containerNegativeDP;

  public final FrameLayout bottomFrame;

  public final FrameLayout overlayFrame;

  public final View dividerView;

  public final TextView labelSubTitle;

  public final TextView labelTitle;

  public final RecyclerView recyclerView;

  /**
   * Arguments are stored by position. Several neighbouring parameters share a type (four
   * TextViews, two LinearLayouts, four FrameLayouts), so a caller that swaps two of them still
   * compiles but binds the wrong view.
   */
  protected SummaryLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView buttonNegative, TextView buttonNegativeDP, TextView buttonPositive,
      TextView buttonPositiveDP, LinearLayout containerButton, LinearLayout containerButtonDP, FrameLayout containerNegative,
      FrameLayout containerNegativeDP, FrameLayout bottomFrame, FrameLayout overlayFrame, View dividerView,
      TextView labelSubTitle, TextView labelTitle, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNegative = buttonNegative;
    this.buttonNegativeDP = buttonNegativeDP;
    this.buttonPositive = buttonPositive;
    this.buttonPositiveDP = buttonPositiveDP;
    this.containerButton = containerButton;
    this.containerButtonDP = containerButtonDP;
    this.containerNegative = containerNegative;
    this.containerNegativeDP = containerNegativeDP;
    this.bottomFrame = bottomFrame;
    this.overlayFrame = overlayFrame;
    this.dividerView = dividerView;
    this.labelSubTitle = labelSubTitle;
    this.labelTitle = labelTitle;
    this.recyclerView = recyclerView;
  }

  /** Inflates dialog_mpesa_confirmation, this binding's layout, through the app's binder mapper. */
  public static SummaryLayoutBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and attachToParent false, so the caller must add the binding's root
    // view to a dialog or container itself.
    return DataBindingUtil.inflate(inflater, R.layout.dialog_mpesa_confirmation, null, false);
  }
}
