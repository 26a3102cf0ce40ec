/*
 * Data-binding base class that holds references to the views of a form layout: an image, several
 * text labels, a text input, a container layout, four radio buttons and two radio groups. The
 * constructor passes the binding component, root view and local field count on to ViewDataBinding
 * and stores each view in a final public field, so callers reach views directly without lookups.
 * Which buttons sit in which group is not set here.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FormBinding extends ViewDataBinding {
  public final ImageView imageView;

  public final TextView titleText;

  public final RelativeLayout containerLayout;

  public final TextView subtitleText;

  public final EditText inputField;

  public final TextView hintText;

  public final RadioButton radioOne;

  public final RadioButton radioTwo;

  public final RadioButton radioThree;

  public final RadioButton radioFour;

  public final RadioGroup groupPrimary;

  public final RadioGroup groupSecondary;

  public final TextView footerText;

  protected FormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, TextView titleText, RelativeLayout containerLayout,
      TextView subtitleText, EditText inputField, TextView hintText, RadioButton radioOne,
      RadioButton radioTwo, RadioButton radioThree, RadioButton radioFour, RadioGroup groupPrimary,
      RadioGroup groupSecondary, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.titleText = titleText;
    this.containerLayout = containerLayout;
    this.subtitleText = subtitleText;
    this.inputField = inputField;
    this.hintText = hintText;
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.radioThree = radioThree;
    this.radioFour = radioFour;
    this.groupPrimary = groupPrimary;
    this.groupSecondary = groupSecondary;
    this.footerText = footerText;
  }
}
