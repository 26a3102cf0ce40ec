package app.ui;

import androidx.databinding.ViewDataBinding;

/**
 * BindingCallback class provides callbacks when binding.
 */
public abstract class BindingCallback<T extends ViewDataBinding> {
	public void onBind(T binding) {}
	public void onUnbind(T binding) {}
	/**
	 * Returning false lets a subclass skip binding for this binding instance.
	 */
	public boolean shouldBind(T binding) {
		return true;
	};
}
