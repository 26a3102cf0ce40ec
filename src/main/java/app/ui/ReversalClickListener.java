/*
 * Has exactly one abstract method, so a lambda can implement it.
 */
package app.ui;

/**
 * Receives a MiniStatement result through a single callback.
 */
public interface ReversalClickListener {

    public void onResult(MiniStatement result);

}
