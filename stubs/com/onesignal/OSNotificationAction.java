/*
 * Stand-in for the OneSignal SDK's action on an opened notification.
 */
package com.onesignal;

public class OSNotificationAction {
	public enum ActionType {
		Opened, ActionTaken
	}

	public ActionType type;
	/** The id of the tapped button; null for a tap on the notification itself. */
	public String actionID;
}
