package app.ui;

/**
 * Screen-ready coordinates of one data set: a float array that fillBuffer writes and the renderer
 * reads up to size(), with the animation phases that scale it.
 */
public abstract class BaseBuffer<T> {

    /**
     * Next write position in buffer; fillBuffer advances it and reset returns it to 0.
     */
    protected int bufferIndex = 0;
    /**
     * Its length is fixed at construction, and size() reports that length, not how much was
     * filled.
     */
    public final float[] buffer;
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    public BaseBuffer(int size) {
        bufferIndex = 0;
        buffer = new float[size];
    }

    /** Writes the coordinates of {@code data} into the buffer. */
    public abstract void fillBuffer(T data);

    /** Length of the buffer: four values per bar (left, top, right, bottom). */
    public int size() {
        return buffer.length;
    }

    /** Starts the next fill at the beginning of the buffer. */
    public void reset() {
        bufferIndex = 0;
    }

    /**
     * Both phases default to 1, which leaves coordinates unscaled.
     */
    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }
}
