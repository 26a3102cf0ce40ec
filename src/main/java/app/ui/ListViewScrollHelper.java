/*
 * Lets AutoScrollHelper drive a ListView vertically only. Scroll steps go to
 * ListViewCompat.scrollListBy with the vertical offset, the vertical check reports when the list
 * has reached either end, and horizontal scrolling is always refused.
 */
package app.ui;

import android.widget.ListView;

import androidx.core.widget.AutoScrollHelper;
import androidx.core.widget.ListViewCompat;

public class ListViewScrollHelper extends AutoScrollHelper {

    private final ListView listView;

    public ListViewScrollHelper(ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public void scrollTargetBy(int position, int offset) {
        // The position argument is ignored; only the vertical offset scrolls the list.
        ListViewCompat.scrollListBy(listView, offset);
    }

    // Whether the list can still scroll further in the direction of deltaY.
    @Override
    public boolean canTargetScrollVertically(int deltaY) {
        ListView view = listView;
        int listCount = view.getCount();
        if (listCount == 0)
            return false;
        int child_count = view.getChildCount();
        int first = view.getFirstVisiblePosition();
        // last is one past the last visible position. With 20 items, a first position of 15 and 5
        // children, last is 20, so scrolling down stops once the last child's bottom fits inside
        // the view.
        int last = first + child_count;
        if (deltaY > 0) {
            if ((last >= listCount) && (view.getChildAt(child_count - 1).getBottom() <= view.getHeight())) {
                return false;
            }
        } else if (deltaY < 0) {
            if ((first <= 0) && (view.getChildAt(0).getTop() >= 0)) {
                return false;
            }
        } else {
            // A zero delta never counts as scrollable.
            return false;
        }
        return true;
    }

    @Override
    public boolean canTargetScrollHorizontally(int deltaY) {
        return false;
    }
}
