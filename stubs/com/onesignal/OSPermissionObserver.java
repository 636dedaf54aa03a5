/*
 * Stand-in for the OneSignal SDK's permission observer: told when notifications are switched off or
 * on in the device settings.
 */
package com.onesignal;

public interface OSPermissionObserver {
	void onOSPermissionChanged(OSPermissionStateChanges stateChanges);
}
