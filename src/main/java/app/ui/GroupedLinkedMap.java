/*
 * Groups values under pooled keys in a HashMap. Each key's node also sits in a circular doubly
 * linked list that uses a sentinel head. put appends a new key at the tail, and get moves the key
 * to the front before popping a value. removeLast scans from the tail, so the keys that were
 * fetched least recently give up their values first. Whenever an equal key is already stored, the
 * key that was passed in is recycled.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupedLinkedMap<K extends Poolable, V> {
    private final Map<K, Node<K, V>> keyToNode = new HashMap();
    /**
     * Sentinel node with a null key. Its next and prev point to itself while the list is empty, so
     * no link step ever meets null.
     */
    private final Node<K, V> head = new Node();

    GroupedLinkedMap() {
    }

    public void put(K key, V value) {
        Node node = this.keyToNode.get(key);
        if (node == null) {
            node = new Node(key);
            this.linkLast(node);
            this.keyToNode.put(key, node);
        } else {
            // An equal key already owns a node, so this duplicate key object is returned to its
            // pool.
            key.recycle();
        }

        node.add(value);
    }

    public V get(K key) {
        Node node = this.keyToNode.get(key);
        if (node == null) {
            // A node is created even on a miss, so the key still moves to the front of the order.
            // pop then returns null.
            node = new Node(key);
            this.keyToNode.put(key, node);
        } else {
            key.recycle();
        }

        this.linkFirst(node);
        return (V) node.pop();
    }

    public V removeLast() {
        // Walks from the tail toward the head. Each empty node is unlinked, dropped from the map
        // and its key recycled. The scan continues until a value is found or it reaches the head
        // and returns null.
        for (Node node = this.head.prev; !node.equals(this.head); node = node.prev) {
            Object value = node.pop();
            if (value != null) {
                return (V) value;
            }

            unlink(node);
            this.keyToNode.remove(node.key);
            ((Poolable) node.key).recycle();
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;

        for (Node node = this.head.next; !node.equals(this.head); node = node.next) {
            hadAtLeastOneItem = true;
            sb.append('{').append(node.key).append(':').append(node.size()).append("}, ");
        }

        if (hadAtLeastOneItem) {
            // Removes the trailing ", " after the last entry.
            sb.delete(sb.length() - 2, sb.length());
        }

        return sb.append(" )").toString();
    }

    private void linkFirst(Node<K, V> node) {
        // A fresh node points to itself, so this unlink is a no-op. For an existing node it
        // detaches the node before relinking it.
        unlink(node);
        Node<K, V> old = this.head.next;
        node.prev = this.head;
        node.next = old;
        link(node);
    }

    private void linkLast(Node<K, V> node) {
        unlink(node);
        Node<K, V> old = this.head.prev;
        node.prev = old;
        node.next = head;
        link(node);
    }

    private static <K, V> void link(Node<K, V> node) {
        node.next.prev = node;
        node.prev.next = node;
    }

    private static <K, V> void unlink(Node<K, V> node) {
        node.prev.next = node.next;
        node.next.prev = node.prev;
    }

    static class Node<K, V> {
        final K key;
        private List<V> values;
        Node<K, V> next = this;
        Node<K, V> prev = this;

        public Node() {
            this((K) null);
        }

        public Node(K key) {
            this.key = key;
        }

        public V pop() {
            int valueCount = this.size();
            // Values are taken from the end of the list, so the last value added is the first one
            // returned.
            return (V) (valueCount > 0 ? this.values.remove(valueCount - 1) : null);
        }

        public int size() {
            return this.values != null ? this.values.size() : 0;
        }

        public void add(V value) {
            if (this.values == null) {
                this.values = new ArrayList();
            }

            this.values.add(value);
        }
    }
}
