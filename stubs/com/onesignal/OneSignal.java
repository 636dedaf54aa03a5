/*
 * Stand-in for the OneSignal Android SDK 3.x and its push service, which can't be had here: it keeps
 * on this device what the service would hold for this player (subscription, tags, posted
 * notifications), with only the members this library calls. notificationReceived,
 * notificationOpened and setNotificationsEnabled play what the service and the device do.
 */
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class OneSignal {
	public enum OSInFocusDisplayOption {
		Notification
	}

	public interface NotificationReceivedHandler {
		void notificationReceived(OSNotification notification);
	}

	public interface NotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenResult result);
	}

	public interface GetTagsHandler {
		void tagsAvailable(JSONObject tags);
	}

	public interface PostNotificationResponseHandler {
		void onSuccess(JSONObject response);

		void onFailure(JSONObject response);
	}

	public static class Builder {
		private final Context context;
		private boolean autoPromptLocation = true;
		private NotificationReceivedHandler receivedHandler;
		private NotificationOpenedHandler openedHandler;
		private OSInFocusDisplayOption inFocusDisplayOption;
		private boolean unsubscribeWhenNotificationsAreDisabled;

		private Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder autoPromptLocation(boolean enable) {
			autoPromptLocation = enable;
			return this;
		}

		public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
			receivedHandler = handler;
			return this;
		}

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			openedHandler = handler;
			return this;
		}

		public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
			inFocusDisplayOption = option;
			return this;
		}

		public Builder unsubscribeWhenNotificationsAreDisabled(boolean enable) {
			unsubscribeWhenNotificationsAreDisabled = enable;
			return this;
		}

		/**
		 * Registers this device from a fresh state: a new player id and push token, no tags.
		 */
		public void init() {
			// Every init here makes a new player id, push token and empty tags, whereas the SDK
			// keeps the same player across starts.
			settings = this;
			notificationsEnabled = notificationManager().areNotificationsEnabled();
			userSubscriptionSetting = true;
			userId = UUID.randomUUID().toString();
			pushToken = UUID.randomUUID().toString().replace("-", "");
			tags = new JSONObject();
			permissionObservers.clear();
			subscriptionObservers.clear();
			vibrateEnabled = true;
			soundEnabled = true;
			locationPrompted = false;
			hashedEmail = null;
			if (autoPromptLocation)
				promptLocation();
		}
	}

	private static Builder settings;
	private static boolean notificationsEnabled;
	private static boolean userSubscriptionSetting;
	private static String userId;
	private static String pushToken;
	private static JSONObject tags;
	private static final ArrayList<OSPermissionObserver> permissionObservers = new ArrayList<OSPermissionObserver>();
	private static final ArrayList<OSSubscriptionObserver> subscriptionObservers = new ArrayList<OSSubscriptionObserver>();
	private static boolean vibrateEnabled;
	private static boolean soundEnabled;
	private static boolean locationPrompted;
	private static String hashedEmail;

	public static Builder startInit(Context context) {
		return new Builder(context);
	}

	public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
		return new OSPermissionSubscriptionState(new OSPermissionState(notificationsEnabled), subscriptionState());
	}

	public static void addPermissionObserver(OSPermissionObserver observer) {
		permissionObservers.add(observer);
	}

	public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
		subscriptionObservers.add(observer);
	}

	public static void setSubscription(boolean enable) {
		OSSubscriptionState from = subscriptionState();
		userSubscriptionSetting = enable;
		notifySubscriptionObservers(from);
	}

	public static void sendTag(String key, String value) {
		try {
			tags.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void sendTags(JSONObject keyValues) {
		for (Iterator<String> keys = keyValues.keys(); keys.hasNext();) {
			String key = keys.next();
			try {
				tags.put(key, keyValues.get(key));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	public static void getTags(GetTagsHandler handler) {
		// Calls the handler at once on the calling thread with the live tags object, whereas the
		// SDK fetches the tags from the service and may answer on a background thread.
		handler.tagsAvailable(tags);
	}

	public static void deleteTag(String key) {
		tags.remove(key);
	}

	public static void deleteTags(Collection<String> keys) {
		for (String key : keys)
			tags.remove(key);
	}

	/**
	 * Checks the notification as the service would: it needs "contents" and "include_player_ids".
	 */
	public static void postNotification(String json, PostNotificationResponseHandler handler) {
		// Answers synchronously from a local check, whereas the SDK sends the JSON to the
		// OneSignal REST API and answers from the service's response.
		JSONObject response;
		try {
			JSONObject notification = new JSONObject(json);
			if (!notification.has("contents") || !notification.has("include_player_ids"))
				response = new JSONObject(Map.of("errors", "Notification needs contents and include_player_ids"));
			else
				response = new JSONObject(Map.of("id", UUID.randomUUID().toString(),
						"recipients", notification.getJSONArray("include_player_ids").length()));
		} catch (JSONException e) {
			response = new JSONObject(Map.of("errors", "Notification is not valid: " + e.getMessage()));
		}
		if (handler == null)
			return;
		if (response.has("errors"))
			handler.onFailure(response);
		else
			handler.onSuccess(response);
	}

	public static void cancelNotification(int id) {
		notificationManager().cancel(id);
	}

	public static void clearOneSignalNotifications() {
		// cancelAll removes every notification of the app, whereas the SDK clears only the
		// notifications it posted itself.
		notificationManager().cancelAll();
	}

	public static void enableVibrate(boolean enable) {
		vibrateEnabled = enable;
	}

	public static void enableSound(boolean enable) {
		soundEnabled = enable;
	}

	public static void promptLocation() {
		locationPrompted = true;
	}

	public static void syncHashedEmail(String email) {
		hashedEmail = email;
	}

	public static boolean getVibrateEnabled() {
		return vibrateEnabled;
	}

	public static boolean getSoundEnabled() {
		return soundEnabled;
	}

	public static boolean getLocationPrompted() {
		return locationPrompted;
	}

	public static String getHashedEmail() {
		return hashedEmail;
	}

	/**
	 * The service delivers a push to this device.
	 */
	public static void notificationReceived(OSNotification notification) {
		if (settings.receivedHandler != null)
			settings.receivedHandler.notificationReceived(notification);
	}

	/**
	 * The user taps a notification, or one of its action buttons.
	 */
	public static void notificationOpened(OSNotificationOpenResult result) {
		if (settings.openedHandler != null)
			settings.openedHandler.notificationOpened(result);
	}

	/**
	 * The user switches notifications off or on in the device settings.
	 */
	public static void setNotificationsEnabled(boolean enabled) {
		if (enabled == notificationsEnabled)
			return;
		OSSubscriptionState from = subscriptionState();
		notificationsEnabled = enabled;
		OSPermissionStateChanges changes = new OSPermissionStateChanges(new OSPermissionState(!enabled), new OSPermissionState(enabled));
		for (OSPermissionObserver observer : new ArrayList<OSPermissionObserver>(permissionObservers))
			observer.onOSPermissionChanged(changes);
		notifySubscriptionObservers(from);
	}

	private static OSSubscriptionState subscriptionState() {
		boolean enabled = notificationsEnabled || !settings.unsubscribeWhenNotificationsAreDisabled;
		boolean registered = userId != null && pushToken != null;
		return new OSSubscriptionState(enabled && userSubscriptionSetting && registered, userSubscriptionSetting, userId, pushToken);
	}

	private static void notifySubscriptionObservers(OSSubscriptionState from) {
		OSSubscriptionState to = subscriptionState();
		if (from.getSubscribed() == to.getSubscribed() && from.getUserSubscriptionSetting() == to.getUserSubscriptionSetting())
			return;
		OSSubscriptionStateChanges changes = new OSSubscriptionStateChanges(from, to);
		for (OSSubscriptionObserver observer : new ArrayList<OSSubscriptionObserver>(subscriptionObservers))
			observer.onOSSubscriptionChanged(changes);
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) settings.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
