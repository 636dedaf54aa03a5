/*
 * Stand-in for the OneSignal SDK's snapshot of the permission and the subscription.
 */
package com.onesignal;

public class OSPermissionSubscriptionState {
	private final OSPermissionState permissionStatus;
	private final OSSubscriptionState subscriptionStatus;

	OSPermissionSubscriptionState(OSPermissionState permissionStatus, OSSubscriptionState subscriptionStatus) {
		this.permissionStatus = permissionStatus;
		this.subscriptionStatus = subscriptionStatus;
	}

	public OSPermissionState getPermissionStatus() {
		return permissionStatus;
	}

	public OSSubscriptionState getSubscriptionStatus() {
		return subscriptionStatus;
	}
}
