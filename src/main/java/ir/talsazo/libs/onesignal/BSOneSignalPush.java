package ir.talsazo.libs.onesignal;

import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the notification information that is broadcast to a receiver.
 */
@BA.ShortName("BSOneSignalPush")
public class BSOneSignalPush {
	// N: Message actions
	public static final String ACTION_BACKGROUND_DATA = "ir.talsazo.libs.onesignal.ACTION_BACKGROUND_DATA";
	public static final String ACTION_NOTIFICATION_OPEN = "ir.talsazo.libs.onesignal.ACTION_NOTIFICATION_OPEN";
	public static final String DEFAULT_ACTION_SELECTED = "__DEFAULT__";
	
	// N: Private Vars
	private String action;
	private String actionSelectedId;
	private String title;
	private String content;
	private String additionalData;
	private String notificationID;
	private String fromProjectNumber;
	private String smallIcon;
	private String largeIcon;
	private String bigPicture;
	private String smallIconAccentColor;
	private String launchURL;
	private String sound;
	private String collapseId;
	private String rawPayload;
	private String ledColor;
	private int lockScreenVisibility;
	private String groupKey;
	private String groupMessage;
	private List actionButtons;

	
	/**
	 * Expects an intent from the BSApplication broadcasts; a missing notification extra ends in
	 * the JSONException branch.
	 */
	public void Initialize(Intent intent) {
		// N: The broadcast action
		action = intent.getAction();

		try {
			String notification = intent.getStringExtra("notification");
			if (notification == null) throw new JSONException("No notification extra");
			JSONObject data = new JSONObject(notification);
			
			actionSelectedId = data.optString("actionSelectedId", DEFAULT_ACTION_SELECTED);
			additionalData = data.optString("additionalData", "");
			notificationID = data.optString("notificationID", "");
			title = data.optString("title", "");
			content = data.optString("body", "");
			smallIcon = data.optString("smallIcon", "");
			largeIcon = data.optString("largeIcon", "");
			bigPicture = data.optString("bigPicture", "");
			smallIconAccentColor = data.optString("smallIconAccentColor", "");
			sound = data.optString("sound", "");
			launchURL = data.optString("launchURL", "");
			ledColor = data.optString("ledColor", "");
			// Returns -2 when the key is missing or not numeric, matching the Not set value
			// documented on the getter.
			lockScreenVisibility = data.optInt("lockScreenVisibility", -2);
			groupKey = data.optString("groupKey", "");
			groupMessage = data.optString("groupMessage", "");
			fromProjectNumber = data.optString("fromProjectNumber", "");
			collapseId = data.optString("collapseId", "");
			rawPayload = data.optString("rawPayload", "");
			// The list is created before the buttons are read so it is initialised even with no
			// buttons.
			actionButtons = new List();
			actionButtons.Initialize();

			// Both broadcasters always write actionButtons, but has() keeps older or hand-built
			// intents readable.
			if (data.has("actionButtons")) {
				JSONArray buttons = data.getJSONArray("actionButtons");
				
				for (int i = 0; i < buttons.length(); i++) {
					actionButtons.Add(new ActionButton(buttons.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			BS.Log("JSONException: " + e.getMessage());
			e.printStackTrace();
		}

	}

	
	// N: OneSignal Related Getters
	
	public String getAction() {
		return action;
	}
	
	public String getActionSelectedId() {
		return actionSelectedId;
	}


	public String getTitle() {
		return title;
	}
	
	public String getContent() {
		return content;
	}
	
	public String getAdditionalData() {
		return additionalData;
	}


	public String getNotificationID() {
		return notificationID;
	}
	
	public String getSmallIcon() {
		return smallIcon;
	}


	public String getLargeIcon() {
		return largeIcon;
	}

	public String getBigPicture() {
		return bigPicture;
	}


	public String getSmallIconAccentColor() {
		return smallIconAccentColor;
	}

	public String getLaunchURL() {
		return launchURL;
	}

	public String getSound() {
		return sound;
	}

	public String getCollapseId() {
		return collapseId;
	}

	public String getRawPayload() {
		return rawPayload;
	}

	public List getActionButtons() {
		return actionButtons;
	}

	public String getLedColor() {
		return ledColor;
	}


	/**
	 *
	 * @return Group key of the notification
	 */
	public String getGroupKey() {
		return groupKey;
	}


	/**
	 *
	 * @return VISIBILITY_PRIVATE(0) - Show this notification on all lockscreens, but conceal sensitive or private information on secure lockscreens
	 * VISIBILITY_PUBLIC(1) - Show this notification in its entirety on all lockscreens
	 * VISIBILITY_SECRET(-1) - Do not reveal any part of this notification on a secure lockscreen.
	 * -2 - Not set; also used when the value is missing.
	 */
	public int getLockScreenVisibility() {
		return lockScreenVisibility;
	}

	/**
	 *
	 * @return Group message push notification
	 */
	public String getGroupMessage() {
		return groupMessage;
	}


	/**
	 *
	 * @return Project number the notification was sent from
	 */
	public String getFromProjectNumber() {
		return fromProjectNumber;
	}

}
