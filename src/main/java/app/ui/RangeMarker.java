package app.ui;

/**
 * Marker interface above the ClosedRange copy (Kotlin's own ClosedRange is kotlin.ranges.ClosedRange).
 * Declares no members.
 */
public interface RangeMarker {
}
