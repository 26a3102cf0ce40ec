package app.ui;

public interface DoneListener {
    /**
     * Single callback method; the meaning of onStop2 is left to its implementers.
     */
    void onStop2();
}
