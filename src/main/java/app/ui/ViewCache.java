package app.ui;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {

    /**
     * The fields are final, but each collection stays mutable for callers.
     */
    public final ArrayMap<View, ViewBounds> boundsMap = new ArrayMap<>();

    public final SparseArray<View> viewsById = new SparseArray<>();

    public final ObjectSet<View> viewSet = new ObjectSet<>();

    public final ArrayMap<String, View> viewsByName = new ArrayMap<>();

}
