/*
 * Declares what a line-chart renderer reads from a data set of Entry points: dash styling, circle
 * markers and their hole, line width, drawing mode, cubic intensity, and the Y-axis side the set
 * is plotted against.
 */
package app.ui;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

public interface LineChartDataSet extends DataSetBase<Entry> {

	public boolean isDashedLine();
	
	public DashPathEffect getDashPathEffect();

	public boolean isDrawCircles();

	public int getCircleColor(int index);

	public float getLineWidth();

	public float getCircleRadius();

	public Measurer getMode();

	public float getCubicIntensity();

	public YAxis.AxisPosition getAxisDependency();

	public int getCircleHoleColor();

	@Deprecated
	public boolean isDashedLineLegacy();

	public int getCircleColorCount();

	public boolean isDrawCircleHole();


}
