/*
 * Groups items into lists keyed by the GroupKey that the given Keyer computes for each one; addAll
 * feeds add, and getGroups hands out the live map itself.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeyedGrouper<T> {

  public interface Keyer<T> {
    String getTypeTag();

    GroupKey keyOf(T item);
  }

  private final Keyer<T> keyer;
  private final HashMap<GroupKey, List<T>> groups = new HashMap<>();

  public KeyedGrouper(final Keyer<T> keyer) {
    this.keyer = keyer;
  }

  public void addAll(List<T> items) {
    for (T item : items) {
      add(item);
    }
  }

  void add(final T item) {
    // Null items are skipped, so the keyer never receives null.
    if (item == null) return;
    final GroupKey key = keyer.keyOf(item);
    final List<T> existing =
        groups.containsKey(key) ? groups.get(key) : new ArrayList<T>();
    existing.add(item);
    groups.put(key, existing);
  }

  public HashMap<GroupKey, List<T>> getGroups() {
    return groups;
  }

  public Keyer<T> getKeyer() {
    return keyer;
  }
}
