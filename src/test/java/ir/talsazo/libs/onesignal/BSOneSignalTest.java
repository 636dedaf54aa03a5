/*
 * Tests BSOneSignal's calls against the OneSignal stub, the raising of an app's subs through BA,
 * and the logging of BS. Subs records each sub's argument under a fixed key. A test reads raised
 * straight after the call, or after idling the main looper where the sub is expected to run later.
 * The log helper captures standard output, where BA.Log writes, so a test can check what was
 * logged. Debug is static, so debugOff resets it after each test.
 */
package ir.talsazo.libs.onesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import com.onesignal.OneSignal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BSOneSignalTest {
	/** The app's subs: each keeps what it was raised with. */
	public static class Subs {
		/**
		 * One key per event, so a second raise of the same sub replaces the first value.
		 */
		final HashMap<String, Object> raised = new HashMap<String, Object>();

		/**
		 * BA finds a sub by lowercasing each public method name and comparing it with the event
		 * name, so these names are the lowercased "Part" prefix and event.
		 */
		public void part_onbssubscriptionchanged(BSSubscriptionStateChanges changes) {
			raised.put("subscription", changes);
		}

		public void part_onbspermissionchanged(BSPermissionStateChanges changes) {
			raised.put("permission", changes);
		}

		public void part_tagsavailable(Map tags) {
			raised.put("tags", tags);
		}

		public void part_postnotificationsuccess(String response) {
			raised.put("success", response);
		}

		public void part_postnotificationfailure(String response) {
			raised.put("failure", response);
		}
	}

	private final Subs subs = new Subs();
	/**
	 * A field initializer, so each test gets a fresh Subs and a BA whose subs are those methods.
	 */
	private final BA ba = new BA(RuntimeEnvironment.getApplication(), subs);
	private final BSOneSignal oneSignal = new BSOneSignal();

	/** What BA.Log writes while the action runs. */
	static String log(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// Autoflush, so each println is in the buffer by the time it is read.
		System.setOut(new PrintStream(written, true));
		try {
			action.run();
		} finally {
			// Restored in finally, so an action that throws does not leave System.out captured for
			// later tests.
			System.setOut(out);
		}
		return written.toString();
	}

	@After
	public void debugOff() {
		BSOneSignal.Debug = false;
	}

	@Test
	public void permissionSubscriptionStateIsASnapshotAfterStart() throws Exception {
		// Taken before the change, so every check below reads the state as it was at that moment.
		BSPermissionSubscriptionState state = oneSignal.getPermissionSubscriptionState();
		oneSignal.SetSubscription(false);

		assertTrue(state.getPermissionStatus().getEnabled());
		BSSubscriptionState subscription = state.getSubscriptionStatus();
		assertTrue(subscription.getSubscribed());
		assertTrue(subscription.getUserSubscriptionSetting());
		// SetSubscription leaves the player id alone, so the snapshot's id still matches the
		// current one.
		assertEquals(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId(), subscription.getUserId());
		assertNotNull(subscription.getPushToken());
		// toString is expected to give JSON whose keys match the getters.
		JSONObject json = new JSONObject(subscription.toString());
		assertTrue(json.getBoolean("subscribed"));
		assertEquals(subscription.getPushToken(), json.getString("pushToken"));
		assertTrue(new JSONObject(state.getPermissionStatus().toString()).getBoolean("enabled"));
	}

	@Test
	public void observersRaiseTheirSubsWithFromAndTo() throws Exception {
		oneSignal.AddSubscriptionObserver(ba, "Part");
		oneSignal.AddPermissionObserver(ba, "Part");

		oneSignal.SetSubscription(false);
		// Removed so that a later raise of the same sub would not be mistaken for this one.
		BSSubscriptionStateChanges subscription = (BSSubscriptionStateChanges) subs.raised.remove("subscription");
		// Before the call the player was subscribed; after it, both subscribed and the user's
		// setting are false.
		assertTrue(subscription.getFrom().getSubscribed());
		assertFalse(subscription.getTo().getSubscribed());
		assertFalse(subscription.getTo().getUserSubscriptionSetting());
		assertFalse(new JSONObject(subscription.toString()).getJSONObject("to").getBoolean("subscribed"));

		// The device switching notifications off should reach the permission observer as enabled
		// true to false, with no call through BSOneSignal.
		OneSignal.setNotificationsEnabled(false);
		BSPermissionStateChanges permission = (BSPermissionStateChanges) subs.raised.get("permission");
		assertTrue(permission.getFrom().getEnabled());
		assertFalse(permission.getTo().getEnabled());
	}

	@Test
	public void observersWithoutSubOrEventNameAreNotRegistered() {
		// This BA's object has no methods named like the subs, so both observers are expected to
		// be refused with a log line.
		BA noSubs = new BA(RuntimeEnvironment.getApplication(), new Object());
		String log = log(() -> {
			oneSignal.AddSubscriptionObserver(noSubs, "Part");
			oneSignal.AddPermissionObserver(noSubs, "Part");
		});
		assertTrue(log.contains("Sub not found! -> Part_OnBSSubscriptionChanged"));
		assertTrue(log.contains("Sub not found! -> Part_OnBSPermissionChanged"));

		// An empty event name is expected to skip registration without logging, even though ba has
		// the subs.
		assertEquals("", log(() -> {
			oneSignal.AddSubscriptionObserver(ba, "");
			oneSignal.AddPermissionObserver(ba, "");
		}));
		oneSignal.SetSubscription(false);
		OneSignal.setNotificationsEnabled(false);
		// Both changes happen after the attempts, so an empty map means neither observer was
		// registered.
		assertTrue(subs.raised.isEmpty());
	}

	@Test
	public void tagsAvailableOnTheMainThreadHoldWhatRemains() {
		// After these calls the sent keys are level, coins, 7 and team; level, coins and 7 are
		// then deleted, leaving only team.
		oneSignal.SendTag("level", "3");
		Map several = new Map();
		several.Initialize();
		several.Put("coins", "40");
		// An integer key, to check that SendTags and DeleteTags treat it the same way.
		several.Put(7, "seven");
		several.Put("team", "red");
		oneSignal.SendTags(several);
		oneSignal.DeleteTag("level");
		List keys = new List();
		keys.Initialize();
		keys.Add("coins");
		keys.Add(7);
		oneSignal.DeleteTags(keys);

		oneSignal.GetTags(ba, "Part");
		// Still null right after GetTags, so the sub is expected to be raised later on the main
		// thread, not during the call.
		assertNull(subs.raised.get("tags"));
		shadowOf(Looper.getMainLooper()).idle();
		Map tags = (Map) subs.raised.get("tags");
		assertEquals(1, tags.getSize());
		assertEquals("red", tags.Get("team"));
	}

	@Test
	public void postNotificationRaisesSuccessOrFailure() throws Exception {
		String playerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
		// Addressed to this player alone, so the success response should count one recipient.
		oneSignal.PostNotification(ba, "Part", "{\"contents\": {\"en\": \"Hi\"}, \"include_player_ids\": [\"" + playerId + "\"]}");
		// Not JSON, so this post should raise the failure sub with an "errors" response.
		oneSignal.PostNotification(ba, "Part", "not json");
		// Both results are raised on the main thread, so they are only read after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();

		JSONObject success = new JSONObject((String) subs.raised.get("success"));
		assertFalse(success.getString("id").isEmpty());
		assertEquals(1, success.getInt("recipients"));
		assertTrue(new JSONObject((String) subs.raised.get("failure")).has("errors"));

		subs.raised.clear();
		// With an empty event name a failing post is expected to raise nothing.
		oneSignal.PostNotification(ba, "", "not json");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(subs.raised.isEmpty());
	}

	@Test
	public void cancelRemovesOneNotificationAndClearRemovesAll() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted straight to NotificationManager with ids 1 and 2, so CancelNotification works on
		// those Android ids.
		manager.notify(1, new Notification());
		manager.notify(2, new Notification());

		oneSignal.CancelNotification(1);
		assertNull(shadowOf(manager).getNotification(1));
		assertNotNull(shadowOf(manager).getNotification(2));

		oneSignal.ClearOneSignalNotifications();
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void settingsReachOneSignal() {
		// Starts false, so start-up did not prompt for location, and the later true comes from
		// PromptLocation.
		assertFalse(OneSignal.getLocationPrompted());
		oneSignal.EnableVibrate(false);
		oneSignal.EnableSound(false);
		oneSignal.PromptLocation();
		// Passed through as given; the test checks only that the same string reaches OneSignal.
		oneSignal.SyncHashedEmail("5d41402abc4b2a76b9719d911017c592");

		assertFalse(OneSignal.getVibrateEnabled());
		assertFalse(OneSignal.getSoundEnabled());
		assertTrue(OneSignal.getLocationPrompted());
		assertEquals("5d41402abc4b2a76b9719d911017c592", OneSignal.getHashedEmail());
	}

	@Test
	public void debugLogsOnlyWhenOnButMissingSubsAlways() {
		// With Debug off, BS.Log writes nothing.
		assertEquals("", log(() -> BS.Log("quiet")));
		// A missing sub is logged whether Debug is on or off, with the prefix and the event
		// joined.
		assertTrue(log(() -> BS.LogSubNotExists("Part", "_TagsAvailable")).contains("Sub not found! -> Part_TagsAvailable"));
		BSOneSignal.Debug = true;
		assertTrue(log(() -> BS.Log("loud")).contains("loud"));
	}
}
