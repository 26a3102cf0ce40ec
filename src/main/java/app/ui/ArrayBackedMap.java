/*
 * Adapts the array storage inherited from ArrayMap2 to the java.util.Map interface. Entries sit in
 * the inherited mArray at two slots each, with mSize counting them. The entrySet, keySet and
 * values views all come from one CollectionViews object built on first use. Its callbacks read and
 * change this map's own fields and methods.
 */
package app.ui;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayBackedMap<K, V> extends ArrayMap2<K, V> implements Map<K, V> {


    /**
     * Stays null until the first view is requested; getCollections then fills it and keeps it.
     */
    CollectionViews<K, V> collections;

    public ArrayBackedMap() {
    }


    public ArrayBackedMap(int capacity) {
        super(capacity);
    }


    public ArrayBackedMap(ArrayMap2 map) {
        super(map);
    }


    /**
     * Builds the adapter once and caches it, so every call to entrySet, keySet or values goes
     * through the same CollectionViews instance bound to this map.
     */
    private CollectionViews<K, V> getCollections() {
        if (collections == null) {
            collections = new CollectionViews<K, V>() {
                @Override
                protected int getSize() {
                    return mSize;
                }

                @Override
                protected Object getEntry(int index, int offset) {
                    // Each entry spans two adjacent slots, so entry index 3 with offset 1 reads
                    // mArray[(3 << 1) + 1], which is mArray[7].
                    return mArray[(index << 1) + offset];
                }

                @Override
                protected int keyIndex(Object key) {
                    return indexOfKey(key);
                }

                @Override
                protected int valueIndex(Object value) {
                    return indexOfValue(value);
                }

                @Override
                protected Map<K, V> getMap() {
                    return ArrayBackedMap.this;
                }

                @Override
                protected void putEntry(K key, V value) {
                    put(key, value);
                }

                @Override
                protected V replaceValue(int index, V value) {
                    return setValueAt(index, value);
                }

                @Override
                protected void removeEntry(int index) {
                    removeAt(index);
                }

                @Override
                protected void clearMap() {
                    clear();
                }
            };
        }
        return collections;
    }

    /**
     * Add the contents of a Map to this one.
     *
     * @param map The map whose contents are to be added.
     */
    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Grows storage once for the case where every incoming key is new; duplicate keys are
        // overwritten by put and leave the extra capacity unused.
        ensureCapacity(mSize + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Removes all keys in this container that are found in the given collection.
     *
     * @param collection The collection of items to be removed.
     * @return True if this container was modified.
     */
    public boolean removeAll(Collection<?> collection) {
        // Delegates to the shared CollectionViews helper, which works on this map through the Map
        // interface.
        return CollectionViews.removeAllKeys(this, collection);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return getCollections().getEntrySet();
    }


    @Override
    public Set<K> keySet() {
        return getCollections().getKeySet();
    }

    @Override
    public Collection<V> values() {
        return getCollections().getValues();
    }

}
