/*
 * Holds vertical-axis settings for a chart on top of AxisProperties: side, label placement,
 * granularity, inversion and percentage padding above and below the data. calculate turns a data
 * minimum and maximum into the axis bounds and range kept in inherited fields, and
 * getRequiredWidth and getRequiredHeight measure the space labels need with a Paint supplied by
 * the caller.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Paint;

public class YAxis extends AxisProperties{

    private boolean drawLabels2 = true;
    private boolean drawAxisLine2 = true;

    
    protected boolean granularityEnabled = false;
    protected boolean inverted = false;

    protected int gridColor2 = Color.GRAY;

    
    protected float granularity = 1f;

    
    /**
     * Both paddings are percentages of the data range, so 10 adds a tenth of the range beyond each
     * end.
     */
    protected float spaceMax = 10f;

    
    protected float spaceMin = 10f;

    public enum AxisPosition {
        LEFT, RIGHT
    }

    
    public enum LabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    
    private LabelPosition labelPosition = LabelPosition.OUTSIDE_CHART;

    /**
     * Minimum and maximum label width in dp, read by getMinWidth and getMaxWidth; infinity means
     * no upper bound.
     */
    protected float axisMinimum2 = 0f;
    protected float axisMaximum2  = Float.POSITIVE_INFINITY;

    
    private AxisPosition position;

    public YAxis() {
        super();
        position = AxisPosition.LEFT;
        textSize = 0f; 
    }

    public YAxis(AxisPosition position) {
        super();
        this.position = position;
        textSize = 0f; 
    }

    
    public AxisPosition getPosition() {
        return position;
    }
    public float getMinWidth() {
        return axisMinimum2;
    }
    public float getMaxWidth() {
        return axisMaximum2;
    }
   
    public LabelPosition getLabelPosition() {
        return labelPosition;
    }
    public boolean isDrawAxisLine() {
        return drawAxisLine2;
    }
    public boolean isDrawLabels2() {
        return drawLabels2;
    }
    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    /** Whether labels are only placed at multiples of the granularity. */
    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    /** Smallest step between two labels. */
    public void setGranularity(float granularity) {
        // Setting a step also turns granularity on, so callers need not call
        // setGranularityEnabled.
        this.granularity = granularity;
        granularityEnabled = true;
    }
    public float getSpaceMax() {
        return spaceMax;
    }
    public float getSpaceMin() {
        return spaceMin;
    }
    public boolean isInverted() {
        return inverted;
    }
    public int getGridColor2() {
        return gridColor2;
    }
     public float getGranularity() {
        return granularity;
    }
  
    /**
     * Width the labels need: the longest label's text width plus the line width on each side,
     * clamped between getMinWidth() and getMaxWidth(), both taken as dp. With the defaults
     * 0 and infinity no clamp applies. It changes the text size on the caller's Paint.
     */
    public float getRequiredWidth(Paint p) {

        p.setTextSize(labelSize);

        float width = ChartUtils.calcTextWidth(p, getLongestLabel()) + (getLineWidth() * 2f);

        float minLeft = getMinWidth();
        float maxLeft = getMaxWidth();

        // Limits are converted to pixels only when positive; infinity is skipped because
        // converting it would gain nothing.
        if (minLeft > 0.f)
            minLeft = ChartUtils.convertDpToPixel(minLeft);

        if (maxLeft > 0.f && maxLeft != Float.POSITIVE_INFINITY)
            maxLeft = ChartUtils.convertDpToPixel(maxLeft);

        // A zero or negative maximum means no upper limit: maxLeft becomes the measured width, so
        // min() leaves it unchanged. E.g. width 50px with defaults gives max(0, min(50, infinity))
        // = 50.
        if (!(maxLeft > 0.f))
            maxLeft = width;

        width = Math.max(minLeft, Math.min(width, maxLeft));

        return width;
    }

    
    public float getRequiredHeight(Paint p) {

        p.setTextSize(labelSize);
        // Text height of the longest label plus twice getTextSize() as padding.
        float height = ChartUtils.calcTextHeight(p, getLongestLabel()) + getTextSize() * 2f;

        return (height);
    }

    public boolean isOutsideLabelsShown() {
        return isVisible() && isDrawLabels() && getLabelPosition() == LabelPosition.OUTSIDE_CHART;

    }




     

    @Override
    public void calculate(float yMin, float yMax) {
        
        
        // Custom bounds replace the data values before the range is measured, so padding uses the
        // custom span.
        if (axisMinCustom)
            yMin = axisMinimumValue;

        if (axisMaxCustom)
            yMax = axisMaximum;

        float range = Math.abs(yMax - yMin);

        
        // A flat data set is widened by 1 each way, but range stays 0, so no percentage padding
        // follows: yMin = yMax = 5 gives bounds 4 and 6 and axisRange 2.
        if (range == 0f) {
            yMax = yMax + 1f;
            yMin = yMin - 1f;
        }

        
        
        
        
        // Only non-custom ends are padded, e.g. data 0 to 200 with both spaces 10 gives bounds -20
        // and 220 and axisRange 240.
        if (!axisMinCustom)
            this.axisMinimumValue = (yMin - ((range / 100f) * getSpaceMin()));
        if (!axisMaxCustom)
            this.axisMaximum = (yMax + ((range / 100f) * getSpaceMax()));

        this.axisRange = Math.abs(axisMinimumValue - axisMaximum);
        }
}
