package app.ui;

/**
 * Implemented by a parent fragment whose paging can be locked: a child unlocks it while a finger is
 * on one of its sliders and locks it again when the touch ends.
 */
public interface TouchLockListener {
    /**
     * Called on each touch start and end; the parent applies the given state.
     */
    void setLocked(boolean locked);
}
