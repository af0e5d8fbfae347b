/*
 * Tests of how the activity fetches and uses the promotion page: each test writes an HTML table
 * into a temporary folder that AppsServer serves, starts the activity through MainTest.start, and
 * checks the picked row (main.row, text1, apppackage1) and what Other Cool Apps does. Installed
 * packages and store activities are faked through Robolectric's package manager. A server is
 * started before and stopped after each test, and page() may rewrite the table between starts
 * within one test.
 */
package com.evmenix;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import appsserver.AppsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	File folder;
	HttpsServer server;

	@Before
	public void serve() throws Exception {
		// A fresh folder per test; apps/ledflashlight is the path requested, and AppsServer
		// answers a folder path with its index.html.
		folder = Files.createTempDirectory("apps-server").toFile();
		new File(folder, "apps/ledflashlight").mkdirs();
		server = AppsServer.start(folder);
	}

	@After
	public void stop() {
		// Zero delay frees port 443 at once for the next test's server.
		server.stop(0);
	}

	/** Writes the promotion page; each row is text,type,package,priority,flash,moving,speed,reset. */
	void page(String... rows) throws Exception {
		StringBuilder html = new StringBuilder("<html><table>\n");
		for (int i = 0; i < rows.length; i++)
			html.append("<tr id = \"" + (i + 1) + "\"><td>" + rows[i].replace(",", "</td><td>") + "</td></tr>\n");
		Files.write(new File(folder, "apps/ledflashlight/index.html").toPath(), html.append("</table></html>").toString().getBytes("UTF-8"));
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers the package as installed, so a package lookup by the activity finds it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static void canOpen(String scheme) {
		// A made-up activity with a VIEW filter for the scheme, so such links resolve once
		// activity checks are on.
		ComponentName store = new ComponentName("com.example.store", "com.example.store.Store");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
	}

	@Test
	public void bannerShowsTheRowPickedFromTheFetchedPage() throws Exception {
		page("First,3,com.example.one,3,1,1,3,1", "Second,3,com.example.two,1,1,1,3,1", "Third,3,com.example.three,2,1,1,3,1");
		MainTest.start();

		// main.row counts from 0: with priorities 3, 1 and 2 the second row is expected.
		assertEquals(1, main.row);
		assertEquals("Second", main.text1);
		assertEquals("com.example.two", main.apppackage1);
	}

	@Test
	public void otherCoolAppsSendsTheEventThenOpensThePromotedAppsStorePage() throws Exception {
		page("Sample App,3,com.example.one,1,1,1,3,1", "Two,1,com.example.two,2,1,1,3,1", "Three,1,com.example.three,3,1,1,3,1");
		main activity = MainTest.start().get();

		activity.findViewById(R.id.buttonApp).performClick();
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("OtherCoolApps-Sample App"));
		// The first row's text appears in the event and, encoded twice inside the referrer, in the
		// store link: its space becomes + and then %252B.
		assertEquals("market://details?id=com.example.one&referrer=utm_source%3DLEDFlashlightSOS%26utm_medium%3DApp"
				+ "%26utm_term%3DSample%252BApp%26utm_content%3Dtext%252Bgraphic%252Bmoving%253Dleft%252BcolorScheme%253D0",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void otherCoolAppsWhileThePageIsStillLoadingShowsTheInterstitial() throws Exception {
		page("Sample App,3,com.example.one,1,1,1,3,1", "Two,1,com.example.two,2,1,1,3,1", "Three,1,com.example.three,3,1,1,3,1");
		MainTest.start();
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		// This exact path overrides the folder handler; asked shows the request arrived, and
		// answer holds the 404 until after the click, so the click lands while the page is
		// loading.
		server.createContext("/apps/ledflashlight", exchange -> {
			asked.countDown();
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		// Cleared so waitForThePage waits for this activity's request, not the finished earlier
		// one.
		main.done = false;
		main activity = Robolectric.buildActivity(main.class).setup().get();
		asked.await();

		activity.findViewById(R.id.buttonApp).performClick();
		answer.countDown();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("AppBrain interstitial (stand-in)", ShadowToast.getTextOfLatestToast());
		// Waits for the request to end before @After stops the server.
		MainTest.waitForThePage();
	}

	@Test
	public void rowsArePickedByPriorityAndInstalledPackages() throws Exception {
		page("One,1,com.example.one,3,1,1,3,1", "Two,1,com.example.two,2,1,1,3,1", "Three,1,com.example.three,1,1,1,3,1");
		MainTest.start();
		assertEquals(2, main.row);

		install("com.example.three");
		// Once com.example.three is installed, the next start is expected to pick row 1 instead of
		// row 2.
		MainTest.start();
		assertEquals(1, main.row);

		page("One,1,com.example.one,4,1,1,3,1", "Two,1,com.example.three,5,1,1,3,1", "Three,1,com.example.four,4,1,1,3,1");
		main activity = MainTest.start().get();
		assertEquals(1, main.row);
		assertEquals("Two", main.text1);
		activity.findViewById(R.id.buttonApp).performClick();
		// The picked row's package is installed, so the button shows the interstitial rather than
		// a store page.
		assertEquals("AppBrain interstitial (stand-in)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noMatchOrNoRowsGiveTheDefaults() throws Exception {
		page("One,1,com.example.one,4,1,1,3,1", "Two,1,com.example.two,0,1,1,3,1", "Three,1,com.example.three,4,1,1,3,1");
		MainTest.start();
		// When no row qualifies, or no rows exist, row 3 and the default text are expected.
		assertEquals(3, main.row);
		assertEquals("Other Cool Apps!", main.text1);

		page();
		MainTest.start();
		assertEquals(3, main.row);
		assertEquals("Other Cool Apps!", main.text1);
	}

	@Test
	public void withoutAStoreAppTheWebStoreIsTriedThenAToast() throws Exception {
		page("Sample App,3,com.example.one,1,1,1,3,1", "Two,1,com.example.two,2,1,1,3,1", "Three,1,com.example.three,3,1,1,3,1");
		main activity = MainTest.start().get();
		// With checks on, an intent nothing can open fails as on a phone, so nothing starts and
		// the toast is shown.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		activity.findViewById(R.id.buttonApp).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());

		// Once an https handler exists, the web store link is started instead.
		canOpen("https");
		activity.findViewById(R.id.buttonApp).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
				.startsWith("https://play.google.com/store/apps/details?id=com.example.one&referrer="));
	}
}
