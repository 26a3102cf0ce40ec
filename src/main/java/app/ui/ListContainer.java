/*
 * Holds a list view with a readiness check, a preparation step and a release step.
 */
package app.ui;

import android.widget.ListView;

public interface ListContainer {

    boolean isReady();

    void prepare();

    void release();

    ListView getListView();
}
