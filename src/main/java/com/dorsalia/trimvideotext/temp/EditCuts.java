/*
 * Lets the user choose, one cut at a time, the part of a cut where text will appear, and then
 * opens the text-writing screen. Cuts come from the static TryAddText.cutList as "start end"
 * strings. onCreate builds a parallel textList holding "0 0" for each cut, and addText overwrites
 * a cut's entry with the chosen range, which onItemSelected then treats as already edited.
 * Selecting a cut in the spinner loads its bounds into start and end, which onProgressChanged and
 * the prepared listener use to limit and place the two seek bars. goStepThree moves on to
 * AddMusic, while cancelCuts clears the shared lists and returns to PickVideoActivity.
 */
package com.dorsalia.trimvideotext.temp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorsalia.trimvideotext.PickVideoActivity;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.Settings;
import com.dorsalia.trimvideotext.TextWriteActivity;
import com.dorsalia.trimvideotext.TryAddText;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;

public class EditCuts extends Activity implements AdapterView.OnItemSelectedListener,
		SeekBar.OnSeekBarChangeListener {

	private Spinner cutSpinner;
	private VideoView editCutsVideoView;
	private SeekBar editCutsSeek1, editCutsSeek2;
	private Button buttonAddText;
	private String viewSource;
	private ArrayList<String> displayList;
	/**
	 * Public and static, with one entry per cut in the same order as TryAddText.cutList. "0 0"
	 * marks a cut with no text yet; any other value is the "first-bar second-bar" range written by
	 * addText.
	 */
	public static ArrayList<String> textList;
	private int textIndex, start, end, textStart;
	/**
	 * Shortest allowed text range, in the units of the seek bars and VideoView.seekTo, i.e.
	 * milliseconds, so 4000 is four seconds.
	 */
	private int minTextTime = 4000;
	private Settings setting;
	private AdView adView;
	private boolean adFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unuse_activity_edit_cuts);

		setting = Settings.getSettings(EditCuts.this);

		buttonAddText = (Button) findViewById(R.id.editcutaddtext);
		// Stays disabled until a cut that has no text yet is selected.
		buttonAddText.setEnabled(false);
		buttonAddText.setBackgroundResource(R.drawable.textdrawdisable);

		editCutsSeek1 = (SeekBar) findViewById(R.id.editcutseekbar1);
		editCutsSeek1.setOnSeekBarChangeListener(this);

		editCutsSeek2 = (SeekBar) findViewById(R.id.editcutseekbar2);
		editCutsSeek2.setOnSeekBarChangeListener(this);

		editCutsVideoView = (VideoView) findViewById(R.id.editcutsvideoview);
		viewSource = getIntent().getStringExtra("videoUri");
		editCutsVideoView.setVideoURI(Uri.parse(viewSource));
		editCutsVideoView.setOnCompletionListener(myVideoViewCompletionListener);
		editCutsVideoView.setOnPreparedListener(MyVideoViewPreparedListener);
		editCutsVideoView.setOnErrorListener(myVideoViewErrorListener);
		editCutsVideoView.requestFocus();

		// Rebuilt each time the activity is created, so ranges stored by an earlier instance are
		// discarded.
		textList = new ArrayList<String>();
		for (int i = 0; i < TryAddText.cutList.size(); i++) {
			textList.add(i, "0 0");
		}

		displayList = new ArrayList<String>();
		for (int i = 0; i < TryAddText.cutList.size(); i++) {
			displayList.add(i, "Cut " + (i + 1));
		}

		cutSpinner = (Spinner) findViewById(R.id.editcutsspinner);
		cutSpinner.setSelection(0, true);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, displayList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cutSpinner.setAdapter(adapter);
		cutSpinner.setOnItemSelectedListener(this);

		// Ads are loaded only without a purchase; otherwise adView stays null, which is why the
		// lifecycle methods check it.
		if (!setting.getPurchaseFlag()) {
			adView = (AdView) findViewById(R.id.editcutadView);
			adView.setVisibility(View.VISIBLE);
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Example: a cut "2000 12000" sets start=2000 and end=12000, moves the bars there and
		// seeks the video to 2 s. textIndex is set before parsing; a parse failure is swallowed,
		// leaving start or end at earlier values and the bars where they were.
		if (textList.get(pos).equals("0 0")) {
			buttonAddText.setEnabled(true);
			buttonAddText.setBackgroundResource(R.drawable.textdrawenable);
			editCutsSeek1.setEnabled(true);
			editCutsSeek2.setEnabled(true);
			String temp[] = TryAddText.cutList.get(pos).split(" ");

			try {
				textIndex = pos;
				start = Integer.parseInt(temp[0]);
				end = Integer.parseInt(temp[1]);

				editCutsSeek1.setProgress(start);
				editCutsSeek2.setProgress(end);
				editCutsVideoView.seekTo(start);
			} catch (Exception e) {
			}
		} else {
			// The else branch locks the button and both bars, so each cut's text range can be set
			// only once.
			Toast.makeText(EditCuts.this, "Already edited", Toast.LENGTH_SHORT)
					.show();
			if (buttonAddText.isEnabled()) {
				buttonAddText.setEnabled(false);
				buttonAddText.setBackgroundResource(R.drawable.textdrawdisable);
			}
			if (editCutsSeek1.isEnabled()) {
				editCutsSeek1.setEnabled(false);
			}
			if (editCutsSeek2.isEnabled()) {
				editCutsSeek2.setEnabled(false);
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Keeps the text range inside the cut and at least minTextTime long.
		if (fromUser) {
			// With start=2000 and end=12000 the limits are 2000 to 8000 for the first bar and 6000
			// to 12000 for the second; a bar found outside them makes the bar being dragged snap
			// to that limit.
			if (editCutsSeek1.getProgress() < start)
				seekBar.setProgress(start);

			if (editCutsSeek1.getProgress() > (end - minTextTime))
				seekBar.setProgress(end - minTextTime);

			if (editCutsSeek2.getProgress() > end)
				seekBar.setProgress(end);

			if (editCutsSeek2.getProgress() < start + minTextTime)
				seekBar.setProgress(start + minTextTime);

			// Keeps the bars at least minTextTime apart. Dragging the first bar to 7000 while the
			// second is at 10000 gives 7000 >= 6000, so the second moves to 11000. A second bar
			// dragged closer than that snaps back to first + 4000.
			if (seekBar.getId() == R.id.editcutseekbar1) {
				if (editCutsSeek1.getProgress() >= editCutsSeek2.getProgress()
						- minTextTime) {
					editCutsSeek2.setProgress(seekBar.getProgress()
							+ minTextTime);
				}
			}
			if (seekBar.getId() == R.id.editcutseekbar2) {
				if (seekBar.getProgress() - editCutsSeek1.getProgress() <= minTextTime) {
					seekBar.setProgress(editCutsSeek1.getProgress()
							+ minTextTime);
				}
			}

			// The video follows the bar being dragged, so the frame at that edge is shown.
			if (seekBar.getId() == R.id.editcutseekbar1) {
				editCutsVideoView.seekTo(editCutsSeek1.getProgress());
			} else {
				editCutsVideoView.seekTo(editCutsSeek2.getProgress());
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void addText(View view) {
		buttonAddText.setEnabled(false);
		buttonAddText.setBackgroundResource(R.drawable.textdrawdisable);
		editCutsSeek1.setEnabled(false);
		editCutsSeek2.setEnabled(false);

		// Removing and re-adding at textIndex keeps the list size and the other cuts' positions
		// while replacing "0 0". The controls are locked first so this cut cannot be edited again.
		// The range start and cut index go to TextWriteActivity under request code 3110.
		textStart = editCutsSeek1.getProgress();
		textList.remove(textIndex);
		textList.add(textIndex,
				textStart + " " + editCutsSeek2.getProgress());

		Intent i = new Intent(EditCuts.this, TextWriteActivity.class);
		i.putExtra("orientation",
				getIntent().getIntExtra("orientation", 0));
		i.putExtra("videoUri", viewSource);
		i.putExtra("start", textStart);
		i.putExtra("index", textIndex);
		startActivityForResult(i, 3110);
	}

	MediaPlayer.OnPreparedListener MyVideoViewPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// The maximum becomes the duration in milliseconds, so progress maps straight to
			// seekTo positions. Progress set before this point may have been clamped by the
			// default maximum of 100, so start and end are applied again.
			editCutsSeek1.setMax(editCutsVideoView.getDuration());
			editCutsSeek2.setMax(editCutsVideoView.getDuration());

			editCutsSeek1.setProgress(start);
			editCutsSeek2.setProgress(end);
			editCutsVideoView.seekTo(start);
		}
	};

	MediaPlayer.OnErrorListener myVideoViewErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Toast.makeText(EditCuts.this, "Error!!!", Toast.LENGTH_LONG).show();
			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener.
			return true;
		}
	};

	MediaPlayer.OnCompletionListener myVideoViewCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Toast.makeText(EditCuts.this, "End of Video", Toast.LENGTH_LONG)
					.show();
		}
	};

	public void goStepThree(View view) {
		Intent in = new Intent(EditCuts.this, AddMusic.class);
		in.putExtra("videoUri", viewSource);
		in.putExtra("orientation",
				getIntent().getIntExtra("orientation", 0));
		startActivity(in);
		finish();
		System.gc();
	}

	public void cancelCuts(View view) {
		// Clears the static lists shared with other screens and recycles each stored bitmap before
		// clearing it, so their memory is released now. cutList is nulled only when it was
		// non-empty.
		if (TryAddText.cutList != null && !TryAddText.cutList.isEmpty()) {
			TryAddText.cutList.clear();
			TryAddText.cutList = null;
		}

		if (TextWriteActivity.userBitmap != null
				&& !TextWriteActivity.userBitmap.isEmpty()) {
			for (Bitmap tempBitmap : TextWriteActivity.userBitmap) {
				if (tempBitmap != null) {
					tempBitmap.recycle();
				}
			}
			TextWriteActivity.userBitmap.clear();
		}

		if (textList != null && !textList.isEmpty()) {
			textList.clear();
			textList = null;
		}
		System.gc();

		Intent intent = new Intent(getApplicationContext(),
				PickVideoActivity.class);
		// CLEAR_TOP removes the activities above PickVideoActivity in the task instead of stacking
		// a new screen on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored, so this screen is left only through goStepThree or cancelCuts.
		return;
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();

		super.onDestroy();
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
	protected void onResume() {
		super.onResume();

		if (adView != null)
			adView.resume();

		// After stopPlayback in onPause, VideoView.resume reopens the video; the prepared listener
		// then runs again and restores start and end.
		editCutsVideoView.resume();
	}

	@Override
	protected void onPause() {
		if (adView != null)
			adView.pause();

		super.onPause();
		editCutsVideoView.stopPlayback();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// adFlag is set for any result code from the text-writing screen.
		if (requestCode == 3110) { // 3110 for return from the text write
			// activity.
			if (!adFlag)
				adFlag = true;
		}
	}
}
