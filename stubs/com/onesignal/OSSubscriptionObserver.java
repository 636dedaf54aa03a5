/*
 * Stand-in for the OneSignal SDK's subscription observer: told when this player's subscription
 * changes.
 */
package com.onesignal;

public interface OSSubscriptionObserver {
	void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
