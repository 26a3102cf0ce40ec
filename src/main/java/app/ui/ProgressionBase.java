package app.ui;

/**
 * Kotlin RangesKt facade chain root: the real links (kotlin.ranges.RangesKt___RangesKt ...) are not
 * public, so the copies' chain starts here. Adds no members.
 */
class ProgressionBase {
}
