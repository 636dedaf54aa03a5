/*
 * Pairs the permission state from before and after a change. Both halves are created with the
 * object, so callers can fill them through getFrom and getTo without null checks, and toJSONObject
 * nests each half under from and to.
 */
package ir.talsazo.libs.onesignal;

import anywheresoftware.b4a.BA;

import org.json.JSONObject;

@BA.ShortName("BSPermissionStateChanges")
public class BSPermissionStateChanges {
	
	// N: DO NOT CHANGE - GET ONLY!
	public BSPermissionState getTo() {
		return to;
	}
	
	private BSPermissionState to = new BSPermissionState();

	public BSPermissionState getFrom() {
		return from;
	}
	
	private BSPermissionState from = new BSPermissionState();

	@BA.Hide
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("from", from.toJSONObject());
			json.put("to", to.toJSONObject());
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return json;
	}
	
	@Override
	@BA.Hide
	public String toString() {
		return toJSONObject().toString();
	}
	
}
