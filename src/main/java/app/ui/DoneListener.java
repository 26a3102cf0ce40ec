package app.ui;

public interface DoneListener {
    /**
     * Single callback method; the meaning of onDone is left to its implementers.
     */
    void onDone();
}
