/*
 * Stand-in for the OneSignal SDK's permission change: the state before and after.
 */
package com.onesignal;

public class OSPermissionStateChanges {
	private final OSPermissionState from;
	private final OSPermissionState to;

	OSPermissionStateChanges(OSPermissionState from, OSPermissionState to) {
		this.from = from;
		this.to = to;
	}

	public OSPermissionState getFrom() {
		return from;
	}

	public OSPermissionState getTo() {
		return to;
	}
}
