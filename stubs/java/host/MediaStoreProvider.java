package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's media store, which Robolectric lacks: a ContentProvider for
 * MediaStore's authority holding its rows in memory. It answers selections of the form
 * "column = ?", deletes a row (and its file) by id, and opens a row's file. The start class and
 * the tests register it; the app's manifest does not name it.
 */
public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new LinkedHashMap<Long, ContentValues>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : matching(uri, selection, selectionArgs)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> deleted = matching(uri, selection, selectionArgs);
        for (ContentValues row : deleted) {
            new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
            rows.remove(row.getAsLong(MediaStore.MediaColumns._ID));
        }
        return deleted.size();
    }

    @Override
    public String getType(Uri uri) {
        List<ContentValues> found = matching(uri, null, null);
        return found.size() == 1 ? found.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = matching(uri, null, null);
        if (found.size() != 1)
            throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(found.get(0).getAsString(MediaStore.MediaColumns.DATA)),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The rows that a Uri ending in an id, or a selection "column = ?", names.
     */
    private List<ContentValues> matching(Uri uri, String selection, String[] selectionArgs) {
        String last = uri.getLastPathSegment();
        List<ContentValues> found = new ArrayList<ContentValues>();
        for (ContentValues row : rows.values()) {
            if (last.matches("\\d+") && !last.equals(row.getAsString(MediaStore.MediaColumns._ID)))
                continue;
            if (selection != null && !selectionArgs[0].equals(row.getAsString(selection.split(" ")[0])))
                continue;
            found.add(row);
        }
        return found;
    }
}
