package app.ui;

import android.view.View;

/**
 * A utility class that helps finding a view matching specific conditions.
 * <p>
 * It supports finding Views between certain bounds of a parent View's bounding box.
 */
public class ViewBoundsFinder {

    final BoundsCallback callback;
    BoundsChecker boundsChecker;

    /**
     * Callback used by {@link ViewBoundsFinder}.
     */
    public interface BoundsCallback {

        /**
         * Returns the child View at the given index.
         *
         * @param index The index of the child to return.
         * @return The child that is at the given index.
         */
        View getChildAt(int index);

        /**
         * @return The start position of the parent's bounds.
         */
        int getParentStart();

        /**
         * @return The end position of the parent's bounds.
         */
        int getParentEnd();

        /**
         * @param view The view whose start position will be returned.
         * @return The start position of the given child.
         */
        int getChildStart(View view);

        /**
         * @param view The view whose end position will be returned.
         * @return The end position of the given child.
         */
        int getChildEnd(View view);
    }

    /**
     * Creates a new ViewBoundsFinder.
     *
     * @param callback The callback that wraps interactions with the View.
     */
    public ViewBoundsFinder(BoundsCallback callback) {
        this.callback = callback;
        boundsChecker = new BoundsChecker();
    }

    /**
     * Searches from fromIndex towards toIndex. Returns the first view matching
     * {@code preferredBoundsFlag}; otherwise the last view matching
     * {@code acceptableBoundsFlag}; otherwise null.
     * @param fromIndex The view index to start the search.
     * @param toIndex The view index to end the search.
     * @param preferredBoundsFlag The flags for a preferred match.
     * @param acceptableBoundsFlag The flags for an acceptable match.
     * @return The matching child view.
     */
    public View findViewInRange(int fromIndex, int toIndex, int preferredBoundsFlag,
        int acceptableBoundsFlag) {
        // Parent bounds are read once per search and shared by every child check.
        final int boundsStart = callback.getParentStart();
        final int boundsEnd = callback.getParentEnd();

        final int next;
        // Walks forward or backward; toIndex itself is never examined, and equal indices examine
        // nothing.
        if (toIndex > fromIndex) {
            next = 1;
        } else {
            next = -1;
        }
        View acceptableMatch = null;
        for (int i = fromIndex; i != toIndex; i += next) {
            final View child = callback.getChildAt(i);
            final int cvs = callback.getChildStart(child);
            final int cve = callback.getChildEnd(child);
            boundsChecker.setBounds(boundsStart, boundsEnd, cvs, cve);
            // A zero flag skips that test, so with a zero preferred flag only acceptable matches
            // can be returned.
            if (preferredBoundsFlag != 0) {
                boundsChecker.clearFlags();
                boundsChecker.addFlag(preferredBoundsFlag);
                if (boundsChecker.matches()) {
                    // found a perfect match
                    return child;
                }
            }
            if (acceptableBoundsFlag != 0) {
                boundsChecker.clearFlags();
                boundsChecker.addFlag(acceptableBoundsFlag);
                if (boundsChecker.matches()) {
                    // Overwritten on each hit, so the last acceptable child along the walk is
                    // kept.
                    acceptableMatch = child;
                }
            }
        }
        return acceptableMatch;
    }

    /**
     * Returns whether the given child view matches the given flags.
     *
     * @param child The child view to check
     * @param boundsFlags The flags to check the bounds against.
     * @return True if the view is within the requested bounds.
     */
    public boolean isViewMatching(View child, int boundsFlags) {
        boundsChecker.setBounds(callback.getParentStart(), callback.getParentEnd(),
            callback.getChildStart(child), callback.getChildEnd(child));
        // A zero flag set matches nothing here, unlike matches(), which would accept it.
        if (boundsFlags != 0) {
            boundsChecker.clearFlags();
            boundsChecker.addFlag(boundsFlags);
            return boundsChecker.matches();
        }
        return false;
    }

    /**
     * Checks a view's bounds against the parent's bounds.
     * <p>
     * The flags hold four groups of bits: bits 0-2 compare the child's start with the parent's
     * start, bits 4-6 the child's start with the parent's end, bits 8-10 the child's end with the
     * parent's start and bits 12-14 the child's end with the parent's end. Within a group,
     * 1 means greater, 2 equal and 4 smaller.
     */
    static class BoundsChecker {
        int viewStart;
        int viewEnd;
        int boundsStart;
        int boundsEnd;

        int flags = 0;

        void setBounds(int boundsStart, int boundsEnd, int viewStart, int viewEnd) {
            this.boundsStart = boundsStart;
            this.boundsEnd = boundsEnd;
            this.viewStart = viewStart;
            this.viewEnd = viewEnd;
        }

        void addFlag(int flag) {
            flags |= flag;
        }

        void clearFlags() {
            flags = 0;
        }

        /**
         * Returns true if the current bounds satisfy every flag group that is set.
         *
         * @return True if the current bounds satisfy every flag group that is set.
         */
        boolean matches() {
            // Each group is tested only when some bit of it is set; the comparison result is
            // shifted into that group and must hit a set bit. Example: flags 0x3 means child start
            // greater than or equal to parent start.
            if ((flags & 0x7) != 0 && (flags & compareBounds(viewStart, boundsStart) << 0) == 0) {
                return false;
            }
            if ((flags & 0x70) != 0 && (flags & compareBounds(viewStart, boundsEnd) << 4) == 0) {
                return false;
            }
            if ((flags & 0x700) != 0 && (flags & compareBounds(viewEnd, boundsStart) << 8) == 0) {
                return false;
            }
            // Flags with no group bits set pass every check, so matches() returns true.
            return (flags & 0x7000) == 0 || (flags & compareBounds(viewEnd, boundsEnd) << 12) != 0;
        }

        /**
         * Compares a view point with a bounds point.
         *
         * @param viewPoint The point that is being inspected
         * @param boundsPoint The point it is compared with
         * @return 1 if viewPoint > boundsPoint, 2 if equal, 4 if smaller
         */
        int compareBounds(int viewPoint, int boundsPoint) {
            // 1, 2 and 4 are single bits so a group can accept several outcomes at once, e.g. 6
            // for less or equal.
            if (viewPoint > boundsPoint) {
                return 1;
            } else if (viewPoint == boundsPoint) {
                return 2;
            } else {
                return 4;
            }
        }
    }
}
