package app.ui;

/**
 * Kotlin StringsKt facade chain root above CharHelper (the real links are not public). Adds no members.
 */
class StringBase {
}
