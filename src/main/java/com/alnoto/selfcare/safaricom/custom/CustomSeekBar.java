/*
 * Seek bar that accepts a press only when it starts on its thumb; a press elsewhere on the track
 * is refused, so tapping the bar cannot jump the progress.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class CustomSeekBar extends AppCompatSeekBar {

    /**
     * Kept from setThumb, because the touch check needs the thumb's current bounds.
     */
    private Drawable thumb;

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context) {
        super(context);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and the edges of the thumb's bounds count as inside; later
        // events of an accepted press go to the normal seek bar handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getX() < this.thumb.getBounds().left || event.getX() > this.thumb.getBounds().right || event.getY() > this.thumb.getBounds().bottom || event.getY() < this.thumb.getBounds().top) {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }
}
