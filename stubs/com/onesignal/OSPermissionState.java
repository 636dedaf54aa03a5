/*
 * Stand-in for the OneSignal SDK's permission state: whether notifications are enabled on this
 * device.
 */
package com.onesignal;

public class OSPermissionState {
	private final boolean enabled;

	OSPermissionState(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return enabled;
	}
}
