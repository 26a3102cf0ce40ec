/*
 * Callbacks for a view being attached, detached and recycled, each given that view.
 */
package app.ui;

import android.view.View;

public interface ViewCallbacks
{

    void onViewAttached(View view);

    void onViewDetached(View view);

    void onViewRecycled(View view);
}
