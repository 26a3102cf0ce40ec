package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * A special tree map with key delta tracking
 * 
 *
 */
public class SteppedTreeMap<K,V> extends TreeMap<K,V> {

	/**
	 * Insertion order, duplicates included, unlike the sorted key set of the map.
	 */
	private final List<K> keys = new ArrayList<K>();
	private double max;
	
	public SteppedTreeMap() {
		super();
		this.max = 0.0;
	}

	@Override
	public V put(K key, V value) {
		// Keys must be Double, because updateDelta casts them.
		keys.add(key);
		updateDelta();
		return super.put(key, value);
	}

	/**
	 * max holds the largest gap between consecutive inserted keys and is set to 0 while fewer than
	 * two keys exist.
	 */
	private void updateDelta() {
		if (keys.size() < 2) {
			max = 0.0;
			return;
		}
		if (Math.abs((Double)keys.get(keys.size()-1) - (Double)keys.get(keys.size()-2)) 
			> max) {
			max = Math.abs((Double)keys.get(keys.size()-1) - (Double)keys.get(keys.size()-2));
		}
	}

	@Override
	public void clear() {
		updateDelta();
		super.clear();
		keys.clear();
	}

	/**
	 * Unlike TreeMap, this one is ordered by chronologic insert order by definition
	 */
	public K keyAt(int i) {
		return keys.get(i);
	}

	/**
	 * Get value by insertion index, not by Set order
	 */
	public V valueAt(int i) {
		return this.get(this.keyAt(i));
	}

	public int indexOfKey(K key) {
		// The binary search expects the keys to be sorted by natural order, which only holds when
		// keys are inserted in ascending order.
		return Collections.binarySearch(this.keys, key,null);
	}
	
}
