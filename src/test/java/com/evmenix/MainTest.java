/*
 * Robolectric tests that drive the launcher activity main through its buttons, share menu, battery
 * broadcasts and rate prompt, and check torch mode, button backgrounds, stored preferences and
 * started intents. Every test begins with start(), which pumps the main looper until main.done
 * turns true, so the page request has ended before any assertion. Static fields of main such as
 * camera, done and show_dialog are read directly and outlive a single start. Preferences persist
 * across starts within one test, so repeated starts keep counting.
 */
package com.evmenix;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** Starts the app as the launcher does and waits until the promotion page has been tried. */
	static ActivityController<main> start() {
		// done is static and keeps true from an earlier start in the same test, so it must be
		// cleared first or waitForThePage would return at once.
		main.done = false;
		ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
		waitForThePage();
		return controller;
	}

	static void waitForThePage() {
		// The page request can still be open after setup() returns, so the loop both idles the
		// looper to run posted work and sleeps in real time, for at most 20 seconds.
		long deadline = System.currentTimeMillis() + 20000;
		while (!main.done && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
		// Fails here on timeout instead of letting a test assert against a half-started screen.
		assertTrue("the promotion page was never tried", main.done);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Turns the checked interrupt into a test failure, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	static String light() {
		// Asks the camera each time; PhoneCamera hands back a copy of the parameters, so only a
		// fresh call shows the activity's latest change.
		return main.camera.getParameters().getFlashMode();
	}

	static int background(View view) {
		// Backgrounds are compared by the drawable resource id Robolectric recorded when the
		// drawable was inflated.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Watches the light for a while and spells each flash as S (one tick) or L (two ticks). */
	static String flashes(long millis) {
		// Samples about every 5 ms; onSince holds the nanoTime the light was first seen lit, and
		// -1 while it is off.
		StringBuilder seen = new StringBuilder();
		// Converts the span to nanoseconds: 5500 ms gives an end 5,500,000,000 ns away.
		long end = System.nanoTime() + millis * 1000000, onSince = -1;
		while (System.nanoTime() < end) {
			long now = System.nanoTime();
			boolean on = Camera.Parameters.FLASH_MODE_TORCH.equals(light());
			if (on && onSince < 0)
				onSince = now;
			if (!on && onSince >= 0) {
				// A lit span under 270 ms is S, else L: lit at 0 and seen off at 205 ms gives S,
				// at 610 ms gives L. A flash still lit when time runs out is dropped.
				seen.append((now - onSince) / 1000000 < 270 ? 'S' : 'L');
				onSince = -1;
			}
			sleep(5);
		}
		return seen.toString();
	}

	@Test
	public void startOpensTheScreenWithCameraTrackerAndCountedStart() {
		main activity = start().get();

		assertTrue(activity.getSupportActionBar().isShowing());
		assertNotNull(activity.findViewById(R.id.btnonoff));
		assertEquals("Ad banner (stand-in)", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
		assertNotNull(main.camera);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, light());
		// Robolectric starts each test with empty preferences, so one start must leave
		// times_played at 1.
		assertEquals(1, preferences().getInt("times_played", 0));
	}

	@Test
	public void powerButtonTurnsTheTorchOnAndOffWithAClick() {
		main activity = start().get();
		View power = activity.findViewById(R.id.btnonoff);

		// The click must also start the click sound; the player's shadow only reaches STARTED
		// because TestAnalyticsApplication registers media info for that resource.
		power.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, light());
		assertEquals(R.drawable.poweron, background(power));
		assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) Shadow.extract(activity.mp)).getState());

		power.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, light());
		assertEquals(R.drawable.poweroff, background(power));
	}

	@Test
	public void sixtySecondButtonLightsForAMinuteThenGoesOut() {
		main activity = start().get();
		View sixty = activity.findViewById(R.id.btn60s);

		sixty.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, light());
		assertEquals(R.drawable.s60son, background(sixty));

		// idleFor moves the looper's clock, not real time, so the minute passes at once; after 59
		// s the torch is still on, and after 61 s it must be off with counter cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, light());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, light());
		assertEquals(R.drawable.s60soff, background(sixty));
		assertNull(activity.counter);
	}

	@Test
	public void sixtySecondButtonStopsEarlyAndEndsTheOtherModes() {
		main activity = start().get();
		View power = activity.findViewById(R.id.btnonoff);
		View sixty = activity.findViewById(R.id.btn60s);
		View sos = activity.findViewById(R.id.btnsos);

		power.performClick();
		// Pressing 60s while the power button is on hands the torch over: the power background
		// returns to off but the light stays lit, and a second press ends the minute early.
		sixty.performClick();
		assertEquals(R.drawable.poweroff, background(power));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, light());
		sixty.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, light());
		assertEquals(R.drawable.s60soff, background(sixty));

		sos.performClick();
		// With SOS running, 60s must clear the SOS flag and its background before lighting.
		sixty.performClick();
		assertFalse(activity.SOS);
		assertEquals(R.drawable.sosoff, background(sos));
		assertEquals(R.drawable.s60son, background(sixty));
	}

	@Test
	public void sosButtonFlashesSosUntilTappedAgain() {
		ActivityController<main> controller = start();
		View sos = controller.get().findViewById(R.id.btnsos);

		sos.performClick();
		assertEquals(R.drawable.soson, background(sos));
		// Expects one whole SOS within 5.5 s of wall-clock time: three short, three long, three
		// short. flashes reads real time, so this test takes that long.
		assertEquals("SSSLLLSSS", flashes(5500));

		sos.performClick();
		assertEquals(R.drawable.sosoff, background(sos));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, light());
		// Checks again after 400 ms so that a blink already under way cannot relight the torch
		// once SOS is off.
		sleep(400);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, light());
		// Running the rest of the lifecycle lets the activity release the camera on pause before
		// the next test.
		controller.pause().stop().destroy();
	}

	@Test
	public void sosFlashesAfterAPauseAndResume() {
		// Same pattern after a pause and resume, which reopens the camera.
		ActivityController<main> controller = start().pause().resume();

		controller.get().findViewById(R.id.btnsos).performClick();
		assertEquals("SSSLLLSSS", flashes(5500));
		controller.pause().stop().destroy();
	}

	@Test
	public void batteryShowsTheLevelAndItsIcon() {
		main activity = start().get();
		Button battery = (Button) activity.findViewById(R.id.battery);

		// 75 comes from the sticky battery broadcast TestAnalyticsApplication sends, which a
		// receiver for that action gets at once.
		assertEquals("75%", battery.getText().toString());
		assertEquals(R.drawable.battery1, background(battery));
	}

	@Test
	public void batteryIconFollowsTheThresholds() {
		main activity = start().get();
		Button battery = (Button) activity.findViewById(R.id.battery);
		// Boundary pairs: 20 must give the low icon and 40 the medium one, so both limits belong
		// to the lower band, while 41 gives the full icon.
		int[][] levelAndIcon = { { 20, R.drawable.lowbattery }, { 40, R.drawable.medbattery }, { 41, R.drawable.battery1 } };
		for (int[] pair : levelAndIcon) {
			activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", pair[0]));
			// Idling delivers the broadcast to the receiver before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pair[0] + "%", battery.getText().toString());
			assertEquals("level " + pair[0], pair[1], background(battery));
		}
	}

	@Test
	public void otherCoolAppsWithoutAPageSendsTheEventThenAnInterstitial() {
		main activity = start().get();

		activity.findViewById(R.id.buttonApp).performClick();
		// No apps server runs in this class, so the default text is logged as the event, the
		// interstitial toast shows and no activity starts.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("OtherCoolApps-Other Cool Apps!"));
		assertEquals("AppBrain interstitial (stand-in)", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareOpensAChooserWithTheStoreLink() {
		main activity = start().get();

		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in EXTRA_INTENT, and its text must be the store
		// link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.evmenix", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Starts the app once more and gives the rate prompt if this start showed it. */
	static Dialog startAgain() {
		start();
		// show_dialog equals 1 only when this start showed the prompt; otherwise null is returned.
		return main.show_dialog == 1 ? ShadowDialog.getLatestDialog() : null;
	}

	static SharedPreferences preferences() {
		// The file, opened with mode 0 (private), that holds times_played and rated.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ledflashlightdetails", 0);
	}

	@Test
	public void ratePromptOnTheThirdStartStoresRatedAndOpensTheStore() {
		startAgain();
		startAgain();
		// The third start of a test is expected to show the prompt.
		Dialog prompt = startAgain();
		assertTrue(prompt.isShowing());

		prompt.findViewById(R.id.ratebiblebook).performClick();
		assertFalse(prompt.isShowing());
		assertEquals(1, preferences().getInt("rated", 0));
		// The store intent is started through the application context, so it is read from the
		// application's shadow, not the activity's.
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.evmenix", store.getDataString());
	}

	@Test
	public void ratePromptSkipsOtherStartsAndLaterStoresNothing() {
		startAgain();
		assertNull(startAgain());
		Dialog prompt = startAgain();

		// Remind later only dismisses: rated stays absent and the fourth start shows no prompt.
		prompt.findViewById(R.id.remindlater).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(preferences().contains("rated"));
		assertNull(startAgain());

		// commit writes at once, so the next start reads rated as 1; the sixth start must then
		// show no prompt.
		preferences().edit().putInt("rated", 1).commit();
		startAgain();
		assertNull(startAgain());
	}

	@Test
	public void pauseReleasesTheCameraAndResumeOpensItAgain() {
		ActivityController<main> controller = start();
		View power = controller.get().findViewById(R.id.btnonoff);
		power.performClick();
		// Kept because pause sets main.camera to null; the released camera must be left with its
		// flash off.
		Camera first = main.camera;

		controller.pause();
		assertNull(main.camera);
		assertTrue(shadowOf(first).isReleased());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, first.getParameters().getFlashMode());
		assertEquals(R.drawable.poweroff, background(power));

		controller.resume();
		assertNotNull(main.camera);
		power.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, light());
	}
}
