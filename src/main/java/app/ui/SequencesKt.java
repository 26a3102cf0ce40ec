/*
 * Adapts a Sequence to an Iterable lazily: each iterator() call on the wrapper asks the sequence
 * for a new iterator. A sequence that allows only one pass therefore supports only one for-each
 * loop.
 */
package app.ui;

import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

class SequencesKt extends UpperComponent {
    public static final <T> Iterable<T> asIterable(final Sequence<? extends T> $this$asIterable) {
        // A null sequence fails here, with the parameter name in the message, rather than on its
        // first iteration.
        Intrinsics.checkNotNullParameter($this$asIterable, "$this$asIterable");
        return (Iterable)new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) $this$asIterable.iterator();
            }
        };
    }

    public SequencesKt() {
    }
}
