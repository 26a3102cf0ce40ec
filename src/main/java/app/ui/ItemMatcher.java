/*
 * Predicate that decides whether a given LabelledValue item satisfies a condition.
 */
package app.ui;

interface ItemMatcher {
    boolean matches(LabelledValue item);
}
