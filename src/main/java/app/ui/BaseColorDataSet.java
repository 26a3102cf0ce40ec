/*
 * Abstract chart data set that adds a protected fill color, defaulting to RGB 255,187,115, and
 * returns it from getFillColor.
 */
package app.ui;

import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class BaseColorDataSet<T extends Entry> extends BaseDataSet<T> implements ChartDataSet<T>{
	protected int fillColor = Color.rgb(255, 187, 115);

	public BaseColorDataSet(List<T> yVals, String label) {
		super(yVals, label);
	}
	
	@Override
	public int getFillColor() { return fillColor; }

}
