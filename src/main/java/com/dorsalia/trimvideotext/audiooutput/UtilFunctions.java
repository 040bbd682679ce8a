/*
 * Queries the external audio store for files whose path contains "VideoText" and turns each row
 * into a MediaItem, newest first. getDuration formats a millisecond length for display.
 */
package com.dorsalia.trimvideotext.audiooutput;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Loads the app's audio outputs (paths containing "VideoText") from the media store.
 */
public class UtilFunctions {

	public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<MediaItem>();

	/**
	 * Newest first. A failed query gives an empty list.
	 */
	public static ArrayList<MediaItem> listOfSongs(Context context) {
		ArrayList<MediaItem> songs = new ArrayList<MediaItem>();
		String[] proj = {
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DURATION
		};
		// The pattern %VideoText% matches anywhere in the full path, so folder names and file
		// names both count.
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
				MediaStore.Audio.Media.DATA + " like ?", new String[]{ "%VideoText%" },
				MediaStore.Audio.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return songs;
		}
		while (cursor.moveToNext()) {
			// Indexes follow proj: 0 is the path, 1 the display name used as title, 2 the duration
			// in milliseconds.
			songs.add(new MediaItem(cursor.getString(1), cursor.getString(0), cursor.getLong(2)));
		}
		cursor.close();
		return songs;
	}

	/**
	 * Formats milliseconds as minutes and seconds; for example 65000 gives "1:05".
	 */
	public static String getDuration(long ms) {
		long seconds = ms / 1000;
		// Minutes are not capped, so 3725000 gives "62:05".
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
