/*
 * Final, empty subclass of SequencesKt; asIterable can be called through it.
 */
package app.ui;

public final class SequenceUtil extends SequencesKt {
}
