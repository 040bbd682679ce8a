/* Stand-in for the phone's media scanner (MediaScannerConnection): indexes files into the MediaStore stand-in and calls back from the main looper. */
package phone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Locale;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes, OnScanCompletedListener callback) {
        // The mimeTypes argument is ignored and the type always comes from the extension. Each
        // file is indexed before scanFile returns, and the callback comes from the main looper,
        // where Android scans in the background and calls back on a thread of its own.
        Handler main = new Handler(Looper.getMainLooper());
        for (String path : paths) {
            Uri uri = scan(context, path);
            if (callback != null) {
                main.post(() -> callback.onScanCompleted(path, uri));
            }
        }
    }

    /**
     * Adds or refreshes the row of an existing media file and drops the row of a file that is
     * gone. Returns the row uri, or null for a file that is gone or no media.
     */
    static Uri scan(Context context, String path) {
        File file = new File(path);
        String mimeType = mimeType(file.getName());
        if (mimeType == null) {
            return null;
        }
        Uri table = mimeType.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : mimeType.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        if (!file.isFile()) {
            resolver.delete(table, "_data = ?", new String[]{path});
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", file.getName());
        values.put("title", file.getName().substring(0, file.getName().lastIndexOf('.')));
        values.put("_size", file.length());
        values.put("mime_type", mimeType);
        values.put("bucket_id", file.getParent().toLowerCase(Locale.ROOT).hashCode());
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("datetaken", file.lastModified());
        values.put("date_modified", file.lastModified() / 1000);
        if (!table.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            MediaFile media = MediaFile.probe(path);
            if (media != null) {
                values.put("duration", media.durationMs);
            }
            if (table.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                values.put("album", media != null && media.album != null ? media.album : file.getParentFile().getName());
                values.put("artist", media != null && media.artist != null ? media.artist : MediaStore.UNKNOWN_STRING);
            }
        }
        try (Cursor cursor = resolver.query(table, new String[]{"_id"}, "_data = ?", new String[]{path}, null)) {
            if (cursor.moveToFirst()) {
                Uri row = ContentUris.withAppendedId(table, cursor.getLong(0));
                resolver.update(row, values, null, null);
                return row;
            }
        }
        values.put("date_added", System.currentTimeMillis() / 1000);
        return resolver.insert(table, values);
    }

    /**
     * Only these extensions count as media here, so a file with any other extension gets no row,
     * unlike the phone's scanner, which knows many more types.
     */
    static String mimeType(String name) {
        switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)) {
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            case "avi":
                return "video/avi";
            case "mp3":
                return "audio/mpeg";
            case "m4a":
                return "audio/mp4";
            case "aac":
                return "audio/aac";
            case "wav":
                return "audio/x-wav";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            default:
                return null;
        }
    }
}
