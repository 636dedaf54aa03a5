/*
 * Stand-in for the B4A runtime's List: an ordered list, with only the members this library, its
 * example and its tests call.
 */
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;

public class List {
	private ArrayList<Object> items;

	public void Initialize() {
		items = new ArrayList<Object>();
	}

	public void Add(Object item) {
		items.add(item);
	}

	public Object Get(int index) {
		return items.get(index);
	}

	public int getSize() {
		return items.size();
	}
}
