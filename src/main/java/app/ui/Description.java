package app.ui;

import android.graphics.Paint;

public class Description extends ChartBase {

    /**
     * This default text is shown until setDescription replaces it.
     */
    private String description = "Description Label";

    private MPPointF component;

    /**
     * Right-aligned by default, and no setter exists here.
     */
    private Paint.Align alignment = Paint.Align.RIGHT;

    public Description() {
        // Label size is converted from 8dp to pixels once.
        labelSize = ChartUtils.dpToPx(8f);
    }

    /**
     * Sets the description text.
     *
     * @param desc
     */
    public void setDescription(String desc) {
        description = desc;
    }

    /**
     * Returns the description text.
     *
     * @return
     */
    public String getDescription() {
        return description;
    }

    public MPPointF getComponent() {
        return component;
    }

    /**
     * Returns the alignment of the description text, RIGHT by default.
     *
     * @return
     */
    public Paint.Align getAlignment() {
        return alignment;
    }
}
