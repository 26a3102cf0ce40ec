/*
 * Abstract ViewDataBinding base that exposes five views of one layout as public final fields: two
 * TextViews, a RelativeLayout, an EditText and a FontSpinner.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner;

public abstract class LayoutBinding extends ViewDataBinding {
	public final TextView labelView;
	public final RelativeLayout container;
	public final EditText inputField;
	public final TextView valueView;
	public final FontSpinner spinner;

	/**
	 * The first three arguments go unchanged to ViewDataBinding; the view arguments are only
	 * stored.
	 */
	protected LayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView labelView, RelativeLayout container, EditText inputField, TextView valueView, FontSpinner spinner) {
		super(_bindingComponent, _root, _localFieldCount);
		this.labelView = labelView;
		this.container = container;
		this.inputField = inputField;
		this.valueView = valueView;
		this.spinner = spinner;
	}
}
