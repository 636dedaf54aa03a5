/*
 * Stand-in for the OneSignal SDK's notification payload: the fields this library reads. A field
 * left null is not in the push.
 */
package com.onesignal;

import org.json.JSONObject;

import java.util.List;

public class OSNotificationPayload {
	public String notificationID;
	public String title;
	public String body;
	public JSONObject additionalData;
	public String launchURL;
	public String collapseId;
	public String smallIcon;
	public String largeIcon;
	public String bigPicture;
	public String smallIconAccentColor;
	public String sound;
	public String ledColor;
	public Integer lockScreenVisibility;
	public String groupKey;
	public String groupMessage;
	public String fromProjectNumber;
	public String rawPayload;
	public List<ActionButton> actionButtons;

	public static class ActionButton {
		public String id;
		public String text;
		public String icon;
	}
}
