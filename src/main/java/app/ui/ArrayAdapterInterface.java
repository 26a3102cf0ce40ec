/*
 * Generic view of an item list as a labelled sequence, indexable by position and by item.
 */
package app.ui;

/**
 * Labelled, indexed collection supporting lookup by item and by position.
 */
public interface ArrayAdapterInterface<T>
{
    String getLabel();
    
    int indexOf(final T p0);
    
    int getCount();
    
    T getItem(final int p0);
}
