/*
 * Lets the user build an ordered list of video paths to merge, choose between the clips' own audio
 * or a picked track with a start offset, and choose a resolution mode before handing everything to
 * a merge service. Clips come back from a library screen through onActivityResult and are added to
 * the static joinList, which the draggable grid and the adapter's static selected index both read;
 * initGrid rebuilds the adapter after each change. The audio dialog sets isOriginal, audioSource
 * and musicPosition first, then the resolution dialog sets isDefaultResolution and its button
 * starts the service with those values and the screen's shorter side. A MediaPlayer previews the
 * picked track under control of the seek bar, and onCreate also advances stored ad counters and
 * may load a banner.
 */
package com.dorsalia.trimvideotext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.trimvideotext.audio.ActivityAudioGallery;
import com.dorsalia.trimvideotext.medialibraryvideo.NavigationActivity;
import com.dorsalia.trimvideotext.ui.dynamicgrid.DynamicGridView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

public class JoinSelectionNew extends Activity implements SeekBar.OnSeekBarChangeListener {

	public static int FRAME_RATE_TIME = 2000000;
	public static int NUMBER_OF_SEC = 2;
	private String audioSource;
	/**
	 * Static, so other classes see the same list; onCreate replaces it and the back button clears
	 * it.
	 */
	public static ArrayList<String> joinList;
	TextView noVideoSelectedText;
	TextView numberOfVideoText;
	Settings settings;
	AdView adView;
	Timer mTimer = null;
	MediaPlayer amp;
	private int MP_DURATION = 0;
	/**
	 * Start offset in milliseconds into the picked track, read from the player and sent to the
	 * merge service.
	 */
	int musicPosition = 0;
	RadioButton btnRadioOrignalAudio, btnRadioSelectAudio;
	Button btnDelete, btnNext, dialogOk, dialogCancel;
	boolean isOriginal = true;
	LinearLayout musicInfoLayout;
	SeekBar musicSeekBar;
	TextView musicInfo, musicSeekInfo;
	private boolean isDefaultResolution = true;
	Dialog dialog;
	/**
	 * Shorter screen side in pixels, from getDimension.
	 */
	private int dimension;
	/**
	 * Non-null while the resolution dialog is in use; onBackPressed ignores back presses until it
	 * is cleared.
	 */
	Dialog settingsDialog;
	private DynamicGridView gridView;
	CheeseDynamicAdapter gridAdaptor;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_selection_new);
		settings = Settings.getSettings(this);
		dimension = getDimension();
		noVideoSelectedText = (TextView) findViewById(R.id.noslectedvideoTextView);
		numberOfVideoText = (TextView) findViewById(R.id.numberOfVideos);

		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnNext = (Button) findViewById(R.id.btnNext);

		btnDelete.setEnabled(true);
		btnDelete.setBackgroundResource(R.drawable.mergedelete);

		btnNext.setEnabled(true);
		btnNext.setBackgroundResource(R.drawable.nextenabled);

		// A new list for each creation, so clips from an earlier instance are not carried over.
		joinList = new ArrayList<String>();
		numberOfVideoText
				.setText("Selected Video Files : " + joinList.size());
		initGrid();

		// Each counter is incremented only while it is at or below its cap, so it stops one past
		// the cap: 100000 becomes 100001 and then stays there.
		if (settings.get_JoinSelectionNew_activity_interstitial_counter_app() <= 100000) {
			settings.set_JoinSelectionNew_activity_interstitial_counter_app(settings
					.get_JoinSelectionNew_activity_interstitial_counter_app() + 1);
		}
		if (settings.get_JoinSelectionNew_activity_init_interstitial_app() <= 1000) {
			settings.set_JoinSelectionNew_activity_init_interstitial_app(settings
					.get_JoinSelectionNew_activity_init_interstitial_app() + 1);
		}
		if (settings.get_JoinSelectionNew_activity_init_banner_app() <= 1000) {
			settings.set_JoinSelectionNew_activity_init_banner_app(settings
					.get_JoinSelectionNew_activity_init_banner_app() + 1);
		}

		// Ads are considered only when no purchase is recorded and an active network exists.
		if (settings.getPurchaseFlag() == false) {
			if (isNetworkAvailable(JoinSelectionNew.this)) {
				MyResources
						.adsDisplayFlag(
								settings.get_JoinSelectionNew_activity_interstitial(),
								settings.get_JoinSelectionNew_activity_interstitial_counter_app(),
								settings.get_JoinSelectionNew_activity_interstitial_counter_parse(),
								settings.get_JoinSelectionNew_activity_init_interstitial_app(),
								settings.get_JoinSelectionNew_activity_init_interstitial_parse(),
								settings.get_JoinSelectionNew_activity_interstitial_app_only_once(),
								JoinSelectionNew.this,
								120);

				// The banner loads only if its flag is on and the local launch counter has reached
				// the threshold held in the counter ending in _parse.
				if (settings.get_JoinSelectionNew_activity_banner()
						&& (settings
								.get_JoinSelectionNew_activity_init_banner_app() >= settings
								.get_JoinSelectionNew_activity_init_banner_parse())) {
					adView = (AdView) this.findViewById(R.id.joinadView);
					adView.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest.Builder()// test device
							.addTestDevice("2B9E20FF24F394AD5060700B73064EAC")
							.addTestDevice("1A49A391395A08D79AE030A21A814B31")
							.build();

					adView.loadAd(adRequest);

					// Banner ad listener
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int e) {
						}
					});
				}
			}
		}
		// Obtain the shared Tracker instance.
		MyTracker application = (MyTracker) getApplication();
		application.getTracker(MyTracker.TrackerName.APP_TRACKER);

		Preloadads();

	}

	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True whenever any active network is reported, even one not yet connected; isOnline also
		// requires isConnected.
		return activeNetworkInfo != null;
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

	@Override
	public void onPause() {
		// The banner is paused before the superclass call and resumed in onResume.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// Releases the preview player so it does not outlive the activity.
		if (amp != null) {
			amp.release();
			amp = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume your AdView.
		if (adView != null) {
			adView.resume();
		}
		// Reloads the chosen audio and seeks back to the saved start offset, so the preview and
		// seek bar agree when the activity returns. Once original audio is chosen no track is set,
		// and the player is left as it is.
		if (amp != null && audioSource != null) {
			try {
				amp.reset();
				amp.setDataSource(audioSource);
				amp.prepare();
				if (musicSeekBar != null)
					musicSeekBar.setProgress(musicPosition);
				amp.seekTo(musicPosition);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void goMusicJoin(View v) {
		// Merging needs at least one clip, so the audio dialog opens only for a non-empty list.
		if (!joinList.isEmpty()) {
			DoneWithselectAudio();
		} else {
			Toast.makeText(JoinSelectionNew.this,
					"Pl. select atleast one video file.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void goToVideoLibrary(View v) {
		Intent i = new Intent(this, NavigationActivity.class);
		// Request code 12391 is matched in onActivityResult to take the picked clip.
		startActivityForResult(i, 12391);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 12391) {
			if (resultCode == RESULT_OK) {
				// The picked clip is read from a static field of NavigationActivity rather than
				// from the result intent; null means nothing was picked.
				String videoUri = NavigationActivity.videoUri;
				if (videoUri == null) {
					return;
				}
				joinList.add(videoUri);
				// Marks the new clip as selected: with three clips pos becomes 2.
				CheeseDynamicAdapter.pos = joinList.size() - 1;
				initGrid();
				try {
					// Stores the first clip's path in a shared field, refreshed on every add.
					MyResources.strVidPath = joinList.get(0);
				} catch (Exception e) {
				}
				noVideoSelectedText.setVisibility(View.GONE);
				numberOfVideoText.setText("Selected Video Files : "
						+ joinList.size());
			}
		}

		// Request code 112 is the audio gallery opened from the audio dialog, so the dialog's
		// views used below already exist.
		if (requestCode == 112) {
			if (resultCode == RESULT_OK) {
				try {
					// A missing intent or path extra throws here and ends in the toast of the
					// outer catch.
					Uri uri = Uri.parse(data.getStringExtra("path"));
					audioSource = PickVideoActivity
							.getRealPathFromURI(JoinSelectionNew.this, uri);

					// Falls back to the URI's own path when it cannot be resolved to a file path.
					if (audioSource == null) {
						audioSource = uri.getPath();
					}
					// Releases any earlier preview player before a new one replaces it.
					if (amp != null) {
						amp.release();
						amp = null;
					}
					amp = MediaPlayer.create(JoinSelectionNew.this,
							Uri.parse(audioSource));
					// Tracks under 120000 ms (two minutes) only produce a warning; the selection
					// still goes ahead.
					if (amp.getDuration() < 120000) {
						Toast.makeText(
								JoinSelectionNew.this,
								"Audio size is smaller, Please select another audio",
								Toast.LENGTH_LONG).show();
					}

					// The seek bar's range in milliseconds equals the track length, so progress
					// passes straight to seekTo.
					musicSeekBar.setMax(amp.getDuration());
					musicSeekBar.setProgress(0);
					musicInfoLayout.setVisibility(View.VISIBLE);
					if (amp != null) {
						// Resets the start offset to the new player's current position, the start
						// of the track.
						musicPosition = amp.getCurrentPosition();
					}

					// Showing name of music
					File f = new File(audioSource);
					musicInfo.setText(f.getName());
					// Integer division gives whole seconds: 0 ms shows 0 sec.
					musicSeekInfo
							.setText("Start Position : "
									+ (musicSeekBar.getProgress() / 1000)
									+ " sec");

					// Reset the player when the music ends so it can be played again
					amp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							try {
								if (mp.isPlaying()) {
									mp.stop();
								}
								mp.reset();
								mp.setDataSource(audioSource);
								mp.prepare();
							} catch (IllegalArgumentException e) {
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});

				} catch (Exception e) {
					Toast.makeText(JoinSelectionNew.this,
							"Some Problem With Audio , Select Another Audio",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		// While the resolution dialog exists back does nothing; otherwise the shared list is
		// emptied before leaving.
		if (settingsDialog == null) {
			joinList.clear();
			super.onBackPressed();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags move playback, so setProgress calls in onResume and onActivityResult
		// start no audio.
		if (fromUser) {
			if (amp != null) {
				amp.seekTo(progress);
				if (!amp.isPlaying()) {
					// Dragging plays the preview from the new point; onStopTrackingTouch pauses it
					// again.
					amp.start();
				}
			}
			setMusicText();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (amp != null) {
			// The start offset is read from the player at release, then playback pauses, so the
			// preview plays only while dragging.
			musicPosition = amp.getCurrentPosition();
			if (amp.isPlaying()) {
				amp.pause();
			}
			setMusicText();
		}
	}

	private void setMusicText() {
		// Division happens on ints before widening, so fractions of a second are dropped.
		double progressTime = (musicSeekBar.getProgress() / 1000);

		// Above 60 seconds minutes are split out: 125000 ms gives 125, shown as 2 min 5 secs;
		// exactly 60 still shows 60 secs.
		if (progressTime > 60) {
			int sec = (int) progressTime;
			int minutes = sec / 60;
			int seconds = sec % 60;
			musicSeekInfo.setText("Start Position : " + minutes + " min "
					+ seconds + " secs");
		} else {
			musicSeekInfo.setText("Start Position : " + (int) (progressTime)
					+ " secs");
		}
	}

	/**
	 * Shown when custom audio was chosen but none was picked; Yes continues to the resolution
	 * dialog with audioSource still null and isOriginal false.
	 */
	private void musicAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(JoinSelectionNew.this);
		alert.setTitle("Info");
		alert.setIcon(R.drawable.ic_launcher);
		alert.setCancelable(false);
		alert.setMessage("You have not selected any music. Do you still want to continue?");

		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				displayGenerateAlert();
			}
		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.create().show();
	}

	private void displayGenerateAlert() {
		settingsDialog = new Dialog(JoinSelectionNew.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		settingsDialog.setContentView(R.layout.resolution_selection_dialog);


		ViewGroup.LayoutParams layoutParams = settingsDialog.getWindow().getAttributes();
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;


		settingsDialog.setCanceledOnTouchOutside(false);
		// The dialog cannot be cancelled by touch or back; only the done button's cancel call
		// closes it.
		settingsDialog.setCancelable(false);
		RadioButton btnRadio1 = (RadioButton) settingsDialog
				.findViewById(R.id.resolutionradio_original);
		btnRadio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResolutionButtonClicked(v);
			}
		});
		btnRadio1.setChecked(true);
		RadioButton btnRadio2 = (RadioButton) settingsDialog
				.findViewById(R.id.resolutionradio_custom);
		btnRadio2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResolutionButtonClicked(v);
			}
		});

		settingsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Clearing settingsDialog lets the back button work again.
				settingsDialog = null;
			}
		});
		Button doneMerging = (Button) settingsDialog
				.findViewById(R.id.doneMerging);
		doneMerging.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shared flags are set before the merge service starts.
				MyResources.isVideoConversionProgress = true;
				MyResources.isMergeVideo = true;
				Intent intent = new Intent(JoinSelectionNew.this, MergeVideoNew.class);
				// audioSource is null when original audio is kept; the service also gets the
				// offset, resolution choice and screen dimension.
				intent.putExtra("audioUri", audioSource);
				intent.putExtra("isOriginal", isOriginal);
				intent.putExtra("musicPosition", musicPosition);
				intent.putExtra("isDefaultResolution", isDefaultResolution);
				intent.putExtra("dimension", dimension);
				startService(intent);
				if(settingsDialog != null) {
					// cancel runs the cancel listener above, which clears settingsDialog as well.
					settingsDialog.cancel();
					settingsDialog = null;
				}
				Toast.makeText(
						JoinSelectionNew.this,
						"Video is under processing. It may take some time.\nPl. check your notification",
						Toast.LENGTH_LONG).show();
				// Returns to PickVideoActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the
				// activities above it when it is already in the task; EXIT is an extra for that
				// screen to read.
				Intent intentFinish = new Intent(getApplicationContext(),
						PickVideoActivity.class);
				intentFinish.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentFinish.putExtra("EXIT", true);
				startActivity(intentFinish);
			}
		});

		settingsDialog.show();

		// Delete and next are disabled once the dialog is shown, so the list cannot change during
		// the resolution choice.
		btnDelete.setEnabled(false);
		btnDelete.setBackgroundResource(R.drawable.deletedisable);
		btnNext.setEnabled(false);
		btnNext.setBackgroundResource(R.drawable.nextdisable);
	}

	
	/**
	 * Maps the checked radio button to isDefaultResolution; any other id leaves it unchanged.
	 */
	private void onResolutionButtonClicked(View v) {
		switch (v.getId()) {
		case R.id.resolutionradio_original:
			isDefaultResolution = true;
			break;
		case R.id.resolutionradio_custom:
			isDefaultResolution = false;
			break;
		}
	}

	/**
	 * Builds a new adapter over the same joinList on every call, so the grid reflects the list's
	 * current order and size.
	 */
	public void initGrid() {
		gridView = (DynamicGridView) findViewById(R.id.idhd);

		gridAdaptor = new CheeseDynamicAdapter(JoinSelectionNew.this, joinList, 1);
		gridView.setAdapter(gridAdaptor);

		// listeners for editing
		gridView.setOnDropListener(new DynamicGridView.OnDropListener() {

			@Override
			public void onActionDrop() {

				// Dropping a dragged item ends edit mode, which long click started.
				gridView.stopEditMode();
			}
		});

		gridView.setOnDragListener(new DynamicGridView.OnDragListener() {

			@Override
			public void onDragStarted(int position) {

			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {

				// Swaps the two entries in place: for [A,B,C] with old 0 and new 2, add gives
				// [C,A,B,C], the first remove takes A leaving [C,B,C], add gives [C,B,A,C], and
				// the last remove leaves [C,B,A].
				joinList.add(oldPosition, joinList.get(newPosition));
				String str = joinList.remove(oldPosition + 1);
				joinList.add(newPosition, str);
				joinList.remove(newPosition + 1);

				gridAdaptor.notifyDataSetChanged();
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Long click starts drag mode at the pressed item; returning true consumes the
				// press so no click follows.
				gridView.startEditMode(position);
				return true;
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// A tap only moves the selection used by deleteSelectVideo and redraws.
				CheeseDynamicAdapter.pos = position;
				gridAdaptor.notifyDataSetChanged();
			}
		});
	}

	public void deleteSelectVideo(View v) {
		if (joinList.size() > 0) {
			// Removes the selected clip, then keeps the index inside the shorter list.
			joinList.remove(CheeseDynamicAdapter.pos);
			if (joinList.size() == 1) {
				CheeseDynamicAdapter.pos = 0;
			} else if (joinList.size() == CheeseDynamicAdapter.pos) {
				CheeseDynamicAdapter.pos--;
			}
			if (joinList.size() == 0) {
				CheeseDynamicAdapter.pos = 0;
			}
			
			initGrid();

			if (joinList.isEmpty()) {
				noVideoSelectedText.setVisibility(View.VISIBLE);
			}

			numberOfVideoText.setText("Selected Video Files : "
					+ joinList.size());
		}
	}

	// Dialog on Audio Selection Page
	public void DoneWithselectAudio() {
		dialog = new Dialog(JoinSelectionNew.this);
		dialog.getWindow();
		// The title must be removed before setContentView, as the framework requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setContentView(R.layout.audio_dialog);
		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		musicInfoLayout = (LinearLayout) dialog
				.findViewById(R.id.musicSeekLayout);
		musicSeekBar = (SeekBar) dialog.findViewById(R.id.musicSeekBar);
		musicSeekBar.setOnSeekBarChangeListener(this);
		musicInfo = (TextView) dialog.findViewById(R.id.musicName);
		musicSeekInfo = (TextView) dialog.findViewById(R.id.musicSeekInfo);
		btnRadioOrignalAudio = (RadioButton) dialog
				.findViewById(R.id.radio_original);
		btnRadioSelectAudio = (RadioButton) dialog
				.findViewById(R.id.radio_custom);
		// Each opening starts again from original audio.
		btnRadioOrignalAudio.setChecked(true);
		isOriginal = true;
		dialogOk = (Button) dialog.findViewById(R.id.btn_ok);
		dialogCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		

		btnRadioOrignalAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOriginal = true;
				// A null audioSource also stops onResume from reloading the preview.
				audioSource = null;
				musicInfoLayout.setVisibility(View.GONE);
			}
		});

		btnRadioSelectAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOriginal = false;
				// The seek layout reappears only if a track was picked earlier; the gallery opens
				// on every tap.
				if (audioSource != null) {
					musicInfoLayout.setVisibility(View.VISIBLE);
				}
				try {
					Intent intent2 = new Intent(JoinSelectionNew.this, ActivityAudioGallery.class);
					startActivityForResult(intent2, 112);
				} catch (Exception e) {
				}
			}
		});

		dialogOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With original audio any picked track is dropped; custom audio without a track
				// asks for confirmation, otherwise the resolution dialog follows.
				if (isOriginal) {
					audioSource = null;
				}
				if (!isOriginal && audioSource == null) {
					musicAlert();
					dialog.dismiss();
				}
				else {
						dialog.dismiss();
						displayGenerateAlert();
				}
			}
		});

		dialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel returns to original audio but leaves musicPosition and the player as they
				// were.
				isOriginal = true;
				audioSource = null;
				dialog.dismiss();
			}
		});
	}

	/**
	 * Returns the smaller of width and height in pixels, so portrait 1080x1920 and landscape
	 * 1920x1080 both give 1080.
	 */
	private int getDimension() {
		int dim;
		Display display = getWindowManager().getDefaultDisplay();
		int width = 0, height = 0;
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
		if (width <= height) {
			dim = width;
		} else {
			dim = height;
		}
		return dim;
	}

	public int convertToDp(int value) {
		final float scale = getResources().getDisplayMetrics().density;
		// Multiplies by screen density and rounds half up: 10 at density 1.5 gives 15.5, truncated
		// to 15.
		return (int) ((value * scale) + 0.5f);
	}

	// CHECK INTERNET CONNECTION
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Unlike isNetworkAvailable, this also requires the network to be connected.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public void Preloadads() {

	}
}
