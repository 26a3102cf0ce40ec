/*
 * Converts chart values to screen pixels and back through three matrices applied in a fixed order:
 * valueToPixelMatrix (scale and translation from the data ranges), the viewport's touch matrix
 * (scroll and zoom), then offsetMatrix (content margins). Both own matrices start as identity, so
 * prepareValueToPixel and prepareOffsetMatrix must run before any mapping gives chart positions.
 * The generate*Pixels methods copy entry coordinates into per-type reusable buffers and map them
 * through the combined matrix; the point, rect and path methods apply the three matrices one after
 * another, and pointsPixelToValue undoes them in reverse order. Returned buffers and the combined
 * matrix are shared and overwritten by later calls.
 */
package app.ui;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

/**
 * One instance holds the matrices for one viewport; every mapping reads the viewport's current
 * touch matrix, so scrolling or zooming takes effect without preparing again.
 */
public class ChartTransformer {

    /**
     * Matrix to map the values to the screen pixels
     */
    protected Matrix valueToPixelMatrix = new Matrix();

    /**
     * Matrix for handling the different offsets of the chart
     */
    protected Matrix offsetMatrix = new Matrix();

    /**
     * Reference to the viewport
     */
    protected ChartConfig viewPortHandler;

    /**
     * Scratch arrays, one per chart type, that start at length 1 and are replaced only when a call
     * needs a different length, so repeated draws with the same visible range allocate nothing.
     */
    protected float[] lineBuffer = new float[1];
    protected float[] scatterBuffer = new float[1];
    protected float[] barBuffer = new float[1];
    protected float[] candleBuffer = new float[1];

    /**
     * Creates a new instance with the given viewport.
     *
     * @param viewPortHandler contains information about the current state of the viewport.
     */
    public ChartTransformer(ChartConfig viewPortHandler) {
        this.viewPortHandler = viewPortHandler;

    }

    /**
     * The y axis is flipped: after translating by -dataSetMaxY and scaling by -scaleY, the maximum
     * maps to 0 and smaller values to positive y. For example, a content width of 500 and
     * dataRangeX of 10 give scaleX 50.
     */
    public void prepareValueToPixel(float dataMinY, float dataRangeX, float dataRangeY, float dataSetMaxY) {

        float scaleX = viewPortHandler.contentWidth() / dataRangeX;
        float scaleY = viewPortHandler.contentHeight() / dataRangeY;

        // an infinite scale (empty range) falls back to zero
        if (Float.isInfinite(scaleX))
            scaleX = 0.f;
        if (Float.isInfinite(scaleY))
            scaleY = 0.f;

        // setup all matrices
        valueToPixelMatrix.reset();
        valueToPixelMatrix.postTranslate(-dataMinY, -dataSetMaxY);
        valueToPixelMatrix.postScale(scaleX, -scaleY);
    }

    protected Matrix invertMatrix = new Matrix();

    /**
     * Sets up the offset matrix from the content offsets of the viewport.
     */
    public void prepareOffsetMatrix(boolean isInverted) {
        // Non-inverted adds contentLeft to x and chartHeight minus offsetBottom to y; inverted
        // maps y to contentTop minus y by translating first and then mirroring.
        offsetMatrix.reset();
        if (!isInverted) {
            offsetMatrix.postTranslate(viewPortHandler.contentLeft(), viewPortHandler.getChartHeight() - viewPortHandler.offsetBottom());
        } else {
            offsetMatrix.setTranslate(viewPortHandler.contentLeft(), -viewPortHandler.contentTop());
            offsetMatrix.postScale(1.0f, -1.0f);
        }
    }

    public float[] generateLinePixels(ChartEntry entry, float phaseX, float phaseY, int minx, int maxx) {
        // Entries counted from minx, cut by the animation phase, two floats each: minx 0, maxx 10
        // and phaseX 0.5 give (int)(6.0) = 6 points, 12 floats.
        int valueCount = (int) ((float) (maxx - minx) * phaseX + 1f) * 2;

        if (lineBuffer.length != valueCount) {
            lineBuffer = new float[valueCount];
        }
        float[] valuePoints = lineBuffer;

        for (int j = 0; j < valueCount; j += 2) {

            // j moves in steps of 2, so j / 2 is the point number; with minx 3 and j 4 this reads
            // entry index 5.
            com.github.mikephil.charting.data.Entry e = entry.getEntryForIndex(j / 2 + minx);

            if (e != null) {
                valuePoints[j] = e.getX();
                valuePoints[j + 1] = e.getY() * phaseY;
            } else {
                valuePoints[j] = 0;
                valuePoints[j + 1] = 0;
            }
        }

        // The returned array is the shared lineBuffer, overwritten by the next call.
        getValueToPixelMatrix().mapPoints(valuePoints);

        return valuePoints;
    }

    public float[] generateScatterPixels(ScatterDataSource entry, float phaseY, int minx, int maxx) {
        // phaseX plays no part here: every index from minx to maxx inclusive gives one point.
        int valueCount = (maxx - minx + 1) * 2;
        if (scatterBuffer.length != valueCount) {
            scatterBuffer = new float[valueCount];
        }
        float[] valuePoints = scatterBuffer;

        for (int j = 0; j < valueCount; j += 2) {

            Entry e = entry.getEntryForIndex(j / 2 + minx);
            if (e != null) {
                valuePoints[j] = e.getX();
                valuePoints[j + 1] = e.getY() * phaseY;
            } else {
                valuePoints[j] = 0;
                valuePoints[j + 1] = 0;
            }
        }

        getValueToPixelMatrix().mapPoints(valuePoints);

        return valuePoints;
    }

    public float[] generateBarPixels(LineChartDataSet entry, float phaseX, float phaseY, int minx, int maxx) {
        // Truncating before adding 1 gives the same count as the line version for non-negative
        // spans.
        int valueCount = ((int) ((maxx - minx) * phaseX) + 1) * 2;

        if (barBuffer.length != valueCount) {
            barBuffer = new float[valueCount];
        }
        float[] valuePoints = barBuffer;

        for (int j = 0; j < valueCount; j += 2) {

            Entry e = entry.getEntryForIndex(j / 2 + minx);

            if (e != null) {
                valuePoints[j] = e.getX();
                valuePoints[j + 1] = e.getY() * phaseY;
            } else {
                valuePoints[j] = 0;
                valuePoints[j + 1] = 0;
            }
        }

        getValueToPixelMatrix().mapPoints(valuePoints);

        return valuePoints;
    }

    public float[] generateCandlePixels(CandleDataSource entry, float phaseX, float phaseY, int minx, int maxx) {
        int valueCount = (int) ((float) (maxx - minx) * phaseX + 1f) * 2;

        if (candleBuffer.length != valueCount) {
            candleBuffer = new float[valueCount];
        }
        float[] valuePoints = candleBuffer;

        for (int j = 0; j < valueCount; j += 2) {

            CandleEntry e = entry.getEntryForIndex(j / 2 + minx);

            if (e != null) {
                valuePoints[j] = e.getX();
                // Candles are placed by their high value, scaled by phaseY.
                valuePoints[j + 1] = e.getHigh() * phaseY;
            } else {
                valuePoints[j] = 0;
                valuePoints[j + 1] = 0;
            }
        }

        getValueToPixelMatrix().mapPoints(valuePoints);

        return valuePoints;
    }

    /**
     * Transforms a path from value to pixel space.
     *
     * @param toTransform the path to transform
     */
    public void transformPath(Path toTransform) {
        // Value mapping, then touch, then offset; reordering them would apply scroll and margins
        // in value space.
        toTransform.transform(valueToPixelMatrix);
        toTransform.transform(viewPortHandler.getMatrixTouch());// apply scroll position & scale
        toTransform.transform(offsetMatrix);
    }

    /**
     * Transforms the given array of x-values and y-values to pixels.
     *
     * @param pts the transformed values in pixels
     */
    public void pointsValueToPixel(float[] pts) {
        valueToPixelMatrix.mapPoints(pts);

        viewPortHandler.getMatrixTouch().mapPoints(pts);

        offsetMatrix.mapPoints(pts);
    }

    public void rectValueToPixel(RectF r) {
        valueToPixelMatrix.mapRect(r);
        viewPortHandler.getMatrixTouch().mapRect(r);
        offsetMatrix.mapRect(r);
    }

    public void rectValueToPixel(RectF r, float phaseY) {
        // Only the vertical edges are scaled, so bars grow from zero with the animation: top 8,
        // bottom 0 and phaseY 0.5 become 4 and 0 before mapping.
        r.top *= phaseY;
        r.bottom *= phaseY;
        valueToPixelMatrix.mapRect(r);
        viewPortHandler.getMatrixTouch().mapRect(r);
        offsetMatrix.mapRect(r);
    }

    public void rectValueToPixelHorizontal(RectF r, float phaseY) {
        // The horizontal variant scales left and right instead, for bars lying along x.
        r.left *= phaseY;
        r.right *= phaseY;
        valueToPixelMatrix.mapRect(r);
        viewPortHandler.getMatrixTouch().mapRect(r);
        offsetMatrix.mapRect(r);
    }

    /**
     * Transforms the given array of touch positions (pixels) (x-touch-position, y-touch-position) into values on the chart.
     */
    public void pointsPixelToValue(float[] pixels) {
        // invertMatrix is reused for each inverse, so no allocation happens per touch.
        Matrix tmp = invertMatrix;
        tmp.reset();

        // Inverses run in the reverse of the forward order: offset, then touch, then value
        // mapping.
        offsetMatrix.invert(tmp);
        tmp.mapPoints(pixels);

        viewPortHandler.getMatrixTouch().invert(tmp);
        tmp.mapPoints(pixels);

        valueToPixelMatrix.invert(tmp);
        tmp.mapPoints(pixels);
    }

    /**
     * Two-float scratch shared by the touch-point and value-point methods, whose results are
     * copied out before they return.
     */
    float[] pointBuffer = new float[2];

    /**
     * Calculates the x and y-axis values for the given touch point.
     * This also takes scale, translation and the offsets of the chart into account.
     */
    public PointD getValuesByTouchPoint(float x, float y) {
        // A pooled PointD filled by fillValuesByTouchPoint.
        PointD result = PointD.getInstance(0, 0);
        fillValuesByTouchPoint(x, y, result);
        return result;
    }

    public void fillValuesByTouchPoint(float x, float y, PointD outputPoint) {
        float[] pts = pointBuffer;
        pts[0] = x;
        pts[1] = y;
        pointsPixelToValue(pts);
        outputPoint.x = pts[0];
        outputPoint.y = pts[1];
    }

    public PointD getPixelForValues(float x, float y) {
        float[] pts = pointBuffer;
        pts[0] = x;
        pts[1] = y;
        pointsValueToPixel(pts);
        return PointD.getInstance(pts[0], pts[1]);
    }

    /**
     * Rebuilt on every getValueToPixelMatrix call, so a caller must not keep it across calls that
     * change the matrices.
     */
    private Matrix combinedMatrix = new Matrix();
    private Matrix touchMatrix = new Matrix();

    public Matrix getValueToPixelMatrix() {
        // set replaces any earlier contents, so stale concatenations never build up.
        combinedMatrix.set(valueToPixelMatrix);
        combinedMatrix.postConcat(viewPortHandler.matrixTouch);
        combinedMatrix.postConcat(offsetMatrix);

        return combinedMatrix;
    }
}
