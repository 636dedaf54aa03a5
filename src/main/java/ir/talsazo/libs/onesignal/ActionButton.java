package ir.talsazo.libs.onesignal;

import anywheresoftware.b4a.BA;

import org.json.JSONObject;

/**
 * One action button of a broadcast notification, read from the "actionButtons" array.
 */
@BA.ShortName("ActionButton")
public class ActionButton {
	private String id;
	private String text;
	private String icon;

	@BA.Hide
	public ActionButton(JSONObject button) {
		// A key missing from the button reads as an empty string, so these fields never hold null.
		id = button.optString("id", "");
		text = button.optString("text", "");
		icon = button.optString("icon", "");
	}

	// N: DO NOT CHANGE - GET ONLY!
	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getIcon() {
		return icon;
	}
}
