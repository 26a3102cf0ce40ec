/*
 * Empty generic interface at the top of the SourceView and MappingSequence chain.
 */
package app.ui;

public interface Source<R> {
}
