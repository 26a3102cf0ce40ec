/*
 * Paints a circular image with a ring border for a shader-based image view. setSize fixes the
 * ring's centre and radius from the view width, and onSizeChanged fixes the bitmap circle's centre
 * and radius in bitmap space. drawBorder draws the ring and then the bitmap circle through
 * shaderMatrix, and clearBitmap resets only the bitmap geometry.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CirclePainter extends ShaderImageBase {

    private int innerRadius;
    private float centerX, centerY;
    private float outerRadius;
    private float halfWidth;

    @Override
    public void initAttrs( Context context,  AttributeSet attrs,  int defStyle) {
        super.initAttrs(context, attrs, defStyle);
        // Set after the base attributes are read, so any value the superclass gives this flag
        // there is replaced.
        borderOverlay = true;
    }

    @Override
    public void drawBorder(Canvas canvas, Paint bitmapPaint, Paint borderPaint) {
        canvas.drawCircle(halfWidth, halfWidth, outerRadius, borderPaint);

        // save and restore keep shaderMatrix from affecting anything drawn later on this canvas.
        canvas.save();
        canvas.concat(shaderMatrix);
        canvas.drawCircle(centerX, centerY, innerRadius, bitmapPaint);
        canvas.restore();
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        halfWidth = Math.round(viewWidth/2f);
        outerRadius = Math.round((viewWidth - borderWidth)/2f);
    }

    @Override
    public void onSizeChanged(int width, int height, float widthRatio, float heightRatio, float scale, float dx, float dy) {

        centerX = Math.round(((float) width)/2f);
        centerY = Math.round(((float) height)/2f);
        // For example, widthRatio 200 and scale 2 give 200 / 2 / 2 = 50, plus 0.5 gives 50.5,
        // which rounds to 51.
        innerRadius = Math.round( 0.5f + (((float) widthRatio)/scale)/2f);
    }

    @Override
    public void clearBitmap() {
        innerRadius = 0;
        centerX = 0;
        centerY = 0;
    }

    public final void setOuterRadius(float newRadius) {
        this.outerRadius = newRadius;
    }


}
