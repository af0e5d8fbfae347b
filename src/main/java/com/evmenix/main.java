/*
 * Drives a flashlight screen with three exclusive modes: a steady torch, a 60-second timed torch
 * and a repeating SOS blink. The blink comes from a background thread that steps a tick counter
 * and a Morse table. Each mode handler first clears the other modes through the shared flags
 * `turnon`, `countdown` and `SOS`, then sets the flash through the static `camera`, which
 * `onResume` opens and `onPause` releases. At startup an AsyncTask downloads a promotion page and
 * images, picks one promoted app, and builds a referrer string from it. The static banner view and
 * the other-apps button read that result from static fields once `done` is set.
 */
package com.evmenix;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Implements SurfaceHolder.Callback so the camera preview can be attached to the hidden surface
 * view once that surface exists.
 */
public class main extends ActionBarActivity implements SurfaceHolder.Callback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The ad SDK is initialised before the other-apps button is wired, because that button can
		// request an interstitial from it.
		AppBrain.init(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		surfaceView = (SurfaceView) findViewById(R.id.hiddenSurfaceView);
		renderView = findViewById(R.id.renderview);
		// Lower-cased so the later `contains("motorola")` checks match whatever case the device
		// reports.
		manuName = Build.MANUFACTURER.toLowerCase();
		camera = null;

		AdView mAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
        
        mAdView.loadAd(adRequest);
		
		
		// Get tracker.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		// Prepares the click sound, which every button handler plays through `play()`.
		setup();
		loadURL = new LoadURL();

		try {
			// If reflection fails, the constructor throws and `led` stays null; later `led.enable`
			// calls sit inside catch blocks.
			led = new DroidLED();
			led.enable(false);
		} catch (Exception e) {
			e.printStackTrace();

		}

		// Starts the promotion download off the UI thread; `done` stays false until its
		// `onPostExecute` runs.
		loadURL.execute("");
		// Start state of the banner colour cycle: alpha 0 hides the text until `updateTextColor`
		// raises it. Red, green and blue start at their maximum channel values in their ARGB bit
		// positions, and red is stepped first, going up.
		appearance_delay_count=0;
		opacity = 0x00;
		red = 255;
		blue = 0xFF0000;
		green = 0xFF00;
		which_color = 1;
		up_down = true;
		downloadOther = (Button) findViewById(R.id.buttonApp);
		DownloadOtherApps_click();

		bg_layout = (FrameLayout) findViewById(R.id.bg_layout);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/impact.ttf");

		btnturnonoff = (Button) findViewById(R.id.btnonoff);
		btnturnonoff.setBackgroundResource(R.drawable.poweroff);
		// Toggles the steady torch; `turnOn` and `turnOff` also clear the other modes and update
		// the button image.
		btnturnonoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				play();
				if (turnon == true) {
					turnOff();
					
				} else {
					turnOn();
				}
			}

		});

		// Blink thread: it wakes every 180 ms and advances `time` modulo `durationSOS` (30) even
		// when SOS is off. It only touches the flash while `SOS` is set, and it ends once `exit`
		// is set by `onDestroy`.
		Thread thr = new Thread(new Runnable() {

			@Override
			public void run() {
				while (!exit) {
					try {
						Thread.sleep(180);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// exit is checked again after the sleep, so the light is not switched on after
					// onDestroy has asked the thread to stop.
					if (exit)
						break;
					// With 30 ticks of 180 ms each, one full SOS cycle takes 5.4 s, and `time`
					// wraps from 29 back to 0.
					time = (time + 1) % durationSOS;

					if (SOS) // If the mode is SOS
					{
						// Off ticks of the Morse table, each paired with an on tick below.
						if (time == 2 || time == 4 || time == 6 || time == 10
								|| time == 13 || time == 16 || time == 19
								|| time == 21 || time == 23) {
							// The camera is static and can be released by `onPause` on the UI
							// thread at any time, so each use here is null-checked and wrapped in
							// a try.
							if (camera != null && !exit) {
								// onPause may release the camera after the check above.
								try {
									Camera.Parameters p = camera.getParameters();
									p.setFlashMode(Parameters.FLASH_MODE_OFF);
									camera.setParameters(p);
								} catch (RuntimeException e) {
									e.printStackTrace();
								}
							}
							// The Motorola path drives the LED through the reflected hardware
							// service, alongside the camera flash.
							if (manuName.contains("motorola")) {
								try {
									led.enable(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							soson = false;
						}
						// On ticks: 1, 3, 5 each last one tick (180 ms) before going off at 2, 4,
						// 6, giving three short flashes. 8→10, 11→13 and 14→16 last two ticks (360
						// ms), giving three long flashes. 18→19, 20→21 and 22→23 give three short
						// flashes again, and the light stays dark from 24 until the counter wraps.
						if (time == 1 || time == 3 || time == 5 || time == 8
								|| time == 11 || time == 14 || time == 18
								|| time == 20 || time == 22) {
							if (camera != null && !exit) {
								try {
									Camera.Parameters p = camera.getParameters();
									p.setFlashMode(Parameters.FLASH_MODE_TORCH);
									camera.setParameters(p);
								} catch (RuntimeException e) {
									e.printStackTrace();
								}
							}
							soson = true;
							if (manuName.contains("motorola")) {
								try {
									led.enable(true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		});

		thr.start();
		
		
		// The 60-second button toggles a timed torch that turns itself off when a CountDownTimer
		// finishes.
		btn60s = (ImageView) findViewById(R.id.btn60s);
		btn60s.setBackgroundResource(R.drawable.s60soff);
		btn60s.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				play();
				// A non-null `counter` means the timed mode is running, so a second press stops it
				// early and turns the flash off.
				if (counter != null) // If the mode is counter
				{
					if (camera != null) {
						Camera.Parameters parameters = camera.getParameters();
						parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
						camera.setParameters(parameters);
					}
					btn60s.setBackgroundResource(R.drawable.s60soff);
					if (counter != null) {
						counter.cancel();
						counter = null;
					}
					countdown = false;
				} else {
					// Steady and SOS modes are cleared before the timed torch starts, so only one
					// mode drives the flash.
					if (turnon == true) {
						turnOff();
					}
					if (SOS) {
						SOS = false;
						sos.setBackgroundResource(R.drawable.sosoff);
						turnOff();
					}
					if (camera != null) {
						Camera.Parameters parameters = camera.getParameters();
						parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
						camera.setParameters(parameters);
					}
					btn60s.setBackgroundResource(R.drawable.s60son);
					countdown = true;
					// Runs for 60000 ms with 100 ms ticks. Each tick only re-checks `countdown`,
					// so clearing that flag elsewhere also stops this timer.
					counter = new CountDownTimer(60000, 100) {
						public void onTick(long millisUntilFinished) {
							if (countdown) {
								btn60s.setBackgroundResource(R.drawable.s60son);
							} else {
								cancel();
							}
						}

						// On expiry the flash and button image are reset, and `counter` is nulled
						// so the next press starts a fresh timer.
						public void onFinish() {
							if (camera != null) {
								Camera.Parameters parameters = camera
										.getParameters();
								parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
								camera.setParameters(parameters);
							}
							btn60s.setBackgroundResource(R.drawable.s60soff);
							counter = null;
							countdown = false;
						}
					}.start();
				}
				
			}

		});

		sos = (Button) findViewById(R.id.btnsos);
		sos.setBackgroundResource(R.drawable.sosoff);
		// The SOS button toggles blinking. The timed and steady modes are stopped first so they do
		// not fight the blink thread over the flash.
		sos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
				if (countdown == true) {
					if (camera != null) {
						Camera.Parameters parameters = camera.getParameters();
						parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
						camera.setParameters(parameters);
					}
					btn60s.setBackgroundResource(R.drawable.s60soff);
					if (counter != null) {
						counter.cancel();
						counter = null;
					}
					countdown = false;
				}
				if (turnon == true) {
					turnOff();
				}

				// Setting `time` to 28 means the thread's next ticks are 29, then 0, then 1, so
				// blinking starts at the first short flash within about three ticks (about 540
				// ms).
				time = durationSOS - 2;
				SOS = !SOS;
				if (SOS == true) {
					sos.setBackgroundResource(R.drawable.soson);
				} else {
					// Turning SOS off forces the flash off, because the thread may have left it on
					// mid-pattern.
					if (camera != null) {
						Camera.Parameters parameters = camera.getParameters();
						parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
						camera.setParameters(parameters);
					}
					btn60s.setBackgroundResource(R.drawable.s60soff);
					counter = null;
					countdown = false;
					sos.setBackgroundResource(R.drawable.sosoff);
				}
			}
		});

		Button batery = (Button) findViewById(R.id.battery);
		batery.setTypeface(tf);
	}

	/**
	 * The promoted app is opened only when the page task is done, a real row was picked (row below
	 * 3) and that row is not a priority-5 entry. Otherwise, or before the page has loaded, an
	 * interstitial ad is shown.
	 */
	private void DownloadOtherApps_click() {
		final Button DownloadOtherApps= (Button) findViewById(R.id.buttonApp);
		DownloadOtherApps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logs an analytics event whose action carries the banner text, so it is tagged
				// with whichever promotion is showing (null before the page task sets it).
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Action")
				.setAction("OtherCoolApps-"+text1)
				.build());
				// The promoted app is opened only when the page task is done, a real row was picked
				// (row below 3) and that row is not a priority-5 entry. Otherwise, or before the
				// page has loaded, an interstitial ad is shown.
				if (done && row<3 && prior1!=5 && loaded1==true) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
	
					final String appPackageName1 = apppackage1 + referringString; 
					
					intent.setData(Uri.parse("market://details?id=" + appPackageName1));
					
					// Tries the store app's `market:` scheme first, then the web store URL, and
					// toasts only when neither scheme has a handler.
					if (!MyStartActivity(intent)) {
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName1));
						if (!MyStartActivity(intent)) {
							Toast.makeText(main.this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
						}
					} 
				}
				else{
					AppBrain.getAds().showInterstitial(mContext);
				}
			}
			});
	}

	// Initialization of camera
	public void initCamera() {
		// Opens the camera and prepares two parameter sets, `flashOn` with torch mode and
		// `flashOff`. Any failure is swallowed, leaving `camera` null and `supportTorch` false; it
		// is called from `onResume` and paired with `releaseCamera` in `onPause`.
		Log.d("INIT CAMERA", "**INIT CAMERA called.**");
		try {
			// Registers this activity on the hidden surface so `surfaceCreated` can attach the
			// preview once the surface exists.
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surfaceHolder.addCallback(this);

			camera = Camera.open();
			flashOn = camera.getParameters();
			flashOff = camera.getParameters();
			// Torch mode is set both through the setter and through the raw "flash-mode" key in
			// the same parameter set.
			flashOn.setFlashMode(Parameters.FLASH_MODE_ON);
			flashOn.set("flash-mode", "torch");
			flashOff.setFlashMode(Parameters.FLASH_MODE_OFF);
			// The flash starts off; the preview is started right away.
			camera.setParameters(flashOff);
			camera.startPreview();

		} catch (Exception e) {}
		// Set even when opening failed; only `supportTorch` reflects whether a camera was
		// obtained.
		cameraInit = true;
		if (camera != null)
			supportTorch = true;
		else
			supportTorch = false;
		if (supportTorch) {
			if (camera != null) {
				try {
					camera.setParameters(flashOff);
				} catch (Exception e) {}

			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {}

	/**
	 * Attaches the preview once the surface exists. An IOException is only logged, so the torch
	 * may still be usable.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Turns the light off, stops the preview, then releases the camera and nulls the static
	 * reference so other apps can open it while this activity is paused. The blink thread sees the
	 * null and skips flash calls.
	 */
	private void releaseCamera() {
		Log.d("RELEASE CAMERA", "RELEASE CAMERA called.");
		try {
			turnOff();

		} catch (Exception e) {

		}
		if (camera != null) {
			try {

				turnOff();
				camera.stopPreview();
			} catch (Exception e) {

			}
			// Release runs even if `turnOff` or `stopPreview` threw, because both are in their own
			// try blocks.
			camera.release();
			camera = null;
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Ends the blink thread's loop; it checks `exit` both before and after each sleep.
			exit = true;
			if (countdown) {
				if (counter != null)
					counter.cancel();
				counter = null;
				countdown = false;
			}
			if (SOS) {
				if (soscouter != null)
					soscouter.cancel();
				soscouter = null;
				SOS = false;
			}
			turnOffScreen();
			// Only the UI is reset via `turnOffScreen`; the camera is released directly here.
			if (camera != null) {
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stops the click sound if it is still playing as the activity is destroyed.
		if (mp.isPlaying())
			mp.stop();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onResume() {

		super.onResume();
		// Battery updates are registered here and unregistered in `onPause`, so the pair must stay
		// balanced; unregistering a receiver that was never registered throws.
		registerReceiver(this.mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// The camera is reopened on every resume because `onPause` always releases it.
		initCamera();

		SharedPreferences preferences = getSharedPreferences("ledflashlightdetails", MODE_PRIVATE);

		// Read details for times_played
		int times_played = preferences.getInt("times_played",0);

		// Read details for rated
		rated = preferences.getInt("rated",0);	

		// Counts launches: each resume adds one to `times_played` in private preferences before
		// the rating check reads it back.
		times_played = times_played+1;

		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("times_played", times_played);
		editor.commit();
		checkIfRated();

		Log.d("LED Flashlight w/ SOS", "Taser thread started.");


	}

	/**
	 * The camera must be released here so other apps can use it, and the receiver must be removed
	 * to match its registration in `onResume`.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(mp.isPlaying())
			mp.stop();
		releaseCamera();

		unregisterReceiver(mBatInfoReceiver);
	}

	/**
	 * Shows a rate-this-app dialog on every third launch until the user taps rate, and returns 1
	 * when it was shown, else 0.
	 */
	public int checkIfRated(){
		SharedPreferences preferences = getSharedPreferences("ledflashlightdetails", MODE_PRIVATE);

		// Read details for times_played
		int times_played = preferences.getInt("times_played",0);

		// Read details for rated
		rated = preferences.getInt("rated",0);

		show_dialog = 0;
		// For example, with `rated` 0 the dialog appears when `times_played` is 3, 6, 9 and so on;
		// at 4, (4−3)%3 is 1, so it is skipped.
		if(rated==0 && times_played>2 && (times_played-3)%3==0){
			show_dialog = 1;

			final Dialog dialog = new Dialog(this);

			dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
			dialog.setContentView(R.layout.rate);
			dialog.setTitle("Rate LED Flashlight with SOS");
			dialog.setCancelable(true);

			// Allow a multiline title
			TextView title = (TextView) dialog.findViewById(android.R.id.title);
			// The title view is found by the platform id so a long title can wrap.
			title.setSingleLine(false); 

			// set the custom dialog components - text, image and button
			TextView text = (TextView) dialog.findViewById(R.id.rateme);
			text.setTextSize(16);
			text.setText("If you like LED Flashlight with SOS, would you take a moment to rate it??"+" \nThank you! :)");

			Button button = (Button) dialog.findViewById(R.id.ratebiblebook);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// `rated` is saved as 1 before the store is opened, so the dialog stops
					// appearing even if no store could be launched.
					rated=1;
					SharedPreferences preferences = getSharedPreferences("ledflashlightdetails", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();

					editor.putInt("rated", rated);
					editor.commit();
					Intent intent = new Intent(Intent.ACTION_VIEW);

					intent.setData(Uri.parse("market://details?id=com.evmenix"));

					if (!MyStartActivity(intent)) {
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evmenix"+referringString));
						if (!MyStartActivity(intent)) {
							Toast.makeText(main.this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
						}
					} else {
						rated=1;
					}
					dialog.dismiss();
				}
			});

			// Remind-later just dismisses, leaving `rated` at 0 so the launch counter can bring
			// the dialog back.
			Button button2 = (Button) dialog.findViewById(R.id.remindlater);
			button2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
			dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);

		}
		return show_dialog;
	}	

	public void loadAd() throws Exception {

	}

	/**
	 * Loads the click sound
	 */
	private void loadClip() {
		try {
			// Loads the click sound; any Throwable is swallowed, leaving `mp` as the empty player
			// created in its field initialiser.
			mp = MediaPlayer.create(this, R.raw.click1);
			mp.setOnCompletionListener((MediaPlayer.OnCompletionListener) this);
		} catch (Throwable t) {}
	}

	/**
	 * Plays the click sound.
	 */
	private void play() {
		mp.start();
	}

	private void setup() {
		loadClip();
	}

	/**
	 * Switches to steady torch mode: it cancels the timed mode and SOS, turns the torch on and
	 * marks `turnon`.
	 */
	private void turnOn() {
		if (countdown == true) {
			if (camera != null)
				camera.setParameters(flashOn);
			btn60s.setBackgroundResource(R.drawable.s60soff);
			if(counter != null)
				counter.cancel();
			counter = null;
			countdown = false;
		}
		// On Motorola devices, the reflected hardware LED is enabled as well.
		if (manuName.contains("motorola")) {
			try {
				led.enable(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (SOS) {
			SOS = false;
			sos.setBackgroundResource(R.drawable.sosoff);
        }
        // Reads fresh parameters instead of reusing `flashOn`, so any parameter changes made since
        // `initCamera` are kept.
        if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
        }
		btnturnonoff.setBackgroundResource(R.drawable.poweron);
		turnon = true;
        
        // Both flags are cleared again after the torch is set, so neither mode is left flagged
        // while steady mode is on.
        countdown = false;
        SOS = false;
	}

	/**
	 * Turns the flashlight off
	 */
	private void turnOff() {
		// Clears only steady mode. The timed and SOS modes are stopped by their own handlers,
		// which call this as part of switching.
		turnon = false;
		if (camera != null) {
			camera.setParameters(flashOff);
        }
		
			if (manuName.contains("motorola")) {
				try {
					led.enable(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
        }
		// Guarded because this runs from `releaseCamera` and may run while the view is being torn
		// down.
		try {
			btnturnonoff.setBackgroundResource(R.drawable.poweroff);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the power button state without touching the camera; used by `onDestroy`, which
	 * releases the camera itself.
	 */
	private void turnOffScreen() {
		turnon = false;
		try {
			btnturnonoff.setBackgroundResource(R.drawable.poweroff);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false instead of throwing when no activity can handle the intent, so callers can try
	 * a fallback URI.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Background task that fetches three banner images and a promotion page, picks one row, and
	 * publishes the choice to the static fields read by the banner view and the other-apps button.
	 */
	private class LoadURL extends AsyncTask<String, Void, String> {
		/**
		 * Each image flag starts true and is cleared when its download or decode throws.
		 * `onPostExecute` uses these flags to choose the banner image.
		 */
		boolean image1_loaded,image2_loaded,genericimage_loaded;
		Bitmap image1,image2,generic_image;
		/**
		 * `text` has room for index 3 and the int arrays for up to 10, so reading row 3 (no
		 * promotion) gives null or zero instead of an index error.
		 */
		String[] text=new String[4];
		int[] prior;
		int[] flash;
		int[] moving;
		int[] type;
		int[] txt_speed;
		/**
		 * Holds one package name per parsed row (indices 0 to 2); `apppackage[0]` is set to a
		 * single space when no real row is chosen.
		 */
		String[] apppackage=new String[5];
		int[] reset_campaign;

		/**
		 * Runs on a worker thread: it downloads, parses up to three table rows, selects a row and
		 * builds the referrer strings. All results are written to static fields.
		 */
		@Override
		protected String doInBackground(String... params) {
			done = false;
			prior = new int[10];
			flash = new int[10];
			moving = new int[10];
			type = new int[10];
			txt_speed = new int[10];
			reset_campaign = new int[10];
			
			URL textUrl = null;
			// Assumes success until building the URL or reading the page fails.
			loaded1=true;
			// Defaults used if parsing never runs; the parsed values overwrite them.
			flash[0] = 1;
			flash[1] = 2;
			flash[2] = 3;
			prior[0] = 1;
			prior[1] = 2;
			prior[2] = 3;
			moving[0] = 1;
			moving[1] = 1;
			moving[2] = 1;
			type[0] = 3;
			type[1] = 3;
			prior[2] = 3;
			txt_speed[0] = 5;
			txt_speed[1] = 5;
			txt_speed[2] = 5;
			
			image1_loaded=true;
			image2_loaded=true;
			genericimage_loaded=true;
			// Row 0 is the starting choice; the selection below overwrites it.
			row=0;
			// Each image is fetched independently, so one failed download leaves the others
			// usable.
			try {
				URL url1 = new URL("https://www.apps-server.example/apps/ledflashlight/images/image1.png");
	    		InputStream in1 = url1.openStream();
	    		image1 = BitmapFactory.decodeStream(in1);
	    		in1.close();
	    		
	    	} catch (Exception e) {
	    		image1_loaded = false;
			}
	    	try {
				URL url2 = new URL("https://www.apps-server.example/apps/ledflashlight/images/image2.png");
	    		InputStream in2 = url2.openStream();
	    		image2 = BitmapFactory.decodeStream(in2);
	    		in2.close();
	    		
	    	} catch (Exception e) {
	    		image2_loaded = false;
			}
	    	
	    	try {
				URL url3 = new URL("https://www.apps-server.example/apps/ledflashlight/images/generic_image.png");
	    		InputStream in3 = url3.openStream();
	    		generic_image = BitmapFactory.decodeStream(in3);
	    		in3.close();
	    		
	    	} catch (Exception e) {
	    		genericimage_loaded = false;
			}

			try {
				textUrl = new URL("https://www.apps-server.example/apps/ledflashlight");
			} catch (MalformedURLException e) {
				loaded1 = false;
				e.printStackTrace();
			}
			BufferedReader reader = null;
			StringBuilder stringBuilder = new StringBuilder();

			try {
				// create a connection
				reader = new BufferedReader(new InputStreamReader(
						textUrl.openStream(), "UTF-8"));
				// Lines are trimmed and joined with no separator, so the row and cell markers must
				// match exactly within the joined text.
				for (String line = null; (line = reader.readLine()) != null;) {
					stringBuilder.append(line.trim());
				}
			} catch (UnsupportedEncodingException e) {
				loaded1 = false;
				e.printStackTrace();

			} catch (IOException e) {
				loaded1 = false;
				e.printStackTrace();

			} finally {
				if (reader != null)
				{
					try
					{
						reader.close();
					}
					catch (IOException e)
					{
					}
				}

			}
			// Each row starts with `<tr id = "N"><td>` and has eight cells separated by
			// `</td><td>`.
			String row1 = "<tr id = \"1\"><td>";
			String end = "</td>";
			String mid2 = "</td><td>";
			

			// Parsing runs only if the page loaded and contains the first row marker; otherwise
			// the else branch applies the defaults.
			if (loaded1 && stringBuilder.indexOf(row1)!=-1) {
						String page=stringBuilder.toString();

						//First Row
						String line1=page.substring(page.indexOf(row1)+row1.length());
						// Each `lineN` is the text after the Nth cell boundary, so cell N is
						// `lineN` cut at its first `</td>`. The cells, in order, are text, type,
						// package, priority, flash, moving, speed and reset.
						String line2=line1.substring(line1.indexOf(mid2)+mid2.length());
						String line3=line2.substring(line2.indexOf(mid2)+mid2.length());
						String line4=line3.substring(line3.indexOf(mid2)+mid2.length());
						String line5=line4.substring(line4.indexOf(mid2)+mid2.length());
						String line6=line5.substring(line5.indexOf(mid2)+mid2.length());
						String line7=line6.substring(line6.indexOf(mid2)+mid2.length());
						String line8=line7.substring(line7.indexOf(mid2)+mid2.length());


						text[0]=line1.substring(0,line1.indexOf(end));
						String strType1=line2.substring(0,line2.indexOf(end));
						apppackage[0]=line3.substring(0,line3.indexOf(end));
						String strPrior1=line4.substring(0,line4.indexOf(end));
						String strFlash1=line5.substring(0,line5.indexOf(end));
						String strMoving1=line6.substring(0,line6.indexOf(end));
						String strSpeed1=line7.substring(0,line7.indexOf(end));
						String strReset1=line8.substring(0,line8.indexOf(end));
						
						
						//Second Row
						String Row2 = "<tr id = \"2\"><td>";
						// The second and third rows repeat the same walk from their own markers.
						String line1b=page.substring(page.indexOf(Row2)+Row2.length());

						String line2b=line1b.substring(line1b.indexOf(mid2)+mid2.length());
						String line3b=line2b.substring(line2b.indexOf(mid2)+mid2.length());
						String line4b=line3b.substring(line3b.indexOf(mid2)+mid2.length());
						String line5b=line4b.substring(line4b.indexOf(mid2)+mid2.length());
						String line6b=line5b.substring(line5b.indexOf(mid2)+mid2.length());
						String line7b=line6b.substring(line6b.indexOf(mid2)+mid2.length());
						String line8b=line7b.substring(line7b.indexOf(mid2)+mid2.length());
						text[1]=line1b.substring(0,line1b.indexOf(end));
						String strType2=line2b.substring(0,line2b.indexOf(end));
						apppackage[1]=line3b.substring(0,line3b.indexOf(end));
						String strPrior2=line4b.substring(0,line4b.indexOf(end));
						String strFlash2=line5b.substring(0,line5b.indexOf(end));
						String strMoving2=line6b.substring(0,line6b.indexOf(end));
						String strSpeed2=line7b.substring(0,line7b.indexOf(end));
						String strReset2=line8b.substring(0,line8b.indexOf(end));
						


						//Third Row

						String Row3 = "<tr id = \"3\"><td>";
						String line1c=page.substring(page.indexOf(Row3)+Row3.length());

						String line2c=line1c.substring(line1c.indexOf(mid2)+mid2.length());
						String line3c=line2c.substring(line2c.indexOf(mid2)+mid2.length());
						String line4c=line3c.substring(line3c.indexOf(mid2)+mid2.length());
						String line5c=line4c.substring(line4c.indexOf(mid2)+mid2.length());
						String line6c=line5c.substring(line5c.indexOf(mid2)+mid2.length());
						String line7c=line6c.substring(line6c.indexOf(mid2)+mid2.length());
						String line8c=line7c.substring(line7c.indexOf(mid2)+mid2.length());

						text[2]=line1c.substring(0,line1c.indexOf(end));
						String strType3=line2c.substring(0,line2c.indexOf(end));
						apppackage[2]=line3c.substring(0,line3c.indexOf(end));
						String strPrior3=line4c.substring(0,line4c.indexOf(end));
						String strFlash3=line5c.substring(0,line5c.indexOf(end));
						String strMoving3=line6c.substring(0,line6c.indexOf(end));
						String strSpeed3=line7c.substring(0,line7c.indexOf(end));
						String strReset3=line8c.substring(0,line8c.indexOf(end));						



						// Each numeric cell falls back to a default when it is not an integer:
						// flash 1, priority 0, moving 0, type 1, speed 3, reset 1.
						try
						{	
							flash[0]=Integer.parseInt(strFlash1);
						}
						catch(NumberFormatException nfe)
						{
							flash[0]=1;	
						}	

						try
						{	
							prior[0]=Integer.parseInt(strPrior1);
						}
						catch(NumberFormatException nfe)
						{
							prior[0]=0;	
						}

						try
						{	
							moving[0]=Integer.parseInt(strMoving1);
						}
						catch(NumberFormatException nfe)
						{
							moving[0]=0;	
						}

						try
						{	
							type[0]=Integer.parseInt(strType1);
						}
						catch(NumberFormatException nfe)
						{
							type[0]=1;	
						}

						try
						{	
							txt_speed[0]=Integer.parseInt(strSpeed1);
						}
						catch(NumberFormatException nfe)
						{
							txt_speed[0]=3;	
						}

						try
						{	
							reset_campaign[0]=Integer.parseInt(strReset1);
						}
						catch(NumberFormatException nfe)
						{
							reset_campaign[0]=1;	
						}


						try
						{	
							prior[1]=Integer.parseInt(strPrior2);
						}
						catch(NumberFormatException nfe)
						{
							prior[1]=0;	
						}

						try
						{	
							moving[1]=Integer.parseInt(strMoving2);
						}
						catch(NumberFormatException nfe)
						{
							moving[1]=0;	
						}

						try
						{	
							type[1]=Integer.parseInt(strType2);
						}
						catch(NumberFormatException nfe)
						{
							type[1]=1;	
						}

						try
						{	
							txt_speed[1]=Integer.parseInt(strSpeed2);
						}
						catch(NumberFormatException nfe)
						{
							txt_speed[1]=3;	
						}


						try
						{	
							flash[1]=Integer.parseInt(strFlash2);
						}
						catch(NumberFormatException nfe)
						{
							flash[1]=1;	
						}
						
						try
						{	
							reset_campaign[1]=Integer.parseInt(strReset2);
						}
						catch(NumberFormatException nfe)
						{
							reset_campaign[1]=1;	
						}


						
						try
						{	
							prior[2]=Integer.parseInt(strPrior3);
						}
						catch(NumberFormatException nfe)
						{
							prior[2]=0;	
						}

						try
						{	
							moving[2]=Integer.parseInt(strMoving3);
						}
						catch(NumberFormatException nfe)
						{
							moving[2]=0;	
						}
						
						try
						{	
							type[2]=Integer.parseInt(strType3);
						}
						catch(NumberFormatException nfe)
						{
							type[2]=1;	
						}

						try
						{	
							txt_speed[2]=Integer.parseInt(strSpeed3);
						}
						catch(NumberFormatException nfe)
						{
							txt_speed[2]=3;	
						}
						
						try
						{	
							flash[2]=Integer.parseInt(strFlash3);
						}
						catch(NumberFormatException nfe)
						{
							flash[2]=1;	
						}
						
						try
						{	
							reset_campaign[2]=Integer.parseInt(strReset3);
						}
						catch(NumberFormatException nfe)
						{
							reset_campaign[2]=1;	
						}
						
						// Picks the first row not yet installed at priority 1, then at 2, then at
						// 3, scanning rows 0 to 2 each time. Failing that, it takes any priority-5
						// row, installed or not, else row 3. For example, with priorities {2,1,3}
						// and row 1's package installed, no priority-1 row qualifies, so row 0
						// wins at priority 2.
						row=3;
						if(prior[0]==1 && appInstalledOrNot(apppackage[0])==false)
							row=0;
						else if(prior[1]==1 && appInstalledOrNot(apppackage[1])==false)
							row=1;
						else if(prior[2]==1 && appInstalledOrNot(apppackage[2])==false)
							row=2;
						else if(prior[0]==2 && appInstalledOrNot(apppackage[0])==false)
							row=0;
						else if(prior[1]==2 && appInstalledOrNot(apppackage[1])==false)
							row=1;
						else if(prior[2]==2 && appInstalledOrNot(apppackage[2])==false)
							row=2;
						else if(prior[0]==3 && appInstalledOrNot(apppackage[0])==false)
							row=0;
						else if(prior[1]==3 && appInstalledOrNot(apppackage[1])==false)
							row=1;
						else if(prior[2]==3 && appInstalledOrNot(apppackage[2])==false)
							row=2;
						else if(prior[0]==5)
							row=0;
						else if(prior[1]==5)
							row=1;
						else if(prior[2]==5)
							row=2;
						else
							row=3;
						
						
						// For row 3 these reads hit array slots that were never filled, giving
						// null and zero values.
						apppackage1 = apppackage[row];
						resetCampaign = reset_campaign[row];
						prior1=prior[row];
						flash1 = flash[row];
						type1 = type[row];
						txt_speed1 = txt_speed[row];
						moving1 = moving[row];
						// A real row supplies its own text; otherwise the generic label and the
						// text+graphic, left-moving, speed-3 banner style are used.
						if(row<3 && text[row]!=null)
							text1=text[row];
						else if(prior1==5 && text[row]!=null)
						{
							text1=text[row];
							apppackage[0]=" "; 
						}
						else 
						{
							text1="Other Cool Apps!";
							apppackage[0]=" "; 
							type1=3;
							moving1=1;
							txt_speed1=3;

						}

			} 
			else // Page could not be loaded or has no promotion rows: use the defaults
			{
				// Same generic banner as the no-row case above, but used when the page failed or
				// had no first row.
				text[0]="Other Cool Apps!";
				apppackage[0]=" "; 
				row=3;
				type1=3;
				moving1=1;
				text1="Other Cool Apps!";
				txt_speed1=3;
			}		
			
			// Spaces become `%252B`, a doubly percent-encoded `+`, because the term is nested
			// inside the already-encoded referrer. For example, "Other Cool Apps!" becomes
			// "Other%252BCool%252BApps!".
			StringBuilder term = new StringBuilder();
			for(int i=0;i<text1.length();i++)
			{
				if(text1.substring(i,i+1).equals(" "))
					term.append("%252B");	
				else
					term.append(text1.charAt(i));
			}
			campaignTerm = term.toString();

			// For example, type1 3, moving1 1 and colorScheme 0 give
			// `text%252Bgraphic%252Bmoving%253Dleft%252BcolorScheme%253D0`.
			StringBuilder content = new StringBuilder();
			if(type1==1)
				content.append("text%252B");	
			else if(type1==2)
				content.append("graphic%252B");	
			else if(type1==3)
				content.append("text%252Bgraphic%252B");	

			if(moving1==0)
				content.append("moving%253Dno%252BcolorScheme%253D");	
			else if(moving1==1)
				content.append("moving%253Dleft%252BcolorScheme%253D");	
			else if(moving1==2)
				content.append("moving%253Dright%252BcolorScheme%253D");	
			content.append(colorScheme);
			
			campaignContent = content.toString();

			// Inside the referrer value, `=` and `&` are encoded once (`%3D`, `%26`), while the
			// term and content carry the double encoding built above.
			referringString = "&referrer=utm_source%3D"+campaignSource+"%26utm_medium%3D"+campaignMedium+"%26utm_term%3D"+campaignTerm+"%26utm_content%3D"+campaignContent;
			
			return "Executed";
		}
		
		/**
		 * Counts the dots before the last character and, when there are at least two, keeps only
		 * the first two dot-separated segments. For example, "a.b.c" has two dots and becomes
		 * "a.b", while "a.b" is returned unchanged.
		 */
		private String returnSubPackage(String apppackage1) {
			int countperiod=0;
			
			for(int i=0;i<apppackage1.length();i++)
			{
				if(i+1==apppackage1.length())
					break;
				else if(apppackage1.substring(i, i+1).equals("."))
					++countperiod;
			}
				Log.d("***count = ",Integer.toString(countperiod));
			if(countperiod>=2)
			{
				Log.d("***apppackage*** = ",apppackage1);
				String period=".";
				String endPart1=apppackage1.substring(apppackage1.indexOf(period)+1);
				Log.d("***endPart1*** = ", endPart1);
				String middlePart1=endPart1.substring(0,endPart1.indexOf(period));
				Log.d("***middlePart1*** = ", middlePart1);
				
				apppackage1=apppackage1.substring(0,apppackage1.indexOf(period))+period+middlePart1;
			}
			return apppackage1;
			
		}

		/**
		 * Asks the package manager for the package; a NameNotFoundException means it is not
		 * installed.
		 */
		private boolean appInstalledOrNot(String uri) {
			PackageManager pm = getPackageManager();
			boolean app_installed = false;
			try {
				pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
				app_installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				app_installed = false;
			}
			return app_installed;
		}

		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		/**
		 * Runs on the UI thread after the download and picks the banner image. Row 0 prefers image
		 * 1 and row 1 prefers image 2, each falling back to the generic image. Rows 2 and 3 use
		 * only the generic image.
		 */
		@Override
		protected void onPostExecute(String result) {
			image_loaded=false;
			if(row==0)
			{
				if(image1_loaded)
				{
					image=image1;
					image_loaded=true;
				}
				else if(genericimage_loaded)
				{
					image=generic_image;
					image_loaded=true;
				}
				else
				image_loaded=false;
			}

			else if(row==1)
			{
				if(image2_loaded)
				{
					image=image2;
					image_loaded=true;
				}
				else if(genericimage_loaded)
				{
					image=generic_image;
					image_loaded=true;
				}
				else 
					image_loaded=false;
			}

			else if(row>1)
			{
				if(genericimage_loaded)
				{
					image=generic_image;
					image_loaded=true;
				}
				else 
					image_loaded=false;
			}
			
			// Set last, so the banner view and the other-apps button see the final row, text and
			// image once they observe `done`.
			done = true;
		}
	}

	// Scrolling banner for the promoted app
	public static class CoolAppsView extends View {
		/**
		 * Initial text colour, replaced on every frame by `updateTextColor` once `done` is set.
		 */
		int color = 0xFFAABBCC;
		int mWidth;
		int mHeight;
		float x, y, x_position, scale, gr1x, gr1y;
		Context context;
		Bitmap scaledBitmap;
		Paint paint, paint1;
		Rect dest_rect;
		float rate;
		int direction;
		Paint MyPaint;
		ImageView imageview;
		String yep;
		boolean first_run;
		boolean created_bitmaps;
		int text_width, bitmapWidth;
		Random rand = new Random();
		Rect bounds = new Rect();
		/**
		 * A static nested view, so it reads the promotion state only through the outer class's
		 * static fields.
		 */
		public CoolAppsView(Context context, AttributeSet attrs) {
			super(context, attrs);

			this.context = context;
			// Takes whatever `image` holds at construction; `onDraw` rescales `image` again once
			// the download is done and the type includes a graphic.
			scaledBitmap = image;
			paint = new Paint();
			final int desiredSize = context.getResources()
					.getDimensionPixelSize(R.dimen.myFontSize);
			paint.setColor(color);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(desiredSize);
			first_run = false;
			dest_rect = new Rect(0, 0, 0, 0);
			rate = 0.2f;

			direction = 0;

			created_bitmaps = false;
			text_width = 1;
			bitmapWidth = 1;
		}

		/**
		 * Draws nothing until the page task sets `done`. On the first frame after that it lays out
		 * the text and bitmap, and each frame it scrolls them and reschedules itself.
		 */
		@Override
		protected void onDraw(Canvas canvas) {

			if (done) {
				if (!first_run) {

					mWidth = getWidth();
					mHeight = getHeight();
						
					if (type1>1 && image_loaded && image != null) {
						// The bitmap is scaled to view height / 1.2. For example, a 120 px image
						// in a 50 px view gives scale 2.88 and a new height of round(41.67) = 42.
						scale = image.getHeight() / (float) mHeight * 1.2f;
						int newW = Math.round(image.getWidth() / scale);
						int newH = Math.round(image.getHeight() / scale);

						scaledBitmap = Bitmap.createScaledBitmap(image, newW,
								newH, true);
						bitmapWidth = scaledBitmap.getWidth();
					}

					gr1y = 0;
					x = mWidth / 2;
					y = mHeight / 2;
					if (text1 != null) {
						paint.getTextBounds(text1, 0, text1.length(), bounds);
						text_width = bounds.right - bounds.left;
					}
					// Centres the text-plus-bitmap block horizontally; the bitmap sits 20 px to
					// the right of the text.
					x = x - text_width / 2f
							- bitmapWidth / 2f;
					gr1x = x + text_width + 20f;
					first_run = true;
					// Speed scales with view width; for example, a width of 720 and `txt_speed1` 5
					// give about 5.0 px per frame.
					calctxt_speed = 0.001389f * mWidth * txt_speed1;
				}



				if (!created_bitmaps) {

					created_bitmaps = true;
				}

				
				if (moving1 == 1) {
					x = x - calctxt_speed;
					gr1x = gr1x - calctxt_speed;
					// When the whole block has moved more than 15 px past the left edge, it
					// re-enters 25 px beyond the right edge.
					if (x + text_width + bitmapWidth < -15f) {
						x = mWidth + 25;
						gr1x = x + text_width + 20f;
					}
				} else if (moving1 == 2) {
					x = x + calctxt_speed;
					gr1x = gr1x + calctxt_speed;
					// Scrolling right, the block wraps back to x = −40 once its left edge passes
					// 40 px beyond the right edge.
					if (x > mWidth + 40) {
						x = -40f;
						gr1x = x + text_width + 20f;
					}
				}
				// Type 1 draws text only, type 2 the bitmap only and type 3 both, with text at the
				// vertical centre baseline and the bitmap at the top.
				if (type1 == 1) {
					color = updateTextColor(1);
					paint.setColor(color);
					if (text1 != null) {
						canvas.drawText(text1, x, y, paint);
					}
				} else if (type1 == 2) {
					if (image_loaded && scaledBitmap != null){
						canvas.drawBitmap(scaledBitmap, gr1x, gr1y, null);
					}
				} else if (type1 == 3) {
					color = updateTextColor(1);
					paint.setColor(color);
					if (text1 != null) {
						canvas.drawText(text1, x, y, paint);
					}
					if (image_loaded && scaledBitmap != null){
						canvas.drawBitmap(scaledBitmap, gr1x, gr1y, null);
					}
				}
			}
			// Requests the next frame after 7 ms, so the animation runs continuously while the
			// view is attached.
			postInvalidateDelayed(7);

		}

		/**
		 * Steps one colour channel per call and returns the combined ARGB colour. The parameter is
		 * not read; state lives in the outer static fields so it survives across frames.
		 */
		public int updateTextColor(int colorScheme) {
			int increment_value1 = 1; 
			// Green and blue move 15 levels per call, shifted into their byte positions; red moves
			// 1 level.
			int increment_value2 = 15 * 256; 
			int increment_value3 = 15 * 256 * 256; 
			// Alpha stays 0 for the first two calls and becomes opaque from the third onward.
			appearance_delay_count += 1;
			if (appearance_delay_count > appearance_delay) {
				opacity = 0xFF000000;
			}

			// Each channel moves one step up or down. On reaching a bound it flips `up_down` and
			// hands over to the next channel (red, green, blue, back to red). For example, blue
			// falling from 255 reaches 75 after 12 steps and is clamped to 0x55.
			if (which_color == 1) // RED
			{
				if (up_down) { // Going up
					red = red + increment_value1;
					if (red >= 0xFF) {
						red = 0xFF; // Set to Bright
						up_down = false;
						which_color = 2; // Next color to be dark (GREEN)
					}
				} else // if going down
				{
					red = red - increment_value1;
					// At or below 0x55, red is set back to 0xFF and control passes to green going
					// up.
					if (red <= 0x55) {
						red = 0xFF;
						up_down = true;
						which_color = 2;
					}
				}
			}

			else if (which_color == 2) // GREEN
			{
				if (up_down) { // if going up
					green += increment_value2;
					if (green >= 0xFF00) {
						green = 0xFF00;
						up_down = false;
						which_color = 3;
					}
				} else {
					green -= increment_value2;
					if (green <= 0x5500) {
						green = 0x5500;
						up_down = true;
						which_color = 3;
					}
				}
			} 
			
			else if (which_color == 3) // BLUE
			{
				if (up_down) { // if going up
					blue += increment_value3;
					if (blue >= 0xFF0000) {
						blue = 0xFF0000;
						up_down = false;
						which_color = 1;
					}
				} else // if going down
				{
					blue -= increment_value3;
					if (blue <= 0x550000) {
						blue = 0x550000;
						up_down = true;
						which_color = 1;
					}
				}
			}
			// The channels occupy separate bytes, so OR-ing them with the alpha byte forms one
			// ARGB colour.
			return opacity | red | blue | green;
		}
	}

	
	/**
	 * Controls the LED through the platform's non-public hardware service, reached by reflection.
	 */
	class DroidLED {

		private Object svc = null;
		private Method getFlashlightEnabled = null;
		private Method setFlashlightEnabled = null;

		/**
		 * Looks up the "hardware" binder through ServiceManager and converts it with
		 * `IHardwareService.Stub.asInterface`. It then caches the getter and setter methods, and
		 * any failure becomes a single generic exception.
		 */
		public DroidLED() throws Exception {

			try {
				@SuppressWarnings("rawtypes")
				Class sm = Class.forName("android.os.ServiceManager");
				Method getService = sm.getMethod("getService",
						new Class[] { String.class });

				Object hwBinder = getService.invoke(
						null,
						new Object[] { "hardware" });

				@SuppressWarnings("rawtypes")
				Class hwsstub = Class.forName("android.os.IHardwareService$Stub");

				// asInterface(IBinder obj)
				Method asInterface = hwsstub.getMethod("asInterface",
						new Class[] { IBinder.class });
				svc = asInterface.invoke(null, new Object[] { hwBinder });

				Class proxy = svc.getClass();

				this.getFlashlightEnabled = proxy.getMethod("getFlashlightEnabled",
						new Class[] {});

				this.setFlashlightEnabled = proxy.getMethod("setFlashlightEnabled",
						new Class[] { boolean.class });

			} catch (Exception e) {
				throw new Exception("LED could not be initialized");
			}
		}

		/**
		 * Returns false both when the LED is off and when the reflective call fails.
		 */
		public boolean isEnabled() {
			boolean result = false;
			try {
				result = ((Boolean) this.getFlashlightEnabled
						.invoke(this.svc, new Object[] {})).equals(true);
			} catch (Exception e) {

			}

			return result;
		}

		/**
		 * Failures are swallowed, so callers cannot tell whether the LED changed.
		 */
		public void enable(boolean tf) {
			try {
				this.setFlashlightEnabled.invoke(this.svc, new Object[] { tf });
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.light, menu);
		return true;
	}

	/**
	 * Share sends a plain-text store link through the system chooser; other items go to the
	 * default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.evmenix");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Cool Flashlight app!!");
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "Share"));
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
	       //onReceive( ) on changing battery status i.e. charging or discharging
	       @Override
	       public void onReceive(Context arg0, Intent intent) {
	           // The battery level arrives as the "level" extra of the sticky battery-changed
	           // broadcast, defaulting to 0 if it is absent.
	           int level = intent.getIntExtra("level", 0);
	           Button batery = (Button) findViewById(R.id.battery);
	           batery.setText(String.valueOf(level) + "%");
				int[] image={R.drawable.battery1,R.drawable.lowbattery,R.drawable.medbattery};
	           int index=0;
	           // 20 or below picks the low image, 21 to 40 the medium image and anything above the
	           // normal one; for example, 35 picks the medium image.
	           if(level<=20)
	        	   index=1;
	           else if(level<=40)
	        	   index=2;
	           batery.setBackgroundResource(image[index]);
	       }
	  };
	

	/**
	 * These are static because the static banner view and the worker thread read them without a
	 * reference to the activity. `row` 3 means no promoted app was chosen.
	 */
	static int row;
	static int flash1;
	static int prior1;
	static int txt_speed1;
	static int moving1;
	static int type1;
	static int show_dialog;
	static boolean up_down;
	static int red;
	static int green;
	static int blue;
	static int opacity;
	static int which_color;
	static int appearance_delay_count;
	static boolean done = false;
	static String text, text1;
	static String link;
	static String message, message1;
	static boolean image_loaded=false;
	
	static Bitmap image;
	static final int appearance_delay = 2;
	/**
	 * Replaced by `loadClip`; it is created here so `isPlaying` and `start` have an object even
	 * when loading fails.
	 */
	MediaPlayer mp = new MediaPlayer();
	FrameLayout bg_layout;
	/**
	 * Built in `initCamera` from the open camera and reused by `turnOn` and `turnOff`.
	 */
	private static Camera.Parameters flashOn;
	private static Camera.Parameters flashOff;
	/**
	 * Shared by the UI thread and the blink thread; it is null whenever the camera is released or
	 * could not be opened.
	 */
	static Camera camera;
	static boolean cameraInit;
	private static SurfaceView surfaceView;
	private static SurfaceHolder surfaceHolder;
	final Context mContext = this;
	private boolean supportTorch = false;
	private Button btnturnonoff;
	/**
	 * Mode flags shared with the blink thread; the handlers keep at most one of `turnon`,
	 * `countdown` and `SOS` set.
	 */
	Boolean turnon=false,countdown=false,SOS=false,soson = false;
	Boolean exit = false;
	private Button sos;
	private ImageView btn60s;
	int time;
	/**
	 * Number of 180 ms ticks in one SOS cycle, including the dark gap after the pattern.
	 */
	int durationSOS = 30;
	CountDownTimer counter,soscouter;
	LoadURL loadURL;
	private Button downloadOther;
	boolean loaded,loaded1;
	String manuName;
	private DroidLED led;
	View renderView;
	static int colorScheme;
	private static final String LOG_TAG = "LEDFlashlightSOS";
	private Tracker mTracker;
	
	final static String campaignSource = "LEDFlashlightSOS";
	final static String campaignMedium = "App";
	static String apppackage,apppackage1;
	static int rated;
	static String priority,priority1;
	/**
	 * Referrer pieces built by the page task; `referringString` stays null until that task
	 * finishes.
	 */
	static String campaignTerm,campaignContent,referringString;
	static int resetCampaign;
	static float calctxt_speed;
	static int progress1;

}
