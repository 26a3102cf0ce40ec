/*
 * Abstract data-binding base for the contact screen layout that exposes its views as final public
 * fields. A subclass passes the binding component, root view, localFeildCount and each view into
 * the constructor. Each view reference is assigned exactly once there, so a field never changes
 * after construction.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ContactFragmentBinding extends ViewDataBinding {

  public final TextView titleText;
  public final RelativeLayout rootLayout;
  public final LinearLayout buttonLayout;
  public final LinearLayout socialLayout;
  public final EditText searchInput;
  public final TextView subtitleText;
  public final TextView footerText;

  public final RecyclerView recyclerView;

  protected ContactFragmentBinding(
          Object bindingComponent,
          View root ,
          int localFeildCount,
          TextView titleText,
          RelativeLayout rootLayout,
          LinearLayout buttonLayout,
          LinearLayout socialLayout,
          EditText searchInput,
          TextView subtitleText,
          TextView footerText,
          RecyclerView recyclerView
  ) {
    // ViewDataBinding receives the component, root and count first. The view fields are stored
    // only after that call returns.
    super(bindingComponent, root, localFeildCount);
    this.titleText = titleText;
    this.rootLayout = rootLayout;
    this.buttonLayout = buttonLayout;
    this.socialLayout = socialLayout;
    this.searchInput = searchInput;
    this.subtitleText = subtitleText;
    this.footerText = footerText;

    this.recyclerView = recyclerView;
  }
}
