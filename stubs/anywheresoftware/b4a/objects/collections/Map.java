/*
 * Stand-in for the B4A runtime's Map: keeps its entries in insertion order, with only the members
 * this library, its example and its tests call.
 */
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Map {
	private LinkedHashMap<Object, Object> entries;

	public void Initialize() {
		entries = new LinkedHashMap<Object, Object>();
	}

	public Object Put(Object key, Object value) {
		return entries.put(key, value);
	}

	public Object Get(Object key) {
		return entries.get(key);
	}

	public int getSize() {
		return entries.size();
	}

	public Object GetKeyAt(int index) {
		return new ArrayList<Object>(entries.keySet()).get(index);
	}

	public Object GetValueAt(int index) {
		return new ArrayList<Object>(entries.values()).get(index);
	}
}
