/*
 * Base binding that keeps four views of a row, a progress container, progress bar, image view and
 * text view, as final public fields set once in the constructor.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LoadingItemBinding extends ViewDataBinding {

  public final RelativeLayout progressContainer;

  public final ProgressBar progressBar;

  public final ImageView imageView;

  public final TextView textView;

  /**
   * The parameter order differs from the field order: progressBar comes last, and subclasses must
   * pass the views in this order.
   */
  protected LoadingItemBinding(Object bindingComponent, View root, int localFieldCount,
      RelativeLayout progressContainer, ImageView imageView, TextView textView, ProgressBar progressBar) {
    super(bindingComponent, root, localFieldCount);
    this.progressContainer = progressContainer;
    this.imageView = imageView;
    this.textView = textView;
    this.progressBar = progressBar;
  }
}
