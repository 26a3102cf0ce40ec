package app.ui;

/**
 * Kotlin StringsKt facade chain link (the real kotlin.text.StringsKt__StringsKt is not public): holds
 * the string check that StringHelper's callers use.
 */
class ResultBase {

    /** True when the text has at least one character; null counts as empty. */
    public static boolean isNotEmpty(CharSequence text) {
        // Null is checked before length() is called. Text of only whitespace counts as not empty.
        return text != null && text.length() > 0;
    }
}
