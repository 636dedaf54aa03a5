/*
 * Stand-in for the OneSignal SDK's received notification.
 */
package com.onesignal;

public class OSNotification {
	/** False for a push that is received but not shown. */
	public boolean shown;
	public OSNotificationPayload payload;
}
