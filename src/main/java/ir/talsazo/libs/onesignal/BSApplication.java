package ir.talsazo.libs.onesignal;

import android.app.Application;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be registered as the application class so OneSignal is initialised before any component
 * runs and the handlers below exist for every received or opened notification.
 */
@BA.Hide
public class BSApplication extends Application {
	@Override
	public void onCreate() {
		// super.onCreate must run first; OneSignal init needs a fully created Application context.
		super.onCreate();
		
		// N: Don't ask for location automatically.
		// N: Handle received notifications.
		// N: Handle opened notifications and their action buttons.
		// N: Show the notification when the app is in the foreground as a notification.
		// N: Unsubscribe when the user has notifications disabled from the Android Settings menu.
		OneSignal.startInit(this)
				.autoPromptLocation(false)
				.setNotificationReceivedHandler(new NotificationReceivedHandler())
				.setNotificationOpenedHandler(new NotificationOpenedHandler())
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
				.unsubscribeWhenNotificationsAreDisabled(true)
				.init();
		
		// Logged unconditionally, not through BS.Log, so it appears even with Debug off.
		BA.Log("Initialize OneSignal");
	}
	
	
	/**
	 * Broadcasts the details of notifications that are received but not shown.
	 */
	private class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
		/**
		 * Only silent notifications (shown == false) are broadcast; visible ones are reported
		 * later through the opened handler.
		 */
		@Override
		public void notificationReceived(OSNotification notification) {
			// If notification received, but not visible, then 'shown' flag is set to false
			if (!notification.shown) {
				BS.Log("Background Date Received");
				try {
					// Raise and broadcast with the data
					Intent intent = new Intent(BSOneSignalPush.ACTION_BACKGROUND_DATA);
					// Restricting the broadcast to this package keeps the notification JSON inside
					// the app.
					intent.setPackage(BA.packageName);
					// Keys here must match the names read in BSOneSignalPush.Initialize, or the
					// reader falls back to its defaults.
					JSONObject data = new JSONObject();

					// N: Default, if no actionId selected, for interface unification
					data.put("actionSelectedId", BSOneSignalPush.DEFAULT_ACTION_SELECTED);

					// N: Add all notification details read by BSOneSignalPush
					data.put("additionalData", notification.payload.additionalData);
					// JSONObject.put drops a key when its value is null, so absent payload fields
					// simply go missing and the reader uses its defaults.
					data.put("notificationID", notification.payload.notificationID);
					data.put("title", notification.payload.title);
					data.put("body", notification.payload.body);
					data.put("launchURL", notification.payload.launchURL);
					data.put("collapseId", notification.payload.collapseId);
					data.put("smallIcon", notification.payload.smallIcon);
					data.put("largeIcon", notification.payload.largeIcon);
					data.put("bigPicture", notification.payload.bigPicture);
					data.put("smallIconAccentColor", notification.payload.smallIconAccentColor);
					data.put("sound", notification.payload.sound);
					data.put("ledColor", notification.payload.ledColor);
					data.put("lockScreenVisibility", notification.payload.lockScreenVisibility);
					data.put("groupKey", notification.payload.groupKey);
					data.put("groupMessage", notification.payload.groupMessage);
					data.put("fromProjectNumber", notification.payload.fromProjectNumber);
					data.put("rawPayload", notification.payload.rawPayload);

					// N: Put all potential action buttons nested
					JSONArray actionButtons = new JSONArray();
					// actionButtons may be null; an empty array is still written so the reader
					// always finds the key.
					if (notification.payload.actionButtons != null) {
						for (OSNotificationPayload.ActionButton button : notification.payload.actionButtons) {
							JSONObject actionButton = new JSONObject();
							actionButton.put("id", button.id);
							actionButton.put("text", button.text);
							actionButton.put("icon", button.icon);
							actionButtons.put(actionButton);
						}
					}
					data.put("actionButtons", actionButtons);
					// The whole record travels as one string extra named notification, which
					// BSOneSignalPush parses back.
					intent.putExtra("notification", data.toString());
					sendBroadcast(intent);
				} catch (JSONException e) {
					// On a JSON error nothing is broadcast; the notification is only logged.
					BS.Log("JSONException: " + e.getMessage());
					e.printStackTrace();
				}

			} else {
				BS.Log("Push Received");
			}
		}
	}
	
	
	/**
	 * Broadcasts the details of an opened notification, including the selected action.
	 */
	private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
		/**
		 * Called for every tap, including taps on action buttons; the broadcast is sent in both
		 * cases.
		 */
		@Override
		public void notificationOpened(OSNotificationOpenResult result) {
			BS.Log("Notification Opened");
			
			// N: Get action type from OneSignal
			OSNotificationAction.ActionType actionType = result.action.type;
			BS.Log("ActionTaken: " + actionType);
			
			// ActionTaken means a button was pressed; any other type still broadcasts with the
			// actionID OneSignal supplies.
			if (actionType == OSNotificationAction.ActionType.ActionTaken) {
				BS.Log("Button pressed with id: " + result.action.actionID);
			}
			
			// Same field layout as the background broadcast, except actionSelectedId comes from
			// the action instead of DEFAULT_ACTION_SELECTED.
			try {
				// N: Raise and broadcast with the data
				Intent intent = new Intent(BSOneSignalPush.ACTION_NOTIFICATION_OPEN);
				intent.setPackage(BA.packageName);
				
				JSONObject data = new JSONObject();
				
				// N: Id of the selected action
				data.put("actionSelectedId", result.action.actionID);
				
				// N: Add all notification details read by BSOneSignalPush
				data.put("additionalData", result.notification.payload.additionalData);
				data.put("notificationID", result.notification.payload.notificationID);
				data.put("title", result.notification.payload.title);
				data.put("body", result.notification.payload.body);
				data.put("launchURL", result.notification.payload.launchURL);
				data.put("collapseId", result.notification.payload.collapseId);
				data.put("smallIcon", result.notification.payload.smallIcon);
				data.put("largeIcon", result.notification.payload.largeIcon);
				data.put("bigPicture", result.notification.payload.bigPicture);
				data.put("smallIconAccentColor", result.notification.payload.smallIconAccentColor);
				data.put("sound", result.notification.payload.sound);
				data.put("ledColor", result.notification.payload.ledColor);
				data.put("lockScreenVisibility", result.notification.payload.lockScreenVisibility);
				data.put("groupKey", result.notification.payload.groupKey);
				data.put("groupMessage", result.notification.payload.groupMessage);
				data.put("fromProjectNumber", result.notification.payload.fromProjectNumber);
				data.put("rawPayload", result.notification.payload.rawPayload);
				
				// N: Put all potential action buttons nested
				JSONArray actionButtons = new JSONArray();
				if (result.notification.payload.actionButtons != null) {
					for (OSNotificationPayload.ActionButton button : result.notification.payload.actionButtons) {
						JSONObject actionButton = new JSONObject();
						actionButton.put("id", button.id);
						actionButton.put("text", button.text);
						actionButton.put("icon", button.icon);
						actionButtons.put(actionButton);
					}
				}
				data.put("actionButtons", actionButtons);
				
				
				intent.putExtra("notification", data.toString());
				sendBroadcast(intent);
			} catch (Throwable t) {
				// Catches Throwable, not just JSONException, so a failure here never propagates
				// back into OneSignal.
				BS.Log("Throwable: " + t.getMessage());
				t.printStackTrace();
			}
		}
	}
}
