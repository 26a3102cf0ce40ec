package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of the given size (pixels) right of and below each grid cell, with a line of the given
 * colour and thickness (pixels) drawn in the middle of each gap.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final Paint paint = new Paint();

    public SpacingItemDecoration(int spacing, int color, int thickness) {
        this.spacing = spacing;
        paint.setColor(color);
        paint.setStrokeWidth(thickness);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap goes only on the right and bottom, so cells in the first column and row get none
        // on their left or top.
        outRect.set(0, 0, spacing, spacing);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each line sits mid-gap. With spacing 8 and a child right edge of 100, the vertical
            // line is at x = 104.
            float right = child.getRight() + spacing / 2f;
            float bottom = child.getBottom() + spacing / 2f;
            // The line runs on to bottom + spacing, so it meets the horizontal line in the corner
            // of the gap.
            canvas.drawLine(right, child.getTop(), right, child.getBottom() + spacing, paint);
            canvas.drawLine(child.getLeft(), bottom, child.getRight() + spacing, bottom, paint);
        }
    }
}
