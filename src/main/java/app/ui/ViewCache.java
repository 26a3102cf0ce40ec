/*
 * Groups four lookup collections of views that are used together: transition values keyed by view,
 * and views keyed by int id, by long id and by name.
 */
package app.ui;

import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.transition.TransitionValues;

public class ViewCache {

    public final ArrayMap<View, TransitionValues> boundsMap = new ArrayMap<>();

    public final SparseArray<View> viewsById = new SparseArray<>();

    public final LongSparseArray<View> viewSet = new LongSparseArray<>();

    public final ArrayMap<String, View> viewsByName = new ArrayMap<>();

}
