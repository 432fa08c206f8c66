// Stand-in for the system's media store, which nothing answers under Robolectric: a content
// provider that answers MediaStore.Images.Media queries (_id, _data, bucket_id) from the image
// files in the camera folder, hands those files out, for thumbnails, and answers the platform's
// scan of a file it passes to another app (the camera's output) with a content Uri of that file.
// Runs and tests register it under the "media" authority.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> COLUMNS = Arrays.asList(MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID);
    private static final Map<Long, File> SCANNED = new HashMap<Long, File>();

    public static File cameraFolder() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    private static File[] images() {
        File[] files = cameraFolder().listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static long id(File file) {
        return file.getPath().hashCode() & 0x7fffffffL;
    }

    private static File image(Uri uri) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        for (File file : images()) {
            if (id(file) == id) {
                return file;
            }
        }
        File scanned = SCANNED.get(id);
        if (scanned == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return scanned;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Answers no selection, or one "column = ?" selection. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS.toArray(new String[0]);
        // Only no selection or a single "column = ?" selection is read, and sortOrder and the Uri
        // are ignored, so rows always come in file-name order; the media store takes full SQL
        // selections and sorts as asked.
        String whereColumn = selection == null ? null : selection.split("=")[0].trim();
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File file : images()) {
            String name = file.getName().toLowerCase();
            if (!(name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                continue;
            }
            // _id here is the path's hash with the sign bit cleared, so a file keeps one id across
            // queries, whereas the media store numbers rows as it adds them.
            Object[] values = {id(file), file.getPath(),
                    String.valueOf(file.getParent().toLowerCase().hashCode())};
            if (whereColumn != null && !values[COLUMNS.indexOf(whereColumn)].toString().equals(selectionArgs[0])) {
                continue;
            }
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : columns) {
                row.add(values[COLUMNS.indexOf(column)]);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        try {
            return image(uri).getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(image(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** MediaStore.scanFile: the file's content Uri under EXTRA_STREAM. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        File file = new File(arg);
        SCANNED.put(id(file), file);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id(file)));
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes throw here, as do delete and update, whereas the media store adds, removes and
        // changes rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
