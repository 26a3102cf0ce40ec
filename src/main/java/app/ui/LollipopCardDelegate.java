/*
 * Card implementation that lets the platform draw the shadow from the view's own elevation and
 * outline. A CardBackground stored on the host holds the color, radius and the shadow size used
 * for padding. initialize must run first, because every other method casts
 * host.getCardBackground() to CardBackground. Flag changes go through setShadowSize, which updates
 * the drawable and then recomputes the host padding.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

public class LollipopCardDelegate implements CardDelegate {

    /**
     * Empty: nothing static is needed here, unlike RoundRectDelegate, which installs the shared
     * RoundRectDrawable renderer.
     */
    @Override
    public void initStatic() {
    }

    @Override
    public void initialize(CardHost cardHost, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        // The background receives only the radius. The view gets the current elevation, while
        // maxElevation sets the reserved shadow size. Clipping to the outline keeps child content
        // inside the rounded corners.
        cardHost.setCardBackground(new CardBackground(backgroundColor, radius));
        View cardView = cardHost.getCardView();
        cardView.setClipToOutline(true);
        cardView.setElevation(elevation);
        setShadowSize(cardHost, maxElevation);
    }

    @Override
    public void onCompatPaddingChanged(CardHost cardHost) {
        // Re-applies the current max elevation so the padding is recomputed with the new
        // compat-padding flag.
        setShadowSize(cardHost, getMaxElevation(cardHost));
    }

    @Override
    public void onPreventCornerOverlapChanged(CardHost cardHost) {
        setShadowSize(cardHost, getMaxElevation(cardHost));
    }

    @Override
    public void setBackgroundColor(CardHost cardHost, ColorStateList color) {
        getDelegate(cardHost).setColor(color);
    }

    @Override
    public ColorStateList getBackgroundColor(CardHost cardHost) {
        return getDelegate(cardHost).getColor();
    }

    @Override
    public void setRadius(CardHost cardHost, float radius) {
        getDelegate(cardHost).setRadius(radius);
    }

    @Override
    public float getRadius(CardHost cardHost) {
        return getDelegate(cardHost).getRadius();
    }

    @Override
    public void setElevation(CardHost cardHost, float elevation) {
        // Only the view's elevation changes; the padding, which is based on max elevation, is left
        // as it is.
        cardHost.getCardView().setElevation(elevation);
    }

    @Override
    public float getShadowSize(CardHost cardHost) {
        // Returns the view's current elevation, not the stored max elevation used for padding.
        return cardHost.getCardView().getElevation();
    }

    @Override
    public void setShadowSize(CardHost cardHost, float size) {
        getDelegate(cardHost).setShadowSize(size, cardHost.getUseCompatPadding(), cardHost.getPreventCornerOverlap());
        updatePadding(cardHost);
    }

    @Override
    public float getMaxElevation(CardHost cardHost) {
        return getDelegate(cardHost).getMaxElevation();
    }

    @Override
    public float getMinWidth(CardHost cardHost) {
        // A card cannot be smaller than its two corner arcs; for example, radius 8 gives a minimum
        // of 16.
        return getRadius(cardHost) * 2.0F;
    }

    @Override
    public float getMinHeight(CardHost cardHost) {
        return getRadius(cardHost) * 2.0F;
    }

    @Override
    public void updatePadding(CardHost cardHost) {
        // Without compat padding the platform shadow needs no reserved space, so the padding is
        // zeroed. With it, RoundRectDrawable's horizontal and vertical values for max elevation
        // and radius are rounded up (2.3 becomes 3). Left and right get the horizontal value; top
        // and bottom get the vertical one.
        if (!cardHost.getUseCompatPadding()) {
            cardHost.setShadowPadding(0, 0, 0, 0);
            return;
        }
        float elevation = this.getMaxElevation(cardHost);
        float radius = this.getRadius(cardHost);
        int hPadding = (int) Math.ceil(RoundRectDrawable.calculateHorizontalPadding(elevation, radius, cardHost.getPreventCornerOverlap()));
        int vPadding = (int) Math.ceil(RoundRectDrawable.calculateVerticalPadding(elevation, radius, cardHost.getPreventCornerOverlap()));
        cardHost.setShadowPadding(hPadding, vPadding, hPadding, vPadding);
    }

    private CardBackground getDelegate(CardHost cardHost) {
        return (CardBackground) cardHost.getCardBackground();
    }
}
