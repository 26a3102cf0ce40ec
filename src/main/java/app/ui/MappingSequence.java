/*
 * Generic interface that adds no members to SourceView; its T is unused here.
 */
package app.ui;

public interface MappingSequence<T, R> extends SourceView<R> {

}
