package app.ui;

import java.util.Iterator;

/**
 * Not an Iterable itself; for-each loops go through SequencesKt.asIterable.
 */
public interface Sequence<T> {
    /**
     * Returns an [Iterator] that returns the values from the sequence.
     */
    Iterator<T> iterator();
}
