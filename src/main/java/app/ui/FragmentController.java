/*
 * Wraps a FragmentHost and forwards fragment lifecycle, state, view-creation and menu calls to the
 * host's fragmentManagerImpl, returning its results unchanged. The controller keeps no state of
 * its own besides the host, so every call acts on the same manager the host owns. Instances come
 * only from create, since the constructor is private. The order of lifecycle calls is left to
 * whoever drives the controller, and nothing here checks it.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

public class FragmentController {
    /**
     * Set once at construction, and all forwarding goes through it.
     */
    private final FragmentHost<?> host;

    /**
     * Creates a controller for the given {@link FragmentHost}.
     *
     * @param callbacks an instance of {@link FragmentHost}
     * @return a {@link FragmentController} instance
     */
    public static FragmentController create(FragmentHost<?> callbacks) {
        return new FragmentController(callbacks);
    }

    private FragmentController(FragmentHost<?> callbacks) {
        this.host = callbacks;
    }

    /**
     * Goes through host.getFragmentManager() rather than the fragmentManagerImpl field that the
     * other methods read directly.
     */
    public FragmentManager getFragmentManager() {
        return host.getFragmentManager();
    }

    public Fragment findFragmentByTag(String tag) {
        return host.fragmentManagerImpl.findFragmentByTag(tag);
    }

    /**
     * Attaches the host to its fragment manager, with the given fragment as parent.
     */
    public void attachFragment(Fragment fragment) {
        // The host is passed as both the first and the second argument, with the given fragment as
        // the third.
        host.fragmentManagerImpl.attachFragment(host, host, fragment);
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return host.fragmentManagerImpl.onCreateView(parent, name, context, attrs);
    }

    public void dispatchStart() {
        host.fragmentManagerImpl.dispatchStart();
    }

    /**
     * Passes the manager's result straight back to the caller.
     */
    public Parcelable saveState() {
        return host.fragmentManagerImpl.saveState();
    }

    /**
     * Restores the fragment state from the given parcelable and saved state.
     */
    public void restoreState(Parcelable state, FragmentState childFragment) {
        // Both arguments go to the manager as given, with no null check here, so any null handling
        // belongs to the manager.
        host.fragmentManagerImpl.restoreState(state, childFragment);
    }

    public FragmentState getSavedState() {
        return host.fragmentManagerImpl.getSavedState();
    }

    public void dispatchResume() {
        host.fragmentManagerImpl.dispatchResume();
    }

    public void dispatchPause() {
        host.fragmentManagerImpl.dispatchPause();
    }

    public void dispatchStop() {
        host.fragmentManagerImpl.dispatchStop();
    }

    public void dispatchDestroy() {
        host.fragmentManagerImpl.dispatchDestroy();
    }

    public void dispatchDestroyView() {
        host.fragmentManagerImpl.dispatchDestroyView();
    }

    public void dispatchLowMemory() {
        host.fragmentManagerImpl.dispatchLowMemory();
    }

    public void dispatchPictureInPictureChanged(boolean isInPictureInPictureMode) {
        host.fragmentManagerImpl.dispatchPictureInPictureChanged(isInPictureInPictureMode);
    }

    public void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode) {
        host.fragmentManagerImpl.dispatchMultiWindowModeChanged(isInMultiWindowMode);
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        host.fragmentManagerImpl.dispatchConfigurationChanged(newConfig);
    }

    public void dispatchNewIntent() {
        host.fragmentManagerImpl.dispatchNewIntent();
    }

    /**
     * The four menu methods return the manager's boolean as it is, and the controller adds no
     * handling of its own for an item the manager does not handle.
     */
    public boolean createOptionsMenu(Menu menu, MenuInflater inflater) {
        return host.fragmentManagerImpl.createOptionsMenu(menu, inflater);
    }

    public boolean prepareOptionsMenu(Menu menu) {
        return host.fragmentManagerImpl.prepareOptionsMenu(menu);
    }

    public boolean optionsItemSelected(MenuItem item) {
        return host.fragmentManagerImpl.optionsItemSelected(item);
    }

    public boolean contextItemSelected(MenuItem item) {
        return host.fragmentManagerImpl.contextItemSelected(item);
    }

    public void dispatchOptionsMenuClosed(Menu menu) {
        host.fragmentManagerImpl.dispatchOptionsMenuClosed(menu);
    }

    public boolean hasOptionsMenu() {
        return host.fragmentManagerImpl.hasOptionsMenu();
    }

    /**
     * Takes no mode flag, unlike dispatchMultiWindowModeChanged above, which passes one through.
     */
    public void dispatchMultiWindowChanged() {
        host.fragmentManagerImpl.dispatchMultiWindowChanged();
    }
}
