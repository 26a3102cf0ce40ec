/*
 * Ties image requests to a lifecycle. It registers itself and a connectivity monitor with the
 * lifecycle, resumes tracked requests on start and pauses them on stop. On destroy it clears every
 * target and request and unregisters everywhere. Requests enter through runRequest, which records
 * the target and hands the request to the RequestTracker; track later removes them, passing
 * targets this manager does not own to Glide. The connectivity listener restarts requests when a
 * connection returns, and pausing and resuming must run on the main thread.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Manages and starts requests for Glide, pausing, resuming and clearing them with lifecycle
 * events.
 */
public class GlideRequestManager implements LifecycleComponent {
  /**
   * Applied by asBitmap to every bitmap request builder.
   */
  private static final ArrayPool bitmapTypeOptions =
          ArrayPool.ofType(Bitmap.class).lock();
  private static final ArrayPool gifTypeOptions =
          ArrayPool.ofType(GifDrawable.class).lock();
  private static final ArrayPool defaultOptions =
      ArrayPool.diskCache(DiskCacheStrategy.AUTOMATIC).priority(Priority.LOW).setCacheable(true);

  protected final Glide glide;
  final ItemChangeListener lifecycle;
  private final LifecycleDispatcher targetTracker = new LifecycleDispatcher();
  private final RequestTracker requestTracker;
  private final RequestOptions treeNode;
  private final BooleanResultCallback connectivityMonitor;
  /**
   * Kept as a field so onDestroy can cancel the registration if it is still queued.
   */
  private final Runnable addSelfToLifecycle =
      new Runnable() {
        @Override
        public void run() {
          lifecycle.addListener(GlideRequestManager.this);
        }
      };
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Options for this manager, set in the constructor from the context defaults and read through
   * getRequestOptions.
   */
  private ArrayPool requestOptions;

  /**
   * Restarts the tracked requests when connectivity comes back.
   */
  static class ConnectivityListener implements BooleanResultCallback.Listener {
    private final RequestTracker tracker;

    public ConnectivityListener(RequestTracker tracker) {
      this.tracker = tracker;
    }

    @Override
    public void onResult(boolean isConnected) {
      if (isConnected) {
        tracker.restartRequests();
      }
    }
  }

  public GlideRequestManager(Glide glide, ItemChangeListener lifecycle, RequestOptions treeNode) {
    this(glide, lifecycle, treeNode, new RequestTracker(), glide.getConnectivityMonitorFactory());
  }

  /**
   * Package-private so a tracker and monitor factory can be supplied directly.
   */
  GlideRequestManager(
      Glide glide,
      ItemChangeListener lifecycle,
      RequestOptions treeNode,
      RequestTracker requestTracker,
      NetworkMonitorFactory factory) {
    this.glide = glide;
    this.lifecycle = lifecycle;
    this.treeNode = treeNode;
    this.requestTracker = requestTracker;

    connectivityMonitor =
            factory.createMonitor(
            glide.getGlideContext().getBaseContext(),
            new ConnectivityListener(requestTracker));

    // The manager is added as a listener on the main thread, and from a background thread that
    // registration is posted; the connectivity monitor below is added at once either way.
    if (CollectionUtils.isOnBackgroundThread()) {
      mainHandler.post(addSelfToLifecycle);
    } else {
      lifecycle.addListener(this);
    }
    lifecycle.addListener(connectivityMonitor);

    setRequestOptions(glide.getGlideContext().getDefaults());

    // Registration with Glide comes last, after the listeners and options are in place.
    glide.registerRequestManager(this);
  }

  protected void setRequestOptions(ArrayPool toSet) {
    requestOptions = toSet.clone().autoClone();
  }

  /**
   * Pauses the tracked requests.
   */
  public void pauseRequests() {
    CollectionUtils.assertMainThread();
    requestTracker.pauseRequests();
  }

  /**
   * Resumes the tracked requests.
   *
   * @see #pauseRequests()
   */
  public void resumeRequests() {
    CollectionUtils.assertMainThread();
    requestTracker.resumeRequests();
  }

  @Override
  public void onStart() {
    resumeRequests();
    targetTracker.onStart();
  }

  @Override
  public void onStop() {
    pauseRequests();
    targetTracker.onStop();
  }

  @Override
  public void onDestroy() {
    targetTracker.onDestroy();
    // Each target is passed to track before the listener list is cleared, so its request is
    // removed here or handed to Glide.
    for (ImageTarget<?> target : targetTracker.getListeners()) {
      track(target);
    }
    targetTracker.clearListeners();
    // Requests are cleared after the targets, and then both listeners and any queued
    // self-registration are removed.
    requestTracker.clearRequests();
    lifecycle.removeListener(this);
    lifecycle.removeListener(connectivityMonitor);
    mainHandler.removeCallbacks(addSelfToLifecycle);
    glide.unregisterRequestManager(this);
  }

  /**
   * Returns a request builder to load a {@link Bitmap}.
   */
  public RequestBuilder<Bitmap> asBitmap() {
    return as(Bitmap.class).apply(bitmapTypeOptions);
  }

  /**
   * Returns a request builder to load a {@link Drawable}.
   */
  public RequestBuilder<Drawable> asDrawable() {
    return as(Drawable.class);
  }

  /**
   * Returns a request builder that loads the given model as a {@link Drawable}.
   */
  public RequestBuilder<Drawable> load(
      Object drawable) {
    return asDrawable().load(drawable);
  }

  /**
   * Returns a request builder to load the the given {@link Class resourceClass}.
   *
   * @param resourceClass The type of resource that will be loaded
   *                      (i.e. {@link Bitmap}, {@link GifDrawable}).
   */
  public <ResourceType> RequestBuilder<ResourceType> as(
      Class<ResourceType> resourceClass) {
    return new RequestBuilder<>(glide, this, resourceClass);
  }

  /**
   * Clears the request of the given target on the main thread.
   *
   * @param target Target
   */
  public void track(final ImageTarget<?> target) {
    if (target == null) {
      return;
    }

    // Off the main thread the call reposts itself, so the untracking always happens on the main
    // thread.
    if (CollectionUtils.isOnMainThread()) {
      untrackOrDelete(target);
    } else {
      mainHandler.post(
          new Runnable() {
            @Override
            public void run() {
              track(target);
            }
          });
    }
  }

  private void untrackOrDelete(final ImageTarget<?> target) {
    boolean isOwnedByUs = clearRemovedTarget(target);
    // A target whose request this tracker did not remove is handed to Glide to clear elsewhere.
    if (!isOwnedByUs) {
      glide.removeFromManagers(target);
    }
  }

  public boolean clearRemovedTarget(ImageTarget<?> target) {
    Request request = target.getRequest();
    // A target with no request has nothing to clear, which counts as handled.
    if (request == null) {
      return true;
    }
    if (requestTracker.removeRequest(request)) {
      // The target is dropped and its request reset only after the tracker confirms the removal.
      targetTracker.removeListener(target);
      target.setRequest(null);
      return true;
    }
    return false;
  }

  void runRequest(ImageTarget<?> target, Request request) {
    // Adding the target first lets lifecycle events reach it once its request runs.
    targetTracker.addListener(target);
    requestTracker.runRequest(request);
  }

  ArrayPool getRequestOptions() {
    return requestOptions;
  }

  <T> TransitionOptions<?, T> getTransitionOptions(
      Class<T> transcodeClass) {
    return glide.getGlideContext().getTransitionOptions(transcodeClass);
  }

  @Override
  public String toString() {
    return super.toString() + "{tracker=" + requestTracker + ", treeNode=" + treeNode + "}";
  }
}
