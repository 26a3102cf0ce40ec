package app.ui;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compute tick positions in a most human readable way.
 * 
 * 
 */
public class TickCalculator {

	private static final NumberFormat formatter = NumberFormat
			.getNumberInstance();

	static {
		// compute max 5 decimals to limit for rounding errors etc.
		formatter.setMaximumFractionDigits(5);
	}

	/**
	 * Compute axis tick positions.
	 */
	public static List<Double> computeTicks(double minAxisValue,
			double maxAxisValue, int noOfTicks) {
		List<Double> ticks = new ArrayList<Double>();

		if (noOfTicks <= 0)
			return ticks;

		double[] niceAxis = computeRange(minAxisValue, maxAxisValue, noOfTicks);
		// Example: range 0..10 in steps of 2 gives 10/2+1 = 6 ticks.
		int lastNoOfTicks = (int) ((niceAxis[1] - niceAxis[0]) / niceAxis[2]) + 1;

		for (int i = 0; i < lastNoOfTicks; ++i) {
			double v = niceAxis[0] + i * niceAxis[2];
			// compute with max 5 decimals
			try {
				// Round-tripping through the formatter cuts the value to 5 decimals, so
				// 0.30000000000000004 becomes 0.3.
				v = formatter.parse(formatter.format(v)).doubleValue();
			} catch (ParseException e) {
				// never (being formatted)
			}
			ticks.add(v);
		}
		return ticks;
	}
	/**
	 * Compute start, end and step of the axis.
	 * 
	 * @param a first bound
	 * @param b second bound
	 * @param n no of ticks
	 */
	private static double[] computeRange(double a, double b, int n) {

		// For a near-zero span the step is 0, and lastNoOfTicks becomes NaN cast to 0, so no ticks
		// are returned.
		if (Math.abs(a-b) < 0.0000001f){
			double[] x = {a, a, 0};
			return x; // hard coded to return the single point
		}
		
		// a descending axis keeps its direction
		boolean reversed = a > b;
		double low = reversed ? b : a;
		double high = reversed ? a : b;
		
		double d = Math.abs(low-high);
		d = niceNumber(d/n);
		// The ends snap inwards onto the step grid; for example 0.3..9.7 with step 2 gives 2..8.
		double min = Math.ceil(low / d) * d;
		double max = Math.floor(high / d) * d;
		
		if (reversed) {
			double[] r = {max, min, d * -1};
			return r;
		}
		double[] r = {min, max, d};
		return r;
	}

	/**
	 * The leading digit is rounded up to 1, 2, 5 or 10; for example 0.23 gives 0.5.
	 */
	private static double niceNumber(double d) {
		int exponent = (int) Math.floor(Math.log10(d));
		d *= Math.pow(10, -exponent);
		if (d > 5)
			d = 10;
		else if (d > 2)
			d = 5;
		else if (d > 1)
			d = 2;
		return d * Math.pow(10, exponent);
	}

}
