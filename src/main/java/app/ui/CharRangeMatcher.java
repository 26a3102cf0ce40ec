package app.ui;

/**
 * Functional interface for checking whether a range of characters in a CharSequence matches a specific criteria.
 */
public interface CharRangeMatcher {

    /**
     * Checks if the characters in the given range match the expected criteria.
     *
     * @param charSequence the text sequence to analyze.
     * @param start        the start index.
     * @param end          the end index.
     *
     * @return true if the range matches the criteria, false otherwise.
     */
    boolean matchesRange(CharSequence charSequence, int start, int end);
}
