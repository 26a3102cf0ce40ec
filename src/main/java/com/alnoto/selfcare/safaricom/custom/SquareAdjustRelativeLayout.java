package com.alnoto.selfcare.safaricom.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout measured as a square whose side is the smaller of the available width and height
 */
public class SquareAdjustRelativeLayout extends RelativeLayout {
    public SquareAdjustRelativeLayout(Context context) {
        super(context);
    }

    public SquareAdjustRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The smaller available dimension is used; a dimension whose mode is UNSPECIFIED, where the
        // size can be 0, is ignored in favour of the other one.
        int size = (heightMode == MeasureSpec.UNSPECIFIED) ? widthSize
                : (widthMode == MeasureSpec.UNSPECIFIED) ? heightSize
                : (widthSize < heightSize) ? widthSize : heightSize;

        // Both sides are forced to the same exact size, so children are laid out in a square.
        int newMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(newMeasureSpec, newMeasureSpec);
    }
}
