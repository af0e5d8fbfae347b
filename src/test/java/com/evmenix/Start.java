package com.evmenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import appsserver.AppsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: serves the sample promotion page from the apps server
 * stand-in, starts the launcher activity of the manifest the way the phone does, lets the banner
 * draw, and writes a screenshot of the window to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// Logs go to stdout so the Tracker hits show in the run.
		ShadowLog.stream = System.out;
		// The path is relative, so this must run from the project folder.
		HttpsServer appsServer = AppsServer.start(new File("stubs/apps-server/www"));
		Context context = RuntimeEnvironment.getApplication();
		// Follows the manifest's launcher instead of naming main, as the phone does.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activityClass = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		// Keeps drawing ten frames after the page is done so the banner can settle; 500 frames of
		// 20 ms end it after about 10 seconds.
		for (int frame = 0, loaded = 0; loaded < 10 && frame < 500; frame++) {
			Thread.sleep(20);
			shadowOf(context.getMainLooper()).idleFor(Duration.ofMillis(20));
			window.draw(new Canvas(screen));
			if (main.done)
				loaded++;
		}
		File png = new File("target/start.png").getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
		appsServer.stop(0);
	}
}
