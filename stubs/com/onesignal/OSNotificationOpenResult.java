/*
 * Stand-in for the OneSignal SDK's opened notification and the action taken on it.
 */
package com.onesignal;

public class OSNotificationOpenResult {
	public OSNotification notification;
	public OSNotificationAction action;
}
