package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base class for transition implementations. Subclasses work on the actual transition
 * objects; this class holds shared helpers for view targets and transition names.
 */
public abstract class TransitionBridge {

    public abstract boolean canHandle(Object transition);

    public abstract Object wrapTransition(Object transition);

    public abstract Object mergeTransitions(Object together, Object sequential, Object result);

    public abstract Object chainTransitions(Object before, Object interim, Object after);

    public abstract void setSharedElementTransition(Object transitionSet,
                                                    Object exit, ArrayList<View> exitViews,
                                                    Object enterTransition, ArrayList<View> enterViews,
                                             Object shared, ArrayList<View> sharedViews);

    public abstract void addTargets(Object transition, ArrayList<View> views, ArrayList<View> addingTransition);

    public abstract void beginDelayedTransition(ViewGroup viewGroup, Object framework);

    public abstract Object cloneTransition(Object removedTransition);

    public abstract void addTarget(Object transition, View view);

    public abstract void removeTarget(Object transition, View view);

    public abstract void setTargets(Object transition, ArrayList<View> views);

    public abstract void replaceTargets(Object transitionSet, ArrayList<View> oldTransition, ArrayList<View> newTransition);

    public abstract void excludeTarget(Object transition, View view);

    public abstract void setFocalView(Object transitionSet, View fragment, ArrayList<View> enteringNames);

    public abstract void setTargets(Object transition, View toNamedView, ArrayList<View> nameTarget);

    public abstract void setEpicenterRect(Object enterTransition, Rect rect);

    /**
     * Gets the bounds of the View in screen coordinates.
     */
    protected void getBoundsOnScreen(View captureToBitmap, Rect alternate) {
        int[] tmpPosition = new int[2];
        captureToBitmap.getLocationOnScreen(tmpPosition);
        // Right and bottom are left + width and top + height, so a 100x40 view at (10, 20) gives
        // (10, 20, 110, 60).
        alternate.set(tmpPosition[0], tmpPosition[1],
                tmpPosition[0] + captureToBitmap.getWidth(),
                tmpPosition[1] + captureToBitmap.getHeight());
    }

    /**
     * Collects the transition names of the given views and then clears the name of each view.
     *
     * @param backReference   The list of named views.
     * @return The names of the views, in the same order as the list.
     */
    ArrayList<String> captureAndClearNames(ArrayList<View> backReference) {
        // Names are kept in list order and include null for unnamed views, so each index still
        // matches backReference.
        ArrayList<String> outgoing = new ArrayList<>();
        int numSharedElements = backReference.size();
        for (int i = 0; i < numSharedElements; i++) {
            View view = backReference.get(i);
            String name = ViewCompat.getTransitionName(view);
            outgoing.add(name);
            ViewCompat.setTransitionName(view, null);
        }
        return outgoing;
    }

    /**
     * Moves the name of each shared element onto the view in fromViews whose name in fromNames
     * equals the override for that name, and schedules restoring all original names.
     *
     * @param sceneRoot       The root View used to schedule the restore
     * @param sharedElements  A list of shared element Views
     * @param nameOverrides   A map from the current names to the new names of each View
     */
    void swapTransitionNames(View sceneRoot, ArrayList<View> sharedElements, ArrayList<View> fromViews,
                             ArrayList<String> fromNames, Map<String, String> nameOverrides) {
        // The count comes from fromViews but also indexes sharedElements, fromNames and
        // outgoingNames, so all of them must hold at least this many entries.
        int numSharedElements = fromViews.size();
        ArrayList<String> outgoingNames = new ArrayList<>();
        // Rename the matching views now; the original names are put back by the scheduled runnable.
        for (int i = 0; i < numSharedElements; i++) {
            View view = sharedElements.get(i);
            String name = ViewCompat.getTransitionName(view);
            outgoingNames.add(name);
            if (name != null) {
                ViewCompat.setTransitionName(view, null);
                // Every non-null name must be a key of nameOverrides, since newName is
                // dereferenced without a check.
                String newName = nameOverrides.get(name);
                // Only the first view in fromViews whose name matches is renamed.
                for (int j = 0; j < numSharedElements; j++) {
                    String otherName = fromNames.get(j);
                    if (newName.equals(otherName)) {
                        View otherView = fromViews.get(j);
                        ViewCompat.setTransitionName(otherView, name);
                        break;
                    }
                }
            }
        }

        // The runnable holds these lists themselves, not copies, so they must not change before it
        // runs; it puts fromNames back on fromViews and the captured names back on sharedElements.
        final ArrayList<String> incomingNames = fromNames;
        final ArrayList<View> outgoing = sharedElements;
        OneShotPreDrawListener.add(sceneRoot, new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < numSharedElements; i++) {
                    View view = fromViews.get(i);
                    String name = incomingNames.get(i);
                    ViewCompat.setTransitionName(view, name);
                    name = outgoingNames.get(i);
                    ViewCompat.setTransitionName(outgoing.get(i), name);
                }
            }
        });
    }

    /**
     * Adds the visible leaf views below view to the list; transition groups are added
     * as a whole instead of their children.
     *
     * @param outgoing
     * @param view
     */
    void collectLeafViews(ArrayList<View> outgoing, View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                // A transition group is added as one target and its children are not visited.
                if (ViewGroupCompat.isTransitionGroup(viewGroup)) {
                    outgoing.add(viewGroup);
                } else {
                    int count = viewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = viewGroup.getChildAt(i);
                        collectLeafViews(outgoing, child);
                    }
                }
            } else {
                outgoing.add(view);
            }
        }
    }

    /**
     * Maps each transition name in the visible tree to its view. Parents are visited before
     * children, so when names repeat the view found last wins.
     */
    void mapNamedViews(Map<String, View> namedViews, View view) {
        if (view.getVisibility() == View.VISIBLE) {
            String name = ViewCompat.getTransitionName(view);
            if (name != null) {
                namedViews.put(name, view);
            }

            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = viewGroup.getChildAt(i);
                    mapNamedViews(namedViews, child);
                }
            }
        }
    }

    /**
     * Renames are reverse lookups: a view named "b" with namedViews {a=b} becomes "a", and with no
     * matching value it becomes null.
     */
    void applyNamesAfterLayout(View sceneRoot, final ArrayList<View> views,
                                   final Map<String, String> namedViews) {
        // Later, rename each view to the key that maps to its current name
        OneShotPreDrawListener.add(sceneRoot, new Runnable() {

            @Override
            public void run() {
                final int count = views.size();
                for (int i = 0; i < count; i++) {
                    View view = views.get(i);

                    // check their names, apply new names
                    String transitionName = ViewCompat.getTransitionName(view);
                    // Unnamed views are left as they are.
                    if (transitionName != null) {
                        final String newName = findKeyByValue(namedViews, transitionName);
                        ViewCompat.setTransitionName(view, newName);
                    }
                }
            }
        });
    }

    /**
     * Schedules renaming each view in <code>views</code> to the value that
     * <code>namedViews</code> maps its current name to.
     * @param sceneRoot
     * @param views
     * @param namedViews
     */
    void applyGroupNames(ViewGroup sceneRoot, final ArrayList<View> views, final Map<String, String> namedViews) {
        OneShotPreDrawListener.add(sceneRoot, new Runnable() {
            @Override
            public void run() {
                int count = views.size();
                for (int i = 0; i < count; i++) {
                    View view = views.get(i);
                    String previous = ViewCompat.getTransitionName(view);
                    // A name missing from namedViews sets the view's name to null.
                    String name = namedViews.get(previous);
                    ViewCompat.setTransitionName(view, name);
                }
            }
        });
    }

    /**
     * Adds <code>view</code> and all of its descendants to <code>views</code>.
     */
    protected static void addViewTree(List<View> views, View view) {
        // Only entries before startIndex are checked for duplicates, and the new part grows
        // breadth-first. Starting from [A] and adding B with children C and D gives [A, B, C, D].
        final int startIndex = views.size();
        if (containsBefore(views, view, startIndex)) {
            return; // This child was already added to the list
        }
        views.add(view);

        // Iterate from the original starting location in order to conveniently
        // iterate over the newly-added items.
        for (int index = startIndex; index < views.size(); index++) {
            view = views.get(index);
            if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                final int childCount = parent.getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View child = parent.getChildAt(childIndex);
                    // A child already in the list before this call is skipped, and so is its
                    // subtree.
                    if (!containsBefore(views, child, startIndex)) {
                        views.add(child);
                    }
                }
            }
        }
    }

    private static boolean containsBefore(List<View> views, View view, int endExclusive) {
        for (int i = 0; i < endExclusive; i++) {
            // Compares by identity, not equals.
            if (views.get(i) == view) {
                return true; // Child already added to views.
            }
        }
        return false;
    }

    protected static boolean isListEmpty(List list) {
        // A null list counts as empty.
        return list == null || list.isEmpty();
    }

    /**
     * Returns the first key in map iteration order whose value matches, or null if none does.
     * value must not be null.
     */
    static String findKeyByValue(Map<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
