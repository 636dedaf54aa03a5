package ir.talsazo.libs.onesignal;

import android.os.Handler;
import android.os.Looper;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import com.onesignal.OSPermissionObserver;
import com.onesignal.OSPermissionStateChanges;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method becomes a B4A member under the short name; members marked Hide elsewhere stay
 * invisible to B4A code.
 */
@BA.Version(3.65f)
@BA.Author("Alex Morgan")
@BA.ShortName("BSOneSignal")
public class BSOneSignal {
	// N: Default Debug is false
	public static boolean Debug = false;

	
	public BSOneSignal() {
	}
	
	
	/**
	 * Takes a snapshot copy; later state changes are not reflected in the returned object.
	 */
	public BSPermissionSubscriptionState getPermissionSubscriptionState()
	{
		OSPermissionSubscriptionState convertFrom = OneSignal.getPermissionSubscriptionState();
		BSPermissionSubscriptionState convertTo = new BSPermissionSubscriptionState();

		// N: PermissionStatus
		convertTo.getPermissionStatus().setEnabled(convertFrom.getPermissionStatus().getEnabled());

		// N: SubscriptionStatus
		convertTo.getSubscriptionStatus().setSubscribed(convertFrom.getSubscriptionStatus().getSubscribed());
		convertTo.getSubscriptionStatus().setUserSubscriptionSetting(convertFrom.getSubscriptionStatus().getUserSubscriptionSetting());
		convertTo.getSubscriptionStatus().setUserId(convertFrom.getSubscriptionStatus().getUserId());
		convertTo.getSubscriptionStatus().setPushToken(convertFrom.getSubscriptionStatus().getPushToken());

		return convertTo;
	}


	public void AddPermissionObserver(final BA ba, final String EventName)
	{
		// An empty EventName disables the observer entirely, without logging.
		if (!EventName.isEmpty()) {
			// N: BA Lowercase = Part
			final String event = EventName.toLowerCase(BA.cul) + "_OnBSPermissionChanged".toLowerCase(BA.cul);

			// B4A looks subs up by lowercase name, so the event is built lowercase, e.g. Part
			// becomes part_onbspermissionchanged.
			if (ba.subExists(event)) {
				// The observer is registered only when the handler sub exists; adding the sub
				// later needs another call.
				OneSignal.addPermissionObserver(new OSPermissionObserver() {
					@Override
					public void onOSPermissionChanged(OSPermissionStateChanges stateChanges) {
						BSPermissionStateChanges convertTo = new BSPermissionStateChanges();

						convertTo.getFrom().setEnabled(stateChanges.getFrom().getEnabled());
						convertTo.getTo().setEnabled(stateChanges.getTo().getEnabled());

						// raiseEvent2 with the second argument true queues the event onto the main
						// thread instead of calling it directly.
						ba.raiseEvent2(null, true, event, true, convertTo);
					}
				});
			}
			else
				BS.LogSubNotExists(EventName, "_OnBSPermissionChanged");
		}
	}


	public void AddSubscriptionObserver(final BA ba, final String EventName) {

		if (!EventName.isEmpty()) {
			// N: BA Lowercase = Part
			final String event = EventName.toLowerCase(BA.cul) + "_OnBSSubscriptionChanged".toLowerCase(BA.cul);

			if (ba.subExists(event)) {
				OneSignal.addSubscriptionObserver(new OSSubscriptionObserver() {
					@Override
					public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {

						BSSubscriptionStateChanges convertTo = new BSSubscriptionStateChanges();

						// N: Convert from type 'OSSubscriptionState' to 'BSSubscriptionState'
						convertTo.getFrom().setSubscribed(stateChanges.getFrom().getSubscribed());
						convertTo.getFrom().setUserSubscriptionSetting(stateChanges.getFrom().getUserSubscriptionSetting());
						convertTo.getFrom().setUserId(stateChanges.getFrom().getUserId());
						convertTo.getFrom().setPushToken(stateChanges.getFrom().getPushToken());
						convertTo.getTo().setSubscribed(stateChanges.getTo().getSubscribed());
						convertTo.getTo().setUserSubscriptionSetting(stateChanges.getTo().getUserSubscriptionSetting());
						convertTo.getTo().setUserId(stateChanges.getTo().getUserId());
						convertTo.getTo().setPushToken(stateChanges.getTo().getPushToken());

						ba.raiseEvent2(null, true, event, true, convertTo);

					}
				});
			}
			else
				BS.LogSubNotExists(EventName, "_OnBSSubscriptionChanged");
		}
	}


	/**
	 * Send a key / value pair to OneSignal.
	 * @param key   the key to send to OneSignal
	 * @param value the corresponding value to send to OneSignal
	 */
	public void SendTag(String key, String value) {
		OneSignal.sendTag(key, value);
	}


	/**
	 * Send the entries of a map structure object to OneSignal as key / value pairs.
	 * @param map a Map structure object of the key / value pairs to be sent to OneSignal
	 */
	public void SendTags(Map map) {
		// A key whose value is null is dropped by JSONObject.put; keys are converted with
		// toString.
		JSONObject obj = new JSONObject();
		try {
			for (int i = 0; i < map.getSize(); i++) {
				obj.put(map.GetKeyAt(i).toString(), map.GetValueAt(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OneSignal.sendTags(obj);
	}


	/**
	 * Request the tags and raise an event when they become available
	 * @param ba           MainForm or other 'BA' object
	 * @param EventName    Your event name, like 'Part' -> Part_TagsAvailable(pTags As Map)
	 */
	public void GetTags(final BA ba, final String EventName)
	{
		if (!EventName.isEmpty()) {
			// N: BA Lowercase = Part
			final String event = EventName.toLowerCase(BA.cul) + "_TagsAvailable".toLowerCase(BA.cul);

			// The callback may arrive on a background thread, hence the Handler post before
			// raising.
			if (ba.subExists(event)) {
				OneSignal.getTags(new OneSignal.GetTagsHandler() {
					@Override
					public void tagsAvailable(JSONObject tags) {
						Map myMap = new Map();
						JSONParser jsonParser = new JSONParser();

						try {
							// A null tag set is delivered as an empty initialised Map, so the B4A
							// sub never gets an uninitialised one.
							if (tags == null) {
								// N: Create empty map, to prevent null reference
								myMap.Initialize();
							}
							else {
								jsonParser.Initialize(tags.toString());
								myMap = jsonParser.NextObject();
							}
						} catch (JSONException e) {
							myMap.Initialize();
							BS.Log("JSONException " + e.getMessage());
						}

						// N: Raise the event on the main thread
						final Map mapValue = myMap;
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								// Already on the main thread via the Handler, so the event is
								// raised directly rather than queued.
								ba.raiseEvent2(null, false, event, true, mapValue);
							}
						});
					}
				});
			}
			else
				BS.LogSubNotExists(EventName, "_TagsAvailable");
		}
	}


	/**
	 * Delete a data tag that was previously set on a OneSignal user.
	 * @param key the tag key to be deleted on the OneSignal server and the associated value paired to it
	 */
	public void DeleteTag(String key) {
		OneSignal.deleteTag(key);
	}


	/**
	 * Deletes the tags with the keys that are passed in.
	 * @param keys a list of the key values to be deleted from the OneSignal server; non-string items are converted to strings
	 */
	public void DeleteTags(List keys) {
		Collection<String> keysToSend = new ArrayList<String>();

		// Null items become the string "null" through String.valueOf.
		for (int i = 0; i < keys.getSize(); i++) {
			// N: Convert from Object to String
			Object keyObject = keys.Get(i);

			if (keyObject instanceof String) {
				keysToSend.add((String)keyObject);
			}
			else {
				keysToSend.add(String.valueOf(keyObject));
			}

		}
		OneSignal.deleteTags(keysToSend);
	}


	/**
	 * Prompts the user for location access.
	 */
	public void PromptLocation() {
		OneSignal.promptLocation();
	}


	/**
	 * Set the hash value of your user's email.
	 * @param hashedEmail hash of the user's e-mail
	 */
	public void SyncHashedEmail(String hashedEmail) {
		OneSignal.syncHashedEmail(hashedEmail);
	}


	/**
	 * Post a notification from the client, by providing OneSignal with the notification JSON.
	 * @param message   notification json as string
	 *  {
	 *    "app_id" : "YOUR_ONESIGNAL_APP_ID",
	 *    "contents" : {"en": "English Message"},
	 *    "include_player_ids": ["PLAYER_ID"]
	 *  }
	 * @param EventName Your event name, raising EventName_PostNotificationSuccess and
	 *                  EventName_PostNotificationFailure. Set an empty string to ignore the callbacks.
	 */
	public void PostNotification(final BA ba, String EventName, String message) {
		// With an empty EventName the notification is still posted, just with no callbacks.
		if (!EventName.isEmpty()) {
			final String es = EventName.toLowerCase(BA.cul) + "_PostNotificationSuccess".toLowerCase(BA.cul);
			final String ef = EventName.toLowerCase(BA.cul) + "_PostNotificationFailure".toLowerCase(BA.cul);

			OneSignal.postNotification(message, new OneSignal.PostNotificationResponseHandler() {
				@Override
				public void onSuccess(final JSONObject response) {

					// Whether the sub exists is checked at callback time, not when posting, unlike
					// the observer methods.
					if (ba.subExists(es))
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								ba.raiseEvent2(null, true, es, true, response.toString());
							}
						});
					else
						BS.LogSubNotExists(EventName, "_PostNotificationSuccess");

					BS.Log("PostNotification Success: " + response.toString());

				}
				@Override
				public void onFailure(final JSONObject response) {

					if (ba.subExists(ef))
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								ba.raiseEvent2(null, true, ef, true, response.toString());
							}
						});
					else
						BS.LogSubNotExists(EventName, "_PostNotificationFailure");

					BS.Log("PostNotification Failure: " + response.toString());
				}
			});
		}
		else
			OneSignal.postNotification(message, null);

	}


	/**
	 * Cancels the notification with the given Android notification Id.
	 * @param id Android notification Id
	 */
	public void CancelNotification(int id) {
		OneSignal.cancelNotification(id);
	}


	/**
	 * Clears all OneSignal notifications out of the Android notification center.
	 * @see BSOneSignal#CancelNotification(int)
	 */
	public void ClearOneSignalNotifications()	{
		OneSignal.clearOneSignalNotifications();
	}


	/**
	 * Sets whether the player is subscribed on the OneSignal server.
	 * @param enable true to subscribe, false to unsubscribe
	 */
	public void SetSubscription(boolean enable) {
		OneSignal.setSubscription(enable);
	}


	/**
	 * Sets whether or not notifications will vibrate the device
	 * @param enable true if vibrate is enabled, false otherwise
	 */
	public void EnableVibrate(boolean enable) {
		OneSignal.enableVibrate(enable);
	}


	/**
	 * Sets whether or not notifications will play a sound for received notifications
	 * @param enable true if sound is enabled, false otherwise
	 */
	public void EnableSound(boolean enable) {
		OneSignal.enableSound(enable);
	}

}
