package app.ui;

import com.bumptech.glide.manager.LifecycleListener;

/**
 * Callback interface whose listener receives a boolean result.
 */
public interface BooleanResultCallback extends LifecycleListener {

  /**
   * Listener that receives the boolean result of a {@link BooleanResultCallback}.
   */
  public interface Listener {

    /**
     * Invoked when the result is available.
     *
     * @param result The boolean holding the result.
     */
    void onResult(boolean result);
  }
}
