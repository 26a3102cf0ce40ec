/*
 * Calls onBecameVisible once the host activity is created and the fragment is visible, whichever
 * happens last, and again on each later setMenuVisibility(true) while added. Visibility starts
 * true, so a fragment never hidden gets the call from onActivityCreated.
 */
package app.ui;

import android.os.Bundle;

public abstract class BaseContentFragment extends BaseFragment {

    boolean isVisibleToUser = true;
    boolean isActivityCreated = false;

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        isVisibleToUser = visible;
        if (visible) {
            if (isAdded() && isActivityCreated) {
                onBecameVisible();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        isActivityCreated = true;
        super.onActivityCreated(savedInstanceState);
        if (isVisibleToUser) {
            onBecameVisible();
        }
    }


    @Override
    public void onStop() {
        // Reset so that after a stop, onBecameVisible waits for the next setMenuVisibility(true).
        isVisibleToUser = false;
        super.onStop();
    }


    // Called once the fragment is shown to the user and its activity has been created
    public abstract void onBecameVisible();
}
