package app.ui;

/**
 * Kotlin ArraysKt facade chain root above ArrayUtil (the real links are not public). Adds no members.
 */
class ArrayBase {
}
