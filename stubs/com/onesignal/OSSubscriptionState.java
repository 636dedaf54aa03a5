/*
 * Stand-in for the OneSignal SDK's subscription state of this player.
 */
package com.onesignal;

public class OSSubscriptionState {
	private final boolean subscribed;
	private final boolean userSubscriptionSetting;
	private final String userId;
	private final String pushToken;

	OSSubscriptionState(boolean subscribed, boolean userSubscriptionSetting, String userId, String pushToken) {
		this.subscribed = subscribed;
		this.userSubscriptionSetting = userSubscriptionSetting;
		this.userId = userId;
		this.pushToken = pushToken;
	}

	public boolean getSubscribed() {
		return subscribed;
	}

	public boolean getUserSubscriptionSetting() {
		return userSubscriptionSetting;
	}

	public String getUserId() {
		return userId;
	}

	public String getPushToken() {
		return pushToken;
	}
}
