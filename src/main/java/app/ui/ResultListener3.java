package app.ui;

/**
 * Receives a MiniStatement result through a single callback.
 */
public interface ResultListener3 {

    public void onResult(MiniStatement result);

}
