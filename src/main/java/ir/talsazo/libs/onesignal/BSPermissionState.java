/*
 * Holds one permission flag. Scripts see only the getter, while the hidden setter and JSON form
 * are for library code.
 */
package ir.talsazo.libs.onesignal;

import anywheresoftware.b4a.BA;

import org.json.JSONObject;

@BA.ShortName("BSPermissionState")
public class BSPermissionState {
	
	// NOTE: DO NOT CHANGE - GET ONLY!
	public boolean getEnabled() {
		return enabled;
	}
	@BA.Hide
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	private boolean enabled;
	
	
	@BA.Hide
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		// The try only satisfies the checked JSONException, because put with a fixed key and a
		// boolean value returns normally.
		try {
			json.put("enabled", this.enabled);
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
