/*
 * Extends the progress-bar tint helper for a SeekBar. The SeekBar_thumb attribute is applied
 * straight to the seek bar, while a second drawable read from SeekBar_tickMark is kept in the
 * thumb field, tinted by the tick-mark tint attributes and stamped at each step across the track.
 * loadFromAttributes runs first; updateThumbState and jumpThumbToCurrentState keep that drawable
 * in step with the seek bar's state, and drawTickMarks paints it.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarTintHelper extends ProgressBarTintHelper {
    private final SeekBar seekBar;
    /**
     * tintList and tintMode are applied only when their has flags are set, which happens only if
     * the matching attribute was present.
     */
    private ColorStateList tintList = null;
    private PorterDuff.Mode tintMode = null;
    private Drawable thumb;
    private boolean hasTintList = false;
    private boolean hasTintMode = false;

    public SeekBarTintHelper(SeekBar seekBar) {
        super(seekBar);
        this.seekBar = seekBar;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);

        TintedAttributes arr = TintedAttributes.obtainStyledAttributes(
                seekBar.getContext(),
                attrs,
                ResourceIds4.Styleables.SeekBar,
                defStyleAttr, 0
        );

        Drawable tickMark = arr.getDrawableIfKnown(ResourceIds4.Styleables.SeekBar_thumb);
        if (tickMark != null) {
            seekBar.setThumb(tickMark);
        }

        // The tint values are read after this call, so its own tinting does nothing yet; the
        // applyTintToThumb call at the end of this method applies them.
        setThumb(arr.getDrawable(ResourceIds4.Styleables.SeekBar_tickMark));

        if (arr.hasValue(ResourceIds4.Styleables.SeekBar_tickMarkTintMode)) {
            tintMode = TintModes.parseTintMode(arr.getInt(ResourceIds4.Styleables.SeekBar_tickMarkTintMode, -1), tintMode);
            hasTintMode = true;
        }

        if (arr.hasValue(ResourceIds4.Styleables.SeekBar_tickMarkTint)) {
            tintList = arr.getColorStateList(ResourceIds4.Styleables.SeekBar_tickMarkTint);
            hasTintList = true;
        }

        arr.recycle();
        applyTintToThumb();
    }

    void setThumb(Drawable thumb) {
        // Clearing the old drawable's callback stops it from invalidating the seek bar after it is
        // replaced.
        if (this.thumb != null) {
            this.thumb.setCallback(null);
        }

        this.thumb = thumb;

        if (thumb != null) {
            thumb.setCallback(seekBar);
            DrawableTinting.setLayoutDirection(thumb, ViewLayouts.getLayoutDirection(seekBar));
            if (thumb.isStateful()) {
                thumb.setState(seekBar.getDrawableState());
            }
            applyTintToThumb();
        }

        seekBar.invalidate();
    }

    private void applyTintToThumb() {
        if(thumb == null || (!hasTintList && !hasTintMode)) {
            return;
        }

        // mutate keeps the tint from leaking into other drawables that share the same constant
        // state; the field is replaced by the wrapped copy.
        thumb = DrawableTinting.wrap(thumb.mutate());

        if (hasTintList) {
            DrawableTinting.setTintList(thumb, tintList);
        }

        if (hasTintMode) {
            DrawableTinting.setTintMode(thumb, tintMode);
        }

        if (thumb.isStateful()) {
            thumb.setState(seekBar.getDrawableState());
        }
    }

    public void jumpThumbToCurrentState() {
        if (thumb != null) {
            thumb.jumpToCurrentState();
        }
    }

    public void updateThumbState() {
        Drawable thumbDrawable = thumb;
        if (thumbDrawable != null && thumb.isStateful()) {
            // Redraws only when setState reports that the drawable's appearance changed.
            if (thumb.setState(seekBar.getDrawableState())) {
                seekBar.invalidateDrawable(thumb);
            }
        }
    }

    public void drawTickMarks(Canvas canvas) {
        if (thumb == null) {
            return;
        }
        int count = seekBar.getMax();
        // Needs a maximum of at least 2; smaller values draw nothing.
        if (count <= 1) {
            return;
        }

        int w = thumb.getIntrinsicWidth();
        int h = thumb.getIntrinsicHeight();
        // A negative intrinsic size, which Android uses for none, falls back to a 2-pixel box
        // centered on the origin.
        int halfW = w >= 0 ? w / 2 : 1;
        int halfH = h >= 0 ? h / 2 : 1;
        thumb.setBounds(-halfW, -halfH, halfW, halfH);
        // Example: width 220, padding 10 on each side and max 4 give spacing 50, so the loop draws
        // 5 marks at x 10, 60, 110, 160 and 210, centered vertically.
        float spacing = (seekBar.getWidth() - seekBar.getPaddingLeft()-
                seekBar.getPaddingRight()) / (float) count;
        // Saving the canvas state lets restoreToCount undo all the accumulated translations
        // afterwards.
        final int saveCount = canvas.save();
        canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2);
        for (int i = 0; i <= count; i++) {
            thumb.draw(canvas);
            canvas.translate(spacing, 0);
        }
        canvas.restoreToCount(saveCount);
    }
}
