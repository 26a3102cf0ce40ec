/*
 * Implements each view lifecycle callback as an empty method, for listeners that need none of
 * them.
 */
package app.ui;

import android.view.View;

public class NoOpViewCallback implements ViewCallbacks
{

    @Override
    public void onViewAttached(View view)
    {

    }

    @Override
    public void onViewDetached(View view)
    {

    }

    @Override
    public void onViewRecycled(View view)
    {

    }
}
