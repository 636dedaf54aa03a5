/*
 * Wraps a BA around Main's subs and registers a PushReceiver for both broadcast actions, then
 * drives BSOneSignal through the subscription, tags, a posted notification, a silent push and a
 * tap on its button. After GetTags, PostNotification and the push, the main looper is idled so
 * that events queued there run and their log lines follow the step that caused them.
 * SetSubscription raises its sub during the call.
 */
package ir.talsazo.libs.onesignal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A short app that uses the library as a B4A app would, under Robolectric with BSApplication as its
 * application: mvn -q test -Dtest=Example. It asserts nothing; its output shows each step's events.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/** The app's subs. */
	public static class Main {
		/**
		 * Lowercase names, since BA matches subs by lowercased method name against the "Push"
		 * prefix and event.
		 */
		public void push_onbssubscriptionchanged(BSSubscriptionStateChanges changes) {
			BA.Log("Push_OnBSSubscriptionChanged: " + changes);
		}

		public void push_tagsavailable(Map tags) {
			// Read by position with GetKeyAt and GetValueAt, so each tag is logged as key and
			// value.
			for (int i = 0; i < tags.getSize(); i++)
				BA.Log("Push_TagsAvailable: " + tags.GetKeyAt(i) + " = " + tags.GetValueAt(i));
		}

		public void push_postnotificationsuccess(String response) {
			BA.Log("Push_PostNotificationSuccess: " + response);
		}

		public void push_postnotificationfailure(String response) {
			BA.Log("Push_PostNotificationFailure: " + response);
		}
	}

	/** The app's receiver for the library's broadcasts. */
	public static class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each intent is wrapped in a new BSOneSignalPush, which reads the action, texts,
			// selected id and buttons from it.
			BSOneSignalPush push = new BSOneSignalPush();
			push.Initialize(intent);
			BA.Log("Received " + push.getAction() + ": title " + push.getTitle() + ", content " + push.getContent()
					+ ", action selected " + push.getActionSelectedId());
			for (int i = 0; i < push.getActionButtons().getSize(); i++) {
				ActionButton button = (ActionButton) push.getActionButtons().Get(i);
				BA.Log("  button " + button.getId() + ": " + button.getText() + " (" + button.getIcon() + ")");
			}
		}
	}

	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		BA ba = new BA(app, new Main());
		IntentFilter filter = new IntentFilter(BSOneSignalPush.ACTION_BACKGROUND_DATA);
		filter.addAction(BSOneSignalPush.ACTION_NOTIFICATION_OPEN);
		// Registered before any push is fired, so both later broadcasts reach it.
		app.registerReceiver(new PushReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);

		BSOneSignal oneSignal = new BSOneSignal();
		// The player id is also used below to address the posted notification to this device.
		String playerId = oneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
		BA.Log("Player id: " + playerId);
		// Only the subscription observer is added, so the change below logs
		// Push_OnBSSubscriptionChanged.
		oneSignal.AddSubscriptionObserver(ba, "Push");

		oneSignal.SendTag("level", "3");
		Map tags = new Map();
		tags.Initialize();
		tags.Put("team", "red");
		tags.Put("coins", "40");
		oneSignal.SendTags(tags);
		oneSignal.GetTags(ba, "Push");
		// Runs the queued TagsAvailable, which should log team and coins with the level tag sent
		// just before.
		shadowOf(Looper.getMainLooper()).idle();

		// Takes the player from subscribed to unsubscribed, which raises
		// Push_OnBSSubscriptionChanged.
		oneSignal.SetSubscription(false);

		oneSignal.PostNotification(ba, "Push", "{\"contents\": {\"en\": \"Hello\"}, \"include_player_ids\": [\"" + playerId + "\"]}");
		// Runs the queued success sub, which logs the response with its id and recipient count.
		shadowOf(Looper.getMainLooper()).idle();

		// The service delivers a silent push with one button, then the user taps that button.
		OSNotificationPayload.ActionButton button = new OSNotificationPayload.ActionButton();
		button.id = "open-shop";
		button.text = "Open shop";
		button.icon = "ic_shop";
		// shown stays false, so this is a silent push that should reach PushReceiver as background
		// data.
		OSNotification notification = new OSNotification();
		notification.payload = new OSNotificationPayload();
		notification.payload.title = "Sale";
		notification.payload.body = "Half price today";
		notification.payload.actionButtons = Collections.singletonList(button);
		OneSignal.notificationReceived(notification);

		OSNotificationOpenResult tap = new OSNotificationOpenResult();
		tap.notification = notification;
		tap.action = new OSNotificationAction();
		tap.action.type = OSNotificationAction.ActionType.ActionTaken;
		// The tapped button's id should come back from getActionSelectedId in the open broadcast.
		tap.action.actionID = button.id;
		OneSignal.notificationOpened(tap);
		// Delivers both broadcasts to PushReceiver, the silent push first and the tap second.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
