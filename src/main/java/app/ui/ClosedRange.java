/*
 * Generic interface that adds no members to RangeMarker; its T is unused here.
 */
package app.ui;

public interface ClosedRange<T> extends RangeMarker {}
