/*
 * Plays the video whose path arrives in the "videofilename" extra, lets the user scrub it with a
 * seek bar, and saves the frame at the paused position as a JPEG in a VideoText folder on external
 * storage. onCreate also bumps per-activity ad counters in Settings. For users without a purchase
 * who are online, it may show an interstitial through MyResources and load a banner. onPrepared
 * sizes the seek bar to the duration in milliseconds. While the video plays, StateObserver moves
 * the bar every 50 ms. Dragging the bar seeks only while paused, and a grab is refused during
 * playback.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorsalia.trimvideotext.audiooutput.CustomAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivityGrabFrame extends Activity implements MediaPlayer.OnPreparedListener,SeekBar.OnSeekBarChangeListener {
	private VideoView videoView;
	private String videoPath = null;

	SeekBar videoSeekBar;
	static int startTime;
	static int endTime;
	View videoPlayBtn;
	int currentListItemPosition = 0;

	String filePath;
	ListView audiolist;
	TextView emptyText;
	CustomAdapter audioAdapter;
	int count;
	File inputDir;
	ViewGroup  layout;
	Button btnCapture;
    String imageLoc;

	private Settings setting;
	/** StateObserver Class Object **/

	private StateObserver videoStateObserver = new StateObserver();

    private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grab_frame_new);
		setting = Settings.getSettings(this);
		
		MyTracker application = (MyTracker) getApplication();
		application.getTracker(MyTracker.TrackerName.APP_TRACKER);  // Get tracker.
		
		
		
		/** Count How Many Times Activity Loaded for Interstitial Ads **/
		
		if (setting.get_ActivityGrabFrame_activity_interstitial_counter_app() <= 100000) {
			// This count grows only while it is at most 100000, so it stops at 100001 and cannot
			// overflow.
			setting
			.set_ActivityGrabFrame_activity_interstitial_counter_app(setting
					.get_ActivityGrabFrame_activity_interstitial_counter_app() + 1);
		}
		
		
		/** Set How Many Times App Loaded for Interstitial Ads **/
		if (setting.get_ActivityGrabFrame_activity_init_interstitial_app()  <= 1000) {
			// This is capped like the counter above: it goes up to at most 1001, then stays there.
			setting
					.set_ActivityGrabFrame_activity_init_interstitial_app(setting
							.get_ActivityGrabFrame_activity_init_interstitial_app() + 1);
		}

		/** Set How Many Times App Loaded for Banner Ads **/
		if (setting.get_ActivityGrabFrame_activity_init_banner_app()  <= 1000) {
			// This launch count is capped at 1001 and is compared with the banner threshold
			// further down.
			setting
					.set_ActivityGrabFrame_activity_init_banner_app(setting
							.get_ActivityGrabFrame_activity_init_banner_app() + 1);
		}
		
		if (!setting.getPurchaseFlag()) {
			
			if (isOnline()) {
				/** check ads Display Flag To Show Interstitial Ads **/
				MyResources.adsDisplayFlag(setting
						.get_ActivityGrabFrame_activity_interstitial(), setting
						.get_ActivityGrabFrame_activity_interstitial_counter_app(),
						setting
								.get_ActivityGrabFrame_activity_interstitial_counter_parse(),
						setting
								.get_ActivityGrabFrame_activity_init_interstitial_app(),
						setting
								.get_ActivityGrabFrame_activity_init_interstitial_parse(),
						setting
								.get_ActivityGrabFrame_activity_interstitial_app_only_once(),
						ActivityGrabFrame.this, 116);
				
				
				/** Load Banner Ads **/
				if(setting.get_ActivityGrabFrame_activity_banner() == true ){
					// The banner appears only once the local launch count reaches the stored
					// threshold. If the count starts at 0 and the threshold is 3, the first banner
					// comes on the third opening, because the count is incremented before this
					// check.
					if (setting.get_ActivityGrabFrame_activity_init_banner_app() >= setting
							.get_ActivityGrabFrame_activity_init_banner_parse()) {
						
						adView = (AdView) findViewById(R.id.grabadView);
						adView.setVisibility(View.VISIBLE);
						 
				        AdRequest request = new AdRequest.Builder().addTestDevice("2B9E20FF24F394AD5060700B73064EAC").addTestDevice("1A49A391395A08D79AE030A21A814B31").build();
				 
				        adView.loadAd(request);
				        // A load failure is ignored and no retry is made.
				        adView.setAdListener(new AdListener() {
							@Override
							public void onAdFailedToLoad(int errorCode) {
							}
						});
					}
				}
			}
		}
		
		/** VideoView Init **/
		videoView = (VideoView) findViewById(R.id.addcutsvideoview);
		// The same string serves as the playback URI and as the MediaMetadataRetriever data source
		// when a frame is grabbed.
		videoPath = getIntent().getStringExtra("videofilename");
		videoView.setVideoURI(Uri.parse(videoPath));

		// The seek bar range and the start position are set only once the player reports that it
		// is prepared.
		videoView.setOnPreparedListener(this);

		

		videoPlayBtn = findViewById(R.id.videoplaybtn);
		buttonEffect(videoPlayBtn);
		videoSeekBar = (SeekBar) findViewById(R.id.musicGrabSeekBar);
		videoSeekBar.setOnSeekBarChangeListener(this);

		videoPlayBtn.setBackgroundResource(R.drawable.playvideo);
		videoPlayBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (videoPath == null) {

					Toast.makeText(ActivityGrabFrame.this, "Pl. Select a Video.",
							Toast.LENGTH_LONG).show();

				} else {
                    try {
                        // Any exception from play or pause is swallowed, so a failed tap leaves
                        // the screen as it was.
                        performVideoViewClick();
                    }catch (Exception e){
                        // A playback failure leaves the path as it is, so play and grab still use
                        // the chosen video.

                    }

				}
			}
		});
		
	
		 btnCapture= (Button)findViewById(R.id.btnCapture);
		 buttonEffect(btnCapture);
		btnCapture.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				
				
				// The frame is taken at the VideoView's current position, so the grab requires
				// playback to be paused at the moment the user wants.
				if (videoView.isPlaying()) {
					Toast.makeText(ActivityGrabFrame.this, "Pl. pause the Video and then Grab", Toast.LENGTH_LONG).show();
				}else{

                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(videoPath);

                    // Converts milliseconds to microseconds, so 2500 ms becomes 2,500,000 µs. The
                    // long literal avoids int overflow past about 2,147,483 ms. CLOSEST_SYNC
                    // returns the nearest sync frame, which can sit slightly away from the exact
                    // paused position.
                    Bitmap bmFrame = mediaMetadataRetriever.getFrameAtTime(videoView.getCurrentPosition() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC); //unit in microsecond
                    try {
                        // The retriever is released right after extraction. The returned Bitmap is
                        // used afterwards.
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                    }

                    try {
                        // If getFrameAtTime returns null, compress throws inside saveImage and the
                        // error toast below is shown.
                        saveImage(bmFrame);

                    } catch (Exception e) {

                        Toast.makeText(ActivityGrabFrame.this, "Error!!!", Toast.LENGTH_LONG).show();
                    }
				}	
			}
		});
		
	}

	public int convertToDp(int input){
		return (int) (input*getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * This toggles play and pause exactly as performVideoViewClick does.
	 */
	public void playPauseVideo(View view) {

		if (videoView.isPlaying()) {

			videoView.pause();
			videoPlayBtn.setBackgroundResource(R.drawable.playvideo);

		} else {
			videoView.start();
			// Setting the bar at once keeps it in step before the first observer tick arrives.
			videoSeekBar.setProgress(videoView.getCurrentPosition());

			// This starts the polling loop in StateObserver, which stops by itself once playback
			// is paused.
			videoStateObserver.startVideoProgressObserving();

			videoPlayBtn.setBackgroundResource(R.drawable.pausevideo);

		}

	}

	@SuppressWarnings("deprecation")
	private void performVideoViewClick() {

		if (videoView.isPlaying()) {

			videoView.pause();
			videoPlayBtn.setBackgroundResource(R.drawable.playvideo);

		} else {

			videoView.start();
			videoSeekBar.setProgress(videoView.getCurrentPosition());

			videoStateObserver.startVideoProgressObserving();

			videoPlayBtn.setBackgroundResource(R.drawable.pausevideo);
		}
		

	}

		/**
		 * Holds the duration in milliseconds. It is static, so every instance shares the value
		 * from the most recent onPrepared.
		 */
		public static int MP_DURATION;

		@Override
		public void onPrepared(MediaPlayer player) {

			MP_DURATION = player.getDuration();

			startTime = 0;
			endTime = MP_DURATION;
			videoView.seekTo(0);
			// A maximum equal to the duration makes each progress unit one millisecond, which
			// matches the seekTo call in onProgressChanged.
			videoSeekBar.setMax(player.getDuration());
			videoSeekBar.setProgress(0);
			// Start followed by an immediate pause leaves the player paused at 0, while the button
			// still shows the play image set in onCreate.
			videoView.start();
			videoView.pause();

		}

		/** Keeps the seek bar in step with the playing video **/
		private class StateObserver extends Handler {
			@SuppressWarnings("unused")
			private boolean alreadyStarted = false;

			/**
			 * The flag is set when a message is queued and cleared when it is handled. Repeated
			 * calls before the handler runs therefore queue only one message.
			 */
			private void startVideoProgressObserving() {
				if (!alreadyStarted) {
					alreadyStarted = true;
					sendEmptyMessage(0);
				}
			}

			@Override
			public void handleMessage(Message msg) {
				// The flag is cleared first so the delayed runnable can queue the next tick.
				alreadyStarted = false;
				videoSeekBar.setProgress(videoView.getCurrentPosition());
				// While playing and short of the duration, the loop ticks again after 50 ms, about
				// 20 updates a second. Once the position reaches the duration, playback is paused
				// and the play icon is restored. If the video is not playing, the loop simply
				// ends.
				if (videoView.isPlaying() && videoView.getCurrentPosition() < MP_DURATION) {
					postDelayed(observerWork, 50);
                    

				} else if (videoView.isPlaying()) {
					videoView.pause();
					videoPlayBtn.setBackgroundResource(R.drawable.playvideo);

				}
				
				
			}

			private Runnable observerWork = new Runnable() {
				public void run() {
					startVideoProgressObserving();
    			}
			};
		}

		
		@Override
		public void onBackPressed() 
		{
			super.onBackPressed();
			
		}
		private void buttonEffect(View button){
			// The background is tinted on press and cleared on release. Returning false lets the
			// click listeners still receive the event.
			button.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
						 	 
						
						v.invalidate();
						break;
					}
					case MotionEvent.ACTION_UP: {
						
						v.getBackground().clearColorFilter();
						v.invalidate();
						break;
					}
					}
					return false;
				}
			});
		}

        void saveImage(Bitmap image) {

                // The folder sits at the root of external storage, named VideoText.
                File storageDir = new File(

                       
                        Environment.getExternalStorageDirectory() + "/VideoText");

                boolean success = true;
                // When the folder cannot be created, nothing is saved and the error toast is shown.
                if (!storageDir.exists()) {
                    // If mkdirs fails, success stays false and only the error toast is shown.
                    success = storageDir.mkdirs();
                }
                if (success) {

                    try {
                        // The millisecond timestamp keeps names distinct for grabs made at least a
                        // millisecond apart.
                        String imageName = "VideoText_Image"+ System.currentTimeMillis() + "+" + ".jpg";

                        File imageFile = new File(storageDir, imageName);

                        // The full path is kept in a field for the toast and for the media scan.
                        imageLoc = storageDir+ "/" + imageName;

                        FileOutputStream fos = new FileOutputStream(imageFile);
                        try {
                            // Saves as JPEG at quality 90 out of 100.
                            image.compress(CompressFormat.JPEG, 90, fos);
                            fos.flush();
                        } finally {
                            // The stream is closed even when compress or flush throws, and that
                            // IOException then reaches the outer catch.
                            fos.close();
                        }

                        Toast.makeText(ActivityGrabFrame.this, "Frame Saved: " + imageLoc ,Toast.LENGTH_LONG).show();


                        try {
                            // The scan registers the new file with the media store. Its failure is
                            // ignored because the image is already saved and reported.
                            MediaScannerConnection.scanFile(
                                    getApplicationContext(),
                                    new String[] { imageLoc },
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path,
                                                                    Uri uri) {
                                        }
                                    });
                        } catch (Exception mediaScanEx) {
                        }

                    } catch (IOException e) {

                        Toast.makeText(ActivityGrabFrame.this, "Error!!!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ActivityGrabFrame.this, "Error!!!", Toast.LENGTH_LONG).show();
                }


        }
		
		
	
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}
	
	@Override
	protected void onPause() {
		// adView stays null unless the banner branch in onCreate ran, so these ad lifecycle calls
		// are skipped otherwise.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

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

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	
	@Override
	protected void onStart() { 
	    super.onStart();
	   
	    // Analytics reporting is paired: start in onStart and stop in onStop.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);   
	}

	@Override
	protected void onStop() {
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);	
	    super.onStop();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The observer's setProgress also lands here while the video plays. Seeking only when
		// paused keeps those updates from jumping the video backward.
		if(!videoView.isPlaying()) {
			videoView.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
