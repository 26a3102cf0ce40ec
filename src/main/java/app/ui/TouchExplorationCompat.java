package app.ui;

import android.os.Build;
import android.view.accessibility.AccessibilityManager;

/**
 * {@link AccessibilityManager} delegation class. Calls are only delegated on platforms
 * with the {@link android.os.Build.VERSION_CODES#KITKAT} APIs available.
 */
public final class TouchExplorationCompat {

  /**
   * Touch exploration state change listener.
   */
  public interface TouchStateListener {
    /**
     * Called when the touch exploration state changes.
     */
    void onTouchExplorationStateChanged(boolean enabled);
  }

  /**
   * Add the listener to {@link AccessibilityManager}.
   */
  public static boolean addTouchListener(AccessibilityManager manager, TouchStateListener listener) {
    // API 19 is KITKAT. Below it nothing is registered and false is returned.
    if (Build.VERSION.SDK_INT < 19) {
      // There is no AccessibilityManager#addTouchExplorationStateChangeListener
      return false;
    }
    // A null listener is never wrapped or registered. The call just returns false.
    if (listener == null) {
      return false;
    }
    return manager.addTouchExplorationStateChangeListener(new DelegatingListener(listener));
  }

  /**
   * Remove the listener from {@link AccessibilityManager}.
   */
  public static boolean removeTouchListener(AccessibilityManager manager,
      TouchStateListener listener) {
    if (Build.VERSION.SDK_INT < 19) {
      // There is no AccessibilityManager#removeTouchExplorationStateChangeListener
      return false;
    }
    if (listener == null) {
      return false;
    }
    // Removal uses a fresh wrapper. This works only because wrappers compare equal when their
    // delegates do.
    return manager.removeTouchExplorationStateChangeListener(new DelegatingListener(listener));
  }

  /**
   * Wraps a TouchStateListener so it can be registered with AccessibilityManager.
   */
  static class DelegatingListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    final TouchStateListener delegate;

    DelegatingListener(TouchStateListener delegate) {
      this.delegate = delegate;
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
      delegate.onTouchExplorationStateChanged(enabled);
    }

    @Override
    public int hashCode() {
      // Must stay consistent with equals. Both go by the delegate, so removal can find the wrapper
      // registered earlier.
      return delegate.hashCode();
    }

    @Override
    public boolean equals(Object that) {
      if (this == that) return true;
      if (that == null || getClass() != that.getClass()) return false;

      DelegatingListener delegatingListener = (DelegatingListener) that;

      return delegate.equals(delegatingListener.delegate);
    }
  }
}
