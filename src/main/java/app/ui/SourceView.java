/*
 * Adds no members to Source; MappingSequence builds on it.
 */
package app.ui;

public interface SourceView<R> extends Source<R> {
}
