/*
 * Lets the user pick a segment of a video and hands that segment to a background service for audio
 * extraction. The path arrives in the launching intent, or later from the gallery screen. Each
 * time the VideoView is prepared, onPrepared reads the duration, resets the range to the whole
 * clip and rebuilds both seek bars through seekLayout. Range changes keep startTime and endTime in
 * milliseconds, which the convert button passes to AudioGeneratorMp3 before the activity finishes.
 * The play button plays from the range start, and StateObserver polls the position every 50 ms to
 * stop at the range end. The static MyResources.isVideoConversionProgress flag blocks both the
 * gallery and convert buttons while a conversion runs.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorsalia.trimvideotext.medialibraryvideo.NavigationActivity;
import com.dorsalia.trimvideotext.videotomp3.AudioGeneratorMp3;
import com.dorsalia.trimvideotext.videotomp3.ui.RangeSeekBar;
import com.dorsalia.trimvideotext.videotomp3.ui.RangeSeekBarPlay;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

public class ActivityMp3 extends Activity implements MediaPlayer.OnPreparedListener {

	private VideoView videoView; // Video Player //
	private String videoPath = null;
	private static final int RESULT_LOAD_VIDEO = 1;
	/**
	 * Clip length in milliseconds from MediaPlayer.getDuration, set in onPrepared and used as the
	 * upper bound of both seek bars.
	 */
	public static int MP_DURATION;
	View videoPlayBtn;
	/**
	 * Created during field initialisation, so the Handler is bound to the looper of the thread
	 * building the activity, the UI thread, and its callbacks may touch views.
	 */
	private StateObserver videoStateObserver = new StateObserver();

	ViewGroup layout;

	Button btnGallery, btnConvert;

	/**
	 * Selected range in milliseconds; onPrepared resets it to 0 and the clip duration, and the
	 * seek bar listener overwrites it on every change.
	 */
	long startTime, endTime;
	/**
	 * Disabled bar whose min thumb serves as the playback marker; seekBarMain holds the range the
	 * user drags. Both are null until the first onPrepared.
	 */
	RangeSeekBarPlay<Integer> seekBarInvisible;
	RangeSeekBar<Integer> seekBarMain;

	TextView textViewLeft, textViewRight, textViewMid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp3);

		// Settings: Make object of our utility class.

		setting = Settings.getSettings(this);

		// Display flags counter.

		if (setting.get_ActivityMp3_activity_interstitial_counter_app() <= 100000) {
			// The counter grows only while it is at most 100000, so it stops at 100001 and cannot
			// overflow.
			setting.set_ActivityMp3_activity_interstitial_counter_app(setting
					.get_ActivityMp3_activity_interstitial_counter_app() + 1);
		}

		// App starts initially. App will start giving ads after a specified
		// limit.

		if (setting.get_ActivityMp3_activity_init_interstitial_app() <= 1000) {
			// Same capped increment; it stops at 1001.
			setting.set_ActivityMp3_activity_init_interstitial_app(setting
					.get_ActivityMp3_activity_init_interstitial_app() + 1);
		}

		// Banner counter.
		if (setting.get_ActivityMp3_activity_init_banner_app() <= 1000) {
			setting.set_ActivityMp3_activity_init_banner_app(setting
					.get_ActivityMp3_activity_init_banner_app() + 1);
		}

		// If user is not a premium user!
		if (!setting.getPurchaseFlag() && isOnline()) {
			// Check for displaying Ads.

			MyResources
					.adsDisplayFlag(
							setting.get_ActivityMp3_activity_interstitial(),
							setting.get_ActivityMp3_activity_interstitial_counter_app(),
							setting.get_ActivityMp3_activity_interstitial_counter_parse(),
							setting.get_ActivityMp3_activity_init_interstitial_app(),
							setting.get_ActivityMp3_activity_init_interstitial_parse(),
							setting.get_ActivityMp3_activity_interstitial_app_only_once(),
							this, 124);

			// Adding Banner Ads
			if (setting.get_ActivityMp3_activity_banner()
					&& setting.get_ActivityMp3_activity_init_banner_app() >= setting
							.get_ActivityMp3_activity_init_banner_parse()) {

				// The banner is shown only when its flag is on and the local launch count has
				// reached the threshold held in settings.
				adView = (AdView) findViewById(R.id.pickadView);
				adView.setVisibility(View.VISIBLE);

				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("YOUR_TEST_DEVICE_ID_1")
						.addTestDevice("YOUR_TEST_DEVICE_ID_2")
						.build();

				adView.loadAd(adRequest);
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int error) {

					}
				});
			}
		}
		/***************************** Ads End Here **********************************/

		// Application Tracker
		MyTracker application = (MyTracker) getApplication();
		application.getTracker(MyTracker.TrackerName.APP_TRACKER);

		// Initializing All Layout Items //

		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		textViewMid = (TextView) findViewById(R.id.mid_pointer);

		videoView = (VideoView) findViewById(R.id.addcutsvideoview);

		// Load Video Uri from Previious Screen
		videoPath = getIntent().getStringExtra("VideoUri");

		// Copies the path into the shared static field. setVideoURI prepares asynchronously, so
		// the seek bars do not exist until onPrepared runs.
		MyResources.strVidPath = videoPath;
		videoView.setVideoURI(Uri.parse(MyResources.strVidPath));
		videoView.setOnPreparedListener(this);

		// Play Button

		videoPlayBtn = findViewById(R.id.videoplaybtn);
		buttonEffect(videoPlayBtn);
		videoPlayBtn.setBackgroundResource(R.drawable.playvideo);

		videoPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path is null when the intent carried no "VideoUri" extra.
				if (videoPath == null) {
					Toast.makeText(ActivityMp3.this, "Pl. Select a Video.", Toast.LENGTH_LONG)
							.show();
				} else {
					try {
						performVideoViewClick();
					} catch (Exception e) {
						// A tap before the clip is prepared (no seek bars yet) or a playback error
						// is ignored; the path stays, so play and convert still work.
					}
				}
			}
		});

		/*********************************************************/

		btnGallery = (Button) findViewById(R.id.btnGallery);
		btnConvert = (Button) findViewById(R.id.btnConvert);

		buttonEffect(btnGallery);
		buttonEffect(btnConvert);

		btnGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If playback is running, pause it and move the marker back to the range start
				// before the screen is left.
				if (videoView.isPlaying()) {
					videoView.pause();
					videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
					seekBarInvisible.setSelectedMinValue(seekBarMain
							.getSelectedMinValue());
				}
				// While a conversion is flagged as running, no new video can be picked.
				if (MyResources.isVideoConversionProgress) {
					Toast.makeText(ActivityMp3.this,
							"Audio is under processing. It may take some time.",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(ActivityMp3.this,
							NavigationActivity.class);
					startActivityForResult(intent, RESULT_LOAD_VIDEO);
				}

			}
		});

		btnConvert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (videoView.isPlaying()) {
					videoView.pause();
					videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
					seekBarInvisible.setSelectedMinValue(seekBarMain
							.getSelectedMinValue());
				}

				if (MyResources.isVideoConversionProgress) {
					Toast.makeText(ActivityMp3.this,
							"Audio is under processing. It may take some time.",
							Toast.LENGTH_LONG).show();
				} else {
					if (videoPath != null) {
						// The span is in milliseconds and must exceed 2; for example, a range of
						// 1000 to 1002 gives 2 and is rejected.
						if ((endTime - startTime) > 2) {
							generateAudioService(videoPath);
						} else {
							Toast.makeText(ActivityMp3.this,
									"Pl. Select a longer segment!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ActivityMp3.this,
								"Pl. Select a Video.", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});

		Preloadads();

	}

	private void generateAudioService(String uri) {

		// The flags are set before the service starts, so this screen and others see the
		// conversion as busy from this point on.
		MyResources.isVideoConversionProgress = true;
		MyResources.isMp3Creator = true;
		Intent i = new Intent(this, AudioGeneratorMp3.class);
		i.putExtra("videoUri", uri);
		i.putExtra("minVal", startTime);
		// If the end is below the start, the start is added to it; for example, start 5000 and end
		// 3000 send maxVal 8000.
		if (endTime < startTime) {
			endTime += startTime;
		}
		i.putExtra("maxVal", endTime);
		startService(i);

		Toast.makeText(this,
				"Conversion is under processing. It may take some time.",
				Toast.LENGTH_LONG).show();
		// The activity closes right after the service starts; the service works on without it.
		finish();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RESULT_LOAD_VIDEO && resultCode == Activity.RESULT_OK) {
			// The chosen path is read from a static field of the gallery activity. The new URI
			// prepares again, which rebuilds the seek bars and resets the range.
			videoPath = NavigationActivity.videoUri;

			videoView.setVideoURI(Uri.parse(videoPath));
			videoView.setOnPreparedListener(this);

		}
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, hence the null check.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/** Objects used for settings and ads. **/

	// ------------------------------------------------------------------------------

	private Settings setting;
	private AdView adView;

	// ------------------------------------------------------------------------------

	// Invoked when the activity goes into the background.
	@Override
	protected void onPause() {
		// Ads are paused before the activity loses focus and resumed after it regains it.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	// Invoked when an activity will start interacting with the user.
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	// The final call you receive before your activity is destroyed.
	@Override
	protected void onDestroy() {

		// The ad view is destroyed before super.onDestroy so it releases its resources while the
		// activity is still alive.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	// **********************Google Analytics
	// Code********************************//

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop reports bracket the visible lifetime of the activity.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	public int convertToDp(int dpToConvert) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts dp to pixels and rounds to nearest; for example, 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, so 5 px.
		return (int) (dpToConvert * metrics.density + 0.5f);
	}

	// *****************Video Player Controls******************

	private class StateObserver extends Handler {
		/**
		 * True while a message is queued or a delayed poll is pending, so repeated start calls do
		 * not stack several polling loops.
		 */
		private boolean alreadyStarted = false;
		private Runnable observerWork = new Runnable() {
			public void run() {
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Clearing the flag first lets the next start call queue a fresh poll.
			alreadyStarted = false;
			seekBarInvisible.setSelectedMinValue(videoView.getCurrentPosition());
			// The loop reposts itself every 50 ms only while playback runs and has not reached the
			// range end. Once paused, it simply stops.
			if (videoView.isPlaying()&& (videoView.getCurrentPosition() < seekBarMain.getSelectedMaxValue())) {
				postDelayed(observerWork, 50);
			} else if (videoView.isPlaying()) {
				videoView.pause();
				videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
				videoView.seekTo(seekBarMain.getSelectedMinValue());
				seekBarInvisible.setSelectedMinValue(seekBarMain.getSelectedMinValue());
			}
		}
	};

	
	private void performVideoViewClick() {
		// Toggles playback. Both branches seek to the range start, so play always begins and a
		// pause always rewinds there.
		if (videoView.isPlaying()) {
			videoView.pause();
			videoView.seekTo(seekBarMain.getSelectedMinValue());
			videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
		} else {
			videoView.seekTo(seekBarMain.getSelectedMinValue());
			videoView.start();
			// The marker is placed at once instead of waiting for the first poll, up to 50 ms
			// later.
			seekBarInvisible.setSelectedMinValue(videoView.getCurrentPosition());
			videoStateObserver.startVideoProgressObserving();
			videoPlayBtn.setBackgroundResource(R.drawable.pausevideo);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		MP_DURATION = mp.getDuration();
		startTime = 0;
		endTime = MP_DURATION;

		// The bars are rebuilt on every prepare, so a newly picked video gets fresh bounds.
		seekLayout(0, MP_DURATION);
		videoView.seekTo(0);

		textViewLeft.setText(getTimeForTrackFormat(0, true));
		textViewRight.setText(getTimeForTrackFormat(MP_DURATION, true));
		textViewMid.setText(getTimeForTrackFormat(MP_DURATION - 0, true));

		seekBarMain.setSelectedMinValue(0);
		seekBarInvisible.setSelectedMinValue(0);

		// Starting and pausing at once leaves the player paused at position 0, with the range
		// start shown.
		videoView.start();
		videoView.pause();
	}

	public void seekLayout(int start, int end) {
		// Earlier seek bars are removed from the container before new ones are created, so a
		// second prepare does not stack extra bars.
		if (layout != null) {
			layout.removeAllViews();
			layout = null;
			seekBarMain = null;
			seekBarInvisible = null;
		}
		layout = (ViewGroup) findViewById(R.id.seekLayout);
		// Both bars always span 0 to MP_DURATION; start and end only set the initial selection
		// within those bounds.
		seekBarMain = new RangeSeekBar<Integer>(0, MP_DURATION, this);
		seekBarInvisible = new RangeSeekBarPlay<Integer>(0, MP_DURATION, this);

		seekBarMain.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				// Dragging a thumb stops playback so the playback marker and the selection cannot
				// disagree.
				if (videoView.isPlaying()) {
					videoView.pause();
					videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
				}
				textViewLeft.setText(getTimeForTrackFormat(minValue, true));
				textViewRight.setText(getTimeForTrackFormat(maxValue, true));
				textViewMid.setText(getTimeForTrackFormat(maxValue - minValue, true));

				// Comparing the old ends with the new ones tells which thumb moved: an unchanged
				// end means the start thumb moved, and an unchanged start means the end thumb
				// moved.
				if (endTime == maxValue) {
					videoView.seekTo(minValue);
				} else if (startTime == minValue) {
					videoView.seekTo(maxValue);
				}
				startTime = minValue;
				endTime = maxValue;

				// Whichever thumb moved, the player finishes at the range start, and the disabled
				// bar copies the new range.
				videoView.seekTo(minValue);
				seekBarInvisible.setSelectedMinValue(minValue);
				seekBarInvisible.setSelectedMaxValue(maxValue);
			}
		});


		layout.addView(seekBarInvisible);
		layout.addView(seekBarMain);

		seekBarMain.setSelectedMinValue(start);
		seekBarMain.setSelectedMaxValue(end);
		seekBarInvisible.setSelectedMinValue(start);
		seekBarInvisible.setSelectedMaxValue(end);
		// Disabled so that touches cannot move the marker; only playback code updates it.
		seekBarInvisible.setEnabled(false);
	}

	public static String getTimeForTrackFormat(int timeInMilis, boolean display) {

		int second = 1000;
		int minute = 60 * second;

		// Converts milliseconds to mm:ss and drops any fraction of a second; for example, 75500
		// gives min 1 and sec 15, so "01:15", or "1:15" when display is false.
		int min = timeInMilis / (minute);
		timeInMilis = timeInMilis - min * minute;
		int sec = timeInMilis / second;

		// Only the minutes depend on display; seconds are always padded to two digits, and minutes
		// of 100 or more print in full.
		String minText = min < 10 ? ((display ? "0" : "") + min) : "" + min;
		String secText = sec < 10 ? ("0" + sec) : "" + sec;
		return minText + ":" + secText;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void buttonEffect(View button) {
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// The view's background is tinted while pressed and cleared on release.
				case MotionEvent.ACTION_DOWN: {
					v.getBackground().setColorFilter(0xe0f47521,
							PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				// Returning false leaves the event unconsumed, so the button's click listener
				// still fires.
				return false;
			}
		});
	}
	
	public void Preloadads() {

	}

}
