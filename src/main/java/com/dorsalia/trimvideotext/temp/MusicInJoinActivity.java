/*
 * Lets the user choose the audio track and output resolution for a video merge, then hands the job
 * to a background service. The original/custom radio choice decides whether a picked audio file is
 * used. The seek bar previews the picked track through a MediaPlayer and records the start offset
 * in milliseconds. createVideo may confirm a missing track through musicAlert, then opens the
 * resolution dialog. Its Done button starts MergeVideoNew with the audio path, start offset,
 * resolution flag and screen dimension, then returns to PickVideoActivity.
 */
package com.dorsalia.trimvideotext.temp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.trimvideotext.MergeVideoNew;
import com.dorsalia.trimvideotext.MyResources;
import com.dorsalia.trimvideotext.PickVideoActivity;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.Settings;
import com.dorsalia.trimvideotext.audio.ActivityAudioGallery;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

public class MusicInJoinActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Stays null unless the user has not purchased and a network exists at creation, which is why
	 * every lifecycle method null-checks it.
	 */
	private AdView adView;
	/**
	 * File path of the picked track; null until a track is picked, and cleared again by
	 * createVideo when the original audio is chosen.
	 */
	private String audioSource ;
	/**
	 * Starts true to match the original radio button that onCreate checks.
	 */
	private boolean isOriginal = true;
	/**
	 * Start offset into the picked track in milliseconds, sent to the merge service as
	 * "musicPosition".
	 */
	private int musicPosition = 0;
	private SeekBar musicSeekBar;
	private TextView musicInfo;
	private TextView musicSeekInfo;
	private LinearLayout musicInfoLayout;

	private MediaPlayer mp;
	/**
	 * Smaller side of the screen in pixels, computed once in onCreate.
	 */
	private int dimension;
	private boolean isDefaultResolution = true;


	/**
	 * Null whenever the resolution dialog is not showing; cleared on cancel and on Done.
	 */
	Dialog settingsDialog;
	private Settings settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unuse_activity_music_in_join);

		settings = Settings.getSettings(this);
		dimension = getDimension();
		if (!settings.getPurchaseFlag()) {
			if (isNetworkAvailable( this)) {
				// Look up the AdView as a resource and load a request.
				adView = (AdView) this.findViewById(R.id.joinmusicadView);
				adView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		}


		 ((RadioButton) findViewById(R.id.joinradio_original)).setChecked(true);
		musicInfoLayout = (LinearLayout) findViewById(R.id.joinmusicSeekLayout);
		musicSeekBar = (SeekBar) findViewById(R.id.joinmusicSeekBar);
		musicSeekBar.setOnSeekBarChangeListener(this);
		musicInfo = (TextView) findViewById(R.id.joinmusicName);
		musicSeekInfo = (TextView) findViewById(R.id.joinmusicSeekInfo);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// onResume reloads the track while mp is set, so the player is released only here.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		if (adView != null) {
			adView.destroy();
		}
		// Destroy the AdView.
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}

		// The player is rebuilt from audioSource and moved back to the saved offset, so a paused
		// preview resumes where the user left the seek bar.
		if (mp != null) {
			try {
				mp.reset();
				mp.setDataSource(audioSource);
				mp.prepare();

				musicSeekBar.setProgress(musicPosition);
				mp.seekTo(musicPosition);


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

	/**
	 * Only checks that an active network exists, not that it is connected.
	 */
	private boolean isNetworkAvailable(Context ctx){
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	/**
	 * With the original audio, any picked track is dropped so the service gets a null path. With
	 * custom audio but no track, the user must confirm before the resolution dialog opens.
	 */
	public void createVideo(View v){
		
		if (isOriginal) 
		{
			audioSource = null;
		}
		
		if (isOriginal || audioSource != null) {

			displayGenerateAlert();
		}else {
				musicAlert();
		}

	}

	public void cancelAll(View v){

	}

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  

		// 112 matches the request code used when the audio gallery is launched from the custom
		// radio button.
		if (requestCode == 112 && resultCode == RESULT_OK) {
			try {
				Uri audioUri = Uri.parse(data.getStringExtra("path"));
				audioSource = PickVideoActivity.getRealPathFromURI(this, audioUri);
				// When no file path can be resolved from the URI, its own path part is used.
				if (audioSource == null) {
					audioSource = audioUri.getPath();
				}

				// Any earlier preview player is released before a new one is created, so only one
				// player holds the track.
				if (mp!= null) {
					mp.release();
					mp = null;
				}

				mp = MediaPlayer.create(this, Uri.parse(audioSource));

				// 120000 ms is two minutes; shorter tracks only produce a warning and are still
				// accepted.
				if (mp.getDuration() < 120000) {
					Toast.makeText(this, "Audio size is smaller, Please select another audio", Toast.LENGTH_LONG).show();
				}

				// The seek bar's range is the track length in milliseconds, so its progress is
				// directly a seek position.
				musicSeekBar.setMax(mp.getDuration());
				musicSeekBar.setProgress(0);

				musicInfoLayout.setVisibility(View.VISIBLE);

				if (mp != null) {
					musicPosition = mp.getCurrentPosition();
				}

				File aFile = new File(audioSource);

				musicInfo.setText(aFile.getName());
				musicSeekInfo.setText("Start Position : "+(musicSeekBar.getProgress()/1000)+" sec");

				// After playback ends, the player is reset and prepared again on the same file so
				// later seek bar drags can seek and start it.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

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
			}

			
		}

	}

	/**
	 * Choosing custom always opens the audio gallery, even when a track is already picked, so the
	 * user can replace it.
	 */
	public void onRadioButtonClicked(View view) {

		boolean checked = ((RadioButton) view).isChecked();

		switch(view.getId()) {


		case R.id.joinradio_original:
			if (checked) {
				isOriginal = true;
				musicInfoLayout.setVisibility(View.GONE);
			}
			break;
			// This is CUSTOM option for selecting music
		case R.id.joinradio_custom:
			if (checked) {
				isOriginal = false;

				if (audioSource != null) {

					musicInfoLayout.setVisibility(View.VISIBLE);
				}

				try {

					Intent i = new Intent(this, ActivityAudioGallery.class);			
					startActivityForResult(i, 112);



				} catch (Exception e) {}

			}
			break;

		}

	}


	private String getFileNameByUri(Uri filePathUri,Context context) 
	{

		String fileName="unknown";//default fileName

		Uri filePath = filePathUri;

		if (filePathUri.getScheme().toString().compareTo("content")==0)
		{
			Cursor cursor =context.getContentResolver().query(filePathUri, null, null, null, null);

			if (cursor.moveToFirst()) 
			{
			int column_index = cursor.getColumnIndexOrThrow("_data");// same column as MediaStore.Audio.Media.DATA
			filePath = Uri.parse(cursor.getString(column_index));
			fileName = filePath.getLastPathSegment().toString();
			}
		}
		else if (filePathUri.getScheme().compareTo("file")==0)
		{
			fileName = filePath.getLastPathSegment().toString();
		} 
		else 
		{
			fileName = fileName + "_" + filePath.getLastPathSegment(); 
		}

		return fileName;

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Only user drags move playback; the player starts so the user hears the chosen start
		// point.
		if (fromUser) {
			if (mp != null) {
				mp.seekTo(progress);
				if (!mp.isPlaying()) {
					mp.start();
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
		// Releasing the thumb stores the player's position as the start offset and pauses the
		// preview.
		if (mp != null) {
			musicPosition = mp.getCurrentPosition();

			if (mp.isPlaying()) {
				mp.pause();
			}

			setMusicText();
		}


	}

	private void setMusicText() {
		// The multiply and divide cancel to whole seconds by integer division: progress 95400 ms
		// gives 95, shown as 1 min 35 secs.
		double seekMat = (Math.round((musicSeekBar.getProgress() * 1000))) / (1000 * 1000);

		// Exactly 60 seconds is not above 60, so it shows as "60 secs".
		if (seekMat > 60) {
			int min = (int) seekMat / 60;
			int sec = (int) seekMat % 60;
			musicSeekInfo.setText("Start Position : "+min+" min "+sec+" secs");
		}else {
			musicSeekInfo.setText("Start Position : "+(int) seekMat+" secs");
		}
	}

	private void musicAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Info");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setCancelable(false);
		builder.setMessage("You have not selected any music. Do you still want to continue?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Confirming continues with custom mode and no track, so audioSource stays null.
				displayGenerateAlert();
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		builder.create().show();
	}

	private void displayGenerateAlert() {

		// The translucent fullscreen theme lets the dialog layout fill the screen.
		settingsDialog = new Dialog(MusicInJoinActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		settingsDialog.setContentView(R.layout.resolution_selection_dialog);
		ViewGroup.LayoutParams lp = settingsDialog.getWindow().getAttributes();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

		settingsDialog.setCanceledOnTouchOutside(true);

		RadioButton r_original = (RadioButton)settingsDialog.findViewById(R.id.resolutionradio_original);
		r_original.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				onResolutionButtonClicked(arg0);
			}
		});
		// The default resolution is preselected, matching the initial isDefaultResolution of true.
		r_original.setChecked(true);

		RadioButton r_Custom = (RadioButton)settingsDialog.findViewById(R.id.resolutionradio_custom);
		r_Custom.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				onResolutionButtonClicked(arg0);
			}
		});

		settingsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				// Clearing the field keeps Done from cancelling a dialog that is already gone.
				settingsDialog = null;

			}
		});
		Button done = (Button) settingsDialog.findViewById(R.id.doneMerging);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The shared flags are set before the service starts so other screens can see a
				// merge is in progress.
				MyResources.isVideoConversionProgress = true;
				MyResources.isMergeVideo = true;
				Intent mergeVideo = new Intent(MusicInJoinActivity.this, MergeVideoNew.class);
				mergeVideo.putExtra("audioUri", audioSource);
				mergeVideo.putExtra("isOriginal", isOriginal);
				mergeVideo.putExtra("musicPosition", musicPosition);
				mergeVideo.putExtra("isDefaultResolution", isDefaultResolution);
				mergeVideo.putExtra("dimension", dimension);

				// The merge runs in the service, so the activity can be left at once.
				startService(mergeVideo);

				if (settingsDialog != null) {
					settingsDialog.cancel();
					settingsDialog = null;
				}

				Toast.makeText(MusicInJoinActivity.this, "Video is under processing. It may take some time.\nPl. check your notification", Toast.LENGTH_LONG).show();

				Intent mainActivity = new Intent(getApplicationContext(), PickVideoActivity.class);
				// Clear the activities above PickVideoActivity
				mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The EXIT extra goes to PickVideoActivity, which is brought back to the top.
				mainActivity.putExtra("EXIT", true);
				startActivity(mainActivity);

			}
		});
		settingsDialog.show();
	}

	/**
	 * The choice is only stored here; it takes effect when Done sends isDefaultResolution to the
	 * service.
	 */
	private void onResolutionButtonClicked(View view) {

		switch(view.getId()) {

		case R.id.resolutionradio_original:

			isDefaultResolution = true;

			break;

			// This is CUSTOM option for selecting resolution
		case R.id.resolutionradio_custom:

			isDefaultResolution = false;

			break;

		}

	}

	/**
	 * Returns the shorter screen side: a 1080 by 1920 display gives 1080, and so does 1920 by
	 * 1080.
	 */
	private int getDimension(){

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		// smaller side of the screen
		if (width > height) {
			width = height;
		}

		return width;
	}

}
