/*
 * Lets the user step through the video's cuts, mark a time range inside each unedited cut for
 * text, and then start video generation with either the video's own sound or a picked music track.
 * TryAddText.cutList holds each cut as "start end" in milliseconds, and textList runs parallel to
 * it, with "0 0" marking a cut that has no text yet. The grid strip, the prepared listener and the
 * item click handler all read the static selectedPosition shared with the adapter, parse that
 * cut's bounds and rebuild the range bar through seekLayout. addTextNew stores the chosen range
 * and opens TextWriteActivity. The audio dialog, the picker result for request 11 and the music
 * seek bar then set audioSource and musicPosition, which createVideo passes to the
 * TextVideoGenerator service.
 */
package com.dorsalia.trimvideotext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorsalia.trimvideotext.audio.ActivityAudioGallery;
import com.dorsalia.trimvideotext.ui.twowaygrid.Horizontal_Grid_ViewAdapter_Segment;
import com.dorsalia.trimvideotext.ui.twowaygrid.TwoWayAdapterView;
import com.dorsalia.trimvideotext.ui.twowaygrid.TwoWayGridView;
import com.dorsalia.trimvideotext.videotomp3.ui.RangeSeekBar;
import com.dorsalia.trimvideotext.videotomp3.ui.RangeSeekBar.OnRangeSeekBarChangeListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EditCutsNew extends Activity implements OnSeekBarChangeListener {

	/**
	 * Created and loaded only when the banner conditions in onCreate hold, so it stays null
	 * otherwise and every lifecycle call checks for that.
	 */
	private AdView adView;
	/**
	 * Preview player for the picked music. It is created for request 11 in onActivityResult,
	 * released when another track is picked or in onDestroy, and is null until a track is picked.
	 */
	MediaPlayer amp;
	private Settings setting;
	/**
	 * Shortest range in milliseconds that addTextNew accepts, which matches the four seconds in
	 * its toast.
	 */
	private int minTextTime = 4000;
	private Button buttonAddText;
	private VideoView editCutsVideoView;
	private String viewSource;
	/**
	 * One entry per cut, in the same order as cutList: "0 0" while the cut has no text, otherwise
	 * "min max" of the range sent for text. cancelCuts clears it and sets it to null.
	 */
	public static ArrayList<String> textList;
	private ArrayList<String> displayList;
	/**
	 * textIndex is the cut being edited, start and end are that cut's bounds in ms, and textStart
	 * is the lower end of the range sent to TextWriteActivity.
	 */
	private int textIndex, textStart, start, end;
	/**
	 * Makes the ad check in onActivityResult run only on the first return from the text screen for
	 * this activity instance.
	 */
	private boolean adFlag = false;
	private TwoWayGridView cutGrid;
	Horizontal_Grid_ViewAdapter_Segment cutGridAdapter;
	ViewGroup layout;
	TextView textViewLeft, textViewRight, textViewMid, musicSeekInfo, musicInfo;
	/**
	 * minTimeVideoView and MaxTimevideoview hold the range bar's last values, which its listener
	 * uses to tell which thumb moved.
	 */
	int minTimeVideoView;
	int MaxTimevideoview;
	RadioButton btnRadioOrignalAudio, btnRadioSelectAudio;
	Button dialogOk, dialogCancel;
	LinearLayout musicInfoLayout;
	/**
	 * Offset in ms into the picked track where the music should start. It is passed to the
	 * generator service.
	 */
	int musicPosition = 0;
	SeekBar musicSeekBar;
	private String audioSource;
	/**
	 * True keeps the video's own sound. The dialog's radio buttons, the OK and Cancel buttons and
	 * the alert's No button all set it.
	 */
	boolean isOriginal = true;
	/**
	 * Replaced with a new instance by seekLayout each time a cut is selected.
	 */
	RangeSeekBar<Integer> seekBarMain;
	Dialog dialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_cuts_new);

		setting = Settings.getSettings(this);
		buttonAddText = (Button) findViewById(R.id.editcutaddtext);
		// Starts disabled; initGridSegment or the prepared listener enables it when the selected
		// cut has no text yet.
		buttonAddText.setEnabled(false);
		buttonAddText.setBackgroundResource(R.drawable.textdrawdisable);
		editCutsVideoView = (VideoView) findViewById(R.id.editcutsvideoview);

		// The videoUri extra must be present, because it is parsed and also passed on to the text
		// screen and the generator service.
		viewSource = getIntent().getStringExtra("videoUri");
		editCutsVideoView.setVideoURI(Uri.parse(viewSource));
		editCutsVideoView.setOnCompletionListener(myVideoViewCompletionListener);
		editCutsVideoView.setOnPreparedListener(MyVideoViewPreparedListener);
		editCutsVideoView.setOnErrorListener(myVideoViewErrorListener);
		editCutsVideoView.requestFocus();

		// seekbar start
		layout = (ViewGroup) findViewById(R.id.seekViewLayout2);
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		textViewMid = (TextView) findViewById(R.id.mid_pointer);

		// seek bar end

		textList = new ArrayList<String>();
		displayList = new ArrayList<String>();
		// The static selection outlives this activity, so it is reset to the first cut on every
		// creation.
		Horizontal_Grid_ViewAdapter_Segment.selectedPosition = 0;

		// Every cut starts as unedited. When cutList is null both lists stay empty, and the later
		// get(selectedPosition) on textList then throws.
		if (TryAddText.cutList != null) {
			for (int i = 0; i < TryAddText.cutList.size(); i++) {
				textList.add(i, "0 0");
			}

			for (int i = 0; i < TryAddText.cutList.size(); i++) {
				displayList.add(i, "Cut " + (i + 1));
			}
		}

		// Each counter grows by one per creation only while it is at or below its cap, so a
		// counter at 100000 becomes 100001 and then stays there; the other two stop at 1001.
		if (setting.get_EditCutsNew_activity_interstitial_counter_app() <= 100000) {
			setting.set_EditCutsNew_activity_interstitial_counter_app(setting
					.get_EditCutsNew_activity_interstitial_counter_app() + 1);
		}

		if (setting.get_EditCutsNew_activity_init_interstitial_app() <= 1000) {
			setting.set_EditCutsNew_activity_init_interstitial_app(setting
					.get_EditCutsNew_activity_init_interstitial_app() + 1);
		}

		if (setting.get_EditCutsNew_activity_init_banner_app() <= 1000) {
			setting.set_EditCutsNew_activity_init_banner_app(setting
					.get_EditCutsNew_activity_init_banner_app() + 1);
		}

		// Ads are considered only when nothing has been purchased and a network connection is
		// active.
		if (!setting.getPurchaseFlag() && isOnline()) {

			MyResources
					.adsDisplayFlag(
							setting.get_EditCutsNew_activity_interstitial(),
							setting.get_EditCutsNew_activity_interstitial_counter_app(),
							setting.get_EditCutsNew_activity_interstitial_counter_parse(),
							setting.get_EditCutsNew_activity_init_interstitial_app(),
							setting.get_EditCutsNew_activity_init_interstitial_parse(),
							setting.get_EditCutsNew_activity_interstitial_app_only_once(),
							EditCutsNew.this, 110);

			if (setting.get_EditCutsNew_activity_banner()) {
				// The banner appears only once the app-side open count reaches the value returned
				// by the parse getter.
				if (setting.get_EditCutsNew_activity_init_banner_app() >= setting
						.get_EditCutsNew_activity_init_banner_parse()) {

					adView = (AdView) findViewById(R.id.editcutadView);
					adView.setVisibility(View.VISIBLE);
					adView.loadAd(new AdRequest.Builder()
							.addTestDevice("2B9E20FF24F394AD5060700B73064EAC")
							.addTestDevice("1A49A391395A08D79AE030A21A814B31")
							.build());
					// Load failures are ignored and the view is left visible.
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int i) {
						}

					});
				}
			}
		}

		// GOOGLE ANALYTIS
		((MyTracker) getApplication())
				.getTracker(MyTracker.TrackerName.APP_TRACKER);

		// Runs last because it reads textList and the button set up above.
		initGridSegment();

	}

	/**
	 * Runs on first load and again whenever the video is reopened after onPause stopped playback,
	 * and it reapplies the selected cut's state each time.
	 */
	OnPreparedListener MyVideoViewPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer arg0) {
			// Starting and then pausing at once brings up a frame without playing the video.
			editCutsVideoView.start();
			editCutsVideoView.pause();

			// For an unedited cut such as "12000 30000", start becomes 12000, end becomes 30000,
			// and the bar spans that range. Parse errors are swallowed, which leaves the previous
			// bar in place.
			if (textList.get(Horizontal_Grid_ViewAdapter_Segment.selectedPosition).equals("0 0")) {
				buttonAddText.setEnabled(true);
				buttonAddText.setBackgroundResource(R.drawable.textdrawenable);
				String[] ss = TryAddText.cutList.get(Horizontal_Grid_ViewAdapter_Segment.selectedPosition).split(" ");
				try {
					textIndex = Horizontal_Grid_ViewAdapter_Segment.selectedPosition;
					start = Integer.parseInt(ss[0]);
					end = Integer.parseInt(ss[1]);
					editCutsVideoView.seekTo(start);
					seekLayout(start, end);
				} catch (Exception e) {
				}

			} else {
				// An edited cut locks both controls so its range cannot be sent a second time.
				if (buttonAddText.isEnabled()) {
					buttonAddText.setEnabled(false);
					buttonAddText.setBackgroundResource(R.drawable.textdrawdisable);
				}
				if (seekBarMain.isEnabled()) {
					seekBarMain.setEnabled(false);
				}
			}
		}
	};

	OnErrorListener myVideoViewErrorListener = new OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

			Toast.makeText(EditCutsNew.this, "Error!!!", Toast.LENGTH_LONG)
					.show();

			// Returning true tells the MediaPlayer the error was handled, so the completion toast
			// is not shown as well.
			return true;
		}
	};

	OnCompletionListener myVideoViewCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer arg0) {
			Toast.makeText(EditCutsNew.this, "End of Video", Toast.LENGTH_LONG)
					.show();
		}
	};

	@Override
	public void onBackPressed() {
		// back is ignored on this screen
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user move and play the preview. Calls to setProgress from code, as in
		// onResume and after a pick, are ignored here.
		if (fromUser) {
			if (amp != null) {
				amp.seekTo(progress);

				if (!amp.isPlaying()) {
					amp.start();
				}
			}
			setMusicText();
		}
	}

	/**
	 * Button handler. With min 10000 and max 13000 the 3000 ms span is below 4000 and is rejected;
	 * otherwise the range is recorded for the current cut and the text screen opens.
	 */
	public void addTextNew(View view) {

		if ((seekBarMain.getSelectedMaxValue() - seekBarMain
				.getSelectedMinValue()) < minTextTime) {
			Toast.makeText(this, "Min. allowed duration is 4 sec.",
					Toast.LENGTH_SHORT).show();
		} else {

			// Controls are locked before leaving, so the cut counts as edited when the user
			// returns.
			buttonAddText.setEnabled(false);
			buttonAddText.setBackgroundResource(R.drawable.textdrawdisable);
			seekBarMain.setEnabled(false);
			textStart = seekBarMain.getSelectedMinValue();
			// Removing and then adding at the same index replaces the entry, so the list keeps one
			// entry per cut.
			textList.remove(textIndex);
			textList.add(textIndex, textStart + " "
					+ seekBarMain.getSelectedMaxValue());

			Intent intent = new Intent(EditCutsNew.this, TextWriteActivity.class);
			intent.putExtra("orientation", getIntent().getIntExtra("orientation", 0));
			intent.putExtra("videoUri", viewSource);
			intent.putExtra("start", textStart);
			intent.putExtra("index", textIndex);
			// onActivityResult matches the request code 3110.
			startActivityForResult(intent, 3110);

		}

	}

	/**
	 * Button handler that opens the audio choice dialog.
	 */
	public void goStepThree(View view) {

		DoneWithselectAudio();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * The point where the finger lifts becomes the music start offset, and the preview pauses
	 * there.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (amp != null) {
			musicPosition = amp.getCurrentPosition();
			if (amp.isPlaying()) {
				amp.pause();
			}
			setMusicText();
		}
	}

	/**
	 * Clears the state other screens share through static fields, then returns to
	 * PickVideoActivity with CLEAR_TOP and the EXIT extra. Each list is set to null only when it
	 * was non-empty; an empty list is left in place.
	 */
	public void cancelCuts(View view) {

		if (TryAddText.cutList != null) {
			if (!TryAddText.cutList.isEmpty()) {
				TryAddText.cutList.clear();
				TryAddText.cutList = null;
			}
		}

		if (TextWriteActivity.userBitmap != null) {
			if (!TextWriteActivity.userBitmap.isEmpty()) {
				// Bitmaps are recycled before the list is cleared so their pixel memory is freed;
				// a recycled bitmap cannot be drawn again.
				for (Bitmap b : TextWriteActivity.userBitmap) {
					if (b != null) {
						b.recycle();
					}
				}
				TextWriteActivity.userBitmap.clear();
			}
		}

		if (textList != null) {
			if (!textList.isEmpty()) {
				textList.clear();
				EditCutsNew.textList = null;
			}
		}
		System.gc();
		Intent intent = new Intent(getApplicationContext(),
				PickVideoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view, the music player and the grid adapter's resources before the
		// activity goes away.
		if (adView != null) {
			adView.destroy();
		}
		if (amp != null) {
			amp.release();
			amp = null;
		}
		if (cutGridAdapter != null) {
			cutGridAdapter.release();
		}

		super.onDestroy();
	}

	@Override
	protected void onStart() {

		super.onStart();
		// Reports the screen's start and stop to analytics so its visible time is tracked.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onStop() {

		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}

	@Override
	protected void onResume() {

		super.onResume();

		if (adView != null) {

			adView.resume();
		}

		// Reopens the video that onPause stopped, which leads back to the prepared listener.
		editCutsVideoView.resume();

		// onPause may stop the preview player, and a stopped MediaPlayer needs reset,
		// setDataSource and prepare, in that order, before it can seek. The saved start position
		// is then restored on both the bar and the player. With the original audio chosen, or the
		// picker left without a track, there is no path to prepare.
		if (amp != null && audioSource != null) {
			try {
				amp.reset();
				amp.setDataSource(audioSource);
				amp.prepare();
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

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		// stopPlayback releases the video's player, and amp is stopped only while it plays; this
		// is why onResume prepares both again.
		editCutsVideoView.stopPlayback();
		if (amp != null) {
			if (amp.isPlaying()) {
				amp.stop();
			}
		}
	}

	/**
	 * True only when there is an active network and it is connected.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any return from the text screen triggers this, whatever the result code, but only the
		// first one per instance runs the ad check.
		if (requestCode == 3110 && adFlag == false) {
			adFlag = true;

			if (!setting.getPurchaseFlag()) {

				MyResources
						.adsDisplayFlag(
								setting.get_EditCutsNew_activity_interstitial(),
								setting.get_EditCutsNew_activity_interstitial_counter_app(),
								setting.get_EditCutsNew_activity_interstitial_counter_parse(),
								setting.get_EditCutsNew_activity_init_interstitial_app(),
								setting.get_EditCutsNew_activity_init_interstitial_parse(),
								setting.get_EditCutsNew_activity_interstitial_app_only_once(),
								EditCutsNew.this, 110);

			}
		}

		// Result from the audio gallery. Its "path" extra is resolved to a file path, falling back
		// to the URI's own path when no path is found.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			try {
				Uri selectedaudioUri = Uri.parse(data.getStringExtra("path"));
				audioSource = PickVideoActivity.getRealPathFromURI(EditCutsNew.this,
						selectedaudioUri);
				if (audioSource == null) {
					audioSource = selectedaudioUri.getPath();
				}

				// Any earlier preview player is released before it is replaced.
				if (amp != null) {
					amp.release();
					amp = null;
				}
				// MediaPlayer.create returns an already prepared player, or null on failure. A
				// null player makes the next line throw, and the catch below then drops
				// audioSource.
				amp = MediaPlayer.create(this, Uri.parse(audioSource));
				// Tracks shorter than 120000 ms (two minutes) only trigger a warning and are still
				// kept.
				if (amp.getDuration() < 120000) {
					Toast.makeText(this,
							"Audio size is smaller, Please select another audio",
							Toast.LENGTH_LONG).show();
				}
				// The bar's maximum is the duration in ms, so its progress equals the offset into
				// the track.
				musicSeekBar.setMax(amp.getDuration());
				musicSeekBar.setProgress(0);
				musicInfoLayout.setVisibility(View.VISIBLE);
				if (amp != null) {
					// A fresh player sits at 0, so the start offset resets with each pick.
					musicPosition = amp.getCurrentPosition();
				}
				File file = new File(audioSource);
				musicInfo.setText(file.getName());
				musicSeekInfo.setText("Start Position : "
						+ musicSeekBar.getProgress() / 1000 + " sec");

				// After playback ends the player is reset and prepared again on the same file, so
				// later drags can seek and play it.
				amp.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							if (amp.isPlaying()) {
								amp.stop();
							}
							amp.reset();
							amp.setDataSource(audioSource);
							amp.prepare();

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
				});

			} catch (Exception e) {
				// The picked file cannot be played, so it is not kept as the music.
				audioSource = null;
				Toast.makeText(this, "Error!!!", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Throws away the old bar and builds a new one bounded by the cut's start and end in ms, then
	 * fills the three time labels.
	 */
	public void seekLayout(int startValue, int endValue) {
		if (layout != null) {

			layout.removeAllViews();
			layout = null;
			seekBarMain = null;
		}

		layout = (ViewGroup) findViewById(R.id.seekViewLayout2);
		seekBarMain = new RangeSeekBar<Integer>(
				startValue, endValue, this);
		seekBarMain.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				// An unchanged max means the left thumb moved. With a previous max of 30000 and
				// new values 15000 and 30000, the video shows the frame at 15000; otherwise it
				// shows the frame at the new max.
				if (MaxTimevideoview == maxValue) {
					editCutsVideoView.seekTo(minValue);
				} else {
					editCutsVideoView.seekTo(maxValue);
				}
				minTimeVideoView = minValue;
				MaxTimevideoview = maxValue;
				textViewLeft.setText(getTimeForTrackFormat(minValue, true));
				textViewRight.setText(getTimeForTrackFormat(maxValue, true));
				textViewMid.setText(getTimeForTrackFormat(maxValue - minValue,
						true));
			}
		});

		layout.addView(seekBarMain);

		// Both thumbs are set to the full cut, so the initial range is the whole cut.
		seekBarMain.setSelectedMinValue(startValue);
		seekBarMain.setSelectedMaxValue(endValue);
		textViewLeft.setText(getTimeForTrackFormat(startValue, true));
		textViewRight.setText(getTimeForTrackFormat(endValue, true));
		textViewMid.setText(getTimeForTrackFormat(endValue - startValue, true));

	}

	/**
	 * Formats milliseconds as minutes and seconds, dropping the remainder. 75500 gives "01:15"
	 * with display_decimal and "1:15" without it. Minutes are not capped, so 600000 gives "10:00".
	 */
	public static String getTimeForTrackFormat(int timeInMs,
			boolean display_decimal) {
		int mins = timeInMs / 60000;
		int secs = (timeInMs - (mins * 60 * 1000)) / 1000;
		String finalStr = "";
		if (mins < 10 && display_decimal) {
			finalStr += "0";
		}
		finalStr += mins + ":";

		if (secs < 10) {
			finalStr += "0";
		}
		finalStr += secs;

		return finalStr;
	}

	/**
	 * Shows the cut strip and prepares the range bar for the cut at selectedPosition, a static
	 * field shared with the adapter.
	 */
	public void initGridSegment() {
		cutGrid = (TwoWayGridView) findViewById(R.id.applist);

		cutGridAdapter = new Horizontal_Grid_ViewAdapter_Segment(this,
				TryAddText.cutList, viewSource);

		cutGrid.setAdapter(cutGridAdapter);

		// The same choice as in the prepared listener, but an edited cut also shows a toast here.
		if (textList.get(Horizontal_Grid_ViewAdapter_Segment.selectedPosition).equals("0 0")) {
			buttonAddText.setEnabled(true);
			buttonAddText.setBackgroundResource(R.drawable.textdrawenable);
			String[] ss = TryAddText.cutList.get(Horizontal_Grid_ViewAdapter_Segment.selectedPosition).split(" ");
			try {
				textIndex = Horizontal_Grid_ViewAdapter_Segment.selectedPosition;
				start = Integer.parseInt(ss[0]);
				end = Integer.parseInt(ss[1]);
				editCutsVideoView.seekTo(start);
				seekLayout(start, end);
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(this, "Already edited", Toast.LENGTH_SHORT).show();
			if (buttonAddText.isEnabled()) {
				buttonAddText.setEnabled(false);
				buttonAddText.setBackgroundResource(R.drawable.textdrawdisable);
			}
			if (seekBarMain.isEnabled()) {
				seekBarMain.setEnabled(false);
			}
		}

		// A tap repeats the check for the tapped cut before the shared selection moves to it.
		cutGrid
				.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(TwoWayAdapterView<?> parent,
							View view, int position, long id) {

						if (textList.get(position).equals("0 0")) {
							buttonAddText.setEnabled(true);
							buttonAddText.setBackgroundResource(R.drawable.textdrawenable);
							String[] ss = TryAddText.cutList.get(position).split(" ");
							try {
								textIndex = position;
								start = Integer.parseInt(ss[0]);
								end = Integer.parseInt(ss[1]);
								editCutsVideoView.seekTo(start);
								seekLayout(start, end);
							} catch (Exception e) {
							}
						} else {
							Toast.makeText(EditCutsNew.this, "Already edited", Toast.LENGTH_SHORT).show();
							if (buttonAddText.isEnabled()) {
								buttonAddText.setEnabled(false);
								buttonAddText.setBackgroundResource(R.drawable.textdrawdisable);
							}
							if (seekBarMain.isEnabled()) {
								seekBarMain.setEnabled(false);
							}
						}
						// selectedPosition is updated after the checks, then the adapter is refreshed
						// so it can redraw using the new position.
						Horizontal_Grid_ViewAdapter_Segment.selectedPosition = position;
						cutGridAdapter.notifyDataSetChanged();

					}
				});

	}

	/**
	 * Builds a full-screen dialog that cannot be cancelled and looks up its views each time it
	 * opens. The music fields read elsewhere come from this dialog, so they are null until it has
	 * been shown.
	 */
	public void DoneWithselectAudio() {
		dialog = new Dialog(this);
		dialog.getWindow();
		// The window feature must be requested before setContentView sets the dialog's content.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window1 = dialog.getWindow();
		window1.setGravity(Gravity.CENTER);
		window1.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		dialog.setContentView(R.layout.audio_dialog);

		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		musicInfoLayout = (LinearLayout) dialog.findViewById(R.id.musicSeekLayout);
		musicSeekBar = (SeekBar) dialog.findViewById(R.id.musicSeekBar);
		musicSeekBar.setOnSeekBarChangeListener(this);
		musicInfo = (TextView) dialog.findViewById(R.id.musicName);
		musicSeekInfo = (TextView) dialog.findViewById(R.id.musicSeekInfo);
		btnRadioOrignalAudio = (RadioButton) dialog.findViewById(R.id.radio_original);
		btnRadioSelectAudio = (RadioButton) dialog.findViewById(R.id.radio_custom);
		btnRadioOrignalAudio.setChecked(true);
		dialogOk = (Button) dialog.findViewById(R.id.btn_ok);
		dialogCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btnRadioOrignalAudio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isOriginal = true;
				audioSource = null;
				musicInfoLayout.setVisibility(View.GONE);
			}
		});
		// Opens the audio gallery with request code 11, and onActivityResult handles the pick.
		btnRadioSelectAudio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isOriginal = false;
				audioSource = null;
				if (audioSource != null) {
					musicInfoLayout.setVisibility(View.VISIBLE);
				}

				try {
					Intent intent = new Intent(EditCutsNew.this, ActivityAudioGallery.class);
					startActivityForResult(intent, 11);

				} catch (Exception e) {
					Toast.makeText(EditCutsNew.this, "" + e, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Original sound goes straight to generation with no audio path. Custom sound with no
		// track asks for confirmation, and with a track it generates.
		dialogOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (isOriginal) {
					audioSource = null;
				}

				if (!isOriginal && audioSource == null) {
					musicAlert();
					dialog.dismiss();
				} else {
					createVideo();
				}

			}
		});
		dialogCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				isOriginal = true;
				audioSource = null;
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sets the conversion flags in MyResources, then starts the generator service with the video,
	 * orientation, audio path (null for original sound), isOriginal and musicPosition. It then
	 * returns to PickVideoActivity the same way cancelCuts does, but leaves the static lists in
	 * place.
	 */
	public void createVideo() {

		MyResources.isVideoConversionProgress = true;
		MyResources.isVideoEditor = true;

		Intent in = new Intent(this, TextVideoGenerator.class);
		in.putExtra("videoUri", viewSource);
		in.putExtra("orientation", getIntent().getIntExtra("orientation", 0));
		in.putExtra("audioUri", audioSource);
		in.putExtra("isOriginal", isOriginal);
		in.putExtra("musicPosition", musicPosition);
		startService(in);

		Toast.makeText(EditCutsNew.this,
				"Video is under processing. It may take some time.\nPl. check your notification",
				Toast.LENGTH_LONG).show();
		Intent intent = new Intent(getApplicationContext(), PickVideoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);
		startActivity(intent);
	}

	private void setMusicText() {
		// Math.round returns a long, so dividing by 1000000 is integer division and yields whole
		// seconds: 83500 ms becomes 83.
		double progress = (Math.round(musicSeekBar.getProgress() * 1000.0) / 1000000);
		// 83 seconds shows "1 min 23 secs", while exactly 60 stays in seconds as "60 secs".
		if (progress > 60) {
			int minutes = ((int) progress / 60);
			int seconds = ((int) progress % 60);
			musicSeekInfo.setText("Start Position : " + minutes + " min "
					+ seconds + " secs");
		} else {
			musicSeekInfo.setText("Start Position : " + (int) progress
					+ " secs");
		}
	}

	/**
	 * Content URIs are looked up through the DATA column and file URIs use their last path
	 * segment. Any other scheme yields "unknown_" followed by that segment.
	 */
	@SuppressLint("DefaultLocale")
	private String getFileNameByUri(Uri uri, Context context) {
		String filename = "unknown"; // default fileName
		Uri filePathUri = uri;
		// A content URI whose query finds no first row keeps the default name.
		if (uri.getScheme().toString().compareTo("content") == 0) {

			Cursor cursor = context.getContentResolver().query(uri, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				filePathUri = Uri.parse(cursor.getString(column_index));
				filename = filePathUri.getLastPathSegment().toString();
			}

		} else if (uri.getScheme().compareTo("file") == 0) {

			filename = filePathUri.getLastPathSegment().toString();

		} else {
			filename = filename + "_" + filePathUri.getLastPathSegment();
		}
		return filename;
	}

	/**
	 * Yes starts generation with no track and isOriginal still false. No switches back to the
	 * original sound without generating.
	 */
	private void musicAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Info");
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setCancelable(false);
		alertDialog
				.setMessage("You have not selected any music. Do you still want to continue?");
		alertDialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						createVideo();
					}
				});

		alertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isOriginal = true;
						audioSource = null;
					}
				});

		alertDialog.create().show();
	}
}
