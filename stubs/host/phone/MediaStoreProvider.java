/* Stand-in for the phone's MediaStore (MediaProvider, authority "media"): the video, audio and image tables of external storage, in SQLite. */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves content://media/VOLUME/{video,audio,images}/media and its rows .../media/ID. Selection,
 * arguments and sort order go to SQLite as given. The media scanner fills the tables.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, _size INTEGER, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
            + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, album TEXT, artist TEXT,"
            + " duration INTEGER)";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video " + COLUMNS);
        db.execSQL("CREATE TABLE audio " + COLUMNS);
        db.execSQL("CREATE TABLE images " + COLUMNS);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table(uri), values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // A table uri gives null in this stub, where MediaProvider returns a directory type for
        // it.
        if (id(uri) == null) {
            return null;
        }
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The file of a row, as a receiving app opens a shared stream. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (id(uri) == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // The volume segment is never read, so internal and external uris share one table of each
        // kind.
        if (segments.size() >= 3 && "media".equals(segments.get(2))) {
            switch (segments.get(1)) {
                case "video":
                case "audio":
                case "images":
                    return segments.get(1);
            }
        }
        // Only the three media tables exist here; other MediaStore uris, such as the files table,
        // throw, where MediaProvider serves them.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    private static String id(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() == 4 ? segments.get(3) : null;
    }

    private static String where(Uri uri, String selection) {
        String id = id(uri);
        if (id == null) {
            return selection;
        }
        String row = "_id = " + Long.parseLong(id);
        return selection == null ? row : row + " AND (" + selection + ")";
    }
}
