/*
 * Treats a char as whitespace if the JDK reports it as whitespace or as a Unicode space character,
 * so a no-break space also counts.
 */
package app.ui;

class CharsKt {
    public static final boolean isWhitespace(char $this$isWhitespace) {
        return Character.isWhitespace($this$isWhitespace) || Character.isSpaceChar($this$isWhitespace);
    }

    public CharsKt() {
    }
}
