/*
 * Attaches an invisible fragment to an activity and turns each fragment lifecycle callback into a
 * lifecycle event on the activity's registry. inject adds the fragment at most once per activity,
 * found by its tag, and commits at once so callbacks start right away. Create, start and resume
 * first notify the optional callbacks and then post the event, while pause, stop and destroy post
 * only the event.
 */
package app.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleRegistryOwner;

/**
 * Headless fragment that forwards the host activity's lifecycle callbacks as lifecycle events.
 */
public class LifecycleReportFragment extends android.app.Fragment {
    /**
     * The same tag is used to look up an existing fragment and to add a new one, which keeps one
     * instance per activity.
     */
    private static final String REPORT_FRAGMENT_TAG = "androidx.lifecycle"
            + ".LifecycleDispatcher.report_fragment_tag";

    /**
     * Optional listener told of create, start and resume; it is cleared on destroy so the fragment
     * no longer holds it.
     */
    private LifecycleCallbacks callbacks;
    public static void inject(Activity activity) {
        FragmentManager fragmentManager =
                activity.getFragmentManager();
        android.app.Fragment fragment = fragmentManager.findFragmentByTag(
                REPORT_FRAGMENT_TAG);
        if (fragment == null) {
            fragmentManager.beginTransaction()
                    .add(new LifecycleReportFragment(), REPORT_FRAGMENT_TAG)
                    .commit();
            // Runs the commit now, so a second inject call right after this finds the fragment by
            // tag instead of adding another.
            fragmentManager.executePendingTransactions();
        }
    }

    private void dispatchCreate(LifecycleCallbacks lifecycleCallbacks) {
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onCreate();
        }
    }

    private void dispatchStart(LifecycleCallbacks lifecycleCallbacks) {
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onStart();
        }
    }

    private void dispatchResume(LifecycleCallbacks lifecycleCallbacks) {
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onResume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchCreate(callbacks);
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchStart(callbacks);
        dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchResume(callbacks);
        dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatch(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatch(Lifecycle.Event.ON_DESTROY);
        callbacks = null;
    }

    /**
     * Tries LifecycleRegistryOwner first, then any LifecycleOwner whose lifecycle is a
     * LifecycleRegistry; otherwise, including when there is no activity, the event is dropped.
     */
    private void dispatch(Lifecycle.Event event) {
        Activity activity = getActivity();
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
            return;
        }

        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }

    interface LifecycleCallbacks {
        void onCreate();
        void onStart();
        void onResume();
    }
}
