/*
 * Holder for a ViewGroup that acts as an overlay host, passing view additions and removals to the
 * overlay it inherits.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class ViewGroupHolder extends ViewHolderBase implements OverlayHost {
    ViewGroupHolder(Context context, ViewGroup container, View view) {
        super(context, container, view);
    }

    /**
     * Casts whatever ViewHolderBase.get returns for v, so it throws ClassCastException if that
     * holder is of another type.
     */
    static ViewGroupHolder from(ViewGroup v) {
        return (ViewGroupHolder) ViewHolderBase.get(v);
    }

    /* ////////////////////////////////////////////////////////////////////////////////////// */
    /* Overlay Interface                                                                      */
    /* ////////////////////////////////////////////////////////////////////////////////////// */

    @Override
    public void addView(View v) {
        overlay.add(v);
    }

    @Override
    public void removeView(View v) {
        overlay.remove(v);
    }
}
