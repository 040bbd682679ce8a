/*
 * Lets the user mark one or more segments of the video named by the "videoUri" extra, then hands
 * the video and a chosen orientation to EditCutsNew. onCreate probes the file with a MediaPlayer,
 * picks a frame-sampling window from its length, starts a worker thread that estimates the frame
 * rate into MyResources, and attaches a VideoView whose prepared listener sets step sizes and
 * wires four ZoomControls that move the cut's start and end. All handlers share startTime/endTime
 * (the cut being edited), initialTime (end of the last accepted cut) and useTime/remainingTime
 * (the two-minute budget). addCut stores the current span in the static cutList and locks the
 * controls, moreCuts unlocks them for a new span that begins where the last one ended, and
 * cancelAll clears shared lists and returns to PickVideoActivity. Banner ads and upgrade prompts
 * depend on the purchase flag in Settings.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ZoomControls;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.OpenCVFrameConverter;

public class TryAddText extends Activity {
	Button buttonOk,buttonNext,buttonMoreCuts,rotationButton;
	LinearLayout rotationLayout;
	TextView tvInfo,tvStartTime,tvEndTime,tvCutNoInfo,tvVidDuration,impInfo;
	private VideoView addCutVideoView;
    /**
     * Accepted cuts in the order they were added, each stored as "startMs endMs"; public and
     * static, so cancelAll can null it and other screens can reach it without this instance.
     */
    public static ArrayList<String> cutList;
    ZoomControls start,fastStart,end,fastEnd;
    Settings setting;
	long duration;
	/**
	 * All in milliseconds: startTime and endTime bound the cut being edited, and initialTime is
	 * the lowest value the start controls may move startTime back to, i.e. the end of the last
	 * accepted cut.
	 */
	long startTime,initialTime,endTime;
	/**
	 * orientation is 0 for landscape and 2 for portrait; cutIndex counts accepted cuts and is also
	 * the insert position in cutList; increament and fastIncreament are the slow and fast step
	 * sizes in ms; useTime is the summed length of accepted cuts and remainingTime is maxtime
	 * minus useTime.
	 */
	int orientation,cutIndex, minCutTime = 4 * 1000,
		increament = 1, fastIncreament,maxtime,useTime = 0,remainingTime; 
	Toast tost;	
	AdView adView;
	String viewSource;
	Thread GetFrameTh;
	/**
	 * Length in ms reported by the probing MediaPlayer; it selects the sampling window below.
	 */
	private int MP_DURATION = 0;
	/**
	 * FRAME_RATE_TIME is the span of stream time, in microseconds, that GetNoOfFrame samples, and
	 * NUMBER_OF_SEC is the same span in whole seconds, used to turn the frame count into frames
	 * per second; the two must be changed together.
	 */
	public static int FRAME_RATE_TIME = 3000000, NUMBER_OF_SEC = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_try_add_text_new);
		
		setting = Settings.getSettings(this);
		impInfo = (TextView) findViewById(R.id.impInfo);
		// The rotation button and its layout are looked up only below API 17, so rotationButton
		// and rotationLayout stay null on newer devices and may be used only under the same
		// version check.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
			rotationButton = (Button)findViewById(R.id.rotationButton);
			rotationLayout = (LinearLayout)findViewById(R.id.rotationInfoLayout);
		}
		start = (ZoomControls) findViewById(R.id.start);
		start.getChildAt(0).setBackgroundResource(R.drawable.fast_rewind_new);
		start.getChildAt(1).setBackgroundResource(R.drawable.rewind_new);
		
		// Only the first button of each control gets the right margin, which spaces it from its
		// partner.
		setLayoutParam(start.getChildAt(0));
		
		fastStart = (ZoomControls) findViewById(R.id.faststart);
		fastStart.getChildAt(0).setBackgroundResource(R.drawable.forward_new);
		fastStart.getChildAt(1).setBackgroundResource(R.drawable.fast_forward_new);
		setLayoutParam(fastStart.getChildAt(0));

		end = (ZoomControls) findViewById(R.id.end);
		end.getChildAt(0).setBackgroundResource(R.drawable.fast_rewind_new);
		end.getChildAt(1).setBackgroundResource(R.drawable.rewind_new);
		setLayoutParam(end.getChildAt(0));
	
		fastEnd = (ZoomControls) findViewById(R.id.fastend);
		fastEnd.getChildAt(0).setBackgroundResource(R.drawable.forward_new);
		fastEnd.getChildAt(1).setBackgroundResource(R.drawable.fast_forward_new);
		setLayoutParam(fastEnd.getChildAt(0));

		PickVideoActivity.buttonEffect(start.getChildAt(0));
		PickVideoActivity.buttonEffect(start.getChildAt(1));
		PickVideoActivity.buttonEffect(fastStart.getChildAt(0));
		PickVideoActivity.buttonEffect(fastStart.getChildAt(1));
		PickVideoActivity.buttonEffect(end.getChildAt(0));
		PickVideoActivity.buttonEffect(end.getChildAt(1));
		PickVideoActivity.buttonEffect(fastEnd.getChildAt(0));
		PickVideoActivity.buttonEffect(fastEnd.getChildAt(1));
		
		start.setZoomSpeed(10);
		start.setIsZoomInEnabled(true);
		start.setIsZoomOutEnabled(true);
		fastStart.setZoomSpeed(10);
		fastStart.setIsZoomInEnabled(true);
		fastStart.setIsZoomOutEnabled(true);
		end.setZoomSpeed(10);
		end.setIsZoomInEnabled(true);
		end.setIsZoomOutEnabled(true);
		fastEnd.setZoomSpeed(10);
		fastEnd.setIsZoomInEnabled(true);
		fastEnd.setIsZoomOutEnabled(true);

		tvStartTime  = (TextView) findViewById(R.id.startCutTime);
		tvEndTime  = (TextView) findViewById(R.id.endCutTime);
		tvCutNoInfo = (TextView) findViewById(R.id.numberOfCuts);
		
		//**************Add Mob****************//
		if(setting.get_TryAddText_activity_interstitial_counter_app() <= 100000){
			// These launch counters stop growing once past their caps and are compared below with
			// thresholds held in Settings to decide when ads appear.
			setting.set_TryAddText_activity_interstitial_counter_app(setting.get_TryAddText_activity_interstitial_counter_app()+1);
		}
		if(setting.get_TryAddText_activity_init_interstitial_app() <= 1000){
			setting.set_TryAddText_activity_init_interstitial_app(setting.get_TryAddText_activity_init_interstitial_app()+1);
		}
		if(setting.get_TryAddText_activity_init_banner_app() <= 1000){
			setting.set_TryAddText_activity_init_banner_app(setting.get_TryAddText_activity_init_banner_app()+1);
		}
		
		
		if(!setting.getPurchaseFlag())
		{
			if(isOnline())
			{
				MyResources.adsDisplayFlag(setting.get_TryAddText_activity_interstitial(),
						setting.get_TryAddText_activity_interstitial_counter_app(),
						setting.get_TryAddText_activity_interstitial_counter_parse(),
						setting.get_TryAddText_activity_init_interstitial_app(),
						setting.get_TryAddText_activity_init_interstitial_parse(),
						setting.get_TryAddText_activity_interstitial_app_only_once(),
						this,
						128);

				// setting add - Banner
				if(setting.get_TryAddText_activity_banner() && setting.get_TryAddText_activity_init_banner_app()>=setting.get_TryAddText_activity_init_banner_parse()){
				
				// The banner is shown only when it is enabled for this screen and the launch
				// counter has reached the configured threshold.
				adView = (AdView) findViewById(R.id.cutadView);
				adView.setVisibility(View.VISIBLE);
				// load the ad
				adView.loadAd(new AdRequest.Builder()
						.addTestDevice("2B9E20FF24F394AD5060700B73064EAC")
						.addTestDevice("1A49A391395A08D79AE030A21A814B31")
						.build());
				// add listener
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int error) {
					}

				});
				}
			}//ISOnline End
			
			//**************Add Mob END****************//
			
		maxtime = 2 * 60 * 1000;
		}else{
			// Both branches give the same two-minute budget of 120000 ms; onResume sets it again
			// after a purchase.
			maxtime = 2 * 60 * 1000;
		}
		
		tvInfo = (TextView) findViewById(R.id.addcutinfo);
		tvVidDuration = (TextView) findViewById(R.id.vidDuration);
		
		buttonOk = (Button) findViewById(R.id.addcutok);
		buttonMoreCuts = (Button) findViewById(R.id.addcutmorecuts);
		buttonNext = (Button) findViewById(R.id.addcutnext);
		// Next and More Cuts stay disabled until addCut accepts the first cut.
		buttonNext.setEnabled(false);
		buttonNext.setBackgroundResource(R.drawable.nextdisable);
		buttonMoreCuts.setEnabled(false);
		buttonMoreCuts.setBackgroundResource(R.drawable.morecutsdisable);
		
		viewSource = getIntent().getStringExtra("videoUri");

		// A fresh list on each creation, so cuts from an earlier visit don't carry over.
		cutList = new ArrayList<String>();
		
		// Opens and closes the source once on a background thread; the task returns nothing and
		// its outcome is not checked.
		new PrepareMedia().execute();
		
		MediaPlayer mp = new MediaPlayer();
		
		try {
			mp.setDataSource(viewSource);
			// prepare() is synchronous, so a file the player cannot open throws here and is
			// handled by the catch below.
			mp.prepare();

			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp2) {
					MP_DURATION = mp2.getDuration();
					
					// The sampling window grows with the clip: a 7000 ms clip falls in the second
					// branch and is sampled for 5000000 µs (5 s), and anything past 12000 ms is
					// sampled for 10 s.
					if(MP_DURATION<=6000) {
						FRAME_RATE_TIME = 3000000;   //3sec
						NUMBER_OF_SEC = 3;
					}
					else if(MP_DURATION>6000 && MP_DURATION<=8000) {
						FRAME_RATE_TIME = 5000000;  // 5sec
						NUMBER_OF_SEC = 5;
					} else if(MP_DURATION>8000 && MP_DURATION<=10000) {
						FRAME_RATE_TIME = 7000000; // 7sec
						NUMBER_OF_SEC = 7;
					}
					else if(MP_DURATION>10000 && MP_DURATION<=12000) {
						FRAME_RATE_TIME = 9000000;	// 9sec
						NUMBER_OF_SEC = 9;
					}
					else if(MP_DURATION>12000){
						FRAME_RATE_TIME = 10000000;	// 10sec
						NUMBER_OF_SEC = 10;
					}
					// Frame counting runs on its own thread because it decodes frames and would
					// block the UI.
					if(viewSource!=null){
						GetFrameTh = new Thread(new GetFrame());
						GetFrameTh.start();
					}
					// Clips shorter than minCutTime (4000 ms) cannot hold a single cut, so the
					// user is sent back to pick another video.
					if (mp2.getDuration() < minCutTime) {
						Toast.makeText(
								TryAddText.this,
								"Video length is insufficient. Select another video",
								Toast.LENGTH_LONG).show();
						cancelAll();
					}

					// This player only probes duration and size; playback is done by the VideoView
					// set up below, so it is released here.
					if (mp2 != null) {
						mp2.release();
					}
					
					// The VideoView is set up in a posted Runnable, which runs on the thread that
					// created the Handler after the current work finishes.
					Handler h = new Handler();
					h.post(new Runnable() {

						@Override
						public void run() {
							addCutVideoView = (VideoView) findViewById(R.id.addcutsvideoview);
			                addCutVideoView.setVideoURI(Uri.parse(viewSource));
			                addCutVideoView.setOnCompletionListener(myVideoViewCompletionListener);
			                addCutVideoView.setOnPreparedListener(MyVideoViewPreparedListener);
			                addCutVideoView.setOnErrorListener(myVideoViewErrorListener);
			                addCutVideoView.requestFocus();
						}
					});
					
				}
			});
			mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					// orientation: 2 = portrait, 0 = landscape
					if (width < height){
						orientation = 2;
					}else{
						orientation = 0;
					}
					// Below API 17 the orientation detected from the frame size is shown so the
					// user can correct it with changeRotation.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						rotationLayout.setVisibility(View.VISIBLE);
						if(orientation == 0)
							rotationButton.setText("Landscape");
						else
							rotationButton.setText("Portrait");
					}					
				}
			});
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			// A video the player cannot open gets no VideoView; the user goes back to picking.
			mp.release();
			Toast.makeText(this, "Error!, Please check the selected video", Toast.LENGTH_SHORT).show();
			cancelAll();
		}
	
		//Google Analytics Tracker
		MyTracker trackerApp = (MyTracker) getApplication(); 
		trackerApp.getTracker(MyTracker.TrackerName.APP_TRACKER);
    	
    	Preloadads();
	}
	
	/**
	 * After the user confirms, flips orientation between landscape (0) and portrait (2) and
	 * relabels the button; goStepTwo passes the value on to EditCutsNew.
	 */
	public void changeRotation(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(TryAddText.this);
		builder.setTitle("Warning!");
		builder.setMessage("Are you sure for change the rotation?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(orientation == 0){
					orientation = 2;
					rotationButton.setText("Portrait");
				}else{
					orientation = 0;
					rotationButton.setText("Landscape");
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public void goStepTwo(View view){
		// Playback is stopped and the view reference dropped before EditCutsNew is started and
		// this screen is finished.
		addCutVideoView.stopPlayback();
		addCutVideoView = null;
		Intent i = new Intent(this, EditCutsNew.class);
		i.putExtra("videoUri", viewSource);
		i.putExtra("orientation",orientation);
		startActivity(i);
		finish();
		System.gc();

	}
	
	// Back navigation is disabled on this screen
	@Override
	public void onBackPressed() {
	}
	
	   /**
     * MediaPlayer Prepared Listener
     */
    MediaPlayer.OnPreparedListener MyVideoViewPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer player) {
			// Step sizes follow the clip length in ms: a 45000 ms clip steps by 100 and 1000, a
			// 10-minute clip by 500 and 5000, and clips over 30 minutes by 1000 and 60000.
			duration = addCutVideoView.getDuration();
			if(duration<=60000) {
				increament = 100;
				fastIncreament = 1000;
			}
			else if(duration>60000 && duration<=1800000) {
				increament = 500;
				fastIncreament = 5000;
			} else {
				increament = 1000;
				fastIncreament = 60000;
			}
			
			// Starting and pausing at once leaves the view stopped at the beginning, ready for the
			// seeks the controls make.
			addCutVideoView.start();
			addCutVideoView.pause();
			// The first cut defaults to 0 to 4000 ms with the whole two-minute budget left. The
			// VideoView prepares again when the screen comes back, and the cuts made so far stay.
			if (endTime == 0) {
				endTime = minCutTime;
				remainingTime = maxtime;
			}
			// On the start control the zoom-out button moves startTime back by fastIncreament and
			// the zoom-in button by increament, never below initialTime.
			start.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(startTime >= initialTime){
						startTime=startTime-fastIncreament;
						if(startTime < initialTime){
							startTime = initialTime;
						}
						addCutVideoView.seekTo((int) startTime);
						// If moving the start back makes the span exceed the budget left, the end
						// snaps to start + 4000. With maxtime 120000 and useTime 100000, a cut
						// 50000 to 70000 stepped back 1000 becomes 49000 to 53000, since 21000 >
						// 20000.
						if(endTime - startTime > maxtime - useTime)
							endTime = startTime+minCutTime;
					}
					setInfo();
				}
			});

			start.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(startTime >= initialTime){
						startTime=startTime-increament;
						if(startTime < initialTime){
							startTime = initialTime;
						}
						addCutVideoView.seekTo((int) startTime);
						if(endTime - startTime > maxtime - useTime)
							endTime = startTime+minCutTime;
					}
					setInfo();
				}
			});
			// On the forward start control zoom-out steps by increament and zoom-in by
			// fastIncreament; startTime is held at or below duration - minCutTime so a 4 s cut
			// still fits before the end.
			fastStart.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(startTime	 < duration-minCutTime){
						startTime = startTime+increament;
						// With duration 30000 and startTime 25500, a 1000 ms step gives 26500,
						// clamped to 26000, and endTime is pushed to at least 30000.
						if(startTime > duration-minCutTime){
							startTime = duration-minCutTime;
						}
						addCutVideoView.seekTo((int) startTime);
						if(endTime < startTime+minCutTime)
							endTime = startTime+minCutTime;
					}else{
						try {
							if(tost != null)
								tost.cancel();
							tost = Toast.makeText(TryAddText.this, "Minimum duration 4 sec.", Toast.LENGTH_SHORT);
							tost.show();
						} catch (Exception e) {
						}
					}
					setInfo();
				}
			});

			fastStart.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(startTime	 < duration-minCutTime){
						startTime = startTime+fastIncreament;
						if(startTime > duration-minCutTime){
							startTime = duration-minCutTime;
						}
						addCutVideoView.seekTo((int) startTime);
						if(endTime < startTime+minCutTime)
							endTime = startTime+minCutTime;
					}else{
						try {
							if(tost != null)
								tost.cancel();
							tost = Toast.makeText(TryAddText.this, "Minimum duration 4 sec.", Toast.LENGTH_SHORT);
							tost.show();
						} catch (Exception e) {
						}
					}
					setInfo();
				}
			});
			
			// Moves the end back, but never closer than minCutTime to startTime; at that limit the
			// "Minimum duration 4 sec." toast is shown instead, replacing any toast still on
			// screen.
			end.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(endTime > startTime+minCutTime){
						endTime = endTime-fastIncreament;
						if(endTime < startTime+minCutTime){
							endTime = startTime+minCutTime;
						}
						addCutVideoView.seekTo((int) endTime);
					}else{
						try {
							if(tost != null)
								tost.cancel();
							tost = Toast.makeText(TryAddText.this, "Minimum duration 4 sec.", Toast.LENGTH_SHORT);
							tost.show();
						} catch (Exception e) {
						}
					}
					setInfo();
				}
			});

			end.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(endTime > startTime+minCutTime){
						endTime = endTime-increament;
						if(endTime < startTime+minCutTime){
							endTime = startTime+minCutTime;
						}
						addCutVideoView.seekTo((int) endTime);
					}else{
						try {
							if(tost != null)
								tost.cancel();
							tost = Toast.makeText(TryAddText.this, "Minimum duration 4 sec.", Toast.LENGTH_SHORT);
							tost.show();	
						} catch (Exception e) {
						}
					}
					setInfo();
				}
			});

			
			
			fastEnd.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The end can move forward only while the cut fits the remaining budget. It is
					// clamped to startTime + remainingTime and to the video's duration.
					if(endTime < startTime + remainingTime){
						endTime = endTime+increament;
						if(endTime > startTime+remainingTime){
							endTime = startTime+remainingTime;
						}
						if(endTime > duration){
							endTime = duration;
						}
						addCutVideoView.seekTo((int) endTime);
					}else{
						try {
							if(tost != null)
								tost.cancel();
							if(setting.getPurchaseFlag()){
								tost = Toast.makeText(TryAddText.this, "Max cut allowed 2 min.", Toast.LENGTH_SHORT);
								tost.show();
							}else{
								// Without a purchase a blocked forward press opens the upgrade
								// screen when the stored counter is 0 and otherwise counts it up
								// to 5 and then back to 0, so the screen opens on the first of
								// every six blocked presses and the others show the toast.
								if(setting.getupgradeAlertCount() == 0){
									setting.setupgradeAlertCount(setting.getupgradeAlertCount()+1);
									startActivity(new Intent(TryAddText.this, InAppActivity.class));
								}else{
									if(setting.getupgradeAlertCount() < 5){
										setting.setupgradeAlertCount(setting.getupgradeAlertCount()+1);
									}else{
										setting.setupgradeAlertCount(0);
									}
									tost = Toast.makeText(TryAddText.this, "Max cut allowed 2 min.", Toast.LENGTH_SHORT);
									tost.show();
								}
							}
						} catch (Exception e) {
						}
					}
					setInfo();
				}
			});

			fastEnd.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(endTime < startTime + remainingTime){
						// Same rule with the fast step: with startTime 10000, remainingTime 20000
						// and endTime 25000, a 60000 step gives 85000, clamped to 30000, then to
						// duration if that is shorter.
						endTime = endTime+fastIncreament;
						if(endTime > startTime+remainingTime){
							endTime = startTime+remainingTime;
						}
						if(endTime > duration){
							endTime = duration;
						}
						addCutVideoView.seekTo((int) endTime);
					}else{
						try {
							if(tost != null)
								tost.cancel();
							if(setting.getPurchaseFlag()){
								tost = Toast.makeText(TryAddText.this, "Max cut allowed 2 min.", Toast.LENGTH_SHORT);
								tost.show();
							}else{
								if(setting.getupgradeAlertCount() == 0){
									setting.setupgradeAlertCount(setting.getupgradeAlertCount()+1);
									startActivity(new Intent(TryAddText.this, InAppActivity.class));
								}else{
									if(setting.getupgradeAlertCount() < 5){
										setting.setupgradeAlertCount(setting.getupgradeAlertCount()+1);
									}else{
										setting.setupgradeAlertCount(0);
									}
									tost = Toast.makeText(TryAddText.this, "Max cut allowed 2 min.", Toast.LENGTH_SHORT);
									tost.show();
								}
							}
						} catch (Exception e) {
						}
					}
					setInfo();
				}
			});
			
			// Shows a frame near the start and fills the labels with the defaults set above.
			addCutVideoView.seekTo(1);
			setInfo();
		}
	};

	/**
	 * 
	 * MediaPlayer Error Listener
	 */
	MediaPlayer.OnErrorListener myVideoViewErrorListener =
			new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(TryAddText.this,
							"Error!, Please check the selected video",
							Toast.LENGTH_SHORT).show();

					// Returning true marks the error as handled, so the player does not go on to
					// call the completion listener.
					return true;
				}
			};
	/**
	 * MediaPlayer Completion Listener
	 */
	MediaPlayer.OnCompletionListener myVideoViewCompletionListener =
			new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
					Toast.makeText(TryAddText.this, "End of Video",
							Toast.LENGTH_SHORT).show();
				}
			};
	/**
	 * Accepts the span startTime to endTime only if it fits the budget, then locks every step
	 * button until moreCuts reopens them.
	 */
	public void addCut(View view) {
		// With maxtime 120000, useTime 110000 and a 12000 ms span the check fails and a toast asks
		// for a shorter cut; a 10000 ms span fits exactly.
		if (maxtime >= (useTime + (endTime - startTime))) {
			cutList.add(cutIndex++, startTime + " " + endTime);
			useTime += endTime - startTime;
			remainingTime = maxtime - useTime;
			buttonMoreCuts.setEnabled(true);
			buttonMoreCuts.setBackgroundResource(R.drawable.morecutsenable);
			buttonNext.setEnabled(true);
			buttonNext.setBackgroundResource(R.drawable.nextenabled);

			// Later cuts cannot start before the end of this one, so cuts don't overlap and stay
			// in time order.
			initialTime = endTime;
			buttonOk.setEnabled(false);
			buttonOk.setBackgroundResource(R.drawable.okdisable);
			start.setIsZoomInEnabled(false);
			start.setIsZoomOutEnabled(false);
			fastStart.setIsZoomInEnabled(false);
			fastStart.setIsZoomOutEnabled(false);
			end.setIsZoomInEnabled(false);
			end.setIsZoomOutEnabled(false);
			fastEnd.setIsZoomInEnabled(false);
			fastEnd.setIsZoomOutEnabled(false);
			
			
			start.getChildAt(0).setBackgroundResource(R.drawable.fastrewinddisable_new);
			start.getChildAt(1).setBackgroundResource(R.drawable.rewindddisable_new);
			fastStart.getChildAt(0).setBackgroundResource(R.drawable.fordisable_new);
			fastStart.getChildAt(1).setBackgroundResource(R.drawable.fastforwarddisable_new);
			end.getChildAt(0).setBackgroundResource(R.drawable.fastrewinddisable_new);
			end.getChildAt(1).setBackgroundResource(R.drawable.rewindddisable_new);
			fastEnd.getChildAt(0).setBackgroundResource(R.drawable.fordisable_new);
			fastEnd.getChildAt(1).setBackgroundResource(R.drawable.fastforwarddisable_new);
			
			setInfo();
		}else{
			Toast.makeText(TryAddText.this,"Max length exceeded, please reduce cut duration",Toast.LENGTH_LONG)
			.show();
		}
	}

	public void moreCuts(View view) {
		// The next cut needs room for at least minCutTime both in the budget and in the video.
		// With useTime 118000 the budget check fails; with duration 60000 and endTime 57000 the
		// length check fails.
		if(useTime + minCutTime > maxtime){
			if(!setting.getPurchaseFlag()){
				startActivity(new Intent(this, InAppActivity.class));
			}else{
				Toast.makeText(this,"Max allowed duration already reached", Toast.LENGTH_LONG).show();
				
			}
		}else if(endTime + minCutTime > duration){
			Toast.makeText(this,"Remaining video length insufficient",Toast.LENGTH_LONG).show();
		}else{
			buttonOk.setEnabled(true);
			buttonOk.setBackgroundResource(R.drawable.okenable);
			// The new cut starts where the last one ended and gets the minimum length: after a cut
			// 0 to 10000 it starts as 10000 to 14000.
			startTime = endTime;
			endTime = startTime+minCutTime;
			start.setEnabled(true);
			end.setEnabled(true);
			fastStart.setEnabled(true);
			fastEnd.setEnabled(true);
			buttonMoreCuts.setEnabled(false);
			buttonMoreCuts.setBackgroundResource(R.drawable.morecutsdisable);
			
			start.setIsZoomInEnabled(true);
			start.setIsZoomOutEnabled(true);
			fastStart.setIsZoomInEnabled(true);
			fastStart.setIsZoomOutEnabled(true);
			end.setIsZoomInEnabled(true);
			end.setIsZoomOutEnabled(true);
			fastEnd.setIsZoomInEnabled(true);
			fastEnd.setIsZoomOutEnabled(true);
			
			
			start.getChildAt(0).setBackgroundResource(R.drawable.fast_rewind_new);
			start.getChildAt(1).setBackgroundResource(R.drawable.rewind_new);
			fastStart.getChildAt(0).setBackgroundResource(R.drawable.forward_new);
			fastStart.getChildAt(1).setBackgroundResource(R.drawable.fast_forward_new);
			end.getChildAt(0).setBackgroundResource(R.drawable.fast_rewind_new);
			end.getChildAt(1).setBackgroundResource(R.drawable.rewind_new);
			fastEnd.getChildAt(0).setBackgroundResource(R.drawable.forward_new);
			fastEnd.getChildAt(1).setBackgroundResource(R.drawable.fast_forward_new);
		}
	}	
	 
	public void cancelCuts(View view) {
		cancelAll();
	}

	/**
	 * Empties the cut list and the shared text and bitmap lists of the other screens, then returns
	 * to PickVideoActivity; if that activity is already in the task, FLAG_ACTIVITY_CLEAR_TOP also
	 * closes every screen above it, this one included.
	 */
	private void cancelAll() {
		if( cutList != null && !cutList.isEmpty()){
			cutList.clear();
			cutList = null;
		}
		if(TextWriteActivity.userBitmap != null && !TextWriteActivity.userBitmap.isEmpty())
		{
			TextWriteActivity.userBitmap.clear();
		}
		if(EditCutsNew.textList != null && !EditCutsNew.textList.isEmpty()){
			EditCutsNew.textList.clear();
			EditCutsNew.textList = null;
		}
		
		System.gc();
	
		Intent i = new Intent(getApplicationContext(), PickVideoActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("EXIT", true);
		startActivity(i);
	}
	
	@Override
	protected void onResume() {
			super.onResume();
			// After a purchase the banner is hidden and the budget is reset and shown again; the
			// early return skips resuming the ad.
			if (setting.getPurchaseFlag()) {
				if (adView != null) {
					adView.setVisibility(View.GONE);
					maxtime = 2 * 60 * 1000;
					remainingTime = maxtime - useTime;
					setInfo();
					return;
				}
			}
			if (adView != null)
				adView.resume();
		}

		@Override
		protected void onPause() {
			if (adView != null)
				adView.pause();
			super.onPause();
		}
	
		/**
		 * Durations are shown in whole seconds by integer division, so 65432 ms shows as 65 sec.
		 */
		private void setInfo(){
			tvInfo.setText(" Total Video Duration: "+duration/1000 +" sec"+"\n"+" Max Cut Duration: "+maxtime/1000 +" sec"+"\n"+" Number of Cuts: "+cutIndex);
			tvCutNoInfo.setText("Number of Cuts: " +cutIndex);
			tvVidDuration.setText("Duration: "+duration/1000 +" sec");
			setImpInfo();
		}

		
		  public void setImpInfo(){
				
				try{
					// Reading the position before the VideoView is attached throws; the empty
					// catch then stops the update there, leaving later labels as they were.
					long progress = addCutVideoView.getCurrentPosition();
					// Formats as hours:minutes:seconds:milliseconds, each part the remainder after
					// the larger units; 75250 ms gives "00:01:15:250", since %02d pads to two
					// digits but doesn't cut the three-digit milliseconds.
					String vProgress = String.format("%02d:%02d:%02d:%02d",
							TimeUnit.MILLISECONDS.toHours(progress),
							TimeUnit.MILLISECONDS.toMinutes(progress) -
							TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(progress)),
							TimeUnit.MILLISECONDS.toSeconds(progress) -
							TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(progress)),
							TimeUnit.MILLISECONDS.toMillis(progress) -
							TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(progress)));
					
					// This local start (and end below) hides the ZoomControls field of the same
					// name inside this method.
					long start = startTime;
					String vStart = String.format("%02d:%02d:%02d:%02d",
							TimeUnit.MILLISECONDS.toHours(start),
							TimeUnit.MILLISECONDS.toMinutes(start) -
							TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(start)),
							TimeUnit.MILLISECONDS.toSeconds(start) -
							TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(start)),
							TimeUnit.MILLISECONDS.toMillis(start) -
							TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(start)));
					tvStartTime.setText(vStart);
					
					long end = endTime;
					String vEnd = String.format("%02d:%02d:%02d:%02d",
							TimeUnit.MILLISECONDS.toHours(end),
							TimeUnit.MILLISECONDS.toMinutes(end) -
							TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(end)),
							TimeUnit.MILLISECONDS.toSeconds(end) -
							TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(end)),
							TimeUnit.MILLISECONDS.toMillis(end) -
							TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(end)));
					
					tvEndTime.setText(vEnd);
					
					impInfo.setText(" Cut Duration: "+(endTime-startTime)/1000
							+" sec"+"\n"+" Remaining: "+remainingTime/1000 +" sec"+"\n"+" "+vProgress);
				}catch(Exception e){
				}
			}
		  
	/**
	 * Assumes the view sits in a LinearLayout, since its layout params are cast to
	 * LinearLayout.LayoutParams; the 15 is in pixels, not dp.
	 */
	private void setLayoutParam(View view){
		LinearLayout.LayoutParams params=(android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(0,0, 15, 0);
		view.setLayoutParams(params);
	}

	public void upgradeClick(View view){
		startActivity(new Intent(this, InAppActivity.class));
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * True only when there is an active network and it reports being connected; ads are requested
	 * only then.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
		
		public void Preloadads() {
		}
		
		/**
		 * Worker wrapper so frame counting runs off the UI thread, started from the probing
		 * player's prepared callback.
		 */
		class GetFrame implements Runnable {
			@Override
			public void run() {
				GetNoOfFrame();
			}
		}
		
		/**
		 * Estimates the frame rate by decoding the first FRAME_RATE_TIME microseconds, then writes
		 * both the container's reported rate and a checked rate into MyResources statics.
		 */
		public void GetNoOfFrame() {
			OpenCVFrameConverter.ToIplImage grabberConverter = new OpenCVFrameConverter.ToIplImage();
			FFmpegFrameGrabber frameGrabber = null;
			try {
				frameGrabber = new FFmpegFrameGrabber(viewSource);
				frameGrabber.start();
			}
			catch (Exception e2)
	        {  
	            e2.printStackTrace(); 
	        } 
			
			double frame_rate;
			int temp_time = 0, nof_frames = 0;
			int mStartTime = 0, nTimeStamp=0;
			long initial_timestamp = 0;
		
			// count decoded frames over the first FRAME_RATE_TIME microseconds
			while (mStartTime < FRAME_RATE_TIME) {
	
				try {
					// The stream ends before the window on a clip shorter than it.
					Frame grabbed = frameGrabber.grab();
					if (grabbed == null)
						break;
					// Only grabs that the converter turns into an image are counted toward the
					// rate.
					if (grabberConverter.convert(grabbed) != null) {
						nof_frames++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				} catch (Error e) {
				}
				
				// The grabber's timestamp is in microseconds; the loop stops once the elapsed time
				// since the first grab reaches the window, or earlier when the stream ends or a
				// grab throws.
				nTimeStamp = (int) frameGrabber.getTimestamp();
	
				if (temp_time == 0)
				{
					initial_timestamp = nTimeStamp;
					temp_time++;
				}
				mStartTime = (int) (nTimeStamp - initial_timestamp);
				
			}
		
			// Integer division: 150 frames counted over a 5 s window give 30 per second.
			int frame_each_second = nof_frames / NUMBER_OF_SEC;
			frame_rate = frameGrabber.getFrameRate();
		
			if (frame_each_second < 0)
				frame_each_second *= -1;
			if (frame_rate < 0)
				frame_rate *= -1;
			MyResources.originalframeValue =  frame_rate;
			double differenceValue;
			if(frame_each_second>frame_rate)
				differenceValue = frame_each_second-frame_rate;
			else
				differenceValue = frame_rate-frame_each_second;
			
			// A reported rate within 5 of the counted one is kept: reported 29.97 against 30 keeps
			// 29.97, while reported 90 against 30 gives 29, one less than the counted rate.
			if(differenceValue<=5)
				MyResources.calculatedframeValue =  frame_rate;
			else
				MyResources.calculatedframeValue =  (frame_each_second - 1);
			
			try {
				frameGrabber.stop();
				frameGrabber.release();
			} catch (Exception e1)
	        {  
	            e1.printStackTrace(); 
	        }
		}
		
		/**
		 * Turns a dp value into pixels with rounding: at density 2.0, 15 becomes (int)(30 + 0.5) =
		 * 30.
		 */
		public int convertToDp(int value)
		{
			float d = getResources().getDisplayMetrics().density;
			return (int)(value * d + 0.5f);
		}
		/**
		 * Opens and closes the source with an FFmpeg grabber off the main thread; any failure is
		 * ignored and no result is delivered.
		 */
		private class PrepareMedia extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... params) {
				FFmpegFrameGrabber frameGrabber = null;
				try {
					frameGrabber = new FFmpegFrameGrabber(viewSource);
					try {
						frameGrabber.start();
						frameGrabber.stop();
						frameGrabber.release();
					} catch (FrameGrabber.Exception e) {
					}
				} catch (Exception e) {
				}
				return null;
			}
			
		}
}
