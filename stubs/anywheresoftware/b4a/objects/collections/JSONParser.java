/*
 * Stand-in for the B4A runtime's JSONParser, read through org.json: only the members this library
 * calls.
 */
package anywheresoftware.b4a.objects.collections;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class JSONParser {
	private String text;

	public void Initialize(String text) {
		this.text = text;
	}

	/**
	 * Gives a Map of the entries of the JSON object in the text.
	 */
	public Map NextObject() throws JSONException {
		JSONObject object = new JSONObject(text);
		Map map = new Map();
		map.Initialize();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			// Nested values stay org.json objects here, where B4A gives Maps and Lists.
			map.Put(key, object.get(key));
		}
		return map;
	}
}
