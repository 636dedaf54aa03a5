/*
 * Tests, under Robolectric, how pushes handed to the OneSignal stub come back to the app as
 * broadcasts that BSOneSignalPush reads. Each test fires OneSignal.notificationReceived or
 * notificationOpened. readBroadcast then runs the main looper, checks that exactly one intent
 * reached the receiver registered in registerAppReceiver, and wraps it in a BSOneSignalPush. The
 * broadcasts list is shared between that receiver and the test, so it is cleared before a second
 * push in the same test. An unshown push is expected as a background-data broadcast, a shown one
 * only as a log line, and an open as a broadcast with the selected id.
 */
package ir.talsazo.libs.onesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import anywheresoftware.b4a.BA;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BSOneSignalPushTest {
	/**
	 * Filled by the receiver on the main looper, so it holds nothing until the looper is idled.
	 */
	private final ArrayList<Intent> broadcasts = new ArrayList<Intent>();

	@Before
	public void registerAppReceiver() {
		Application app = RuntimeEnvironment.getApplication();
		// Constructing a BA records the app's package name in the static BA.packageName; the BA
		// itself is dropped.
		new BA(app, new Object());
		IntentFilter filter = new IntentFilter(BSOneSignalPush.ACTION_BACKGROUND_DATA);
		// One receiver takes both actions, so each test checks getAction to tell a received push
		// from an opened one.
		filter.addAction(BSOneSignalPush.ACTION_NOTIFICATION_OPEN);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Debug is static and outlives a test, so it is reset here after every test.
	 */
	@After
	public void debugOff() {
		BSOneSignal.Debug = false;
	}

	@Test
	public void silentPushIsBroadcastAndShownPushOnlyLogged() throws Exception {
		// shown is false, which marks a silent push, the kind expected to be broadcast.
		OneSignal.notificationReceived(notification(false, fullPayload()));
		BSOneSignalPush push = readBroadcast();

		assertEquals(BSOneSignalPush.ACTION_BACKGROUND_DATA, push.getAction());
		assertEquals(BSOneSignalPush.DEFAULT_ACTION_SELECTED, push.getActionSelectedId());
		assertEquals("n-1", push.getNotificationID());
		assertEquals("Sale", push.getTitle());
		assertEquals("Half price today", push.getContent());
		assertEquals("shoes", new JSONObject(push.getAdditionalData()).getString("item"));
		assertEquals("https://example.com/sale", push.getLaunchURL());
		assertEquals(1, push.getLockScreenVisibility());
		assertEquals(2, push.getActionButtons().getSize());
		// Index 1 is "no", so the buttons must keep the payload's order.
		ActionButton second = (ActionButton) push.getActionButtons().Get(1);
		assertEquals("no", second.getId());
		assertEquals("Later", second.getText());
		assertEquals("ic_later", second.getIcon());

		broadcasts.clear();
		BSOneSignal.Debug = true;
		// The shown push gives no broadcast to read, so its only sign is what BA.Log writes to
		// standard output while Debug is on.
		String log = BSOneSignalTest.log(() -> OneSignal.notificationReceived(notification(true, fullPayload())));
		// Runs any queued broadcast first, so an empty list means none was sent, not that one was
		// still waiting.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(broadcasts.isEmpty());
		assertTrue(log.contains("Push Received"));
	}

	@Test
	public void tapOnButtonOrNotificationIsBroadcastWithTheSelectedId() {
		// ActionTaken with "yes" stands for a tap on the "yes" button, whose id should come back
		// as the selected id.
		OneSignal.notificationOpened(openResult(OSNotificationAction.ActionType.ActionTaken, "yes"));
		BSOneSignalPush push = readBroadcast();
		assertEquals(BSOneSignalPush.ACTION_NOTIFICATION_OPEN, push.getAction());
		assertEquals("yes", push.getActionSelectedId());
		assertEquals("Sale", push.getTitle());
		assertEquals(2, push.getActionButtons().getSize());

		broadcasts.clear();
		// A tap on the notification body carries a null actionID, which should read back as
		// DEFAULT_ACTION_SELECTED.
		OneSignal.notificationOpened(openResult(OSNotificationAction.ActionType.Opened, null));
		assertEquals(BSOneSignalPush.DEFAULT_ACTION_SELECTED, readBroadcast().getActionSelectedId());
	}

	@Test
	public void fieldsLeftOutReadAsDefaults() {
		// Every field but body stays null, which in this payload means left out of the push.
		OSNotificationPayload payload = new OSNotificationPayload();
		payload.body = "Only a body";
		OneSignal.notificationReceived(notification(false, payload));
		BSOneSignalPush push = readBroadcast();

		assertEquals("Only a body", push.getContent());
		assertEquals("", push.getTitle());
		assertEquals("", push.getAdditionalData());
		// A missing lock-screen visibility reads as -2, title and additional data as empty
		// strings, and the buttons as an empty list.
		assertEquals(-2, push.getLockScreenVisibility());
		assertEquals(0, push.getActionButtons().getSize());

		// An intent with no extras at all must still give its action.
		push = new BSOneSignalPush();
		push.Initialize(new Intent(BSOneSignalPush.ACTION_BACKGROUND_DATA));
		assertEquals(BSOneSignalPush.ACTION_BACKGROUND_DATA, push.getAction());
	}

	/**
	 * Fails unless exactly one broadcast arrived, then reads the first.
	 */
	private BSOneSignalPush readBroadcast() {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, broadcasts.size());
		BSOneSignalPush push = new BSOneSignalPush();
		push.Initialize(broadcasts.get(0));
		return push;
	}

	/**
	 * Built anew on each call, so no test shares a payload with another.
	 */
	private static OSNotificationPayload fullPayload() {
		OSNotificationPayload payload = new OSNotificationPayload();
		payload.notificationID = "n-1";
		payload.title = "Sale";
		payload.body = "Half price today";
		payload.additionalData = new JSONObject(java.util.Map.of("item", "shoes"));
		payload.launchURL = "https://example.com/sale";
		payload.lockScreenVisibility = 1;
		payload.actionButtons = Arrays.asList(button("yes", "Buy", "ic_buy"), button("no", "Later", "ic_later"));
		return payload;
	}

	private static OSNotificationPayload.ActionButton button(String id, String text, String icon) {
		OSNotificationPayload.ActionButton button = new OSNotificationPayload.ActionButton();
		button.id = id;
		button.text = text;
		button.icon = icon;
		return button;
	}

	private static OSNotification notification(boolean shown, OSNotificationPayload payload) {
		OSNotification notification = new OSNotification();
		notification.shown = shown;
		notification.payload = payload;
		return notification;
	}

	/**
	 * The opened notification is marked shown and carries the full payload, so an open result also
	 * reports its title and two buttons.
	 */
	private static OSNotificationOpenResult openResult(OSNotificationAction.ActionType type, String actionID) {
		OSNotificationOpenResult result = new OSNotificationOpenResult();
		result.notification = notification(true, fullPayload());
		result.action = new OSNotificationAction();
		result.action.type = type;
		result.action.actionID = actionID;
		return result;
	}
}
