/*
 * An ImageView that keeps the width given by its parent's measure spec and sets its height from
 * the drawable's aspect ratio.
 */
package com.alnoto.selfcare.safaricom.ui.platinum.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SFAspectRatioImageView extends AppCompatImageView {

    public SFAspectRatioImageView(Context context) {
        super(context);
    }

    public SFAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SFAspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if (d != null) {
            // Height follows the drawable's aspect ratio at the given width
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int w = d.getIntrinsicWidth();
            if (w > 0) {
                // Uses integer arithmetic and ignores the height spec. For example, a width of
                // 1080 with a 400x300 drawable gives 1080*300/400 = 810.
                int height = width * d.getIntrinsicHeight() / w;
                setMeasuredDimension(width, height);
                return;
            }
        }

        // With no drawable, or an intrinsic width of zero or less, normal ImageView measuring
        // applies.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
