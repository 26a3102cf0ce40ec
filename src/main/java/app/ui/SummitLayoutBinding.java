/*
 * A ViewDataBinding subclass that DataBindingUtil builds by calling the protected constructor with
 * the root view and each view found in the layout. Callers obtain it through inflate and then use
 * the public fields directly instead of calling findViewById.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding holder of the pay another bill dialog layout (dialog_pay_another_bill). Each field
 * is a view from the layout, assigned once in the constructor and never changed; the buttons,
 * inputs, title and list keep the names the dialogs read (the generated order is alphabetical).
 */
public abstract class SummitLayoutBinding extends ViewDataBinding {
  public final TextView buttonNegative;

  public final TextView buttonNegativeDP;

  public final TextView buttonPositive;

  public final TextView buttonPositiveDP;

  public final RelativeLayout containerAccountNumber;

  public final RelativeLayout containerButton;

  public final LinearLayout containerButtonDP;

  public final LinearLayout containerNumber;

  public final RelativeLayout actionsRow;

  public final FrameLayout firstFrame;

  public final FrameLayout secondFrame;

  public final RelativeLayout statusBadge;

  public final FrameLayout thirdFrame;

  public final FrameLayout fourthFrame;

  public final ImageView photoImage;

  public final ImageView locationIcon;

  public final ImageView starIcon;

  public final ImageView arrowImage;

  public final EditText inputAccountNumber;

  public final EditText inputAmount;

  public final EditText inputNumber;

  public final EditText inputPayBill;

  public final TextView labelTitle;

  /**
   * Typed as RecyclerView, so code using it needs an adapter and layout manager, not radio group
   * calls.
   */
  public final RecyclerView radioGroup;

  /**
   * Hands the binding component, root and local field count to ViewDataBinding, then stores each
   * view exactly as the caller supplied it.
   */
  protected SummitLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView buttonNegative, TextView buttonNegativeDP, TextView buttonPositive, TextView buttonPositiveDP,
      RelativeLayout containerAccountNumber, RelativeLayout containerButton, LinearLayout containerButtonDP,
      LinearLayout containerNumber, RelativeLayout actionsRow, FrameLayout firstFrame,
      FrameLayout secondFrame, RelativeLayout statusBadge, FrameLayout thirdFrame,
      FrameLayout fourthFrame, ImageView photoImage, ImageView locationIcon, ImageView starIcon,
      ImageView arrowImage, EditText inputAccountNumber, EditText inputAmount,
      EditText inputNumber, EditText inputPayBill, TextView labelTitle,
      RecyclerView radioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNegative = buttonNegative;
    this.buttonNegativeDP = buttonNegativeDP;
    this.buttonPositive = buttonPositive;
    this.buttonPositiveDP = buttonPositiveDP;
    this.containerAccountNumber = containerAccountNumber;
    this.containerButton = containerButton;
    this.containerButtonDP = containerButtonDP;
    this.containerNumber = containerNumber;
    this.actionsRow = actionsRow;
    this.firstFrame = firstFrame;
    this.secondFrame = secondFrame;
    this.statusBadge = statusBadge;
    this.thirdFrame = thirdFrame;
    this.fourthFrame = fourthFrame;
    this.photoImage = photoImage;
    this.locationIcon = locationIcon;
    this.starIcon = starIcon;
    this.arrowImage = arrowImage;
    this.inputAccountNumber = inputAccountNumber;
    this.inputAmount = inputAmount;
    this.inputNumber = inputNumber;
    this.inputPayBill = inputPayBill;
    this.labelTitle = labelTitle;
    this.radioGroup = radioGroup;
  }

  /** Inflates dialog_pay_another_bill, this binding's layout, through the app's binder mapper. */
  public static SummitLayoutBinding inflate(LayoutInflater inflater) {
    // A null parent and attach set to false give a detached root, which the caller must place
    // itself, for example with a dialog's setView.
    return DataBindingUtil.inflate(inflater, R.layout.dialog_pay_another_bill, null, false);
  }
}
