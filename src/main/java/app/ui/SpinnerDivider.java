package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin divider below and to the right of each visible child of a grid or list, shortening
 * the dividers at the outer edges of the grid by a fraction of their length.
 */
public class SpinnerDivider extends RecyclerView.ItemDecoration
{
	private Drawable divider;
	private int offset;
	private float horizontalFraction, verticalFraction;
	private int spanCount;

	public SpinnerDivider(final Context context, Drawable divider, final int spanCount)
	{
		this.divider = divider;
		offset = 0;
		verticalFraction = horizontalFraction = 0;
		this.spanCount = spanCount;

	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		drawHorizontal(c, parent);
		drawVertical(c, parent);
	}

	/**
	 * the divider's horizontal bounds are reduced/indented from the display view by this fraction
	 */
	public void setHorizontalFraction(float horizontalFraction)
	{
		// Values of 1 or more are ignored and the previous fraction is kept, since a full inset
		// would shrink the divider to nothing.
		if(horizontalFraction < 1)
			this.horizontalFraction = horizontalFraction;
	}

	/**
	 * the divider's vertical bounds are reduced/inset from the display view by this fraction
	 */
	public void setVerticalFraction(float verticalFraction)
	{
		if(verticalFraction < 1)
			this.verticalFraction = verticalFraction;
	}

	/**
	 * Children are assumed to be laid out row by row, spanCount per row, starting at child index
	 * 0; with a scrolled list this indexing follows visible position, not adapter position.
	 */
	public void drawHorizontal(Canvas c, RecyclerView parent) {
		if (parent.getChildCount() == 0)
		{
			return;
		}
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			//a left/start position for the divider
			final int left = child.getLeft() - params.leftMargin - offset;

			//a right/end position for the divider
			final int right = child.getRight() + params.rightMargin + offset;


			int dividerLeft = left;
			int dividerRight = right;
			int dividerTop, dividerBottom;

			if (spanCount == 1) //exists by itself
			{
				// Example: left 0, right 100, fraction 0.1 gives dividerLeft 10, then dividerRight
				// 100 - 90*0.1 = 91, so both ends are inset.
				dividerLeft = (int) (left + (right - left) * horizontalFraction);
				//the right inset is taken from the already indented width
				dividerRight = (int) (right - (right - dividerLeft) * horizontalFraction);
			}
			else if (i % spanCount == 0) //is the first item of a row
			{
				dividerLeft = (int) (left + (right - left) * horizontalFraction);
			}
			else if (i % spanCount == spanCount - 1) //is the last item of a row
			{
				dividerRight = (int) (right - (right - left) * horizontalFraction);
			}

			//inset the divider from the cardview
			//position the divider just below the card, don't overlap it
			dividerTop = child.getBottom() + params.bottomMargin + offset;
			dividerBottom = dividerTop + divider.getIntrinsicHeight();

			divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
			divider.draw(c);
		}
	}

	//to draw a divider to the right of the cardview
	public void drawVertical(Canvas c, RecyclerView parent)
	{
		if(parent.getChildCount() == 0)
		{
			return;
		}

		final int childCount = parent.getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

			final int left = child.getRight() + params.rightMargin + offset;

			final int right = left + divider.getIntrinsicWidth();

			// Example: 7 children with spanCount 3 give ceil(7/3) = 3 rows, so the last row starts
			// at index 6.
			final int rowCount = (int)Math.ceil((float)childCount/spanCount);
			final int last = rowCount - 1;

			//a upper top/begin position for the divider
			int dividerTop = child.getTop() - params.topMargin - offset;

			//a lower bottom/end position for the divider
			int dividerBottom = child.getBottom() + params.bottomMargin + offset;

			if(spanCount == 1) //exists by itself
			{
				dividerTop = (int)(dividerTop + (dividerBottom - dividerTop) * verticalFraction);
				// This uses the dividerTop already moved above, so the bottom inset is a fraction
				// of the shortened height.
				dividerBottom = (int) (dividerBottom - (dividerBottom - dividerTop) * verticalFraction);
			}
			else if(i < spanCount) //is in the first row
			{
				dividerTop = (int)(dividerTop + (dividerBottom - dividerTop) * verticalFraction);
			}
			else if(i >= spanCount * last) //is in the last row
			{
				dividerBottom = (int) (dividerBottom - (dividerBottom - dividerTop) * verticalFraction);
			}

			divider.setBounds(left, dividerTop, right, dividerBottom);
			divider.draw(c);
		}
	}

	/**
	 * Offset stays 0 in this class, so no extra space is reserved and dividers are drawn over
	 * neighbouring space.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(offset, offset, offset, offset);
	}
}
