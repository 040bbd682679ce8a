/* Stand-in for the phone's media extractor: what a media file holds (length, picture size, rotation, tags), read once with FFmpeg. */
package phone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.bytedeco.javacv.FFmpegFrameGrabber;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class MediaFile {

    private static final Map<String, MediaFile> probed = new HashMap<>();

    final long durationMs;
    final boolean hasVideo;
    final int width;
    final int height;
    final int rotation;
    final String album;
    final String artist;

    private MediaFile(FFmpegFrameGrabber grabber) {
        durationMs = grabber.getLengthInTime() / 1000;
        hasVideo = grabber.hasVideo();
        width = grabber.getImageWidth();
        height = grabber.getImageHeight();
        rotation = ((int) Math.round(-grabber.getDisplayRotation()) % 360 + 360) % 360;
        album = grabber.getMetadata("album");
        artist = grabber.getMetadata("artist");
    }

    /** What the file at path holds, or null when it is missing or no media. Read again once the file changes. */
    static synchronized MediaFile probe(String path) {
        File file = new File(path);
        String key = file.getAbsolutePath() + "|" + file.lastModified() + "|" + file.length();
        if (probed.containsKey(key)) {
            return probed.get(key);
        }
        MediaFile media = null;
        if (file.isFile()) {
            try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(file)) {
                grabber.start();
                if (grabber.hasVideo() || grabber.hasAudio()) {
                    media = new MediaFile(grabber);
                }
            } catch (Exception e) {
                media = null;
            }
        }
        probed.put(key, media);
        return media;
    }

    /** The file behind a uri: a plain path, a file:// uri, or a content://media row. */
    static String path(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
