package app.ui;

import java.util.List;

/**
 * A source of SDK events that listeners subscribe to; release drops every listener.
 */
public interface Observable<L> {

    void addListener(L listener);

    void removeListener(L listener);

    /**
     * This drops every listener at once, unlike removeListener.
     */
    void release();

    List<L> getListeners();
}
