package app.ui;

/**
 * How one series of a chart is drawn (the chart library's XY series renderer): its colour, the width
 * of its outline and the colour of the area filled below its values.
 */
public class SeriesRenderer {

    /**
     * This is ARGB: alpha 0xFF, red 0, green 0, blue 0xFF, which is opaque blue.
     */
    private int color = 0xFF0000FF;
    private float lineWidth = 1;
    /**
     * This is null until setLabelPosition is called.
     */
    private LabelPosition labelPosition;

    /** Sets the series colour (ChartBuilder passes its chart colour here). */
    public void setScaleMode(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** Sets the area filled beside the series' values and its colour. */
    public void setLabelPosition(LabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }

    public LabelPosition getLabelPosition() {
        return labelPosition;
    }

    /** An area filled beside a series' values, with its colour (the library's fill-outside-line). */
    public static class LabelPosition {

        /** Which side of the values is filled. */
        public enum Placement {
            /** From the values down to the x axis. */
            BELOW
        }

        /**
         * The placement is fixed at construction, and BELOW is the only choice.
         */
        private final Placement placement;
        /**
         * This is ARGB with alpha 0x7D (125 of 255, about half transparent), red 0, green 0 and
         * blue 0xC8 (200).
         */
        private int color = 0x7D0000C8;

        public LabelPosition(Placement placement) {
            this.placement = placement;
        }

        public Placement getPlacement() {
            return placement;
        }

        /** Sets the fill colour (ChartBuilder passes its chart colour here). */
        public void setDisplayMode(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }
}
