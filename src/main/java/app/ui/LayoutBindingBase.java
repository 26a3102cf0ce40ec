/*
 * Data-binding base for a layout with eight labelled text views, an amount input, an action text
 * and two linear layouts. The subclass constructor passes in the views already found in the
 * inflated layout. This class keeps them as public final references, so they cannot be swapped
 * after construction.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LayoutBindingBase extends ViewDataBinding  {

  public final TextView actionText;

  public final EditText amountInput;

  public final TextView captionText;

  public final LinearLayout buttonLayout;

  public final LinearLayout contentLayout;

  public final TextView errorText;

  public final TextView footerText;

  public final TextView hintText;

  public final TextView labelText;

  public final TextView subtitleText;

  public final TextView titleText;

  public final TextView valueText;

  /**
   * The view arguments do not follow the field order; amountInput comes fifth, after the two
   * layouts. A caller must match this parameter order exactly. The first three arguments go
   * straight to ViewDataBinding.
   */
  protected LayoutBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionText, TextView captionText, LinearLayout buttonLayout,
      LinearLayout contentLayout, EditText amountInput, TextView errorText, TextView footerText, TextView hintText,
      TextView labelText, TextView subtitleText, TextView titleText, TextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionText = actionText;
    this.amountInput = amountInput;
    this.captionText = captionText;
    this.buttonLayout = buttonLayout;
    this.contentLayout = contentLayout;
    this.errorText = errorText;
    this.footerText = footerText;
    this.hintText = hintText;
    this.labelText = labelText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.valueText = valueText;
  }
}
