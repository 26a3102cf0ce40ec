/*
 * Card implementation whose background, corners and shadow sizes live in a RoundRectDrawable set
 * as the host's background. initStatic installs the shared renderer that draws a rounded rectangle
 * from arcs and rectangles. initialize creates the drawable and sets padding, and every later call
 * casts host.getCardBackground() back to RoundRectDrawable. Calls that affect padding end with
 * updatePadding, which copies the drawable's padding and minimum size to the host.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundRectDelegate implements CardDelegate {

    /**
     * Scratch rectangle reused for every arc instead of allocating one per draw. The renderer
     * captures this delegate, so all cards drawn through it share this one rectangle.
     */
    final RectF bounds = new RectF();

    @Override
    public void initStatic() {
        RoundRectDrawable.renderer = new RoundRectDrawable.Renderer() {
            @Override
            public void draw(Canvas canvas, RectF rect, float radius, Paint paint) {
                // width and h are the straight spans between corner centers, less one pixel. The
                // canvas is moved by these spans to reach each next corner.
                float width = rect.width() - (radius * 2.0F) - 1.0F;
                float h = rect.height() - (radius * 2.0F) - 1.0F;

                // Draw the four corner arcs, then fill the edges between them
                if (radius >= 1.0F) {
                    // Radius below 1 skips the arcs and strips, leaving only the middle band.
                    // Worked example: a 100x60 rect with radius 10 gives width 79, h 39 and
                    // halfRadius 10.5. The first arc centers at (left+10.5, top+10.5). Moving 79
                    // right, then rotating and moving 39, then 79, lands on the top-right,
                    // bottom-right and bottom-left corners, each drawn as the same quarter arc.
                    float halfRadius = radius + 0.5F;
                    bounds.set(-halfRadius, -halfRadius, halfRadius, halfRadius);
                    int saved = canvas.save();
                    canvas.translate(rect.left + halfRadius, rect.top + halfRadius);
                    canvas.drawArc(bounds, 180.0F, 90.0F, true, paint);
                    canvas.translate(width, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(bounds, 180.0F, 90.0F, true, paint);
                    canvas.translate(h, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(bounds, 180.0F, 90.0F, true, paint);
                    canvas.translate(width, 0.0F);
                    canvas.rotate(90.0F);
                    canvas.drawArc(bounds, 180.0F, 90.0F, true, paint);
                    canvas.restoreToCount(saved);

                    // The top and bottom strips are widened by one pixel on each side so they
                    // overlap the arcs without a gap.
                    canvas.drawRect(rect.left + halfRadius - 1.0F, rect.top, rect.right - halfRadius + 1.0F, rect.top + halfRadius, paint);
                    canvas.drawRect(rect.left + halfRadius - 1.0F, rect.bottom - halfRadius, rect.right - halfRadius + 1.0F, rect.bottom, paint);
                }

                // The middle band spans the full width between the corner rows and fills the rest
                // of the shape.
                canvas.drawRect(rect.left, rect.top + radius, rect.right, rect.bottom - radius, paint);
            }
        };
    }

    @Override
    public void initialize(CardHost cardHost, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        RoundRectDrawable background = createDrawable(context, backgroundColor, radius, elevation, maxElevation);
        // The corner-overlap setting is applied to the drawable before updatePadding reads the
        // drawable's padding, so the first padding already reflects it.
        background.setAddPaddingForCorners(cardHost.getPreventCornerOverlap());
        cardHost.setCardBackground(background);
        updatePadding(cardHost);
    }

    private RoundRectDrawable createDrawable(Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        return new RoundRectDrawable(context.getResources(), backgroundColor, radius, elevation, maxElevation);
    }

    @Override
    public void updatePadding(CardHost cardHost) {
        Rect shadowPadding = new Rect();
        getDelegate(cardHost).getPadding(shadowPadding);
        // The minimum size comes from the drawable and is rounded up to whole pixels.
        cardHost.setMinWidthHeight((int) Math.ceil(getMinWidth(cardHost)), (int) Math.ceil(getMinHeight(cardHost)));
        cardHost.setShadowPadding(shadowPadding.left, shadowPadding.top, shadowPadding.right, shadowPadding.bottom);
    }

    /**
     * Empty: updatePadding in this class never reads the compat-padding flag, so there is nothing
     * to recompute.
     */
    @Override
    public void onCompatPaddingChanged(CardHost cardHost) {
    }

    @Override
    public void onPreventCornerOverlapChanged(CardHost cardHost) {
        getDelegate(cardHost).setAddPaddingForCorners(cardHost.getPreventCornerOverlap());
        updatePadding(cardHost);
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
        // A new radius changes the drawable's padding and minimum size, so both are copied to the
        // host again.
        getDelegate(cardHost).setRadius(radius);
        updatePadding(cardHost);
    }

    @Override
    public float getRadius(CardHost cardHost) {
        return getDelegate(cardHost).getRadius();
    }

    @Override
    public void setElevation(CardHost cardHost, float elevation) {
        // Only the shadow size changes; the max elevation, and so the padding, stay as they are.
        getDelegate(cardHost).setShadowSize(elevation);
    }

    @Override
    public float getShadowSize(CardHost cardHost) {
        return getDelegate(cardHost).getShadowSize();
    }

    @Override
    public void setShadowSize(CardHost cardHost, float size) {
        // In this interface, shadow size maps to the drawable's max elevation, which drives the
        // padding, so padding is recomputed.
        getDelegate(cardHost).setMaxElevation(size);
        updatePadding(cardHost);
    }

    @Override
    public float getMaxElevation(CardHost cardHost) {
        return getDelegate(cardHost).getMaxElevation();
    }

    @Override
    public float getMinWidth(CardHost cardHost) {
        return getDelegate(cardHost).getMinWidth();
    }

    @Override
    public float getMinHeight(CardHost cardHost) {
        return getDelegate(cardHost).getMinHeight();
    }

    private RoundRectDrawable getDelegate(CardHost cardHost) {
        return (RoundRectDrawable) cardHost.getCardBackground();
    }
}
