/*
 * Holds either a song's title, path and duration or an ad object with its flag. The constructor
 * used decides which fields are filled; the rest keep null, 0 or false. toString gives the title,
 * which is null for an ad row.
 */
package com.dorsalia.trimvideotext.audiooutput;

/**
 * One row of the audio output list: a song (title, path, duration) or, when the flag is set, an ad.
 */
public class MediaItem {

	private String title;
	private String path;
	private long duration;

	private Object obj;
	private boolean flag;

	public MediaItem(String title, String path, long duration) {
		this.title = title;
		this.path = path;
		this.duration = duration;
	}

	public MediaItem(Object obj, boolean flag) {
		this.obj = obj;
		this.flag = flag;
	}

	public long getDuration() {
		return duration;
	}

	public String getPath() {
		return path;
	}

	public boolean getFlag() {
		return flag;
	}

	public Object getObj() {
		return obj;
	}

	@Override
	public String toString() {
		return title;
	}
}
