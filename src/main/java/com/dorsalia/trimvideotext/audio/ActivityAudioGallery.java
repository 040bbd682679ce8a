/*
 * Lets the user pick an audio file from the device's media store, previewing each tapped track and
 * returning its path to the caller. onCreate bumps this screen's ad counters in Settings, shows
 * ads unless a purchase is recorded, then AudioView queries MediaStore and fills parallel arrays
 * that AudioListAdapter reads by position. pos, read by the adapter, marks the highlighted row and
 * decides whether Done is shown. playflag tells whether mediaPlayer holds a started player that
 * must be stopped and released before a new one is created or the screen closes. Done returns
 * RESULT_OK with the chosen path under "path".
 */
package com.dorsalia.trimvideotext.audio;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dorsalia.trimvideotext.MyResources;
import com.dorsalia.trimvideotext.R;
import com.dorsalia.trimvideotext.Settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

public class ActivityAudioGallery extends Activity {
	Cursor audioCursor, videoCursor;
	CursorLoader cursorLoader;
	AudioListAdapter audioAdapter;
	int iavf;
	public int[] ids;
	String[] arrPath, name, size, album;
	boolean[] thumbnailsselectionaudio;
	int audioCount;
	public ListView audioList;
	Button btnOk, btnCancel;
	Uri audioUri;
	AdView adView;
	boolean playflag = false;
	private MediaPlayer mediaPlayer;
	int pos = -1;

	static Settings setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_audio_gallery);

		setting = Settings.getSettings(ActivityAudioGallery.this);
		// Each counter stops growing once it passes its cap; e.g. the interstitial counter is
		// raised up to 100001 and then left alone.
		if (setting.get_ActivityAudioGallery_activity_interstitial_counter_app() <= 100000) {
			setting.set_ActivityAudioGallery_activity_interstitial_counter_app(setting
					.get_ActivityAudioGallery_activity_interstitial_counter_app() + 1);
		}

		if (setting.get_ActivityAudioGallery_activity_init_interstitial_app() <= 1000) {
			setting.set_ActivityAudioGallery_activity_init_interstitial_app(setting
					.get_ActivityAudioGallery_activity_init_interstitial_app() + 1);
		}

		if (setting.get_ActivityAudioGallery_activity_init_banner_app() <= 1000) {
			setting.set_ActivityAudioGallery_activity_init_banner_app(setting
					.get_ActivityAudioGallery_activity_init_banner_app() + 1);
		}

		// With a purchase recorded, no ad code runs and adView stays null, which is why onPause,
		// onResume and onDestroy check it before use.
		if (!setting.getPurchaseFlag()) {

			MyResources
					.adsDisplayFlag(
							setting.get_ActivityAudioGallery_activity_interstitial(),
							setting.get_ActivityAudioGallery_activity_interstitial_counter_app(),
							setting.get_ActivityAudioGallery_activity_interstitial_counter_parse(),
							setting.get_ActivityAudioGallery_activity_init_interstitial_app(),
							setting.get_ActivityAudioGallery_activity_init_interstitial_parse(),
							setting.get_ActivityAudioGallery_activity_interstitial_app_only_once(),
							ActivityAudioGallery.this,
							118);

			if (setting.get_ActivityAudioGallery_activity_banner()) {
				// The banner is only requested once this screen's launch count reaches the
				// threshold stored in Settings.
				if (setting.get_ActivityAudioGallery_activity_init_banner_app() >= setting
						.get_ActivityAudioGallery_activity_init_banner_parse()) {
					adView = (AdView) findViewById(R.id.mainadView);

					if (isOnline()) {
						adView.setVisibility(View.VISIBLE);
						AdRequest adRequest = new AdRequest.Builder()
								.addTestDevice(
										"2B56F2D079F4EEEFF464AF3F1493CB2C")
								.addTestDevice(
										"1A3851A38A6841EFC823B301FF9F78F7")
								.build();

						// start loading ads here...
						adView.loadAd(adRequest);
						adView.setAdListener(new AdListener() {
							@Override
							public void onAdFailedToLoad(int errorCode) {
							}
						});
					} else {
						// Offline, the banner space is removed instead of being left blank.
						adView.setVisibility(View.GONE);
					}
				}
			}
		}

		audioList = (ListView) findViewById(R.id.galleryListview);

		// AudioView needs audioList already found because it sets the adapter on it; the item
		// listener it installs reads btnOk only on a click, after btnOk is assigned below.
		AudioView();

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOk = (Button) findViewById(R.id.btnDone);
		buttonEffect(btnOk);
		buttonEffect(btnCancel);

		// On a fresh screen pos is still -1, so Done starts hidden until a track plays.
		if (pos == -1) {
			btnOk.setVisibility(View.GONE);
		} else {
			btnOk.setVisibility(View.VISIBLE);
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pos = -1;
				// Stop and release only when a player was started; otherwise mediaPlayer may be
				// null or already released.
				if (playflag) {
					mediaPlayer.stop();
					mediaPlayer.release();
					playflag = false;
				}
				finish();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playflag) {
					mediaPlayer.stop();
					mediaPlayer.release();
					playflag = false;
				}
				Intent old = getIntent();
				// audioUri is set by the list click that makes Done visible; the incoming intent
				// is reused so the caller gets its own extras back along with "path".
				old.putExtra("path", audioUri.toString());
				setResult(RESULT_OK, old);
				finish();
			}
		});
	}

	/**
	 * Tints the button while pressed and clears the tint on release; returning false leaves the
	 * event unconsumed so the click listener still fires.
	 */
	private void buttonEffect(View button) {
		button.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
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
				return false;
			}
		});
	}

	public void AudioView() {
		iavf = 2;
		String[] proj = { MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.ALBUM };

		// Rows are sorted by display name; loadInBackground is called directly, so the query runs
		// on the calling thread here.
		cursorLoader = new CursorLoader(this,
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				MediaStore.Audio.Media.DISPLAY_NAME);

		audioCursor = cursorLoader.loadInBackground();
		// Columns are looked up by name, so the order of the projection above does not matter.
		int idMusic = audioCursor
				.getColumnIndex(MediaStore.Audio.Media._ID);
		int musicPath = audioCursor
				.getColumnIndex(MediaStore.Audio.Media.DATA);
		int musicSize = audioCursor
				.getColumnIndex(MediaStore.Audio.Media.SIZE);
		int musicName = audioCursor
				.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
		int musicAlbum = audioCursor
				.getColumnIndex(MediaStore.Audio.Media.ALBUM);

		// Every array is sized from the same count and filled in cursor order, so index i in each
		// one is cursor position i and list position i.
		audioCount = audioCursor.getCount();
		arrPath = new String[audioCount];
		ids = new int[audioCount];
		size = new String[audioCount];
		album = new String[audioCount];
		name = new String[audioCount];
		thumbnailsselectionaudio = new boolean[audioCount];

		DecimalFormat fmt = new DecimalFormat("0.00");
		for (int i = 0; i < audioCount; i++) {
			audioCursor.moveToPosition(i);
			ids[i] = audioCursor.getInt(idMusic);
			arrPath[i] = audioCursor.getString(musicPath);
			size[i] = setBytes(audioCursor.getLong(musicSize));
			album[i] = audioCursor.getString(musicAlbum);
			String temp = audioCursor.getString(musicName);
			// Names over 27 characters become the first 20, "..." and the last 7, 30 in all; e.g.
			// a 40-character name keeps characters 0–19 and 33–39. A null name leaves name[i]
			// null.
			if (temp != null) {
				if (temp.length() > 27) {
					name[i] = temp.substring(0, 20) + "..."
							+ temp.substring(temp.length() - 7);
				} else {
					name[i] = temp;
				}
			}
		}

		audioAdapter = new AudioListAdapter(this);
		audioList.setAdapter(audioAdapter);
		audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The previous preview is stopped and released first so two players never sound
				// together.
				if (playflag) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
				pos = position;
				audioUri = Uri.parse(arrPath[pos]);
				// Redraws the rows so the adapter moves the highlight to the new pos.
				audioAdapter.notifyDataSetChanged();
				try {
					// MediaPlayer.create returns null when the file cannot be prepared, so start()
					// then throws and the catch branch runs.
					mediaPlayer = MediaPlayer.create(ActivityAudioGallery.this,
							audioUri);
					mediaPlayer.start();
					if (pos == -1) {
						btnOk.setVisibility(View.GONE);
					} else {
						btnOk.setVisibility(View.VISIBLE);
					}
					playflag = true;
				} catch (Exception e) {
					Toast.makeText(
							ActivityAudioGallery.this,
							"This Audio seems to be corrupted. Pl. select another Audio.",
							Toast.LENGTH_LONG).show();
					// Clearing the selection hides Done and removes the row highlight on the
					// redraw below.
					playflag = false;
					pos = -1;
					if (pos == -1) {
						btnOk.setVisibility(View.GONE);
					} else {
						btnOk.setVisibility(View.VISIBLE);
					}
					audioAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Formats a byte count in 1024-based units with two decimals; e.g. 1536 gives 1536 / 1024 =
	 * 1.5, shown as "1.50 KB", while exactly 1024 gives "1 KB" with no decimals.
	 */
	public String setBytes(long b) {
		String size;
		DecimalFormat fmt = new DecimalFormat("0.00");
		float b1;
		if (b < 1024) {
			// if below 1024 byte then show in byte scale
			size = b + " Byte";
		} else if (b < 1048576) {
			// if below 1 mb then show in kb scale
			if (b == 1024) {
				size = 1 + " KB";
			} else {
				b1 = (float) (b / 1024.0);
				size = fmt.format(b1) + " KB";
			}
		} else if (b < 1073741824) {
			// if below 1 GB then show in MB scale
			if (b == 1048576) {
				size = 1 + " MB";
			} else {
				b1 = (float) (b / 1048576.0);
				size = fmt.format(b1) + " MB";
			}
		} else {
			// if above 1 GB then show in GB scale
			if (b == 1073741824) {
				size = 1 + " GB";
			} else {
				b1 = (float) (b / 1073741824.0);
				size = fmt.format(b1) + " GB";
			}
		}
		return size;
	}

	@Override
	protected void onPause() {
		// The player is only paused, not released, so onResume can continue the same track.
		if (playflag) {
			mediaPlayer.pause();

		}
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (playflag) {
			mediaPlayer.start();

		}
		if (adView != null) {
			adView.resume();
		}

	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (playflag) {
			mediaPlayer.stop();
			mediaPlayer.release();
			playflag = false;
		}
		// The list reads audioCursor while the screen lives, so it is closed only here.
		if (audioCursor != null) {
			audioCursor.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	/**
	 * True only when there is an active network that reports itself connected.
	 */
	private boolean isOnline() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
}
