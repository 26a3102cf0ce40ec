/*
 * Draws a drawable's bitmap through a scaled BitmapShader inside an optional border, with
 * subclasses painting the shape in drawBorder. initAttrs sets up the border paint from XML.
 * setSize records view bounds. draw lazily builds the shader through applyMatrix, which computes a
 * center-crop matrix and reports its numbers to onSizeChanged. draw does nothing and returns false
 * until both a bitmap drawable and a positive size exist. setDrawable drops the shader so the next
 * draw rebuilds it.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public abstract class ShaderImageBase {
    /**
     * Opacity from 0 to 1, multiplied by 255 when applied to the border paint.
     */
    protected float alpha;
    protected final Paint fillPaint;
    protected BitmapShader shader;
    protected final Paint shaderPaint;
    protected final Matrix shaderMatrix;
    protected Drawable drawable;
    protected int borderColor;
    protected int borderWidth;
    protected boolean borderOverlay;
    protected int viewWidth;
    protected int viewHeight;

    public ShaderImageBase() {
        // -16777216 is 0xFF000000, which is opaque black.
        borderColor = -16777216;
        borderWidth = 0;
        alpha = 1.0f;
        borderOverlay = false;
        shaderMatrix = new Matrix();
        fillPaint = new Paint();
        // Stroke style makes the border paint draw an outline whose thickness is borderWidth.
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setAntiAlias(true);
        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
    }

    public void initAttrs(final Context context, final AttributeSet set, final int defStyleAttr) {
        if (set != null) {
            // Each read falls back to the current field value, so a missing attribute keeps the
            // constructor default.
            final TypedArray attributes = context.obtainStyledAttributes(set, ResourceIds2.Styleable.attrsGroup98, defStyleAttr, 0);
            this.borderColor = attributes.getColor(2, this.borderColor);
            this.borderWidth = attributes.getDimensionPixelSize(4, this.borderWidth);
            this.alpha = attributes.getFloat(1, this.alpha);
            this.borderOverlay = attributes.getBoolean(8, this.borderOverlay);
            attributes.recycle();
        }
        // These lines run even without an attribute set, so the paint always matches the fields;
        // for example, alpha 0.5 gives 127, because the int cast truncates 127.5.
        this.fillPaint.setColor(this.borderColor);
        this.fillPaint.setAlpha((int)(255.0f * this.alpha));
        this.fillPaint.setStrokeWidth((float)this.borderWidth);
    }

    public boolean draw(final Canvas canvas) {
        if (this.shader == null) {
            this.initShader();
        }
        if (this.shader != null) {
            if (this.viewWidth > 0 && this.viewHeight > 0) {
                this.drawBorder(canvas, this.shaderPaint, this.fillPaint);
                return true;
            }
        }
        return false;
    }

    public abstract void drawBorder(final Canvas p0, final Paint p1, final Paint p2);

    public void setSize(final int viewWidth, final int viewHeight) {
        // An unchanged size returns early, so the matrix is not recomputed needlessly.
        if (this.viewWidth == viewWidth) {
            if (this.viewHeight == viewHeight) {
                return;
            }
        }
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        if (this.isBorderOverlay()) {
            // In overlay mode both sides shrink to the smaller one; for example, 200x120 becomes
            // 120x120.
            this.viewHeight = (this.viewWidth = Math.min(this.viewWidth, this.viewHeight));
        }
        // Without a shader yet, the matrix is computed later by initShader on the next draw.
        if (this.shader != null) {
            this.applyMatrix();
        }
    }

    public abstract void onSizeChanged(final int p0, final int p1, final float p2, final float p3, final float p4, final float p5, final float p6);

    public abstract void clearBitmap();

    public Bitmap applyMatrix() {
        final Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            // A missing bitmap, or one with a zero side, makes the subclass clear its state, and
            // the null return leaves the shader unbuilt.
            this.clearBitmap();
            return null;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            this.clearBitmap();
            return null;
        }
        final float innerWidth = Math.round(this.viewWidth - this.borderWidth * 2.0f);
        final float innerHeight = Math.round(this.viewHeight - this.borderWidth * 2.0f);
        // Scale the bitmap to cover the area inside the border and center it there
        float scale;
        float dx = 0.0f;
        float dy;
        // Compares aspect ratios without division. For example, with a 400x200 bitmap, a 120x120
        // view and a border of 10, the inner area is 100x100, and 400*100 > 100*200. So scale =
        // 0.5 and dx = round((200-400)/2) = -100, which crops the sides evenly.
        if (width * innerHeight > innerWidth * height) {
            scale = innerHeight / height;
            dx = (float)Math.round((innerWidth / scale - width) / 2.0f);
            dy = 0.0f;
        }
        else {
            scale = innerWidth / width;
            dy = (float)Math.round((innerHeight / scale - height) / 2.0f);
        }
        this.shaderMatrix.setScale(scale, scale);
        // preTranslate shifts in bitmap pixels before scaling, and postTranslate moves the result
        // past the border in view pixels.
        this.shaderMatrix.preTranslate(dx, dy);
        this.shaderMatrix.postTranslate((float)this.borderWidth, (float)this.borderWidth);
        this.onSizeChanged(width, height, innerWidth, innerHeight, scale, dx, dy);
        return bitmap;
    }

    public final void setDrawable(final Drawable drawable) {
        this.drawable = drawable;
        // Clearing the shader forces draw to rebuild it from the new drawable.
        this.shader = null;
        this.shaderPaint.setShader((Shader)null);
    }

    protected void initShader() {
        final Bitmap bitmap = this.applyMatrix();
        if (bitmap != null) {
            if (bitmap.getWidth() > 0) {
                if (bitmap.getHeight() > 0) {
                    // CLAMP repeats edge pixels if the drawn shape reaches beyond the scaled
                    // bitmap.
                    this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    this.shaderPaint.setShader((Shader)this.shader);
                }
            }
        }
    }

    protected Bitmap getBitmap() {
        Bitmap bitmap;
        if (this.drawable == null) {
            bitmap = null;
        }
        else {
            // Only a BitmapDrawable yields a bitmap; any other drawable gives null, so draw
            // returns false.
            if (this.drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable)this.drawable).getBitmap();
            }
            bitmap = null;
        }
        return bitmap;
    }

    public final void setBorderColor(final int borderColor) {
        this.borderColor = borderColor;
        if (this.fillPaint != null) {
            this.fillPaint.setColor(borderColor);
        }
    }

    public final void setBorderWidth(final int borderWidth) {
        // The shader matrix is not recomputed here; the new width enters the inner area on the
        // next applyMatrix call, from setSize with a different size or from a rebuild after
        // setDrawable.
        this.borderWidth = borderWidth;
        if (this.fillPaint != null) {
            this.fillPaint.setStrokeWidth((float)borderWidth);
        }
    }

    public final void setAlpha(final float alpha) {
        this.alpha = alpha;
        if (this.fillPaint != null) {
            this.fillPaint.setAlpha((int)(255.0f * this.alpha));
        }
    }

    public final void setBorderOverlay(final boolean borderOverlay) {
        // This is read only in setSize, so it takes effect on the next size change.
        this.borderOverlay = borderOverlay;
    }

    public final boolean isBorderOverlay() {
        return this.borderOverlay;
    }
}
