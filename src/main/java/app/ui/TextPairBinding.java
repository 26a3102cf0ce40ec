/*
 * Data-binding base for a layout with two text views, held as public final fields that the
 * constructor sets after ViewDataBinding setup.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextPairBinding extends ViewDataBinding {

  public final TextView primaryText;

  public final TextView secondaryText;

  protected TextPairBinding(Object bindingComponent, View root, int localFieldCount,
      TextView primaryText, TextView secondaryText) {
    super(bindingComponent, root, localFieldCount);
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }
}
